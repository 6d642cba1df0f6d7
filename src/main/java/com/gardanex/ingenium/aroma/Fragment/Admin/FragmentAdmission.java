/*
 * Shows an admin's classes, their batches and the users of the chosen class or batch, with a live
 * search over that user list and an export of it to a PDF. Loading starts in onCreateView:
 * getClassesAndBatches fetches the class rows and passes the row at classIndex to setBatches,
 * which lists that row's batches and calls getForClass to load the class's users. Both list
 * adapters are handed this fragment. Each user load replaces mapUsers, adapterAdmissionUserList
 * and PDFName, and the search box and createPdf read them later. Exporting runs showDialog, then a
 * write-permission check, then createPdf, which writes mapUsers as a watermarked table and
 * registers the file with DownloadManager.
 */
package com.gardanex.ingenium.aroma.Fragment.Admin;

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
import com.gardanex.ingenium.aroma.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.aroma.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.aroma.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;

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
 * Handles its own clicks: init registers it on both add buttons and on the download icon, and
 * onClick picks the action by view id.
 */
public class FragmentAdmission extends Fragment  implements View.OnClickListener{
    private SearchView searchView;
    RecyclerView rv_class_list, rv_batch_list;
    RecyclerView rv_student;
    EditText et_search;
    View view;
    TextView tv_no_user,tv_search_result;

    /**
     * Raw rows from the class request, in server order; the code allows one class name to appear
     * in several rows, and classIndex and setBatches index this list, not the deduplicated name
     * list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users from the latest class or batch load; createPdf reads it, so an export before any load
     * succeeds writes only the table header.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();

    FloatingActionButton menu_item_add_batch, menu_item_add_user;

    ProgressBar progress_bar_fields,progress_bar_classes,progress_bar_batches;

    /**
     * Read from SharedPreferences in init and sent with every request.
     */
    String client_user_id, client_client_id,token;

    AdapterAdmissionUserList adapterAdmissionUserList;

    ImageView iv_action_download;

    /**
     * Replaced by each class or batch load; used both as the saved file name and as the title
     * printed in the PDF.
     */
    String PDFName = "AllUsersList.pdf";

    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;


    RetroClient retroClient = new RetroClient();

    /**
     * Row of mapArrayClassesWithBatch whose batches and users are shown; it keeps its value across
     * reloads and is reset to 0 when a new list is too short for it.
     */
    int classIndex=0;

    public void init(View view) {
        // A missing key falls back to the key's own name, so these fields are never null even with
        // no stored login.
        SharedPreferences userDetails = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = userDetails.getString("client_user_id", "client_user_id");
        client_client_id = userDetails.getString("client_client_id", "client_client_id");
        token = userDetails.getString("token", "token");

        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) view.findViewById(R.id.rv_student);

        progress_bar_batches = (ProgressBar) view.findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar) view.findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        tv_no_user = (TextView) view.findViewById(R.id.tv_no_user);
        et_search = (EditText) view.findViewById(R.id.et_search);
        tv_search_result = (TextView) view.findViewById(R.id.tv_search_result);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_search_bar);

        // Runs on gaining and on losing focus alike, each time hiding the list and showing the
        // search hint; callers that clear focus must set the views again afterwards.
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
                // The query is lowercased and trimmed, so "  ABC " filters as "abc".
                final String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                // Before the first user load there is no adapter, so typing changes nothing.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                // Held locally so the count is read from the adapter that was filtered, even if a
                // load finishing meanwhile has replaced the field.
                final AdapterAdmissionUserList adapter = adapterAdmissionUserList;
                adapter.getFilter().filter(text, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // A box cleared by code has lost its focus by now; that code sets the
                        // views itself.
                        if (text.equals("") && !et_search.hasFocus())
                            return;
                        // The adapter's count once filtering has finished decides between showing
                        // the list and showing a message.
                        int total = adapter.getItemCount();
                        if (total != 0) {
                            rv_student.setVisibility(View.VISIBLE);
                            tv_search_result.setVisibility(View.INVISIBLE);

                        } else {
                            // An empty query with no rows shows the hint again; any other query
                            // names itself, e.g. "xyz" gives "Oops! Can't find anything for
                            // 'xyz'".
                            if (text.equalsIgnoreCase("")){
                                rv_student.setVisibility(View.INVISIBLE);
                                tv_search_result.setVisibility(View.VISIBLE);
                                tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
                            }
                            else {
                                rv_student.setVisibility(View.INVISIBLE);
                                tv_search_result.setVisibility(View.VISIBLE);
                                tv_search_result.setText("Oops! Can't find anything for '" +text+"'");
                            }

                        }
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });

        menu_item_add_batch = (FloatingActionButton) view.findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = (FloatingActionButton) view.findViewById(R.id.menu_item_add_user);

        iv_action_download = (ImageView) view.findViewById(R.id.iv_action_download);
        iv_action_download.setOnClickListener(this);

        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);

    }

    /**
     * The host activity must be ActivityBottomNavigationHamburger or the cast throws; init must
     * run before getClassesAndBatches, which uses its views and client_user_id.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_admission, container, false);
       ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Admission");
        init(view);
        getClassesAndBatches();
        return view;
    }

    /**
     * False before onCreateView has set et_search, and whenever the box lacks focus.
     */
    public boolean checkSearchFocus(){
        if (et_search != null &&  et_search.isFocused()){
            // Its focused
            return true;
        }else {
            return false;
        }

    }

    /**
     * Clearing the text fires afterTextChanged with an empty query. Its filter result comes after
     * the focus is cleared, so it leaves the views to the calls below.
     */
    public void removeSearchFocus(){
        et_search.setText("");
        et_search.clearFocus();
        // These two lines must follow clearFocus, because losing focus runs the focus listener,
        // which hides the list and shows the hint.
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Ids of views not listed here fall through and do nothing.
        switch (v.getId()) {

            case R.id.menu_item_add_user:
                startActivity(new Intent(getActivity(), ActivityAddUser.class));
                break;

            case R.id.menu_item_add_batch:
                Intent intent = new Intent(getActivity(), ActivityAddBatch.class);
                intent.putExtra("fromWhere", "admission");
                startActivity(intent);
                break;
            case R.id.iv_action_download:
                showDialog();
                break;

        }
    }

    /**
     * Hides both horizontal lists behind spinners, then loads the class rows for client_user_id
     * asynchronously; the response builds the class list and selects the row at classIndex.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body is sent to onFailure with a null throwable, so onFailure must not
                // use t.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();
                // Keeps the first row of each class name, in order, with its id; class_id comes as
                // a Double, so id 12 becomes "12.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Compared with the raw row count, so an index that fit the previous list but not
                // this one falls back to row 0.
                if (classIndex >= size) {
                    classIndex = 0;
                }
                // With no rows both spinners stop, both lists stay hidden and no users are loaded.
                if (size == 0) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                // Runs before the class adapter is built, so the batch list and the user request
                // for the selected row start first.
                setBatches(classIndex);

                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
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
     * Records index as the selected row, builds the batch chips for that row with a leading "All"
     * entry, and reloads the whole class's users; index must be valid for
     * mapArrayClassesWithBatch.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<Map>();
        // A made-up "All" entry with fixed values is placed first, ahead of the row's real
        // batches.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Each row's "batch_array" must be a list of maps, or this cast fails.
        ArrayList<Map> arrayList = ((ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array"));
        for (Map m : arrayList)
            arrayListBatches.add(m);
        // Every class selection loads all users of the class, whatever batch was shown before.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),FragmentAdmission.this,new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches, "fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Loads all users of the class at classIndex into the user list, replacing
     * adapterAdmissionUserList and mapUsers, and renames the export after the class.
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // A class named "10A" gives "Class10AUsersList.pdf".
        PDFName = "Class" + class_name + "UsersList.pdf";
        if (searchView != null && !searchView.isIconified())
        {
            searchView.setQuery("",false);
            searchView.setIconified(true);
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        // The id is sent in its "12.0" form, as built from the Double.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status logs the user out instead of showing data.
                if (response.body().getSession_status()) {

                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;

                    // The empty message is shown for an empty list and hidden otherwise.
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    // Hides the keyboard and empties the search box so the new list appears
                    // unfiltered; emptying the box runs the text watcher with an empty query on
                    // the new adapter.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    et_search.setText("");
                    // Focus is cleared before the views are set, since the focus listener would
                    // otherwise hide the list again.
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
     * Works like getForClass but loads one batch's users by batch_id; classIndex is left
     * unchanged.
     */
    public void getForBatch(String batch_id, String batch_name) {
        rv_student.setVisibility(View.GONE);
        // A batch named "Morning" gives "MorningUsersList.pdf".
        PDFName = batch_name + "UsersList.pdf";
        if (searchView != null && !searchView.isIconified())
        {
            searchView.setQuery("",false);
            searchView.setIconified(true);
        }
        progress_bar_fields.setVisibility(View.VISIBLE);

        rv_student.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status()) {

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
                    // A fresh adapter per load, so earlier filtering does not carry over.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    et_search.setText("");
                    // Clearing focus here also runs the focus listener, so the views are set after
                    // it.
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
     * Needs an adapter already set on recyclerView; notifyDataSetChanged forces a new layout pass,
     * and the scheduled animation plays on that pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * Page event that draws a large light-grey, 45-degree rotated word on every page as it ends.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // Drawn on the layer under the page content, so table text stays readable over it.
            PdfContentByte canvas = writer.getDirectContentUnder();

            // Point 298, 421 is about the centre of iText's default A4 page, 595 by 842 points.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }

    /**
     * Asks for confirmation before exporting; Cancel only closes the dialog.
     */
    public void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("Do you wish to download this as pdf?");
        total_questions.setTextSize(18);
        // Padding values are raw pixels, so they look different on screens of different density.
        total_questions.setPadding((int) (70), (int) (50),  (int) (70), 0);
        total_questions.setLayoutParams(lp);
        linearLayout.addView(total_questions);

        alertDialog.setView(linearLayout);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The export runs on this click before the dialog is dismissed.
                checkForReadPermission();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }



    /**
     * When write permission is not granted, this call only sends the request (code 123) and writes
     * no PDF.
     */
    public void checkForReadPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
            createPdf();
        }
    }

    /**
     * Writes the current mapUsers as a PDF into the "Notes" folder of external storage and then
     * registers it with DownloadManager; it runs on the calling thread.
     */
    public void createPdf() {
        // The permission request is asynchronous, so writing goes on at once under whatever
        // permission is already held.
        requestAppPermissions();
        Document document = new Document();

        try {
            // The folder is created if missing; a file with the same PDFName is overwritten.
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            final File file = new File(root, PDFName);
            FileOutputStream outputStream = new FileOutputStream(file.getAbsolutePath());

            try {

                PdfWriter writer = PdfWriter.getInstance(document, outputStream);

                // Registered before open so every page, including the first, gets the watermark.
                writer.setPageEvent(new Watermark()); // Use the event to get onEndPage call-backs

                document.open();

                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);

                PdfPTable table = new PdfPTable(4);

                // Adding cells to the table
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");
                // Marks the first row as the header, which iText repeats at the top of each page
                // the table spans.
                table.setHeaderRows(1);

                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // Added to the document before the table, so the title appears above it.
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);
                document.add(blacktitle);
                for (int i = 0; i < mapUsers.size(); i++) {

                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText;
                    blackText = new Chunk(String.valueOf(i + 1) + ".  ", black);
                    // The pin comes as a Double and intValue truncates it, so 1234.0 prints as
                    // "1234".
                    Double pin = (Double) mapUsers.get(i).get("pin");
                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);

                    p2.add((String) mapUsers.get(i).get("first_name") + " " + ((String) mapUsers.get(i).get("last_name")));
                    p2.add(", Unique ID =  " + String.valueOf(pin.intValue()));

                    // role_id is a comma-separated list such as "1,3"; a missing role_id throws
                    // here.
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");

                    StringBuilder finala = new StringBuilder();

                    finala.append(" ");
                    for (int j = 0; j < rolearray.length; j++) {
                        String m = (String) finala.toString();

                        // finala starts as a single space, so m equals " " only before the first
                        // role is added. For "1,3": first " Student", then " Student, Teacher".
                        // Ids other than 1 to 4 are skipped, so "5" leaves just " ".
                        if (rolearray[j].equals("1")) {
                            if (m.equals(" "))
                                finala.append("Student");
                            else
                                finala.append(", Student");
                        } else if (rolearray[j].equals("2")) {
                            if (m.equals(" "))
                                finala.append("Parent");
                            else
                                finala.append(", Parent");
                        } else if (rolearray[j].equals("3")) {
                            if (m.equals(" "))
                                finala.append("Teacher");
                            else
                                finala.append(", Teacher");
                        } else if (rolearray[j].equals("4")) {
                            if (m.equals(" "))
                                finala.append("Admin");
                            else
                                finala.append(", Admin");
                        }
                    }
                    p2.add(", User type =  " + finala);


                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + ((String) mapUsers.get(i).get("last_name")));
                    // String.valueOf turns a missing parent_contact into the text "null".
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());

                }

                document.add(table);

                // The document is closed before the finally block closes the stream, so iText
                // finishes writing first.
                document.close();

            } catch (DocumentException de) {
                de.printStackTrace();
                Toast.makeText(getContext(), "Could not create " + PDFName, Toast.LENGTH_SHORT).show();
                return;
            } finally {
                outputStream.close();
            }

            // Lists the finished file in the system Downloads app, with a completion notification,
            // using its current length.
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

            downloadManager.addCompletedDownload(file.getName(), file
                    .getName(), true, "application/pdf", file
                    .getAbsolutePath(), file.length(), true);

            Toast.makeText(getContext(), PDFName + " is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Could not save " + PDFName, Toast.LENGTH_SHORT).show();
        }


    }

    // Storage permissions for Lollipop and above

    private void requestAppPermissions() {
        // From Lollipop on, asks for read and write storage access with request code 1 unless both
        // are already granted; on older versions nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            if (hasReadPermissions() && hasWritePermissions()) {
                return;
            }
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * True only when read access to external storage is granted.
     */
    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True only when write access to external storage is granted.
     */
    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


}
