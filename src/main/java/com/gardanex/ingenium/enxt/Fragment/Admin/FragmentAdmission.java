/*
 * Drives an admin admission screen: it loads the signed-in user's classes with their batches,
 * lists the users of a chosen class or batch, filters that list by a typed query and exports the
 * loaded users to a PDF. onCreateView runs init to read the stored ids and token, then
 * getClassesAndBatches fetches the classes. Its response calls setBatches, which builds the batch
 * strip and calls getForClass to load that class's users, and getForBatch loads a single batch's
 * users instead. The fields mapArrayClassesWithBatch, classIndex, mapUsers and PDFName carry state
 * between these steps, and createPdf reads the last two. Every request goes through a Retrofit
 * callback, so all UI updates after a request happen when its response arrives.
 */
package com.gardanex.ingenium.enxt.Fragment.Admin;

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
import com.gardanex.ingenium.enxt.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.enxt.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.enxt.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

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
 * The fragment is its own click listener for the two floating menu items and the download icon,
 * and onClick tells them apart by view id.
 */
public class FragmentAdmission extends Fragment implements View.OnClickListener{

    /**
     * Root view kept from onCreateView; its window token is used to hide the soft keyboard after a
     * user list loads.
     */
    View view;
    private SearchView searchView;
    TextView tv_no_user;
    EditText et_search;
    /**
     * Created once in the constructor and asked for an ApiService at the start of each request.
     */
    RetroClient retroClient;
    /**
     * Filled from the "Mydata" preferences in init; when a key is absent the fallback is the key's
     * own name, so a missing token is sent as the literal "token".
     */
    String token, client_user_id, client_client_id;
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    ImageView iv_action_download;
    AdapterSortingClassList adapterSortingClassList;
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Raw class rows from the last class load, one map per response entry including repeated class
     * names; setBatches and getForClass index it with classIndex, so it must already hold that
     * index.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users from the last successful class or batch load; createPdf builds its rows from this
     * list.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    AdapterAdmissionUserList adapterAdmissionUserList;
    TextView tv_search_result;
    /**
     * Used both as the exported file name and as the PDF title; this default stays until a class
     * or batch load overwrites it.
     */
    String PDFName = "AllUsersList.pdf";
    FloatingActionButton menu_item_add_batch, menu_item_add_user;

    public FragmentAdmission() {
        retroClient = new RetroClient();
    }

    /**
     * Position in mapArrayClassesWithBatch of the selected class, starting at the first row; it
     * survives reloads so getClassesAndBatches can reselect the same entry.
     */
    int classIndex = 0;

    /**
     * Binds views and listeners; it must run before any load, because the load callbacks touch
     * these views and read the preference values set here.
     */
    public void init(View view) {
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

        // Fires both when the box gains focus and when it loses it, and in each case it hides the
        // list behind the hint text, so any code that clears focus has to restore the views
        // afterwards.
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
                // Nothing to filter until a user list has loaded.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                // The query is lowercased and trimmed, so typing "  ABC " filters on "abc".
                final String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                // Filter.filter runs asynchronously, so the count is read once filtering
                // completes.
                adapterAdmissionUserList.getFilter().filter(text, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // A box cleared by code has lost its focus by now; that code sets the
                        // views itself.
                        if (text.equals("") && !et_search.hasFocus()) {
                            return;
                        }
                        int total = adapterAdmissionUserList.getItemCount();
                        // A non-empty result shows the list; an empty result with an empty query
                        // (a focused box over a user-less batch, for example) shows the hint, and
                        // otherwise the not-found message quotes the query.
                        if (total != 0) {
                            rv_student.setVisibility(View.VISIBLE);
                            tv_search_result.setVisibility(View.INVISIBLE);
                        } else if (text.equalsIgnoreCase("")) {
                            rv_student.setVisibility(View.INVISIBLE);
                            tv_search_result.setVisibility(View.VISIBLE);
                            tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
                        } else {
                            rv_student.setVisibility(View.INVISIBLE);
                            tv_search_result.setVisibility(View.VISIBLE);
                            tv_search_result.setText("Oops! Can't find anything for '"+text+"'");
                        }
                    }
                });
            }
        });

        // Clicks on these views and on the download icon all go to onClick below.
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
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_admission, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Admission");
        init(view);
        // The class request starts right away, which needs init to have run first so the ids and
        // views exist.
        getClassesAndBatches();
        return view;
    }

    /**
     * Returns false before init has run, because et_search is still null then, and otherwise
     * reports whether the search box currently holds focus.
     */
    public boolean checkSearchFocus() {
        if (et_search != null && et_search.isFocused()) {
            return true;
        }
        return false;
    }

    /**
     * Clearing the text reruns the filter with an empty query, and the focus is cleared before
     * that asynchronous filter finishes, so its callback leaves the views to this method.
     */
    public void removeSearchFocus() {
        et_search.setText("");
        et_search.clearFocus();
        // These two lines must follow clearFocus, because losing focus makes the focus listener
        // hide the list and show the hint.
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_item_add_user:
                startActivity(new Intent(getActivity(), ActivityAddUser.class));
                break;
            case R.id.menu_item_add_batch:
                Intent intent = new Intent(getActivity(), ActivityAddBatch.class);
                // Tells ActivityAddBatch which screen opened it.
                intent.putExtra("fromWhere", "admission");
                startActivity(intent);
                break;
            case R.id.iv_action_download:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Hides both strips and shows their spinners until the response arrives; a successful response
     * fills the class strip and, through setBatches, the batch strip and the user list.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        final ApiService apiService = retroClient.getApiService();
        // Only the stored user id is sent; neither the token nor the client id is part of this
        // request.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body is passed to onFailure with a null throwable, which onFailure
                // never reads, so both paths share the same cleanup.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // Class names are de-duplicated and the first row wins, so rows named "A",
                    // "B", "A" give two names, each paired with the id from its first row.
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The id is read as a Double, so an id of 5 becomes "5.0" here.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Reuses the last selected class index while the new result still has that entry;
                // an empty result loads no batches.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The adapter gets the de-duplicated names and ids, the full raw rows, this
                // fragment, new instances of several other screens and the tag
                // "fragmentAdmission".
                adapterSortingClassList = new AdapterSortingClassList(getContext(),
                        class_name_list, class_id_list, mapArrayClassesWithBatch, FragmentAdmission.this,
                        new ActivityOfflineAssignment(),
                        new FragmentAnalysisTeacher(),
                        new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(),
                        new ActivitySentAttachments(),
                        new ActivityAllSavedDrafts(),
                        "fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The strips stay GONE after a failure, so nothing shows until another load
                // succeeds.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                // getActivity is null once the fragment is detached, and then the toast is
                // skipped.
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Precondition: index must be a valid position in mapArrayClassesWithBatch.
     */
    public void setBatches(int index) {
        // Stored first, because getForClass below reads classIndex rather than taking the index as
        // an argument.
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry shown before the class's own batches
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // The class's own batches follow the leading entry in response order, so a class with two
        // batches gives a strip of three.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map m : arrayList) {
            arrayListBatches.add(m);
        }

        // Starts the user request for the whole class before the batch strip is built; its
        // response arrives later on the main thread.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),
                this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),
                new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads every user of the class at classIndex, resets the search box when the response
     * arrives, and replaces mapUsers and the user adapter.
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // A class named "10" gives the file name "Class10UsersList.pdf".
        PDFName = "Class" + class_name + "UsersList.pdf";

        // Collapses and empties searchView, but only when it exists and is expanded.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        final ApiService apiService = retroClient.getApiService();
        // Sends the class id string (such as "5.0"), the client id and the token.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id,
                token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status signs the user out instead of showing any list.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;

                    // An empty result shows the message but still installs an empty adapter below.
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                    // A new adapter is created for each load, so no filter state carries over from
                    // the previous list.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the root view's window token, so the keyboard closes whichever child
                    // had focus.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // Clearing the text reruns the filter on the new adapter, and clearing the
                    // focus fires the focus listener that hides the list, which is why the list is
                    // shown again at the end.
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);

                    // The adapter must already be set here, since runLayoutAnimation calls
                    // getAdapter on this view.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                } else {
                    Utility.logout(getContext());
                }
            }


            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Works like getForClass but for one batch: it names the file after batch_name, sends batch_id
     * and the token, and replaces mapUsers on success.
     */
    public void getForBatch(String batch_id, String batch_name) {
        rv_student.setVisibility(View.GONE);
        // A batch named "Morning" gives "MorningUsersList.pdf".
        PDFName = batch_name + "UsersList.pdf";
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        final ApiService apiService = retroClient.getApiService();
        // No client id is sent here, unlike the class request.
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

                } else {
                    Utility.logout(getContext());
                }
            }


            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the slide-from-bottom layout animation and plays it once over the rows currently
     * bound.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Rebinding the rows makes the next layout pass lay them out afresh, and
        // scheduleLayoutAnimation plays the controller on that pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView total_questions = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("Do you wish to download this as pdf?");
        total_questions.setTextSize(18);
        // Padding is given in pixels, so it looks different on screens of different density.
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);
        builder.setView(linearLayout);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any PDF writing happens inside this click on the main thread, before the dialog
                // is dismissed.
                checkForReadPermission();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Only the write permission is checked: without it, the permission request is sent with code
     * 123 and no PDF is made on this tap; with it, createPdf runs at once.
     */
    public void checkForReadPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
            createPdf();
        }
    }

    /**
     * Writes mapUsers as a titled PDF table into the "Notes" folder on external storage, then
     * registers the file with the DownloadManager; a DocumentException skips that registration,
     * and an IOException stops before the toast.
     */
    public void createPdf() {
        // The permission request is asynchronous, so the code below runs at once, whatever the
        // user answers.
        requestAppPermissions();
        Document ingeniumquestion = new Document();
        try {

            // mkdirs creates any missing parent folders as well.
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            // FileOutputStream truncates an existing file of the same name, so exporting the same
            // class or batch again replaces the earlier PDF.
            File file = new File(root,PDFName);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file.getAbsolutePath());
                // The writer has to be bound to the document before open is called, or nothing is
                // written to the stream.
                PdfWriter writer = PdfWriter.getInstance(ingeniumquestion, outputStream);
                FragmentAdmission.Watermark event = new FragmentAdmission.Watermark();
                // The page event draws the watermark at the end of every page.
                writer.setPageEvent(event);

                ingeniumquestion.open();

                Paragraph blankparagraph = new Paragraph();
                blankparagraph.add("\n");
                ingeniumquestion.add(blankparagraph);

                PdfPTable table = new PdfPTable(4);

                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");

                // The first row, the four column titles, is repeated at the top of every page the
                // table spans.
                table.setHeaderRows(1);

                Font titleblack = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is the file name itself, such as "Class10UsersList.pdf", followed by
                // three line breaks.
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", titleblack);
                ingeniumquestion.add(blacktitle);

                for (int i = 0; i < mapUsers.size(); i++) {
                    Font blackText = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk black = new Chunk(String.valueOf(i + 1) + ".  ", blackText);

                    // The pin arrives as a Double, so 1234.0 is written as "1234" through
                    // intValue.
                    Double pin = (Double) mapUsers.get(i).get("pin");

                    Paragraph paragraph = new Paragraph();
                    paragraph.add("\n");
                    paragraph.add(black);
                    paragraph.add(((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name")));
                    paragraph.add(", Unique ID =  " + String.valueOf(pin.intValue()));

                    String role_id = (String) mapUsers.get(i).get("role_id");
                    // role_id is a comma-separated list of codes; "4,9" gives " Admin", because
                    // codes other than 1 to 4 add nothing.
                    String[] rolearray = role_id.split(",");
                    StringBuilder finala = new StringBuilder();
                    // The leading space makes every role string start with " ", and a user with no
                    // known code gets just " ".
                    finala.append(" ");
                    for (int j = 0; j < rolearray.length; j++) {
                        // previous still equals " " only while no role has been appended yet. That
                        // decides whether a separator is needed, so "3,1" yields " Teacher,
                        // Student".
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

                    paragraph.add(", User type =  " + finala);

                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    // String.valueOf turns a missing parent_contact into the text "null".
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());
                }

                // The table is added only after every row is filled, and close flushes the pages
                // to the stream.
                ingeniumquestion.add(table);
                ingeniumquestion.close();
            } catch (DocumentException e) {
                e.printStackTrace();
                // Returning here skips the DownloadManager step, though the finally block still
                // closes the stream.
                return;
            } finally {
                // An IOException from close passes to the outer catch and skips the toast.
                if (outputStream != null)
                    outputStream.close();
            }

            // This runs only when the document was written without a DocumentException.
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // Uses the file name as both title and description, asks the media scanner to index
            // the file and shows a completed-download notification.
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);
            Toast.makeText(getContext(), PDFName + " is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {

            // On a write failure the stack trace is printed and no message reaches the user.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing below Lollipop or when both storage permissions are already held; otherwise it
     * requests both with code 1.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }

    /**
     * True only while the read permission is granted.
     */
    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True only while the write permission is granted.
     */
    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Page event that stamps a large light-gray rotated "Ingenium" on each finished page.
     */
    public class Watermark extends PdfPageEventHelper {
        /**
         * A single Phrase is built per event instance and drawn again on every page.
         */
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The content-under layer is painted beneath the page content, so the table text stays
            // readable on top of the gray text.
            PdfContentByte cb = writer.getDirectContentUnder();
            // The point (298, 421) is about the middle of the default 595 by 842 point A4 page of
            // new Document(), and the text is centred there and turned 45 degrees.
            ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }

    }
}
