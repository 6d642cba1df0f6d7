/*
 * Shows an admin screen that loads the client's classes with their batches, lists the users of the
 * chosen class or batch, filters that list as the admin types, and exports it to a PDF.
 * onCreateView runs init to bind views and listeners, then getClassesAndBatches. When the classes
 * arrive, setBatches builds the batch row for the class at classIndex and getForClass loads that
 * class's users into a new AdapterAdmissionUserList. The fields mapUsers and PDFName are shared
 * state: each class or batch load overwrites both, and createPdf reads them, so an export holds
 * whichever list loaded last. The download icon leads through showDialog and
 * checkForReadPermission to createPdf.
 */
package com.gardanex.ingenium.bioskool.Fragment.Admin;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.gardanex.ingenium.bioskool.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.bioskool.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class FragmentAdmission extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; getForClass and getForBatch use its window token to hide
     * the soft keyboard.
     */
    View view;
    RecyclerView rv_class_list,rv_batch_list,rv_student;
    ProgressBar progress_bar_batches,progress_bar_classes,progress_bar_fields;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Filled by init from the "Mydata" preferences; when a key is missing, its default is the key
     * name itself.
     */
    String client_user_id,client_client_id,token;
    /**
     * Rows of the classes-with-batches response, each read for class_name, class_id and
     * batch_array; classIndex indexes into this list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    TextView tv_no_user,tv_search_result;
    FloatingActionButton menu_item_add_batch,menu_item_add_user;
    AdapterAdmissionUserList adapterAdmissionUserList;
    /**
     * Users of the most recently loaded class or batch, read row by row by createPdf.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    EditText et_search;
    /**
     * File name and PDF title; it keeps this default until getForClass or getForBatch replaces it.
     */
    String PDFName = "AllUsersList.pdf";
    ImageView iv_action_download;
    RetroClient retroClient = new RetroClient();

    private SearchView searchView;

    /**
     * Must run before any other method here, because every later step uses the views and session
     * values bound in this method.
     */
    public void init(View view){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        rv_class_list = (RecyclerView)view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView)view.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView)view.findViewById(R.id.rv_student);
        progress_bar_batches = (ProgressBar)view.findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar)view.findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar)view.findViewById(R.id.progress_bar_fields);
        tv_no_user = (TextView)view.findViewById(R.id.tv_no_user);
        et_search = (EditText)view.findViewById(R.id.et_search);
        tv_search_result = (TextView)view.findViewById(R.id.tv_search_result);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_search_bar);

        
        // Runs on any focus change, gained or lost, and swaps the user list for the hint text.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                rv_student.setVisibility(View.INVISIBLE);
                tv_search_result.setVisibility(View.VISIBLE);
                tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Until the first user list has loaded there is no adapter, so typing changes
                // nothing.
                if (adapterAdmissionUserList == null) {
                    return;
                }

                // filter your list from your input
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                adapterAdmissionUserList.getFilter().filter(text);
                int total = adapterAdmissionUserList.getItemCount();
                // For example, if typing "ab" leaves two users, the list shows; if nothing is left
                // and the box is empty, the hint shows; if "xyz" leaves nothing, the not-found
                // message shows.
                if (total != 0){
                    rv_student.setVisibility(View.VISIBLE);
                    tv_search_result.setVisibility(View.INVISIBLE);
                }
                else{
                    // The text was trimmed above, so a box holding only spaces counts as empty
                    // here.
                    if (text.equalsIgnoreCase("")) {
                        rv_student.setVisibility(View.INVISIBLE);
                        tv_search_result.setVisibility(View.VISIBLE);
                        tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
                    }
                    else {
                        rv_student.setVisibility(View.INVISIBLE);
                        tv_search_result.setVisibility(View.VISIBLE);
                        tv_search_result.setText("Oops! Can't find anything for '" + text + "'");
                    }
                }
            }
        });

        // All three controls send their clicks to this fragment's onClick.
        menu_item_add_batch = (FloatingActionButton)view.findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = (FloatingActionButton)view.findViewById(R.id.menu_item_add_user);
        iv_action_download = (ImageView) view.findViewById(R.id.iv_action_download);
        iv_action_download.setOnClickListener(this);
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }

    /**
     * The host must be an ActivityBottomNavigationHamburger for the cast that sets the title. init
     * runs before getClassesAndBatches because that load hides and shows views that init binds.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_admission,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Admission");
        init(view);
        getClassesAndBatches();
        return view;
    }


    /**
     * Returns true only when init has bound the search box and that box holds focus.
     */
    public boolean checkSearchFocus(){
        if(et_search!=null&&et_search.isFocused())
            return true;
        return false;
    }
    /**
     * Assumes init has run. Clearing the text triggers afterTextChanged, which may hide the list,
     * so the last two lines force the list back into view.
     */
    public void removeSearchFocus(){
        et_search.setText("");
        et_search.clearFocus();
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
    }
    /**
     * Index of the selected class in mapArrayClassesWithBatch. setBatches updates it, and it stays
     * set across reloads, so getClassesAndBatches reselects the same class.
     */
    int classIndex = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_item_add_batch:
                Intent intent = new Intent(getActivity(), ActivityAddBatch.class);
                intent.putExtra("fromWhere","admission");
                startActivity(intent);
                break;
            case R.id.menu_item_add_user:
                startActivity(new Intent(getActivity(), ActivityAddUser.class));
                break;
            case R.id.iv_action_download:
                showDialog();
                break;
        }
    }

    /**
     * Hides both rows and shows their spinners, then fetches the classes with batches for
     * client_user_id. The callback fills the class row and selects a class.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Retrofit gives a null body for an unsuccessful HTTP response, so that case
                // shares the failure path.
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first row for each class name. For example, rows (A, 1), (A, 1), (B,
                // 2) give names [A, B] and ids ["1.0", "2.0"], because class_id is read as a
                // Double and String.valueOf keeps the ".0".
                for (int i = 0; i < size; i++) {
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // This selects the class at classIndex, 0 on first load, when the result has a
                // row at that index, because setBatches reads mapArrayClassesWithBatch.get(index).
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    // With no row at classIndex, only the batch spinner is hidden and the batch
                    // row stays gone.
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The class adapter gets the deduplicated names and ids, the full row list, this
                // fragment, and the tag "fragmentAdmission".
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showClassesLoadError();
            }
        });
    }

    /**
     * Stops both spinners and reveals both rows as they stand. The toast is shown only while the
     * fragment is attached to an activity, since getContext is null once it is detached.
     */
    private void showClassesLoadError() {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.VISIBLE);
        rv_batch_list.setVisibility(View.VISIBLE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
    }

    /**
     * Records index first, because getForClass reads classIndex. It then builds the batch entries
     * as a fixed "All" entry followed by the class's batch_array. For example, a class with two
     * batches gives three entries, "All" first.
     */
    public void setBatches(int index){
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        // Every class row must carry a batch_array list, since it is cast and iterated without a
        // check.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map map1 : arrayList){
            arrayListBatches.add(map1);
        }
        // Selecting a class always loads the users of the whole class.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Reads the selected class's name and its id, formatted as in getClassesAndBatches, for
     * example "7.0". It names the export after the class (class "10" gives "Class10UsersList.pdf")
     * and then fetches that class's users.
     */
    public void getForClass(){
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        PDFName = "Class" + class_name + "UsersList.pdf";
        // Collapses the search view and clears its query if it is open.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility( View.GONE);

        ApiService apiService = retroClient.getApiService();
        // The class request sends the class id, client_client_id and the session token.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id,client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {


                // A false session status sends the user through Utility.logout instead of showing
                // a list.
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // mapUsers points to the same list given to the adapter, so the export follows
                    // this load.
                    mapUsers = mapArrayListStudent;
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    //for Hiding keyboard
                    InputMethodManager imm = (InputMethodManager) getContext().
                            getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides the keyboard and clears the search box, so the new list appears
                    // unfiltered. The cleared text also runs afterTextChanged against the new
                    // adapter.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }
                else{
                    Utility.logout(getContext());
                }
            }
            // On a network failure nothing changes: the spinner stays visible and the list stays
            // hidden.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Loads the users of one batch, sending only batch_id and the token, and names the export
     * after the batch. For example, "Morning" gives "MorningUsersList.pdf". From the response on,
     * it handles the result the same way getForClass does.
     */
    public void getForBatch(String batch_id,String batch_name){
        rv_student.setVisibility(View.GONE);
        PDFName = batch_name + "UsersList.pdf";
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility( View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // As with a class load, a false session status logs the user out.
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    //for Hiding keyboard
                    InputMethodManager imm = (InputMethodManager) getContext().
                            getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }
                else{
                    Utility.logout(getContext());
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Plays the slide-from-bottom layout animation on the list. notifyDataSetChanged rebinds the
     * children so the scheduled animation runs on them. The list must already have an adapter,
     * which both callers set before calling this.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Builds a confirm dialog in code. Download runs checkForReadPermission and then dismisses the
     * dialog; Cancel only cancels it.
     */
    public void showDialog(){
        android.support.v7.app.AlertDialog.Builder alertDialog2 = new android.support.v7.app.AlertDialog.Builder(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        total_questions.setText("Do you wish to download this as pdf?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);

        alertDialog2.setView(linearLayout);
        alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog2.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checkForReadPermission();
                dialog.dismiss();
            }
        });
        alertDialog2.show();
    }

    /**
     * An iText page event that draws the watermark phrase as each page ends.
     */
    public class Watermark extends PdfPageEventHelper {

        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The under-content layer draws beneath the page text, so the table stays readable
            // over the watermark.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // A plain new Document uses iText's default A4 size of 595 by 842 points, so (298,
            // 421) is about the page centre, and the phrase is rotated 45 degrees.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }

    /**
     * Without write permission this only asks for it, with request code 123, and no PDF is made in
     * this call.
     */
    public void checkForReadPermission(){
        // Only the write permission is checked here; read is checked separately in
        // requestAppPermissions.
        int permissionState = ContextCompat.checkSelfPermission(getContext(),WRITE_EXTERNAL_STORAGE);
        if(permissionState!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(),new String[]{WRITE_EXTERNAL_STORAGE},123);
        }
        else{
            createPdf();
        }
    }

    /**
     * Writes mapUsers into PDFName in a "Notes" folder at the root of external storage. The file
     * holds a title and a four-column table with one row per user; it is then registered with
     * DownloadManager and a toast is shown. requestAppPermissions only starts a request and does
     * not wait for the answer.
     */
    public void createPdf(){
        requestAppPermissions();
        Document document = new Document();
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, PDFName);
            try {
                // Failing to open the stream throws an IOException, which goes to the outer catch
                // and skips the registration below. A DocumentException is handled by the inner
                // catch, and control then continues to the DownloadManager step.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                Watermark event = new Watermark();
                writer.setPageEvent(event);
                document.open();

                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);

                // Four columns, matching the four header cells added next.
                PdfPTable table = new PdfPTable(4);
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");

                // Marks the first row as a header, so iText repeats it on each page the table
                // spans.
                table.setHeaderRows(1);
                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);
                document.add(blacktitle);
                for (int i = 0; i < mapUsers.size(); i++) {

                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf((i+1)) + ".  ", black);
                    // The pin arrives as a Double, and intValue drops the fraction for display, so
                    // 1234.0 becomes "1234".
                    Double pin = (Double) mapUsers.get(i).get("pin");

                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String) mapUsers.get(i).get("first_name") +" "+  (String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID = " + " " + String.valueOf(pin.intValue()));

                    // role_id holds comma separated role codes
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");
                    // Starts as a single space, and m shows whether a role has been added yet. For
                    // example, "1,3" gives " Student, Teacher", "2,4" gives " Parent, Admin", and
                    // a code outside 1 to 4 adds nothing.
                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");
                    for(int j = 0 ; j < rolearray.length ; j++){
                        String m = finala.toString();
                        if(rolearray[j].equals("1")){
                            finala.append("Student");
                        }
                        else if(rolearray[j].equals("2")){
                            if(m.equals(" ")){
                                finala.append("Parent");
                            }
                            else {
                                finala.append(", Parent");
                            }
                        }
                        else if(rolearray[j].equals("3")){
                            if(m.equals(" ")){
                                finala.append("Teacher");
                            }
                            else {
                                finala.append(", Teacher");
                            }
                        }
                        else if(rolearray[j].equals("4")){
                            if(m.equals(" ")){
                                finala.append("Admin");
                            }
                            else {
                                finala.append(", Admin");
                            }
                        }
                    }

                    p2.add(", User type = " + " " + finala);
                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    // String.valueOf turns a missing parent_contact into the text "null".
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());
                }
                // The table is added only after all rows are filled, and close finishes writing
                // the file.
                document.add(table);
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // Lists the finished file in the system downloads, with the file name as both title
            // and description. It is marked as a PDF, made visible to the media scanner, and
            // announced with a notification.
            dm.addCompletedDownload(file.getName(), file.getName(),true, "application/pdf", file.getAbsolutePath(),file.length(),true);
            Toast.makeText(getContext(), PDFName+" is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 21 this returns without asking. Otherwise, if either storage permission is
     * missing, it asks for both with request code 1, and the answer arrives later through the host
     * activity.
     */
    private void requestAppPermissions() {

        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(getActivity(), new
                        String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}
                , 1); // your request code
    }

    /**
     * True only when the read external storage permission is granted.
     */
    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True only when the write external storage permission is granted.
     */
    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
}
