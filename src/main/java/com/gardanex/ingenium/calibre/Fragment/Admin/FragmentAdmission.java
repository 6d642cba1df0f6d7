/*
 * Shows an admin screen that lists classes, their batches and the users in them, lets the admin
 * search those users, and exports the current user list as a PDF. Loading runs as a chain:
 * onCreateView calls init, then getClassesAndBatches fetches the classes and calls setBatches for
 * the current class index, and setBatches calls getForClass to fetch that class's users.
 * getForBatch fetches the users of one batch instead. Each successful user fetch replaces mapUsers
 * and the user adapter, and the search field and the PDF export both work on whatever those last
 * held. Every network call goes through Retrofit enqueue, so results arrive later in callbacks
 * that switch spinners and lists. The export path runs from the download icon, through a confirm
 * dialog and a storage permission check, into createPdf.
 */
package com.gardanex.ingenium.calibre.Fragment.Admin;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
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
import com.gardanex.ingenium.calibre.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.calibre.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.calibre.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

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

/**
 * Implements OnClickListener itself, so the download icon and the two floating menu items share
 * one onClick switch, which is registered at the end of init.
 */
public class FragmentAdmission extends Fragment implements View.OnClickListener {

    EditText et_search;
    TextView tv_no_user,tv_search_result;


    private SearchView searchView;

    RecyclerView rv_student,rv_batch_list,rv_class_list;
    ProgressBar progress_bar_batches,progress_bar_classes,progress_bar_fields;

    FloatingActionButton menu_item_add_batch, menu_item_add_user;
    ImageView iv_action_download;


    /**
     * Read from the Mydata preferences in init. The user id keys the class request, and the client
     * id and token go with the user requests.
     */
    String client_user_id,client_client_id,token;

    AdapterAdmissionUserList adapterAdmissionUserList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;

    /**
     * Raw class rows from the class response. Each row is a map holding class_name, class_id and a
     * batch_array list, and the list is replaced on each class load that has a body.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users from the most recent successful class or batch load. createPdf builds its table rows
     * from this list.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();

    /**
     * Used as both the PDF file name and its title. The default holds until a class or batch load
     * replaces it.
     */
    String PDFName = "AllUsersList.pdf";

    RetroClient retroClient = new RetroClient();

    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and users are shown. It
     * starts at the first row and is changed only by setBatches.
     */
    int classIndex = 0;

    /**
     * Root view kept so the response callbacks can use its window token to hide the keyboard.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run before getClassesAndBatches, because the fetch touches the progress bars
        // and lists that init looks up. The title call casts the host to
        // ActivityBottomNavigationHamburger, so this fragment must be hosted by that activity.
        view =  inflater.inflate(R.layout.fragment_admission, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Admission");

        init(view);
        getClassesAndBatches();
        return view;
    }


    public void init(View view) {

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing key falls back to a string equal to its own key name, for example "token" for
        // the token, rather than to null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token","token");

        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);
        rv_student = view.findViewById(R.id.rv_student);

        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        tv_no_user = view.findViewById(R.id.tv_no_user);
        et_search = view.findViewById(R.id.et_search);
        tv_search_result = view.findViewById(R.id.tv_search_result);



        LinearLayout ll_search_bar = view.findViewById(R.id.ll_search_bar);

        // The listener ignores the focus flag, so both gaining and losing focus hide the user list
        // and show the hint text. Code that clears focus has to show the list again afterwards.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                rv_student.setVisibility(View.INVISIBLE);
                tv_search_result.setVisibility(View.VISIBLE);
                tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is created only in the response callbacks, so nothing is filtered
                // before the first user list has loaded.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                // The query is lowercased with the device locale and trimmed, so "  Ann " filters
                // as "ann".
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                adapterAdmissionUserList.getFilter().filter(text);

                // The count after filtering decides what is shown. Any match shows the list, no
                // match with an empty query shows the hint again, and no match with a query shows
                // a not-found message that quotes it.
                int total = adapterAdmissionUserList.getItemCount();
                if (total != 0) {
                    rv_student.setVisibility(View.VISIBLE);
                    tv_search_result.setVisibility(View.INVISIBLE);

                } else {
                    if(text.equalsIgnoreCase("")) {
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


        menu_item_add_batch = view.findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = view.findViewById(R.id.menu_item_add_user);

        iv_action_download = view.findViewById(R.id.iv_action_download);

        iv_action_download.setOnClickListener(this);
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }

    /**
     * Returns false while et_search is still null, that is before init has run, as well as when
     * the field has no focus.
     */
    public boolean checkSearchFocus(){
        if(et_search!=null && et_search.isFocused())
            return true;
        return false;
    }

    /**
     * Order matters here. Clearing the text runs the text watcher, and clearing focus runs the
     * focus listener, which hides the list. The last two lines come after both so the list ends up
     * visible and the message hidden.
     */
    public void removeSearchFocus(){
        et_search.setText("");
        et_search.clearFocus();
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_action_download:
                showDialog();

                break;

            case R.id.menu_item_add_batch:
                Intent intent = new Intent(getActivity(), ActivityAddBatch.class);
                intent.putExtra("fromWhere","admission");
                startActivity(intent);
                break;

            case R.id.menu_item_add_user:
                startActivity(new Intent(getActivity(), ActivityAddUser.class));
                break;

        }

    }

    /**
     * Hides both lists behind their spinners and requests the classes. Everything after that
     * happens in the callback.
     */
    public void getClassesAndBatches(){

        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        // The class request sends only the user id. The client id and token are not part of this
        // call.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                // From here the class rows live in the field. setBatches and getForClass read them
                // from there and not from the response.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();

                // Builds parallel name and id lists with one entry per distinct class_name,
                // keeping the first id seen. Rows with a repeated name are skipped here but stay
                // in mapArrayClassesWithBatch. Because the id is read as a Double, an id of 7
                // becomes the string "7.0".
                for(int i=0;i<size;i++){

                    if(!(class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name")))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // With no classes, size is 0 and classIndex 0 fails the check, so the batch
                // spinner is hidden and no batches or users load. Otherwise the kept index picks
                // the class, which is the first row on the first load.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);

                // The class adapter gets the full row list, not just the deduplicated names, along
                // with this fragment, new instances of several screens and a tag naming this
                // screen.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, FragmentAdmission.this
                , new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAdmission");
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
     * Makes index the current class, builds its batch list, starts the user fetch for the whole
     * class and shows the batch list. index must be a valid position in mapArrayClassesWithBatch,
     * or get throws.
     */
    public void setBatches(int index){

        // Stored before getForClass runs, because getForClass reads the class from classIndex
        // rather than from a parameter.
        classIndex = index;


        // Leading "All" entry shown before the class's own batches
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // batch_array is cast directly to a list of maps. The class's batches follow the "All"
        // entry in the order the response gives them.
        ArrayList<Map> batchArray = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for(Map map1:batchArray){
            arrayListBatches.add(map1);
        }

        // Starts the asynchronous user fetch before the batch adapter is built. The batch list
        // appears at once, and the users arrive later.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), FragmentAdmission.this,
                new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),
                new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches,
                "fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Requests every user of the current class and shows them when the response arrives. The class
     * id is sent in its Double string form, such as "7.0".
     */
    public void getForClass(){

        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Class "10" gives "Class10UsersList.pdf". The name is set as soon as the request starts,
        // before its outcome is known.
        PDFName = "Class"+class_name+"UsersList.pdf";


        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        // The user list stays hidden behind the spinner until a response or an error arrives.
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id,client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showUsersLoadError();
                    return;
                }
                // A false session status sends the user to logout, and no list is shown.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent= response.body().getResult();
                    // mapUsers changes only here, after a live session. A failed or logged-out
                    // load leaves the PDF source as it was.
                    mapUsers = mapArrayListStudent;

                    // An empty result still gets a new adapter below, so the old rows are cleared
                    // and the empty message appears.
                    if(mapArrayListStudent.size()==0){
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);

                    rv_student.setVisibility(View.VISIBLE);

                    // A new adapter is made on each load, and the search watcher filters whichever
                    // one is current.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    // Hides the keyboard using the saved root view's window token.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Clearing the search makes the new list start unfiltered. If the field had
                    // focus, the focus listener hides the list here, and the final setVisibility
                    // call below shows it again.
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);


                    // Needs the adapter set above, since runLayoutAnimation calls getAdapter on
                    // the view.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }
                else{
                    Utility.logout(getContext());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showUsersLoadError();
            }
        });

    }

    /**
     * Follows the same flow as getForClass, but for one batch id, and it sends only the id and
     * token. The PDF name comes from batch_name, so batch "A" gives "AUsersList.pdf".
     */
    public void getForBatch(String batch_id, String batch_name){

        rv_student.setVisibility(View.GONE);

        PDFName = batch_name+"UsersList.pdf";

        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showUsersLoadError();
                    return;
                }
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent= response.body().getResult();
                    // Replaces the PDF source only on a live session, the same as the class load.
                    mapUsers = mapArrayListStudent;

                    if(mapArrayListStudent.size()==0){
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);

                    rv_student.setVisibility(View.VISIBLE);

                    rv_student.setVisibility(View.VISIBLE);

                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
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
                showUsersLoadError();
            }
        });

    }

    /**
     * Used both for a null body and for a network failure. It clears the spinners and shows the
     * lists with whatever adapters they last had. The toast needs the fragment attached, because a
     * late callback can arrive after it has left its activity.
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
     * Only the spinner is cleared. The user list stays hidden, as getForClass or getForBatch left
     * it.
     */
    private void showUsersLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the slide-in controller, forces a rebind with notifyDataSetChanged so every item is
     * laid out again, then schedules the animation for that next layout pass.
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
     * Builds the confirm dialog in code, with one padded text view in a vertical layout. Cancel
     * only cancels the dialog, and Download starts the permission check and then dismisses it.
     */
    public void showDialog(){
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getContext());

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        total_questions.setText("Do you wish to download this as pdf?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(layoutParams);

        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        alertDialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Runs before dismiss. When permission is already granted, the PDF is written on
                // the UI thread while the dialog is still showing.
                checkForReadPermission();

                        dialogInterface.dismiss();
                    }
        });

        alertDialog.show();
    }

    public void checkForReadPermission(){
        // Without write permission, only the request is made and no PDF is created. The user has to
        // tap Download again after granting it.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is made through the host activity, so the result goes to that activity's
            // permission callback under code 123.
            int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

        } else {
            createPdf();
        }
    }


    /**
     * Writes the current mapUsers to a PDF named PDFName in a Notes folder at the root of external
     * storage. It then registers the file with the system DownloadManager and shows a toast. A
     * file with the same name is overwritten.
     */
    public void createPdf(){
        // requestPermissions does not block, so writing goes on at once without waiting for the
        // user's answer.
        requestAppPermissions();
        Document document = new Document();
        try {
            File dir = new File(Environment.getExternalStorageDirectory(),"Notes");
            // The result of mkdirs is ignored. If the folder can't be made, opening the stream
            // below throws an IOException, and the outer catch ends the method.
            if(!dir.exists())
                dir.mkdirs();

            File file = new File(dir, PDFName);
            FileOutputStream outputStream = null;
            try{
                outputStream = new FileOutputStream(file.getAbsolutePath());
                // The writer and its page event have to be attached before document.open, so the
                // watermark is drawn on every page including the first.
                PdfWriter writer = PdfWriter.getInstance(document, outputStream);
                writer.setPageEvent(new Watermark());
                document.open();
                Paragraph p2space = new Paragraph();
                p2space.add("\n");
                document.add(p2space);

                // The table has four columns. The first row is the header, and setHeaderRows(1)
                // repeats it at the top of each page the table spans.
                PdfPTable table = new PdfPTable(4);



                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");
                table.setHeaderRows(1);


                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);

                // The title is the file name itself. It is added after the leading blank paragraph
                // and before the table, and the blank lines set it apart from the table.
                Chunk blacktitle = new Chunk(PDFName+"\n\n\n", blackTitle);
                document.add(blacktitle);

                // Each user adds exactly four cells in header order, which keeps the table's rows
                // aligned. An empty list gives a table with only the header.
                for(int i = 0; i< mapUsers.size(); i++){


                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);

                    Chunk blackText = new Chunk(String.valueOf(i+1)+".  ", black);

                    // pin is read as a Double and printed through intValue, so 1234.0 becomes
                    // "1234".
                    Double pin = ((Double) mapUsers.get(i).get("pin"));

                    Paragraph paragraph = new Paragraph();
                    paragraph.add("\n");
                    paragraph.add(blackText);

                    paragraph.add((String) mapUsers.get(i).get("first_name")+" "+(String) mapUsers.get(i).get("last_name"));
                    paragraph.add(", Unique ID =  "+String.valueOf(pin.intValue()));

                    // Map comma-separated role ids to readable role names
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");
                    // finala starts as one space, and that space doubles as the "nothing added
                    // yet" test, so only the first matched role is written without a leading
                    // comma. "1,3" becomes " Student, Teacher", and for "5,2" the 5 adds nothing
                    // and the result is " Parent". The leading space stays in the table cell.
                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");
                    for(int j=0; j<rolearray.length; j++ ){
                        String m = finala.toString();
                        // Ids other than 1 to 4 are skipped silently.
                        if(rolearray[j].equals("1"))
                        {
                            if(m.equals(" ")){
                                finala.append("Student");
                            }else
                            {
                                finala.append(", Student");
                            }
                        }
                        else{
                            if(rolearray[j].equals("2"))
                            {
                                if(m.equals(" ")){
                                    finala.append("Parent");
                                }else
                                {
                                    finala.append(", Parent");
                                }
                            }
                            else{
                                if(rolearray[j].equals("3"))
                                {
                                    if(m.equals(" ")){
                                        finala.append("Teacher");
                                    }else
                                    {
                                        finala.append(", Teacher");
                                    }
                                }
                                else{
                                    if(rolearray[j].equals("4"))
                                    {
                                        if(m.equals(" ")){
                                            finala.append("Admin");
                                        }else
                                        {
                                            finala.append(", Admin");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    paragraph.add(", User type =  "+finala);


                    table.addCell((String) mapUsers.get(i).get("first_name")+" "+(String) mapUsers.get(i).get("last_name"));
                    // String.valueOf turns any value into text, so a numeric contact prints in
                    // Java's Double form and a missing one prints "null".
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());

                }

                document.add(table);

                // Closing the document ends the last page, which fires the watermark for it, and
                // writes out the rest of the PDF.
                document.close();
            }
            catch (DocumentException e){
                // On a layout error the method returns after the finally block closes the stream.
                // Whatever was already written stays on disk, but it is neither registered with
                // DownloadManager nor announced.
                e.printStackTrace();
                return;
            }
            finally {
                if (outputStream != null)
                    outputStream.close();
            }
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // Registers the finished file as a completed download, with its name as both title and
            // description, marked for media scanning and with a notification shown.
            downloadManager.addCompletedDownload(file.getName(),file.getName(),true,"application/pdf",file.getAbsolutePath(),file.length(),true);


            Toast.makeText(getContext(), PDFName+" is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // IOExceptions from creating, writing or closing the file end up here. They are only
            // printed, and no toast is shown.
            e.printStackTrace();
        }
    }



    /**
     * Asks for both storage permissions with request code 1. It skips the request when the
     * platform is older than Lollipop or when both permissions are already granted.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        if (hasReadPermissions() && hasWritePermissions()){
            return;
        }

        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * iText calls onEndPage as each page finishes. Drawing on getDirectContentUnder puts the light
     * gray phrase beneath the page content, centered on a fixed point and rotated 45 degrees.
     */
    public class Watermark extends PdfPageEventHelper {
        /**
         * The phrase and font are built once per Watermark, and createPdf makes a new Watermark
         * for each PDF.
         */
        protected Phrase watermark = new Phrase("Ingenium",
                new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            PdfContentByte canvas = writer.getDirectContentUnder();
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER,
                    watermark,
                    298,
                    421, 45);
        }
    }

}
