/*
 * Shows an admin the classes of a client, the batches of the selected class and the users of that
 * class or batch, with live search and PDF export. onCreateView runs init and then
 * getClassesAndBatches, which fetches every class with its batches. setBatches then builds the
 * batch row for classIndex and calls getForClass, which loads that class's users into mapUsers and
 * a new AdapterAdmissionUserList. getForBatch replaces the same list with the users of one batch,
 * and the search box filters whichever adapter was built last. The download action asks for
 * confirmation and storage permission, then createPdf writes mapUsers as a table into a
 * watermarked PDF named after the current class or batch.
 */
package com.gardanex.ingenium.shed.Fragment.Admin;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.Filter;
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
import com.gardanex.ingenium.shed.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.shed.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.shed.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;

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

public class FragmentAdmission extends Fragment implements View.OnClickListener {

    RecyclerView rv_class_list,rv_batch_list,rv_student;
    ProgressBar progress_bar_batches,progress_bar_classes,progress_bar_fields;
    /**
     * Each entry is one class row from the server, read here through the keys class_name, class_id
     * and batch_array. The whole list is replaced on every class load, and classIndex points into
     * it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Set once in init from the "Mydata" preferences. When a key is missing, the value is the
     * key's own name, and that text is sent to the server unchanged.
     */
    String client_user_id,client_client_id,token;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    TextView tv_no_user,tv_search_result;
    EditText et_search;
    AdapterAdmissionUserList adapterAdmissionUserList;
    /**
     * Holds the users of the class or batch that loaded last. createPdf reads this list, so the
     * exported file follows the latest server response.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    FloatingActionButton menu_item_add_batch,menu_item_add_user;
    ImageView iv_action_download;
    View view;
    /**
     * Used both as the file name and as the PDF title. It keeps this default only until
     * getForClass or getForBatch replaces it.
     */
    String PDFName = "AllUsersList.pdf";
    RetroClient retroClient = new RetroClient();
    /**
     * Position of the selected class in mapArrayClassesWithBatch. It starts at 0 and is kept
     * across reloads, so getClassesAndBatches reopens the class chosen last.
     */
    int classIndex = 0;
    private SearchView searchView;

    /**
     * Must run before any loader, because the ids, token and views it stores are used by every
     * request and callback below.
     */
    public void init(View view) {
        SharedPreferences sp1 = this.getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sp1.getString("client_user_id", "client_user_id");
        client_client_id = sp1.getString("client_client_id", "client_client_id");
        token = sp1.getString("token","token");

        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) view.findViewById(R.id.rv_student);

        progress_bar_batches = (ProgressBar) view.findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar) view.findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);

        tv_no_user = (TextView) view.findViewById(R.id.tv_no_user);
        et_search = (EditText) view.findViewById(R.id.et_search);
        tv_search_result = (TextView) view.findViewById(R.id.tv_search_result);
        LinearLayout search = (LinearLayout) view.findViewById(R.id.ll_search_bar);

        // Fires when the box gains focus and also when it loses focus, so any clearFocus call
        // hides the user list. Code that clears focus therefore shows the list again after that
        // call.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // No users have loaded yet, so there is no adapter to filter.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                // The query is lower-cased with the device locale and trimmed, so "  ABC " is
                // filtered as "abc".
                final String  text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                // Filtering finishes asynchronously, so the count is read once it has completed.
                adapterAdmissionUserList.getFilter().filter(text, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // A box cleared by code has lost its focus by now; that code sets the
                        // views itself.
                        if (text.equals("") && !et_search.hasFocus()) {
                            return;
                        }
                        int itemCount = adapterAdmissionUserList.getItemCount();
                        // A result shows the list. No result with an empty query brings back the
                        // hint, and no result with a query shows a not-found message that quotes
                        // it.
                        if (itemCount != 0){
                            rv_student.setVisibility(View.VISIBLE);
                            tv_search_result.setVisibility(View.INVISIBLE);
                        }else{
                            if (text.equalsIgnoreCase("")){
                                rv_student.setVisibility(View.INVISIBLE);
                                tv_search_result.setVisibility(View.VISIBLE);
                                tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
                            } else{
                                rv_student.setVisibility(View.INVISIBLE);
                                tv_search_result.setVisibility(View.VISIBLE);
                                tv_search_result.setText("Oops! Can't find anything for '"+text+"'");
                            }
                        }
                    }
                });
            }
        });

        menu_item_add_batch = (FloatingActionButton) view.findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = (FloatingActionButton) view.findViewById(R.id.menu_item_add_user);
        iv_action_download = (ImageView) view.findViewById(R.id.iv_action_download);

        iv_action_download.setOnClickListener(this);
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // The host activity must be ActivityBottomNavigationHamburger for the title cast below.
        // init must precede getClassesAndBatches, which needs the stored ids and views.
        view = inflater.inflate(R.layout.fragment_admission,container,false);

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Admission");

        init(view);
        getClassesAndBatches();

        return view;
    }

    /**
     * et_search stays null until init runs, so this returns false before that instead of throwing.
     */
    public boolean checkSearchFocus(){
        if(et_search != null && et_search.isFocused()){
            return true;
        }else{
            return false;
        }
    }
    public void removeSearchFocus(){
        // setText starts a filter of the empty query. That filter completes after clearFocus, so
        // its listener sees no focus and returns early.
        et_search.setText("");
        et_search.clearFocus();
        // clearFocus has just fired the focus listener, which hid the list and showed the hint.
        // These two lines undo that, so they must stay after clearFocus.
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);

    }
    @Override
    public void onClick(View v) {
        // Download opens the PDF confirmation, add-batch opens ActivityAddBatch tagged as coming
        // from admission, and add-user opens ActivityAddUser.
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
     * Fetches all classes with their batches for client_user_id. It then fills the class row and,
     * through setBatches, the batch row and user list for classIndex.
     */
    public void getClassesAndBatches() {

        // Both rows stay hidden behind spinners until a response or a failure arrives.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A detached fragment has no context, so the callback leaves the views alone.
                if (getContext() == null) {
                    return;
                }
                // A missing body, such as an HTTP error, is routed to onFailure so the spinners
                // are hidden and a toast is shown.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int CBSize = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Removes duplicate class names and keeps the order of first appearance, together
                // with the matching id. For example, names A, B, A give [A, B] and the ids of the
                // first A and of B. class_id is read as a Double, so 12 becomes "12.0".
                for (int i = 0; i < CBSize; i++) {

                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }

                }
                // Runs before the class adapter is built and starts the user request for
                // classIndex. It reads mapArrayClassesWithBatch at that position, so the result
                // must hold more than classIndex entries.
                setBatches(classIndex);

                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);

                // Besides the unique names and ids, the adapter receives the full server list and
                // this fragment.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Stores the index, builds the batch row for that class and starts loading the whole class's
     * users through getForClass.
     */
    public void setBatches(int index) {

        classIndex = index;

        ArrayList<Map> arrayListBatches = new ArrayList<Map>();
        // A fixed entry named All is placed first, ahead of the class's own batches, which follow
        // in server order.
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for (Map m : arrayList) {
            arrayListBatches.add(m);
        }

        // The user request starts before the batch adapter is built. Its response arrives later on
        // the main thread.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Loads the users of the class at classIndex. For example, class_name "10" sets PDFName to
     * "Class10UsersList.pdf", and class_id is sent as the text of its Double, such as "10.0".
     */
    public void getForClass(){

        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        PDFName = "Class"+class_name+"UsersList.pdf";

        // If the search view is expanded, it is cleared and collapsed so an old query does not
        // stay over the new list.
        if(searchView!= null && !searchView.isIconified()){
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        // The list stays hidden behind the spinner until the callback shows it again.
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id,client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (getContext() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // A false session status logs the user out instead of showing a list.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    // An empty result shows the message, but the empty adapter below is still
                    // installed, so rows from the previous load disappear.
                    if (mapArrayListStudent.size() == 0){
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                    // A new adapter is built on every load, so the text watcher always filters the
                    // newest list.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    // Hides the soft keyboard, using the fragment's root view as the window token.
                    InputMethodManager imm =(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Same reset as removeSearchFocus. The empty-text filter completes after
                    // clearFocus and is ignored, and the visibility lines after clearFocus undo
                    // what the focus listener changed.
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);
                    // Runs only after setAdapter, because runLayoutAnimation calls getAdapter on
                    // the list.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                } else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Follows the same flow as getForClass for a single batch, but sends only the batch id and the
     * token. For example, batch_name "A" gives PDFName "AUsersList.pdf".
     */
    public void getForBatch(String batch_id, String batch_name){

        rv_student.setVisibility(View.GONE);
        PDFName = batch_name+"UsersList.pdf";

        if(searchView!= null && !searchView.isIconified()){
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
                if (getContext() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // A false session status logs out, exactly as in getForClass.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    if (mapArrayListStudent.size() == 0){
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

                    InputMethodManager imm =(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // The search reset here follows the same order as in getForClass, and the
                    // visibility lines after clearFocus are needed for the same reason.
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                } else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The slide-from-bottom controller is attached first. notifyDataSetChanged then forces the
     * rows to be laid out again, and scheduleLayoutAnimation plays the animation on that next
     * layout pass. The list must already have an adapter.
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
     * Builds a confirmation dialog whose message view is made in code. Download starts the
     * permission check and then dismisses the dialog; Cancel only closes it.
     */
    public void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("Do you wish to download this as pdf?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);

        linearLayout.addView(total_questions);
        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkForReadPermission();
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public void checkForReadPermission() {
        // Only write permission is checked here. If it is missing, a request goes out under code
        // 123 and no PDF is created in this call.
        int storage = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
            createPdf();
        }
    }

    /**
     * createPdf runs a second gate that needs both read and write permission. If either is
     * missing, it requests both through requestAppPermissions and returns without writing.
     */
    public void createPdf() {

        if (!hasReadPermissions() || !hasWritePermissions()) {
            requestAppPermissions();
            return;
        }
        final Document document = new Document();

        try {
            // Writes into a Notes folder under the external storage root, which is created when
            // missing. A file with the same name is overwritten, because FileOutputStream
            // truncates by default.
            final File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }

            final File file = new File(root, PDFName);
            FileOutputStream outputStream = null;
            try {

                outputStream = new FileOutputStream(file.getAbsolutePath());
                // The writer and its page event must be set before document.open, so every page,
                // the first included, gets the watermark.
                PdfWriter writer = PdfWriter.getInstance(document, outputStream);
                Watermark event = new Watermark();
                writer.setPageEvent(event);

                document.open();

                Paragraph paragraph = new Paragraph();
                paragraph.add("\n");
                document.add(paragraph);

                // A four-column table. setHeaderRows(1) repeats the first row at the top of each
                // page the table spans.
                PdfPTable table = new PdfPTable(4);
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");
                table.setHeaderRows(1);

                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title shown on the page is the file name itself.
                Chunk blacktitle = new Chunk(PDFName+"\n\n\n", blackTitle);
                document.add(blacktitle);

                // Adds one table row per user, in the order of the header cells.
                for (int i = 0; i < mapUsers.size(); i++) {

                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i + 1) + ".  ", black);
                    // pin arrives as a Double, and intValue drops the fraction, so 1234.0 is
                    // printed as "1234".
                    Double pin = (Double) mapUsers.get(i).get("pin");
                    Paragraph userParagraph = new Paragraph();
                    userParagraph.add("\n");
                    userParagraph.add(blackText);

                    userParagraph.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    userParagraph.add(", Unique ID =  " + String.valueOf(pin.intValue()));

                    // role_id is a comma list of codes: 1 is Student, 2 Parent, 3 Teacher and 4
                    // Admin, and other codes are skipped. The builder starts as a single space,
                    // which marks that no role has been added yet. For example, "1,3" gives "
                    // Student" and then " Student, Teacher", while "5,1" gives " Student".
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");
                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");

                    for (int j = 0; j < rolearray.length; j++) {

                        String previousRoles = finala.toString();
                        if (rolearray[j].equals("1")) {
                            if (previousRoles.equals(" ")) {
                                finala.append("Student");
                            } else {
                                finala.append(", Student");
                            }
                        } else if (rolearray[j].equals("2")) {
                            if (previousRoles.equals(" ")) {
                                finala.append("Parent");
                            } else {
                                finala.append(", Parent");
                            }
                        } else if (rolearray[j].equals("3")) {
                            if (previousRoles.equals(" ")) {
                                finala.append("Teacher");
                            } else {
                                finala.append(", Teacher");
                            }
                        } else if (rolearray[j].equals("4")) {
                            if (previousRoles.equals(" ")) {
                                finala.append("Admin");
                            } else {
                                finala.append(", Admin");
                            }
                        }
                    }

                    userParagraph.add(", User type =  " + finala);

                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    // String.valueOf turns a missing parent_contact into the text "null" rather
                    // than throwing.
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());

                }

                // The table goes in only after all rows are added. document.close flushes the PDF
                // before finally closes the stream.
                document.add(table);

                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Could not create " + PDFName, Toast.LENGTH_SHORT).show();
                return;
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            // Registers the finished file with the system DownloadManager under its own name, as a
            // media-scannable PDF with a completion notification. The call passes the path and
            // length of the file just written.
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);

            Toast.makeText(getContext(), PDFName+" is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Could not save " + PDFName, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestAppPermissions() {

        // Permissions are requested only on API 21 and above. Below that nothing is requested, so
        // createPdf just returns when either check fails.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // only for lollypop and newer versions
            if (!hasReadPermissions() || !hasWritePermissions()) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        }
    }

    /**
     * Returns true only when external storage read permission is granted.
     */
    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns true only when external storage write permission is granted.
     */
    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * A page event that iText calls at the end of each page. It draws one centred phrase at fixed
     * coordinates, turned 45 degrees, on the layer under the page content, so the table text stays
     * readable on top.
     */
    public class Watermark extends PdfPageEventHelper {
        /**
         * A single light-grey 60-point phrase is built once and drawn again on every page.
         */
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);

            PdfContentByte canvas = writer.getDirectContentUnder();
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298f, 421f, 45f);
        }
    }
}
