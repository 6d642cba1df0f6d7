/*
 * Shows an admin screen that lists classes, the batches of the chosen class and the users of that
 * class or batch, with a search box and a PDF export. On creation it reads the user id, client id
 * and token from shared preferences, fetches classes with their batches, opens the class at
 * classIndex and loads that class's users. Each class or batch load renames the export and, on
 * success, replaces mapUsers and the user adapter. Typing filters the current user adapter. The
 * download icon opens a confirm dialog, and the export uses whatever list and name were set last.
 */
package com.gardanex.ingenium.gurukul.Fragment.Admin;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import com.gardanex.ingenium.gurukul.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.gurukul.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;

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

public class FragmentAdmission extends Fragment implements View.OnClickListener{
    View view;
    /**
     * Rows of the class-with-batches response. Each row is read for "class_name", a numeric
     * "class_id" and a "batch_array" list of batch maps, and classIndex points into this list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Read from shared preferences in init; every request below sends one or more of these, so
     * init must run before any load.
     */
    String client_user_id, client_client_id, token;
    RetroClient retroClient;

    RecyclerView rv_class_list,rv_batch_list, rv_student;
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    TextView tv_no_user,tv_search_result;

    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterAdmissionUserList adapterAdmissionUserList;

    /**
     * Users of the class or batch last loaded. createPdf reads this list, so an export before any
     * load writes only the title and the header row.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();

    FloatingActionButton menu_item_add_batch,menu_item_add_user;
    /**
     * Export file name. It is replaced when a class or batch load starts; for example, class "10"
     * gives "Class10UsersList.pdf".
     */
    String PDFName = "AllUsersList.pdf";

    ImageView iv_action_download;
    EditText et_search;
    private SearchView searchView;

    /**
     * Creates the REST client up front so each load method can ask it for the service directly.
     */
    public FragmentAdmission() {
        retroClient = new RetroClient();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field so the load callbacks can take its window token to hide
        // the keyboard.
        view = inflater.inflate(R.layout.fragment_admission,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Admission");

        // init must come before the fetch because it reads the ids and binds the views that the
        // callbacks touch.
        init(view);

        getClassesAndBatches();

        return view;
    }

    public void init(View view){
        // A missing key returns the key's own name as its value, so requests go out with that text
        // rather than null.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        token = sharedPreferences.getString("token","token");

        rv_class_list = (RecyclerView)view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView)view.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView)view.findViewById(R.id.rv_student);

        progress_bar_batches = (ProgressBar)view.findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar)view.findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar)view.findViewById(R.id.progress_bar_fields);
        tv_no_user = (TextView)view.findViewById(R.id.tv_no_user);
        et_search = (EditText) view.findViewById(R.id.et_search);
        tv_search_result = (TextView)view.findViewById(R.id.tv_search_result);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.ll_search_bar);


        // Fires on both gaining and losing focus, so clearing focus from code also hides the list.
        // Callers that clear focus set the visibility again afterwards.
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
            public void afterTextChanged(Editable arg0) {
                // No adapter exists until the first user list arrives, so typing before that does
                // nothing.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                // Filter as you type
                final String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                // The filter runs in the background and reports the match count back on the
                // calling thread, where the views are switched. For example, typing "  AB "
                // filters with "ab".
                adapterAdmissionUserList.getFilter().filter(text, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // A box cleared by code has lost its focus by now; that code sets the views itself.
                        if (text.equals("") && !et_search.hasFocus())
                            return;
                        // The adapter's item count after filtering decides whether the list or the
                        // message is shown.
                        int total = adapterAdmissionUserList.getItemCount();
                        if (total != 0) {
                            rv_student.setVisibility(View.VISIBLE);
                            tv_search_result.setVisibility(View.INVISIBLE);
                        } else {
                            // Zero matches with an empty query shows the prompt again; a non-empty
                            // query is echoed back in a no-results message.
                            if(text.equalsIgnoreCase("")){
                                rv_student.setVisibility(View.INVISIBLE);
                                tv_search_result.setVisibility(View.VISIBLE);
                                tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
                            }else{
                                rv_student.setVisibility(View.INVISIBLE);
                                tv_search_result.setVisibility(View.VISIBLE);
                                tv_search_result.setText("Oops! Can't find anything for '"+text+"'");
                            }
                        }
                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });


        menu_item_add_batch = (FloatingActionButton)view.findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = (FloatingActionButton)view.findViewById(R.id.menu_item_add_user);

        iv_action_download = (ImageView)view.findViewById(R.id.iv_action_download);
        iv_action_download.setOnClickListener(this);
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }

    /**
     * True only when the box exists and currently holds focus; the null check covers calls made
     * before init has run.
     */
    public boolean checkSearchFocus(){
        if(et_search != null && et_search.isFocused()){
            return true;
        }
        return false;
    }

    /**
     * Clearing the text makes the watcher refilter with an empty query. If the box had focus,
     * clearFocus fires the focus listener, which hides the list, so the last two lines must come
     * after it to show the list again.
     */
    public void removeSearchFocus(){
        et_search.setText("");
        et_search.clearFocus();
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The add-batch screen gets a "fromWhere" extra naming this screen. The download icon only
        // opens a confirmation, and the export starts from there.
        switch (v.getId()) {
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
     * Index of the selected class in mapArrayClassesWithBatch. It starts at the first class, and a
     * reload reopens whichever class was chosen last.
     */
    int classIndex = 0;
    /**
     * Hides both strips behind spinners, then asks for the user's classes with their batches. On
     * success it builds distinct class names with their ids, shows them as a horizontal strip and
     * opens the class at classIndex.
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
                // Stops once the fragment is detached, since the context and views can no longer
                // be used.
                if (getContext() == null) {
                    return;
                }
                // An empty body is handled like a network failure, so the spinners stop and the
                // toast shows; onFailure never reads the null throwable.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();


                // Keeps the first row for each class name, so repeated names collapse to one entry
                // carrying the first id. Rows (A, 1), (A, 2), (B, 3) give names [A, B] and ids
                // ["1.0", "3.0"], since ids are held as Double.
                for(int i=0;i<size;i++){
                    if(!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }

                }

                // With no classes there is nothing to open, so the batch spinner stops and no user
                // request is made.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);

                adapterSortingClassList = new AdapterSortingClassList(getContext(),class_name_list, class_id_list,
                        mapArrayClassesWithBatch,FragmentAdmission.this,new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The spinners stop even when the fragment is detached; only the toast needs a
                // live context.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Makes index the current class, prepends an "All" entry to that class's batches, starts the
     * user load for the whole class and shows the batch strip. The user request is asynchronous,
     * so the strip appears before the users arrive.
     */
    public void setBatches(int index ){
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();

        // The "All" entry always sits at position 0, ahead of the batch maps copied from
        // "batch_array".
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);

        // Unchecked cast: the row's "batch_array" must hold a list of batch maps for the loop
        // below.
        ArrayList<Map> arrayList = (ArrayList<Map>)mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Called before the batch adapter is built. It only enqueues a request, so the batch strip
        // is not delayed.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),FragmentAdmission.this,new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
    }

    /**
     * Loads every user of the class at classIndex. It renames the export after the class and shows
     * the spinner. On a valid session it replaces mapUsers, rebuilds the vertical list, resets the
     * search box and plays the slide-in animation.
     */
    public void getForClass() {
        String class_name = (String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id is sent as the text of a Double, so a class id of 7 goes out as "7.0".
        String class_id= String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        PDFName = "Class"+class_name+"UsersList.pdf";

        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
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
                // A false session status ends in Utility.logout rather than a list.
                if(response.body().getSession_status()) {

                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Shared with createPdf, which exports whatever list was loaded last.
                    mapUsers = mapArrayListStudent;

                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);

                    // A new adapter is built for each load, and the text watcher filters this
                    // adapter from now on.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    // Hides the keyboard and resets the search. setText triggers a refilter with
                    // an empty query, and clearFocus may fire the focus listener that hides the
                    // list.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);

                    // The animation runs before the final setVisibility, which undoes any hiding
                    // done by the focus listener during clearFocus.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }else{
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Only the spinner is reset. The list stays hidden and mapUsers keeps the previous
                // load, while PDFName has already been renamed.
                progress_bar_fields.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Follows the same flow as getForClass for one batch, but the request sends only the batch id
     * and token. The export is renamed after the batch; for example, "Morning" gives
     * "MorningUsersList.pdf".
     */
    public void getForBatch(String batch_id, String batch_name) {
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
                if (getContext() == null) {
                    return;
                }
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;

                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);

                    rv_student.setVisibility(View.VISIBLE);

                    // Replaces the adapter the search box filters. The keyboard and search reset
                    // below follows the same order as in getForClass.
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
                }else{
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
     * Sets the slide-from-bottom animation, rebinds all rows so they are laid out again, then
     * schedules the animation to play on that next layout. The view must already have an adapter.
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
     * Builds a confirm dialog whose only content is one padded message; only the Download button
     * goes on to the permission check and export.
     */
    public void showDialog() {

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("Do you wish to download this as pdf?");
        total_questions.setTextSize(18);
        // setPadding takes pixels, so these offsets do not scale with screen density.
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lp2);

        linearLayout.addView(total_questions);

        alertDialog2.setView(linearLayout);

        // Setting Negative "Cancel" Button

        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog2.setPositiveButton("Download",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The check runs before dismiss. When permission is already held,
                        // createPdf runs inside it on the main thread before the dialog closes.
                        checkForReadPermission();
                        dialog.dismiss();
                    }
                });
        alertDialog2.show();
    }

    /**
     * Asks for write access when it is missing. The export then runs only if access was already
     * granted. The request result (code 123) is not handled here.
     */
    public void checkForReadPermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
            createPdf();
        }
    }

    /**
     * Writes the current user list to a PDF in a "Notes" folder on external storage and registers
     * it with the download manager. The document holds a blank line, the file name as a 20-point
     * bold title and a four-column table with one row per user.
     */
    public void createPdf() {
        // Requests read and write access on Lollipop or later when either is missing. It does not
        // wait for the answer, and the file is written in the same call.
        requestAppPermissions();
        final Document pdfDocument = new Document();

        try {
            // mkdirs creates the folder and any missing parents. Its result is not checked, so a
            // failure surfaces as an IOException from the stream below.
            File pdfDirPath = new File(android.os.Environment.getExternalStorageDirectory(), "Notes");
            if (!pdfDirPath.exists()) {
                pdfDirPath.mkdirs();
            }

            File file = new File(pdfDirPath, PDFName);
            try {
                // The stream overwrites any file of the same name. The page event adds the
                // watermark to each page as that page ends.
                PdfWriter.getInstance(pdfDocument, new FileOutputStream(file.getAbsolutePath())).setPageEvent(new Watermark());

                pdfDocument.open();
                Paragraph p3 = new Paragraph();
                p3.add("\n");
                pdfDocument.add(p3);

                PdfPTable pdfPTable = new PdfPTable(4);
                pdfPTable.addCell("Name");
                pdfPTable.addCell("Parent Contact");
                pdfPTable.addCell("Unique ID");
                pdfPTable.addCell("User type");

                // Marks the first row as the header, so iText repeats it on each page the table
                // spans.
                pdfPTable.setHeaderRows(1);

                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                Chunk blacktitle = new Chunk(PDFName+"\n\n\n", blackTitle);
                pdfDocument.add(blacktitle);

                for(int i=0;i<mapUsers.size();i++){
                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i+1)+".  ", black);

                    // Each user map must hold a numeric pin, which is stored as a Double and
                    // printed as its int value; 1024.0 prints as "1024".
                    Double pin = (Double) mapUsers.get(i).get("pin");
                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add(((String)mapUsers.get(i).get("first_name")) +" "+ ((String)mapUsers.get(i).get("last_name")) );

                    p2.add(", Unique ID =  "+String.valueOf(pin.intValue()) );

                    // role_id is a comma-separated list of role codes
                    String[] rolearray = ((String)mapUsers.get(i).get("role_id") ).split(",");
                    // Maps codes 1 to 4 to Student, Parent, Teacher and Admin, joined with commas;
                    // the leading space marks an empty result. For example, "1,3" gives " Student,
                    // Teacher", and a string of unknown codes leaves just " ".
                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");
                    for(int j=0;j<rolearray.length;j++) {
                        String m = finala.toString();
                        if (rolearray[j].equals("1")) {
                            if (m.equals(" ")) {
                                finala.append("Student");
                            } else {
                                finala.append(", Student");
                            }
                        } else if (rolearray[j].equals("2")) {
                            if (m.equals(" ")) {
                                finala.append("Parent");
                            } else {
                                finala.append(", Parent");
                            }
                        } else if (rolearray[j].equals("3")) {
                            if (m.equals(" ")) {
                                finala.append("Teacher");
                            } else {
                                finala.append(", Teacher");
                            }
                        } else if (rolearray[j].equals("4")) {
                            if (m.equals(" ")) {
                                finala.append("Admin");
                            } else {
                                finala.append(", Admin");
                            }
                        }
                    }
                    p2.add(", User type =  "+finala);
                    // Adds four cells per user in header order, so every row lines up.
                    // parent_contact goes through String.valueOf, so a missing value prints as
                    // "null".
                    pdfPTable.addCell(((String)mapUsers.get(i).get("first_name")) +" "+ ((String)mapUsers.get(i).get("last_name")));
                    pdfPTable.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    pdfPTable.addCell(String.valueOf(pin.intValue()));
                    pdfPTable.addCell(finala.toString());

                }
                // The table is added once after the loop. close flushes the file, which must
                // finish before the download is registered.
                pdfDocument.add(pdfPTable);
                pdfDocument.close();
            }
            catch (DocumentException e){
                e.printStackTrace();
                return;
            }
            // Runs only after the document was written in full.
            DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // The file name serves as both title and description, and the last flag shows a
            // notification. The length is read after closing, so it is the final size.
            manager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);
            Toast.makeText(getContext(),PDFName+" is downloaded in you downloads directory.",Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            // A file that cannot be opened or written ends here, so no download entry and no toast
            // appear.
            e.printStackTrace();
        }
    }

    /**
     * Page event that draws the word in light grey 60-point text behind each page's content as the
     * page ends.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            PdfContentByte under = writer.getDirectContentUnder();
            // Drawn on the layer under the content at point (298, 421), centred and rotated 45
            // degrees, so the table text stays on top.
            ColumnText.showTextAligned(under, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }
    private void requestAppPermissions() {
        // Below Lollipop, nothing is requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Returns without asking when both permissions are already granted; if either one is
        // missing, both are requested together under code 1.
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(getActivity(),
                new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
    }

    /**
     * True when read access to external storage is granted to this fragment's context.
     */
    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True when write access to external storage is granted to this fragment's context.
     */
    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
}
