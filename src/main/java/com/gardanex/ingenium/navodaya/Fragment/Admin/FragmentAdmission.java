/*
 * Drives an admin screen that lists the signed-in user's classes and batches, the users in the
 * chosen class or batch, a search box over those users and a PDF export of them. onCreateView
 * calls init, which reads the stored ids and token and wires the views, then getClassesAndBatches;
 * its response calls setBatches, which calls getForClass, while getForBatch loads a single batch
 * instead. These loads share mapArrayClassesWithBatch, classIndex and mapUsers, and each user
 * request also renames PDFName. The download icon leads through showDialog and a storage
 * permission check to createPdf, which writes mapUsers as a watermarked table and registers the
 * file with DownloadManager.
 */
package com.gardanex.ingenium.navodaya.Fragment.Admin;

import android.Manifest;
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
import com.gardanex.ingenium.navodaya.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.navodaya.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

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
 * Acts as the click listener for the download icon and both menu buttons, which onClick tells
 * apart by view id.
 */
public class FragmentAdmission extends Fragment implements View.OnClickListener {

    View view;
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Raw rows from the classes-with-batches call, each read for class_name, class_id and
     * batch_array; replaced whole on every load and indexed by classIndex.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users from the class or batch response that arrived last; createPdf reads first_name,
     * last_name, pin, role_id and parent_contact from each map.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    EditText et_search;
    TextView tv_no_user,tv_search_result;
    AdapterAdmissionUserList adapterAdmissionUserList;
    FloatingActionButton menu_item_add_batch, menu_item_add_user;

    private SearchView searchView;
    /**
     * PDFName starts as "AllUsersList.pdf" and is renamed when each class or batch request starts,
     * so the export's file name and title follow the list last asked for.
     */
    String client_user_id,client_client_id,token,PDFName="AllUsersList.pdf";

    ImageView iv_action_download;

    RetroClient retroClient = new RetroClient();


    public void init(View view) {
        // Missing keys fall back to the key names themselves, so with nothing stored the token
        // sent to the server is the literal string "token".
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id",
                "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id",
                "client_client_id");
        token = sharedPreferences.getString("token",
                "token");
        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);
        rv_student = view.findViewById(R.id.rv_student);
        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        tv_no_user = view.findViewById(R.id.tv_no_user);
        et_search = view.findViewById(R.id.et_search);
        tv_search_result = view.findViewById(R.id.tv_search_result);
        LinearLayout layout = view.findViewById(R.id.ll_search_bar);

        // Runs on every focus change, gained or lost, and swaps the user list for the search hint;
        // removeSearchFocus and the load callbacks set the views again after clearFocus, so their
        // state is what stays.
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

            // The filter may publish its results asynchronously, so the count is read once it has
            // completed.
            @Override
            public void afterTextChanged(Editable s) {
                // Until the first user load finishes there is no adapter, so typed text filters
                // nothing.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                // The query is lowercased with the default locale and trimmed, so "  ABC " is
                // filtered as "abc".
                final String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                adapterAdmissionUserList.getFilter().filter(text, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // A box cleared by code has lost its focus by now; that code sets the views itself.
                        if (text.equals("") && !et_search.hasFocus())
                            return;
                        // The adapter's item count after filtering picks one of three states: any
                        // match shows the list, an empty query shows the hint, and a query with no
                        // match shows a message quoting it.
                        int total = adapterAdmissionUserList.getItemCount();
                        if (total!=0){
                            rv_student.setVisibility(View.VISIBLE);
                            tv_search_result.setVisibility(View.INVISIBLE);
                        }else if (text.equalsIgnoreCase("")){
                            rv_student.setVisibility(View.INVISIBLE);
                            tv_search_result.setVisibility(View.VISIBLE);
                            tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
                        }
                        else{
                            rv_student.setVisibility(View.INVISIBLE);
                            tv_search_result.setVisibility(View.VISIBLE);
                            tv_search_result.setText("Oops! Can't find anything for '"+ text+"'");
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be an ActivityBottomNavigationHamburger or the title cast throws; init
        // must run before getClassesAndBatches, which reads client_user_id and the views that init
        // binds.
        view = inflater.inflate(R.layout.fragment_admission, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Admission");
        init(view);
        getClassesAndBatches();
        return view;
    }

    /**
     * Null-checks et_search so it can be asked before onCreateView has run; true only while the
     * search box holds focus.
     */
    public boolean checkSearchFocus(){
        if (et_search != null && et_search.isFocused()) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Must run after init, since et_search and the views are used without null checks. The two
     * visibility calls come after clearFocus so they override what the focus listener sets.
     */
    public void removeSearchFocus(){
        et_search.setText("");
        et_search.clearFocus();
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored. The add-batch screen gets the extra fromWhere set to
        // "admission"; the add-user screen gets no extras.
        switch (v.getId()){
            case R.id.iv_action_download:
                showDialog();
                break;
            case R.id.menu_item_add_batch:
                Intent intent = new Intent(getActivity(), ActivityAddBatch.class);
                intent.putExtra("fromWhere", "admission");
                startActivity(intent);
                break;
            case R.id.menu_item_add_user:
                Intent intent1 = new Intent(getActivity(), ActivityAddUser.class);
                startActivity(intent1);
                break;
        }
    }

    public void getClassesAndBatches() {
        // Both lists stay hidden behind their spinners until onResponse or showClassesLoadError
        // shows them again.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        // Classes are requested by client_user_id alone, without the token.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A response that arrives after the fragment has left its activity is dropped
                // before any view or context is touched.
                if (getActivity() == null) {
                    return;
                }
                // A non-2xx reply has a null body; it takes the same error path as a failure.
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();

                final ArrayList<String> class_name_list = new ArrayList<>();
                final ArrayList<String> class_id_list = new ArrayList<>();

                // Rows are collapsed by class_name, keeping the id of the first row with each
                // name; class_id arrives as a Double, so rows (A,1), (A,1), (B,2) give names [A,
                // B] and ids ["1.0", "2.0"].
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // setBatches must run after mapArrayClassesWithBatch has been replaced with the
                // response, because it reads batch_array at classIndex. An empty result list has
                // no row at classIndex, so only the batch spinner is hidden.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The activity and fragment instances are placeholders; only this fragment is used here
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, FragmentAdmission.this,new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(),
                        new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showClassesLoadError();
            }
        });

    }

    /**
     * Index into mapArrayClassesWithBatch of the class whose batches and users are shown; it
     * starts at 0 and survives reloads, because getClassesAndBatches reuses whatever setBatches
     * stored last.
     */
    int classIndex = 0;

    /**
     * Stores index first, because getForClass reads classIndex rather than taking a parameter.
     * index must lie within mapArrayClassesWithBatch and that row's batch_array must be a list, or
     * the cast or loop throws.
     */
    public void setBatches(int index) {
        classIndex=index;

        final ArrayList<Map> batchArrayHashmap = new ArrayList<>();

        // A fixed "All" entry heads the batch list, ahead of the class's own batches, which keep
        // the order they have in the response.
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        batchArrayHashmap.add(map);

        final ArrayList<Map> batchArray = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for (Map map1 : batchArray) {
            batchArrayHashmap.add(map1);
        }

        // Choosing a class loads the users of the whole class, before the batch adapter for that
        // class is built.
        getForClass();                              // For class

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), this, new ActivityOfflineAssignment(),
                new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),
                batchArrayHashmap,"fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

    }

    public void getForClass(){
        // Both values come from the row at classIndex; an id of 7 is sent as "7.0", and a class
        // named "6" sets PDFName to "Class6UsersList.pdf".
        final String class_name=(String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id=String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        PDFName="Class"+class_name+"UsersList.pdf";

        if( searchView != null && !searchView.isIconified() ) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        // The user list stays hidden behind the field spinner until a response arrives or
        // showUsersLoadError runs.
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        // The class load sends the class id, the client id and the token.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id,client_client_id,token);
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
                // When the session status is false no view is changed and Utility.logout is called
                // with the context instead.
                if(response.body().getSession_status()){
                    mapUsers = response.body().getResult();
                    // tv_no_user is shown for an empty result and hidden again for a non-empty one.
                    if (mapUsers.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);

                    // A new adapter replaces the old one on every load. The search TextWatcher
                    // reads adapterAdmissionUserList, so typing before the first load completes
                    // filters nothing.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapUsers);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    // Hides the soft keyboard using the window token of the fragment's root view.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // Clearing the text fires afterTextChanged, which filters the new adapter with
                    // "". Its callback finds the box without focus and leaves the views that the
                    // calls after it set.
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);
                    // runLayoutAnimation relies on the adapter set above, since it calls
                    // notifyDataSetChanged on it.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);


                }else{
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
     * Works like getForClass for one batch: it sends only the batch id and the token, and names
     * the export after the batch, so batch "A" gives "AUsersList.pdf". Requests are never
     * cancelled, so when a class load and a batch load overlap, whichever answers last sets
     * mapUsers and the adapter, while PDFName follows whichever was requested last.
     */
    public void getForBatch(String batch_id,String batch_name){
        rv_student.setVisibility(View.GONE);

        PDFName=batch_name+"UsersList.pdf";

        if( searchView != null && !searchView.isIconified() ) {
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
                if (getActivity() == null) {
                    return;
                }
                // A null body or a false session status is handled exactly as in the class load.
                if (response.body() == null) {
                    showUsersLoadError();
                    return;
                }
                if(response.body().getSession_status()){
                    mapUsers = response.body().getResult();
                    if (mapUsers.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);


                    rv_student.setVisibility(View.VISIBLE);

                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapUsers);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);


                }else{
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
     * The spinners are hidden and both lists shown even if no adapter has been set yet; only the
     * toast waits on the fragment being attached, because it needs a context.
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
     * Only the spinner is hidden; rv_student keeps the GONE state its caller set, so no user list
     * is shown after a failed load.
     */
    private void showUsersLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
    }

    /**
     * notifyDataSetChanged forces a fresh layout of the current items, and scheduleLayoutAnimation
     * plays the slide-from-bottom animation on that layout; the RecyclerView must already have an
     * adapter.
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
     * Builds the prompt in code as a vertical layout holding one padded text view. Cancel only
     * closes the dialog; Download starts the permission check and then dismisses it.
     */
    public void showDialog() {
        final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                getContext());
        LinearLayout  linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        final TextView total_questions = new TextView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        total_questions.setText("Do you wish to download this as pdf?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70,50,70,0);
        total_questions.setLayoutParams(lp2);


        linearLayout.addView(total_questions);

        alertDialog2.setView(linearLayout);

        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


        alertDialog2.setPositiveButton("Download",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        checkForReadPermission();
                        dialog.dismiss();
                    }
                });
        alertDialog2.show();
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE only; when it is missing, the request goes out with code 123
     * and no PDF is built in this call, so an export here happens only when the permission is
     * already granted.
     */
    public void checkForReadPermission() {

        int permission2 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission2 !=PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
            createPdf();
        }
    }


    public void createPdf() {
        // From API 21 up, requestAppPermissions asks for read and write access when either is
        // missing; the answer comes later, so the file is written in this same call regardless.
        requestAppPermissions();

        Document document = new Document();

        try {
            // The export goes to a "Notes" folder under the external storage root, created when
            // absent, and uses PDFName as the file name, so exporting the same list again
            // overwrites the earlier file.
            final File root = new File(Environment.getExternalStorageDirectory(), "Notes");

            if (!root.exists()) {
                root.mkdirs();
            }

            File file = new File(root, PDFName);

            try {

                // If the output file can't be opened, the FileNotFoundException is an IOException
                // and reaches the outer catch with its "Could not save" toast.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));

                // The page event is attached to the writer so that onEndPage draws the watermark
                // as each page is finished.
                Watermark event = new Watermark();
                writer.setPageEvent(event);

                document.open();

                final Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);

                // Four columns hold name, parent contact, unique ID and user type;
                // setHeaderRows(1) marks the first row as a header that iText repeats on every
                // page the table spans.
                PdfPTable table = new PdfPTable(4);
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");
                table.setHeaderRows(1);

                Font blacktitlefont=new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);

                // The title is the file name itself in 20-point bold, added to the document before
                // the table.
                Chunk blacktitle = new Chunk(PDFName+"\n\n\n", blacktitlefont);
                document.add(blacktitle);

                for(int i =0 ;i < mapUsers.size() ;i++){
                    Font blackfont=new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);

                    Chunk black = new Chunk(String.valueOf(i+1)+".  ", blackfont);
                    // pin is read as a Double and printed through intValue, so 1024.0 becomes
                    // "1024".
                    Double pin= (Double) mapUsers.get(i).get("pin");

                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(black);
                    p2.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  " + String.valueOf(pin.intValue()));



                    // role_id is a comma-separated list of codes mapped to names: "1" Student, "2"
                    // Parent, "3" Teacher, "4" Admin, and any other code is skipped. Parent,
                    // Teacher and Admin get a leading ", " once something follows the initial
                    // space, so "1,3" gives " Student, Teacher".
                    String[] rolearray= ((String) mapUsers.get(i).get("role_id")).split(",");
                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");
                    String m;

                    for(int j=0;j<rolearray.length;j++){
                        m=finala.toString();
                        if(rolearray[j].equals("1")){
                            finala.append("Student");
                        }
                        else if(rolearray[j].equals("2")){
                            if(m.equals(" ")){
                                finala.append("Parent");
                            }
                            else{
                                finala.append(", Parent");
                            }
                        }
                        else if(rolearray[j].equals("3")){
                            if(m.equals(" ")){
                                finala.append("Teacher");
                            }
                            else{
                                finala.append(", Teacher");
                            }
                        }
                        else if(rolearray[j].equals("4")){
                            if(m.equals(" ")){
                                finala.append("Admin");
                            }
                            else{
                                finala.append(", Admin");
                            }
                        }
                    }

                    p2.add(", User type =  " + finala);

                    // Each user adds one table row, in mapUsers order; parent_contact goes through
                    // String.valueOf, so a missing value prints as "null".
                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());

                }

                // close finishes writing the file, so file.length below reports its full size.
                document.add(table);
                document.close();

            } catch (DocumentException e) {
                // On a DocumentException the stack trace is printed and createPdf returns with no
                // toast and no DownloadManager entry.
                e.printStackTrace();
                return;
            }

            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // Registers the finished file with DownloadManager as a PDF that the media scanner may
            // index and that shows a completion notification; the file name serves as both title
            // and description.
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);

            Toast.makeText(getContext(),PDFName+" is downloaded in you downloads directory.",Toast.LENGTH_SHORT).show();


        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Could not save " + PDFName, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Page event that draws "Ingenium" in 60-point light gray, rotated 45 degrees and centred on a
     * fixed point, into the layer beneath the page content, so the table text is painted over it.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            PdfContentByte canvas = writer.getDirectContentUnder();
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }

    /**
     * Returns early below API 21 and when both read and write access are already granted;
     * otherwise asks for both at once with request code 1.
     */
    private void requestAppPermissions()
    {

        if (Build.VERSION.SDK_INT<21) {
            return;
        }
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }


    /**
     * Both helpers ask the platform whether this app currently holds the permission, using the
     * fragment's context, so they need the fragment to be attached.
     */
    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


}
