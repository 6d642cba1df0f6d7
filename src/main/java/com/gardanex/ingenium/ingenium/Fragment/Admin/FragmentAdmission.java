/*
 * Drives an admin screen that lists classes, their batches and the users in them, and exports the
 * loaded users to a PDF. On creation, init reads the saved ids and token and wires the views.
 * getClassesAndBatches then fetches the classes, and its callback calls setBatches for the
 * remembered classIndex, which calls getForClass to load that class's users. Both list adapters
 * are given this fragment. Every successful user load replaces mapUsers, swaps the user adapter
 * and sets PDFName, and the search box filters that adapter. The download icon leads through a
 * confirm dialog and a permission check to createPdf, which writes a table of mapUsers and
 * registers the file with the system download manager.
 */
package com.gardanex.ingenium.ingenium.Fragment.Admin;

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
import com.gardanex.ingenium.ingenium.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.ingenium.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;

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
 * Implements View.OnClickListener itself, so the two floating buttons and the download icon share
 * the single onClick switch.
 */
public class FragmentAdmission extends Fragment implements  View.OnClickListener{

    EditText et_search;

    /**
     * One client is reused for every request, and each call asks it for the ApiService again.
     */
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    ProgressBar progress_bar_fields;
    FloatingActionButton menu_item_add_batch;
    FloatingActionButton menu_item_add_user;

    TextView tv_no_user;

    /**
     * Loaded from the "Mydata" preferences in init. When a key is missing, the default stored is
     * the key's own name, so requests then carry that literal text.
     */
    String client_client_id, client_user_id;
    View view;

    TextView tv_search_result;
    /**
     * Session token sent with the user-list requests. A false session status in their replies
     * triggers Utility.logout.
     */
    String token;

    ImageView iv_action_download;

    private SearchView searchView;

    /**
     * Reply of the class-with-batches call. Each entry carries class_name, class_id (read as a
     * Double) and batch_array, and setBatches and getForClass index it by classIndex.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    AdapterSortingClassList adapterSortingClassList;

    ProgressBar progress_bar_classes, progress_bar_batches;

    /**
     * Users from the last successful class or batch load, and the only source createPdf exports.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();

    /**
     * Used as both the PDF file name and its title. It keeps this default until a class or batch
     * load renames it.
     */
    String PDFName = "AllUsersList.pdf";


    public void init(View view) {
        SharedPreferences sharedpreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedpreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedpreferences.getString("client_client_id", "client_client_id");
        token = sharedpreferences.getString("token", "token");

        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) view.findViewById(R.id.rv_student);

        progress_bar_batches = (ProgressBar) view.findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar) view.findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);

        tv_no_user = (TextView) view.findViewById(R.id.tv_no_user);

        et_search = (EditText) view.findViewById(R.id.et_search);

        tv_search_result = (TextView) view.findViewById(R.id.tv_search_result);

        LinearLayout ll_search_bar = (LinearLayout) view.findViewById(R.id.ll_search_bar);

        // Fires on both gaining and losing focus, so either way the user list is hidden and the
        // hint shown until afterTextChanged or removeSearchFocus changes them.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No user list has loaded yet, so there is nothing to filter, and typing before
                // the first user response changes nothing on screen.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                // Lowercased with the device locale and trimmed, e.g. "  ABC " becomes "abc". The
                // same value appears in the not-found message.
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                adapterAdmissionUserList.getFilter().filter(text);

                // The count read from the adapter right after filter is called picks one of three
                // states: results shown, the hint for an empty query, or the not-found message.
                int total = adapterAdmissionUserList.getItemCount();

                if(total != 0)
                {
                    rv_student.setVisibility(View.VISIBLE);
                    tv_search_result.setVisibility(View.INVISIBLE);

                }
                else if(text.equalsIgnoreCase(""))
                {
                    rv_student.setVisibility(View.INVISIBLE);
                    tv_search_result.setVisibility(View.VISIBLE);
                    tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
                }
                else
                {
                    rv_student.setVisibility(View.INVISIBLE);
                    tv_search_result.setVisibility(View.VISIBLE);
                    tv_search_result.setText("Oops! Can't find anything for '"+text+"'");
                }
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept in the view field because getForClass and getForBatch later use its
        // window token to hide the keyboard.
        view = inflater.inflate(R.layout.fragment_admission, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Admission");

        // init must run before getClassesAndBatches, which reads client_user_id and the lists and
        // progress bars that init assigns.
        init(view);

        getClassesAndBatches();

        return view;
    }

    /**
     * Returns false before init has run, since et_search is still null then; otherwise it reports
     * whether the search box holds focus.
     */
    public boolean checkSearchFocus()
    {
        if(et_search != null && et_search.isFocused())
            return true;

        else
            return false;
    }

    /**
     * Resets to the unfiltered view: clearing the text runs afterTextChanged with an empty query,
     * and then the list is forced visible and the hint hidden. Needs init to have run, since the
     * fields are used without a null check.
     */
    public void removeSearchFocus()
    {
        et_search.setText("");
        et_search.clearFocus();
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids other than the three registered in init fall through with no
        // action.
        switch (v.getId())
        {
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

    public void getClassesAndBatches()
    {
        // Both rows stay hidden behind their spinners until the callback fills them. setBatches
        // reveals the batch row, and the callback reveals the class row.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        // Classes are requested by the logged-in user id alone, without the token.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps only the first entry per class_name, e.g. entries named A, A, B give names
                // [A, B] with the ids of the first A and of B. class_id is a Double, so an id of 7
                // becomes the string "7.0".
                for(int i = 0; i<size; i++)
                {
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name")))
                    {
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));

                    }
                }

                // Restores the batch row and user list for classIndex, which is 0 on first load
                // and keeps the last chosen class on later reloads. The reply must hold at least
                // classIndex+1 entries.
                setBatches(classIndex);
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);

                // The class adapter gets the deduplicated names and ids, the full reply, this
                // fragment and the tag "fragmentAdmission", plus fresh instances of several other
                // screens.
                adapterSortingClassList = new AdapterSortingClassList
                        (getContext(), class_name_list,  class_id_list, mapArrayClassesWithBatch,
                                FragmentAdmission.this, new ActivityOfflineAssignment(),
                                new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),
                                new FragmentMyAssignments(), new ActivitySentAttachments(),
                                new ActivityAllSavedDrafts(), "fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }

        });
    }

    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and users are shown. Only
     * setBatches writes it, and getForClass reads it.
     */
    int classIndex = 0;
    /**
     * Shows the batches of the class at index and loads that class's users. index must be valid
     * for mapArrayClassesWithBatch, and that entry's batch_array must be a list.
     */
    public void setBatches(int index)
    {
        classIndex = index;

        ArrayList<Map> arrayListBatches = new ArrayList<>();

        // Prepends a fixed entry named "All" ahead of the class's own batches in server order,
        // e.g. a class with two batches gives a three-item row.
        Map batches = new HashMap();
        batches.put("client_batch_id", "3412");
        batches.put("count", 25);
        batches.put("batch_name", "All");
        arrayListBatches.add(batches);

        ArrayList<Map> arrayList = (ArrayList) mapArrayClassesWithBatch.get(index).get("batch_array");


        for (Map map : arrayList) {
            arrayListBatches.add(map);
        }

        // Runs before the batch adapter is built but only enqueues the request, so the batch row
        // appears while users are still loading.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList
                (getContext(), FragmentAdmission.this,
                        new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(),
                        new FragmentAnalysisAdmin(), new FragmentMyAssignments(),
                        new ActivitySentAttachments(), arrayListBatches,
                        "fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads every user of the class at classIndex, so it relies on setBatches having set that
     * index. The class id is sent in its Double string form, e.g. "7.0".
     */
    public void getForClass() {

        String class_name = (String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Example: class "10" gives "Class10UsersList.pdf". getForBatch overwrites this name when
        // a batch is chosen.
        PDFName = "Class" + class_name + "UsersList.pdf";

        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        // The spinner replaces the list while the request is in flight, and the response handler
        // swaps them back.
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A false session status is treated as an ended login, and the user is logged out
                // instead of being shown the list.
                if(response.body().getSession_status()) {

                    ArrayList<Map> mapArrayListStudent = response.body().getResult();

                    // createPdf exports this full list, whatever text is in the search box.
                    mapUsers = mapArrayListStudent;

                    // An empty reply still gets an adapter below, so the list shows no rows
                    // alongside this message.
                    if(mapArrayListStudent.size() == 0)
                    {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);

                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    // Hides the keyboard and clears the search box. Because the adapter field was
                    // already replaced, the afterTextChanged run by setText works on the new list.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);
                    // Must follow setAdapter, because runLayoutAnimation calls getAdapter on the
                    // list.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }
                else
                {
                    Utility.logout(getContext());
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }

        });
    }

    /**
     * Same flow as getForClass for a single batch, sending only the batch id and token. Choosing a
     * batch leaves classIndex unchanged.
     */
    public void getForBatch(String batch_id, String batch_name) {

        rv_student.setVisibility(View.GONE);

        // Example: batch "Morning" gives "MorningUsersList.pdf", which createPdf then uses.
        PDFName = batch_name + "UsersList.pdf";

        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();

                    mapUsers = mapArrayListStudent;

                    if(mapArrayListStudent.size() == 0)
                    {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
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
                else
                {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }

        });
    }

    /**
     * Sets the slide-from-bottom controller, has notifyDataSetChanged lay the rows out again, and
     * uses scheduleLayoutAnimation to animate that next layout. The list must already have an
     * adapter, or getAdapter returns null.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Asks for confirmation before exporting. The body is a single TextView built in code, with
     * its padding given in pixels.
     */
    public void showDialog()
    {
        AlertDialog.Builder alertDialog2;
        alertDialog2 = new AlertDialog.Builder(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("Do you wish to download this as pdf?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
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
                        // Download only starts the permission check; Cancel closes the dialog
                        // without writing anything.
                        checkForReadPermission();
                        dialog.dismiss();
                    }
                });

        alertDialog2.show();
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE only. If it is granted, createPdf runs now; otherwise the
     * system prompt is shown with request code 123 and no PDF is written in this call.
     */
    public void checkForReadPermission()
    {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }
        else
        {
            createPdf();
        }

    }

    /**
     * Writes mapUsers as a PDF into a Notes folder at the external storage root, then registers
     * the file with the download manager and shows a toast. An IOException from opening the file
     * stream skips the download entry and the toast.
     */
    public void createPdf() {
        // requestPermissions returns at once, so the steps below run without waiting for the
        // user's answer.
        requestAppPermissions();

        Document document = new Document();

        try {

            File root = new File(Environment.getExternalStorageDirectory(), "Notes");

            // Make sure the path directory exists.
            if (!root.exists()) {

                // Make it, if it doesn't exist
                root.mkdirs();
            }

            // The name comes from PDFName, so exporting the same class or batch again targets the
            // same path.
            File file = new File(root, PDFName);

            try {

                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));

                // The page event is attached before open, so every page, the first included, gets
                // the watermark when it ends.
                Watermark event = new Watermark();
                writer.setPageEvent(event);
                document.open();

                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);

                // Four columns match the header cells below. setHeaderRows(1) makes that first row
                // a header that iText repeats on each page the table spans.
                PdfPTable table = new PdfPTable(4);
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");
                table.setHeaderRows(1);

                Font blacktitle_ = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is the file name itself, followed by blank lines before the table.
                Chunk blacktitle = new Chunk(PDFName+"\n\n\n",blacktitle_);
                document.add(blacktitle);

                for (int i = 0; i < mapUsers.size(); i++) {

                    Font black_ = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i+1)+".  ", black_);

                    // pin is read as a Double and shown through intValue, e.g. 10234.0 becomes
                    // "10234".
                    Double pin = (Double)mapUsers.get(i).get("pin");

                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String)mapUsers.get(i).get("first_name")+" "+(String)mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  "+String.valueOf(pin.intValue()));

                    // role_id is a comma-separated code list mapped to labels: 1 Student, 2
                    // Parent, 3 Teacher, 4 Admin, and any other code adds nothing. The builder
                    // starts as " ", so m equal to " " means no label yet. For example, with
                    // "1,3", j=0 gives " Student", then j=1 sees m=" Student" and adds ",
                    // Teacher".
                    String[] rolearray = ((String)mapUsers.get(i).get("role_id")).split(",");

                    StringBuilder finala = new StringBuilder();
                    String m;
                    finala.append(" ");
                    for(int j = 0; j< rolearray.length; j++)
                    {
                        m = finala.toString();

                        if(rolearray[j].equals("1"))
                            finala.append("Student");
                        else if(rolearray[j].equals("2")) {
                            if (m.equals(" "))
                                    finala.append("Parent");
                            else
                                finala.append(", Parent");
                        }
                        else if(rolearray[j].equals("3")) {
                            if (m.equals(" "))
                                finala.append("Teacher");
                            else
                                finala.append(", Teacher");
                        }
                        else if(rolearray[j].equals("4"))
                        {
                            if (m.equals(" "))
                                finala.append("Admin");
                            else
                                finala.append(", Admin");
                        }

                    }
                    p2.add(", User type =  "+finala);

                    table.addCell((String)mapUsers.get(i).get("first_name")+" "+(String)mapUsers.get(i).get("last_name"));
                    // String.valueOf turns a missing parent_contact into the text "null" instead
                    // of failing.
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());

                }
                // Added after the loop, so all rows sit in one table under the repeated header.
                document.add(table);

                // Closing finishes writing the file before its length is read for the download
                // entry below.
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // Registers the already written file in the system Downloads list as application/pdf,
            // scannable by the media scanner and with a notification; nothing is fetched.
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(),true);

            Toast.makeText(getContext(), PDFName+" is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests both storage permissions with request code 1, unless the device is below Lollipop
     * or both are already granted.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    private boolean hasReadPermissions()
    {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions()
    {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Page event that draws a large light-gray word behind each page as it finishes.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            PdfContentByte cb = writer.getDirectContentUnder();
            // getDirectContentUnder puts the text beneath the page content. The point 298,421 is
            // about the centre of iText's default A4 page of 595 by 842 points, and 45 tilts the
            // word diagonally.
            ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }
}
