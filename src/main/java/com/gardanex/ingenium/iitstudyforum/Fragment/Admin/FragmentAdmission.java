/*
 * Loads the signed-in user's classes with their batches, lists the users of the chosen class or
 * batch, lets that list be searched, and exports it as a PDF. onCreateView runs init to read the
 * stored ids and token, then starts getClassesAndBatches. That response fills the class strip and
 * calls setBatches for the remembered classIndex; setBatches builds the batch strip and calls
 * getForClass. getForClass and getForBatch share usersCall, mapUsers, adapterAdmissionUserList and
 * PDFName, so the most recently handled users response sets both the list on screen and what
 * createPdf writes. The download icon opens a confirmation dialog and checks storage permission;
 * createPdf then writes a four-column table to external storage, and the inner page-event class
 * watermarks each page.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Admin;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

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
 * Implements View.OnClickListener so that a single onClick serves both floating menu buttons and
 * the download icon.
 */
public class FragmentAdmission extends Fragment implements View.OnClickListener {

    String client_user_id;
    String client_client_id;
    String token;       //  This is the authorisation token of the current user which will be used in almost all APIs.

    RetroClient retroClient = new RetroClient();
    /**
     * Holds the latest users request from getForClass or getForBatch. Each new request is passed
     * through Utility.replaceCall together with the value held here, and the result is kept.
     */
    Call<ClassSubjectResponse> usersCall;
    View view;

    RecyclerView rv_class_list;
    RecyclerView rv_batch_list;
    RecyclerView rv_student;
    ProgressBar progress_bar_batches;
    ProgressBar progress_bar_classes;
    ProgressBar progress_bar_fields;
    TextView tv_no_user;

    private SearchView searchView;
    EditText et_search;
    TextView tv_search_result;

    int classIndex = 0; // This is to set the default or previously selected class

    /**
     * Raw class entries from the server, one map per entry holding class_name, class_id and
     * batch_array. The same class name may occur more than once. setBatches and getForClass index
     * straight into this list by classIndex.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users from the latest successful class or batch response. createPdf builds its rows from
     * this list.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();

    FloatingActionButton menu_item_add_batch;
    FloatingActionButton menu_item_add_user;
    AdapterAdmissionUserList adapterAdmissionUserList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;

    ImageView iv_action_download;

    /**
     * Serves as both the file name and the title line of the PDF. getForClass and getForBatch
     * replace it, so this default applies only until one of them has run.
     */
    String PDFName = "AllUsersList.pdf";

    public FragmentAdmission() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_admission, container, false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Admission");

        init(view);

        // Must come after init, because the request reads client_user_id and the progress bars and
        // lists that init looks up.
        getClassesAndBatches();

        return view;
    }

    public void init(View view){

        // Session values come from the private "Mydata" preferences.
        SharedPreferences sharedPref = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When a key is absent, the default is the key's own name, so the field then holds that
        // text rather than null.
        client_user_id = sharedPref.getString("client_user_id", "client_user_id");
        client_client_id = sharedPref.getString("client_client_id", "client_client_id");
        token = sharedPref.getString("token", "token");

        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);
        rv_student = view.findViewById(R.id.rv_student);
        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        tv_no_user = view.findViewById(R.id.tv_no_user);
        et_search = view.findViewById(R.id.et_search);
        tv_search_result = view.findViewById(R.id.tv_search_result);
        final LinearLayout layout = view.findViewById(R.id.ll_search_bar);
        // hasFocus is ignored, so this runs both when the box gains focus and when it loses it.
        // Each time it hides the user list and shows the hint.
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
                // Until getForClass or getForBatch has succeeded there is no adapter, so typing
                // before then does nothing.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                // The query is lowercased with the default locale and trimmed, so " Ram " is
                // filtered as "ram".
                final String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                // Filtering may finish asynchronously, so the count is read once it has completed.
                adapterAdmissionUserList.getFilter().filter(text, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // A box cleared by code has lost its focus by now; that code sets the views itself.
                        if (text.equals("") && !et_search.hasFocus())
                            return;
                        int total = adapterAdmissionUserList.getItemCount();

                        // The adapter's count after filtering decides the view. For example,
                        // typing "xyz" with no match leaves zero items and shows "Oops! Can't find
                        // anything for 'xyz'".
                        if (total != 0){

                            rv_student.setVisibility(View.VISIBLE);
                            tv_search_result.setVisibility(View.INVISIBLE);
                        }
                        else {

                            // An empty query with no items, in a box that still has focus, shows
                            // the hint again instead of the not-found message.
                            if (text.equalsIgnoreCase("")){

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
     * Returns false rather than throwing when called before init has set et_search.
     */
    public boolean checkSearchFocus(){

        if (et_search != null && et_search.isFocused())
            return true;
        else
            return false;
    }

    /**
     * Needs init to have run, since et_search and tv_search_result must already be set.
     */
    public void removeSearchFocus(){

        // Clearing the text runs the search watcher. Focus is cleared right after, so that
        // watcher's callback leaves the views to the lines below.
        et_search.setText("");
        et_search.clearFocus();
        // When the box was focused, clearFocus runs the focus listener, which hides the list and
        // shows the hint. These two lines must come after it to undo that.
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.menu_item_add_batch:

                // The "fromWhere" extra tells ActivityAddBatch that it was opened from this
                // screen. The add-user screen gets no extras.
                Intent intent = new Intent(getActivity(), ActivityAddBatch.class);
                intent.putExtra("fromWhere", "admission");
                startActivity(intent);

                break;

            case R.id.menu_item_add_user:

                startActivity(new Intent(getActivity(), ActivityAddUser.class));
                break;

            case R.id.iv_action_download:

                // Only asks for confirmation here; nothing is written until Download is pressed.
                showDialog();

                break;

            default:

                break;
        }
    }

    /**
     * Puts both strips behind spinners, then requests the classes with batches for client_user_id.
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
                // Skips all view work if the fragment is no longer attached when the reply
                // arrives.
                if (getActivity() == null) {
                    return;
                }
                // A reply without a body, as Retrofit gives for an error status, is handled like a
                // network failure.
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }

                // First the classes list is set.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first entry for each class name in two parallel lists. For example,
                // entries A(1), A(1), B(2) give names [A, B] and ids ["1.0", "2.0"].
                for (int i = 0; i < size; i++){

                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){

                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id arrives as a Double, as the cast requires, so String.valueOf
                        // turns 5 into "5.0".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Restores the previously chosen class after a reload, when the list still has
                // an entry at classIndex.
                if (classIndex < size) {
                    // classIndex is compared with the raw entry count, not with the number of
                    // distinct names.
                    setBatches(classIndex);
                } else {
                    // With no entry at classIndex, for example on an empty result, no batches or
                    // users are loaded and only the batch spinner is hidden.
                    progress_bar_batches.setVisibility(View.GONE);
                }

                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);

                // The adapter receives the distinct names and ids, the raw list, this fragment and
                // the tag "fragmentAdmission".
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

    public void setBatches(int index){

        // Stored first because getForClass, called below, reads classIndex rather than taking an
        // argument.
        classIndex = index;

        // The batch strip starts with a fixed "All" entry, followed by the class's batch_array
        // entries in server order. A class with two batches therefore shows three entries.
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // index must lie within mapArrayClassesWithBatch, and that entry must hold a batch_array
        // list.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for (Map map1: arrayList){

            arrayListBatches.add(map1);
        }

        // Choosing a class loads that whole class's users before the batch strip is shown.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass(){

        // Reads the class at classIndex, so setBatches must have set it first.
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // A class named "10" gives "Class10UsersList.pdf".
        PDFName = "Class" + class_name + "UsersList.pdf";

        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("",false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        // Users of a class are fetched with the class id (in "5.0" form), the client id and the
        // token.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id, token);
        usersCall = Utility.replaceCall(usersCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    showUsersLoadError();
                    return;
                }

                // A false session status logs the user out through Utility.logout instead of
                // showing a list.
                if (response.body().getSession_status() == true){

                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;

                    // The same "No user in this batch yet" text is shown for an empty class.
                    if (mapArrayListStudent.size() == 0){

                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);

                    // A new adapter is built for each load, so the search filters the fresh list.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    // Uses the fragment's root view token to close the keyboard left open by the
                    // search box.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Clearing the text runs the search watcher. Clearing focus afterwards lets
                    // that watcher's callback step aside. If the box had focus, the focus listener
                    // hides the list, which is why the list is made visible again below.
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);

                    // Must follow setAdapter, because runLayoutAnimation reads the adapter from
                    // the view.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }
                else {
                    Utility.logout(getContext());
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Retrofit also reports canceled calls through onFailure. Those show no error.
                if (!call.isCanceled()) {
                    showUsersLoadError();
                }
            }
        });
    }

    public void getForBatch(final String batch_id, String batch_name){

        rv_student.setVisibility(View.GONE);

        // A batch named "Morning" gives "MorningUsersList.pdf". Unlike the class name, there is no
        // "Class" prefix.
        PDFName = batch_name + "UsersList.pdf";

        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("",false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        // Batch users are fetched with the batch id and token only.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id, token);
        usersCall = Utility.replaceCall(usersCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    showUsersLoadError();
                    return;
                }

                // Follows the same steps as getForClass: log out on a false session, otherwise
                // replace the adapter, reset the search box and animate the list.
                if (response.body().getSession_status() == true){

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

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);

                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }
                else {
                    Utility.logout(getContext());
                }

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (!call.isCanceled()) {
                    showUsersLoadError();
                }
            }
        });
    }

    /**
     * Makes both strips visible again, so any adapters they held before stay usable. The toast is
     * shown only while the fragment is attached.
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
     * Only the spinner is hidden; the user list stays hidden, as it was set before the request.
     */
    private void showUsersLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs an adapter already set on recyclerView.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Rebinding every row makes the newly set layout animation apply to all visible items.
        // scheduleLayoutAnimation then plays it on the next layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    public void showDialog(){
        // The message is a single TextView in a vertical layout, with padding given in pixels.
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getContext());

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView tv_message = new TextView(getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tv_message.setText("Do you wish to download this as pdf?");
        tv_message.setTextSize(18);
        tv_message.setPadding(70, 50, 70, 00);
        tv_message.setLayoutParams(lp);

        linearLayout.addView(tv_message);

        alertDialog.setView(linearLayout); // This is to set the above layout inside the alert dialog.

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Download checks permission before the dialog closes. Cancel just cancels the
                // dialog.
                checkForWritePermission();
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public void checkForWritePermission(){

        // With write access already granted, the PDF is written straight away.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // In this branch only the permission request is made, with code 123; this call writes
            // no PDF.
            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
        }
        else {

            createPdf();
        }
    }

    public void createPdf(){

        // requestPermissions returns at once, so the writing below continues in this same call.
        requestAppPermissions();
        Document document = new Document();

        try {

            // Files go into a "Notes" folder at the root of primary external storage, which is
            // created when it does not exist.
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");

            if (!root.exists()) {

                root.mkdirs();
            }

            // FileOutputStream truncates an existing file, so exporting the same list again
            // replaces the earlier PDF.
            File file = new File(root, PDFName);
            FileOutputStream outputStream = null;
            try {

                outputStream = new FileOutputStream(file.getAbsolutePath());
                PdfWriter writer = PdfWriter.getInstance(document, outputStream);
                // Each finished page receives the watermark from Watermark.onEndPage.
                writer.setPageEvent(new FragmentAdmission.Watermark());
                document.open();

                Paragraph newLine = new Paragraph();
                newLine.add("\n");
                document.add(newLine);

                // Four columns. setHeaderRows(1) repeats the header row on every page the table
                // spans.
                PdfPTable table = new PdfPTable(4);
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");
                table.setHeaderRows(1);

                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is the file name followed by blank lines, added before the table.
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);
                document.add(blacktitle);

                for (int i = 0; i < mapUsers.size(); i++) {

                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i + 1) + ".  ", black);

                    // pin arrives as a Double. intValue drops the fraction, so 1024.0 prints as
                    // "1024".
                    Double pin = (Double) mapUsers.get(i).get("pin");

                    Paragraph entry = new Paragraph();
                    entry.add("\n");
                    entry.add(blackText);
                    entry.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    entry.add(", Unique ID =  " + String.valueOf(pin.intValue()));

                    // role_id is a comma-separated code list. For example, "1,4" becomes "
                    // Student, Admin", and codes other than 1 to 4 are skipped.
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");

                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");

                    for (int j = 0; j < rolearray.length; j++) {

                        // A builder still equal to " " means no role has been added yet, so the
                        // first name is written without a leading comma.
                        String previous = finala.toString();

                        if (rolearray[j].equals("1")) {

                            if (previous.equals(" "))
                                finala.append("Student");
                            else
                                finala.append(", Student");
                        } else if (rolearray[j].equals("2")) {

                            if (previous.equals(" "))
                                finala.append("Parent");
                            else
                                finala.append(", Parent");

                        } else if (rolearray[j].equals("3")) {

                            if (previous.equals(" "))
                                finala.append("Teacher");
                            else
                                finala.append(", Teacher");
                        } else if (rolearray[j].equals("4")) {

                            if (previous.equals(" "))
                                finala.append("Admin");
                            else
                                finala.append(", Admin");
                        }
                    }

                    entry.add(", User type =  " + finala);

                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    // String.valueOf prints numbers as text, and a missing value as the text null.
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());
                }

                document.add(table);
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
                return;
            } finally {
                if (outputStream != null)
                    outputStream.close();
            }

            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // Registers the finished file with the system downloads list, marked as scannable by
            // the media scanner and with a notification shown.
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);

            Toast.makeText(getContext(), PDFName + " is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Could not save " + PDFName, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestAppPermissions() {
        // Below Lollipop it returns without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // When either permission is missing, both are requested together.
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        // Request code 1 is distinct from the 123 used by the write-permission request.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    private boolean hasReadPermissions() {
        // Both checks ask ContextCompat about this fragment's context, so they need the fragment
        // attached.
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Page-event helper. After each page ends, it draws a large light-gray phrase on the layer
     * beneath the page content, centred on a fixed point and rotated 45 degrees, so the table text
     * stays on top.
     */
    public class Watermark extends PdfPageEventHelper {

        /**
         * The phrase and its font are built once per instance and reused for every page.
         */
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {

            super.onEndPage(writer, document);
            PdfContentByte under = writer.getDirectContentUnder();
            ColumnText.showTextAligned(under, Element.ALIGN_CENTER, watermark, 298, 421, 45);

        }
    }
}
