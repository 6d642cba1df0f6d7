/*
 * Shows classes, their batches and the users of the chosen class or batch, with search over that
 * user list, buttons that open the add-batch and add-user screens, and export of the current list
 * as a PDF. Loading runs as a chain: onCreateView calls init, then getClassesAndBatches fetches
 * the class rows, which calls setBatches for the remembered classIndex, which calls getForClass to
 * fetch that class's users, while getForBatch replaces the user list with one batch. Each user
 * fetch stores its rows in mapUsers and sets PDFName, and createPdf later reads both. The download
 * icon leads through showDialog and checkForReadPermission to createPdf, which writes a table with
 * a Watermark page event and registers the file with the system DownloadManager.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Admin;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.atomicstudycenter.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;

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

    private SearchView searchView;
    /**
     * Session values read from shared preferences in init and sent with the API calls; init must
     * set them before any request starts.
     */
    String token, client_user_id, client_client_id;
    EditText et_search;
    View view;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    /**
     * Raw class rows from the last class fetch, each a map with class_name, class_id and
     * batch_array; classIndex indexes into this list, not into the deduplicated name list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    /**
     * User rows of whichever class or batch loaded last; createPdf reads this list, so the PDF
     * matches what the screen last loaded.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    FloatingActionButton menu_item_add_batch, menu_item_add_user;
    ImageView iv_action_download;
    /**
     * Used both as the PDF file name and as its title line; it stays "AllUsersList.pdf" until
     * getForClass or getForBatch sets it.
     */
    String PDFName = "AllUsersList.pdf";
    RetroClient retroClient = new RetroClient();
    TextView tv_no_user, tv_search_result;

    /**
     * Looks up views, reads the session values and wires the listeners; onCreateView calls it
     * before any fetch.
     */
    public void init(View view) {
        // When a key is missing, getString returns the default, which here equals the key name
        // itself, so a missing token reads as "token".
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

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

        // Runs whenever focus changes in either direction, hiding the user list and showing the
        // search hint.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Lowercased and trimmed before filtering, so "  Ram " filters on "ram".
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();

                // No adapter exists until the first user list arrives, so typing before then does
                // nothing.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                adapterAdmissionUserList.getFilter().filter(text);

                // A nonzero count shows the list; a zero count with empty text shows the hint; a
                // zero count with text such as "xyz" shows "Oops! Can't find anything for 'xyz'".
                int total = adapterAdmissionUserList.getItemCount();
                if (total != 0) {
                    rv_student.setVisibility(View.VISIBLE);
                    tv_search_result.setVisibility(View.INVISIBLE);
                } else {

                    if (text.equalsIgnoreCase("")) {
                        rv_student.setVisibility(View.INVISIBLE);
                        tv_search_result.setVisibility(View.VISIBLE);
                        tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
                    } else {
                        rv_student.setVisibility(View.INVISIBLE);
                        tv_search_result.setVisibility(View.VISIBLE);
                        tv_search_result.setText("Oops! Can't find anything for '" + text + "'");
                    }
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
        // The host activity must be ActivityBottomNavigationHamburger, or the title cast on the
        // next line throws ClassCastException.
        view = inflater.inflate(R.layout.fragment_admission, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Admission");
        // init must run before getClassesAndBatches, because the fetch reads client_user_id and
        // toggles views that init looks up.
        init(view);
        getClassesAndBatches();
        return view;
    }

    /**
     * Guards against a null field so it can be called before the view exists, returning false
     * then.
     */
    public boolean checkSearchFocus() {
        if (et_search != null && et_search.isFocused()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs init to have run, since et_search is used without a null check. setText("") fires the
     * text watcher first, and the two visibility lines after it then override whatever the watcher
     * chose, so the full list is shown.
     */
    public void removeSearchFocus() {
        et_search.setText("");
        et_search.clearFocus();
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; these three views registered this fragment as their
        // listener in init.
        switch (v.getId()) {
            case R.id.iv_action_download:
                showDialog();
                break;

            case R.id.menu_item_add_batch: {
                Intent intent = new Intent(getActivity(), ActivityAddBatch.class);
                // Tells ActivityAddBatch it was opened from this screen.
                intent.putExtra("fromWhere", "admission");
                startActivity(intent);
                break;
            }

            case R.id.menu_item_add_user:
                startActivity(new Intent(getActivity(), ActivityAddUser.class));
                break;
        }
    }

    /**
     * Position in mapArrayClassesWithBatch of the selected class; setBatches writes it and
     * getForClass reads it.
     */
    int classIndex = 0;

    /**
     * Fetches classes with their batches for client_user_id; on success it picks a class through
     * setBatches, which also starts the user fetch, then builds the horizontal class list.
     */
    public void getClassesAndBatches() {
        // Both lists hide behind spinners until the class response or failure arrives.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null context means the fragment is no longer attached when the response comes
                // back, so no view is touched.
                if (getContext() == null) {
                    return;
                }
                // Retrofit gives a null body for unsuccessful HTTP responses; passing null to
                // onFailure reuses its spinner hiding and toast.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Duplicate class names are skipped, so rows [A, A, B] give names [A, B], and
                // class_id_list stays parallel to class_name_list. Ids arrive as Double, so an id
                // of 7 is stored as "7.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // classIndex survives reloads, so a refresh reselects the class chosen before. It
                // falls back to 0 when the new result is shorter, and an empty result loads no batches.
                if (classIndex >= size) {
                    classIndex = 0;
                }
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The adapter gets the deduplicated name and id lists, the full raw rows, this
                // fragment instance and the tag "fragmentAdmission".
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Both spinners are hidden even when the context is gone; only the toast needs an
                // attached context.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setBatches(int index) {
        // classIndex is set first because getForClass, called below, reads it to pick the class.
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A synthetic first entry named "All", with a fixed id and count, heads the batch list
        // ahead of the class's own batches.
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Each class row must carry a batch_array list; its entries follow "All" in server order.
        ArrayList<Map> classBatches = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map batch : classBatches) {
            arrayListBatches.add(batch);
        }
        // Selecting a class reloads the user list of the whole class, not of one batch.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass() {
        // Reads the row at classIndex, so classIndex must point at a loaded row when this is
        // called.
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // A class named "10" gives "Class10UsersList.pdf".
        PDFName = "Class" + class_name + "UsersList.pdf";

        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        // The user list hides behind a spinner until the response or failure arrives.
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        // class_id is sent in its Double form, such as "7.0".
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (getContext() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status hands off to Utility.logout instead of showing users.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Stored so that createPdf exports exactly this list.
                    mapUsers = mapArrayListStudent;
                    // An empty result still gets an adapter, so a later search shows the not-found
                    // text rather than being ignored.
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);

                    // A fresh adapter replaces the old one, so any earlier search filter goes with
                    // it.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Hides the keyboard using the root view's window token, then clears the
                    // search field; clearing fires the text watcher before the explicit visibility
                    // settings below.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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
                // Only the user spinner is touched here, and the toast needs an attached context.
                progress_bar_fields.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Follows the same flow as getForClass but fetches one batch's users by batch_id without
     * client_client_id. The PDF is named after the batch, so "Morning" gives
     * "MorningUsersList.pdf".
     */
    public void getForBatch(String batch_id, String batch_name) {

        rv_student.setVisibility(View.GONE);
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

                if (getContext() == null) {
                    return;
                }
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

                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        // notifyDataSetChanged makes every row rebind and lay out again, and
        // scheduleLayoutAnimation plays the slide-from-bottom animation on that next layout; the
        // adapter must already be set, as both callers ensure.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    public void showDialog() {
        // The dialog body is a LinearLayout built in code holding one prompt TextView; its padding
        // values are in pixels.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("Do you wish to download this as pdf?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);

        total_questions.setLayoutParams(layoutParams);

        linearLayout.addView(total_questions);
        alertDialog.setView(linearLayout);

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // checkForReadPermission actually checks write access; the dialog is dismissed
                // right after, whether or not a PDF results.
                checkForReadPermission();
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public void checkForReadPermission() {
        // With write access granted, the PDF is written at once; otherwise only the system request
        // with code 123 is made and nothing is written here.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else createPdf();
    }

    //Create a new PDF
    public void createPdf() {
        // This request does not wait for the user's answer, so no PDF is written in this call
        // unless write access is already granted.
        requestAppPermissions();
        // Writing stops here when write access is missing, so no file is created.
        if (!hasWritePermissions()) {
            return;
        }
        final Document document = new Document();

        try {
            //Environment.getExternalStorageDirectory() refers to the "SDcard" folder in phone storage(storage/emulated/0)
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs(); //This will create folder Notes if not found
            }
            // An existing file of the same name is overwritten, since FileOutputStream truncates
            // it.
            final File file = new File(root, PDFName);

            FileOutputStream outputStream = null;
            try
            {
                outputStream = new FileOutputStream(file.getAbsolutePath());
                PdfWriter writer = PdfWriter.getInstance(document, outputStream);
                // The page event must be set before document.open so the first page also gets the
                // watermark.
                Watermark event = new Watermark();
                writer.setPageEvent(event);
                document.open();

                Paragraph paragraph = new Paragraph();
                paragraph.add(("\n"));
                document.add(paragraph);

                // Four columns, so each user must add exactly four cells in the order below to
                // keep the rows aligned.
                PdfPTable table = new PdfPTable(4);
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");
                // Marks the first row as a header, which iText repeats at the top of each page the
                // table spans.
                table.setHeaderRows(1);

                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is the file name itself, such as "Class10UsersList.pdf", followed by
                // blank lines.
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);
                document.add(blacktitle);

                // Each row reads first_name, last_name, pin, role_id and parent_contact; pin and
                // role_id must be present, since pin is unboxed and role_id is split.
                for (int i = 0; i < mapUsers.size(); i++) {
                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf((i + 1)) + ".  ", black);

                    // pin arrives as a Double from the parsed JSON; 1234.0 is written as "1234".
                    Double pin = (Double) mapUsers.get(i).get("pin");
                    Paragraph userParagraph = new Paragraph();
                    userParagraph.add("\n");
                    userParagraph.add(blackText);
                    userParagraph.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    userParagraph.add(", Unique ID =  " + String.valueOf(pin.intValue()));

                    // role_id is a comma list of codes: 1 Student, 2 Parent, 3 Teacher, 4 Admin,
                    // and any other code is skipped. "1,3" gives " Student, Teacher": the first
                    // match sees only the leading space and adds no comma, while later matches add
                    // ", ". If no code matches, the cell is a single space.
                    String roleArray[] = ((String) mapUsers.get(i).get("role_id")).split(",");
                    StringBuilder userType = new StringBuilder();
                    userType.append(" ");
                    for (int j = 0; j < roleArray.length; j++) {
                        String previousText = userType.toString().toString();
                        if (roleArray[j].equals("1")) {
                            if (previousText.equals(" ")) {
                                userType.append("Student");
                            } else {
                                userType.append(", Student");
                            }
                        } else if (roleArray[j].equals("2")) {
                            if (previousText.equals(" ")) {
                                userType.append("Parent");
                            } else {
                                userType.append(", Parent");
                            }
                        } else if (roleArray[j].equals("3")) {
                            if (previousText.equals(" ")) {
                                userType.append("Teacher");
                            } else {
                                userType.append(", Teacher");
                            }
                        } else if (roleArray[j].equals("4")) {
                            if (previousText.equals(" ")) {
                                userType.append("Admin");
                            } else {
                                userType.append(", Admin");
                            }
                        }
                    }
                    userParagraph.add(", User type =  " + userType);

                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    // String.valueOf writes a missing parent_contact as "null".
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(userType.toString());
                }
                // The table is added once after all rows, and close finishes the PDF before the
                // finally block closes the stream.
                document.add(table);
                document.close();

            } catch (DocumentException de) {
                // A DocumentException returns before the download is registered; the finally block
                // still closes the stream.
                de.printStackTrace();
                return;
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            // Runs after the stream is closed, so file.length() gives the final size;
            // addCompletedDownload lists the file in the system downloads with a notification.
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(getContext().DOWNLOAD_SERVICE);
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);
            Toast.makeText(getContext(), PDFName + " is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();
        } catch (
                IOException e) {
            // Any IOException from the folder, file or stream lands here, and no toast is shown.
            e.printStackTrace();
        }
    }

    private void requestAppPermissions() {
        // On API levels below Lollipop nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Requests read and write access together, with code 1, only when either one is missing.
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Page event that draws a watermark phrase on every finished page.
     */
    public class Watermark extends PdfPageEventHelper {
        /**
         * Built once per Watermark instance and reused for each page.
         */
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The content-under layer draws beneath the page content, so the table prints over the
            // light gray text.
            PdfContentByte cb = writer.getDirectContentUnder();
            // Centered at x 298, y 421, near the middle of the default A4 page of 595 by 842
            // points, and rotated 45 degrees.
            ColumnText.showTextAligned(cb,
                    Element.ALIGN_CENTER, watermark,
                    298, 421, 45);
        }
    }
}
