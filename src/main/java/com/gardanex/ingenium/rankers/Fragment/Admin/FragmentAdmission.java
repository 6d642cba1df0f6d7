/*
 * Runs an admin screen that loads classes with their batches, shows them as horizontal class and
 * batch lists, and loads the users of the chosen class or batch into a vertical list that can be
 * filtered by typed text. onCreateView calls init, then getClassesAndBatches, which calls
 * setBatches(classIndex), which calls getForClass. The class and batch adapters get this fragment
 * as an argument. mapArrayClassesWithBatch, classIndex, mapUsers, PDFName and
 * adapterAdmissionUserList are shared between the load callbacks, the search box and the export.
 * The download icon leads to showDialog, then checkForReadPermission, then createPdf, which writes
 * the last loaded mapUsers to a PDF named by PDFName.
 */
package com.gardanex.ingenium.rankers.Fragment.Admin;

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
import com.gardanex.ingenium.rankers.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.rankers.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.rankers.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;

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
public class FragmentAdmission extends Fragment implements View.OnClickListener {

    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    FloatingActionButton menu_item_add_batch, menu_item_add_user;
    TextView tv_no_user;

    /**
     * Holds the raw class records from the last getClassesAndBatches response, duplicates
     * included. setBatches and getForClass index into it with classIndex.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Holds the users from the last class or batch load. createPdf reads this list, so an export
     * always reflects the most recent successful load.
     */
    ArrayList<Map> mapUsers =  new ArrayList<>();
    /**
     * Serves as both the file name and the title of the exported PDF. It keeps this default until
     * a class or batch load changes it.
     */
    String PDFName = "AllUsersList.pdf";

    RetroClient retroClient = new RetroClient();
    /**
     * These are read from the "Mydata" preferences in init. A missing key falls back to a string
     * equal to the key name, so these are never null after init.
     */
    String client_user_id, client_client_id, token;
    /**
     * Position in mapArrayClassesWithBatch of the selected class. It is kept across reloads, so
     * getClassesAndBatches reselects the same position, which must still be within the new result.
     */
    int classIndex = 0;
    ImageView iv_action_download;

    TextView tv_search_result;

    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    EditText et_search;

    RecyclerView rv_class_list, rv_batch_list, rv_student;
    private SearchView searchView;

    View view;

    /**
     * Must run before any other method, because every other method uses the views and credentials
     * assigned here. onCreateView calls it right after inflating.
     */
    public void init(View view) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);
        rv_student = view.findViewById(R.id.rv_student);

        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        tv_no_user = view.findViewById(R.id.tv_no_user);
        et_search = view.findViewById(R.id.et_search);
        tv_search_result = view.findViewById(R.id.tv_search_result);

        LinearLayout layout= view.findViewById(R.id.ll_search_bar);
        // A focus-change listener fires on both gaining and losing focus, so each change hides the
        // list and shows the search hint. Callers that clear focus set the views again afterwards.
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
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The query is lowercased with the device locale and trimmed. For example, "  Ravi
                // " becomes "ravi" before it reaches the adapter's filter.
                final String text = et_search.getText().toString()
                        .toLowerCase(Locale.getDefault()).trim();
                // No list has loaded yet, so there is nothing to filter, and typing leaves the
                // views as the focus listener set them.
                if(adapterAdmissionUserList == null) {
                    return;
                }
                // The adapter filters on the lowercased, trimmed text, and the visibility below
                // depends on the item count once the filter has completed.
                adapterAdmissionUserList.getFilter().filter(text, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                // A box cleared by code has lost its focus by now; that code sets the views itself.
                if(text.equals("") && !et_search.hasFocus()) {
                    return;
                }
                // Reads the adapter's count after filtering, so the value is the number of
                // matches, not the size of the loaded list.
                int total = adapterAdmissionUserList.getItemCount();
                if(total != 0) {
                    rv_student.setVisibility(View.VISIBLE);
                    tv_search_result.setVisibility(View.INVISIBLE);
                }else {
                    // When there are no matches, an empty query shows the hint again. Any other
                    // query shows a not-found message that quotes the trimmed, lowercased text.
                    if(text.equalsIgnoreCase("")) {
                        rv_student.setVisibility(View.INVISIBLE);
                        tv_search_result.setVisibility(View.VISIBLE);
                        tv_search_result.setText("Find students, teachers, admins via mobile number, name or username");
                    }else {
                        rv_student.setVisibility(View.INVISIBLE);
                        tv_search_result.setVisibility(View.VISIBLE);
                        tv_search_result.setText("Oops! Can't find anything for '" + text  +"'");
                    }
                }
                    }
                });

            }
        });

        menu_item_add_batch = view.findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = view.findViewById(R.id.menu_item_add_user);

        iv_action_download = view.findViewById(R.id.iv_action_download);
        // Without these registrations the three buttons would not reach onClick.
        iv_action_download.setOnClickListener(this);

        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field because getForClass and getForBatch later use its
        // window token to hide the keyboard.
        view = inflater.inflate(R.layout.fragment_admission, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Admission");
        init(view);
        // Starts the first network load. Its callbacks fill the class list and then set off the
        // user load.
        getClassesAndBatches();
        return view;
    }

    /**
     * Returns false before init or when the box has no focus, so it can be called at any time
     * without a null check.
     */
    public boolean checkSearchFocus() {
        if(et_search != null && et_search.isFocused()) {
            return true;
        }
        return false;
    }

    /**
     * setText("") starts an asynchronous filter, and the filter callback returns early once focus
     * is gone. clearFocus fires the focus listener, which hides the list, so the two visibility
     * lines must come after it to leave the list showing.
     */
    public void removeSearchFocus() {
        et_search.setText("");
        et_search.clearFocus();
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_item_add_batch:
                Intent intent = new Intent(getActivity(), ActivityAddBatch.class);
                // Passes "admission" under the "fromWhere" key, so the batch screen can tell it
                // was opened from here.
                intent.putExtra("fromWhere", "admission");
                startActivity(intent);
                break;
            case R.id.menu_item_add_user:
                startActivity(new Intent(getActivity(), ActivityAddUser.class));
                break;
            // The download icon only opens a confirmation dialog; the PDF is built after the user
            // confirms.
            case R.id.iv_action_download:
                showDialog();
                break;
        }
    }

    /**
     * Hides both horizontal lists behind their progress bars, then asks for the classes and
     * batches of client_user_id. Results arrive on the Retrofit callback, which fills the class
     * list and, through setBatches, the batch and user lists.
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
                // A response without a body, such as a non-2xx reply that Retrofit leaves with a
                // null body, goes down the same path as a network failure. For example, a 500
                // reply shows the retry message.
                if(response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Builds a class list with no repeated names, in order of first appearance, with
                // ids kept at matching positions. Records for classes "A", "B", "A" give names [A,
                // B] and the ids of the first A and of B.
                for(int i=0;i<size;i++) {
                    if(!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The id is cast to Double and turned into text with String.valueOf, which
                        // keeps the decimal part, so an id of 7 is stored as "7.0".
                        class_id_list.add(String.valueOf((Double) (mapArrayClassesWithBatch.get(i).get("class_id"))));
                    }
                }
                // setBatches runs before the class adapter exists and reads
                // mapArrayClassesWithBatch at classIndex, so it is skipped for an empty result. On
                // the first load classIndex is 0, so the first class is selected.
                if(size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The adapter gets the deduplicated names and ids together with the full raw
                // records and this fragment.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list,  mapArrayClassesWithBatch, FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Only the progress bars are hidden here. The two horizontal lists stay hidden and
                // the shared message view shows the retry text.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                tv_no_user.setText("Could not load the list, please try again");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Selects a class. It sets classIndex first because getForClass reads that field, then builds
     * the batch list for the class and starts loading the class's users.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches =  new ArrayList<>();

        // A synthetic "All" entry is always placed first, so the batch list has one more entry
        // than the class's batch_array. Its id and count are fixed values, not taken from the
        // response.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // Each class record must carry a "batch_array" list; the cast and the for-each loop both
        // rely on it being present.
        ArrayList<Map> batchesFromClass =  (ArrayList<Map>)mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map batch : batchesFromClass) {
            arrayListBatches.add(batch);
        }
        // Starts the whole-class user load before the batch adapter is built, so the user list
        // matches the "All" entry at the front.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads every user of the class at classIndex using the class id, client id and token, and
     * replaces the user list and its adapter when the reply arrives.
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // For example, a class named "10" gives "Class10UsersList.pdf", which later becomes the
        // export's file name and title.
        PDFName = "Class"+ class_name + "UsersList.pdf";

        // Runs only when a search view exists and is expanded. It empties the query without
        // submitting it and then collapses the view.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // A false session status logs the user out instead of showing a list. Only a true
                // status updates mapUsers and the adapter.
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    // The message view is shared with the failure path, so it is hidden again
                    // whenever the load returns users.
                    if(mapArrayListStudent.size()==0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                    // A new adapter is made for every load, so any earlier search filter is
                    // dropped with the old adapter.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Uses the root view saved in onCreateView, which must therefore have run
                    // before this callback.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // Clearing the text and the focus resets the search box for the new list.
                    // Hiding the search message and showing the list come after, overriding what
                    // the focus listener set.
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);
                    // Called only after setAdapter, because runLayoutAnimation needs the adapter
                    // to refresh it.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_user.setText("Could not load the list, please try again");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Works like getForClass but loads the users of one batch by batch id and token. It does not
     * send the client id and does not change classIndex.
     */
    public void getForBatch(String batch_id, String batch_name) {
        rv_student.setVisibility(View.GONE);
        // For example, a batch named "Morning" gives "MorningUsersList.pdf".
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
                if(response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    if(mapArrayListStudent.size()==0) {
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
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_user.setText("Could not load the list, please try again");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Sets the slide-from-bottom layout animation and then refreshes the whole adapter. The
     * animation plays on the next layout pass that scheduleLayoutAnimation asks for. The
     * RecyclerView must already have an adapter.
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
     * Builds a yes/no dialog in code from a vertical LinearLayout holding one question TextView.
     * Only the positive button leads on to the export.
     */
    public void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView questionText = new TextView(getContext());
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        questionText.setText("Do you wish to download this as pdf?");
        questionText.setTextSize(18f);
        // Padding values are in pixels: 70 on the left and right, 50 on top and none below.
        questionText.setPadding(70, 50, 70, 0);
        questionText.setLayoutParams(layoutParams);
        linearLayout.addView(questionText);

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
                // The permission check, and with it the whole PDF build, runs before the dialog is
                // dismissed.
                checkForReadPermission();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Checks only the write-storage permission. If it is missing, the request is made and no PDF
     * is built on this call; otherwise createPdf runs, which checks again.
     */
    public void checkForReadPermission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Request code 123 is used here. The PDF is only built in the branch where write
            // permission is already granted.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }else {
            //create pdf
            createPdf();
        }
    }

    /**
     * Writes the users in mapUsers to a PDF named PDFName in a "Notes" folder on external storage,
     * then registers the file with the DownloadManager and shows a toast.
     */
    public void createPdf() {

        // When a storage permission is missing, the request is shown and nothing is written. The
        // export can be started again once it is granted.
        if (!hasReadPermissions() || !hasWritePermissions()) {
            requestAppPermissions();
            return;
        }

        Document document = new Document();
        try
        {
            // mkdirs creates any missing parent folders as well. Its result is not checked, so a
            // folder that cannot be made surfaces later as an IOException from FileOutputStream.
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists())
            {
                root.mkdirs();
            }
            // FileOutputStream replaces any existing file of the same name, so exporting the same
            // class twice overwrites the earlier PDF.
            File file = new File(root, PDFName);
            try
            {
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                Watermark event = new Watermark();
                // The page event must be registered before document.open so that every page,
                // including the first, gets the watermark when it ends.
                writer.setPageEvent(event);
                document.open();
                Paragraph p = new Paragraph();
                p.add("\n");
                document.add(p);
                // A four-column table whose first row holds the labels. setHeaderRows(1) makes
                // that row repeat at the top of each page the table spans.
                PdfPTable table = new PdfPTable(4);
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");
                table.setHeaderRows(1);

                Font headFont =new Font(Font.FontFamily.HELVETICA,20,Font.BOLD, BaseColor.BLACK);

                // Document title
                Chunk chunk = new Chunk(PDFName +"\n\n\n", headFont);
                // The title is added before the table, so it appears above it on the first page.
                document.add(chunk);


                // Builds one table row per user, numbered from 1. The cell order matches the four
                // header labels.
                for(int i =0;i<mapUsers.size();i++) {
                    Font smallBold =new Font(Font.FontFamily.HELVETICA,12,Font.BOLD, BaseColor.BLACK);
                    Chunk chunk1 = new Chunk(String.valueOf(i+1) + ".  ", smallBold);
                    // The pin is cast to Double, and intValue drops the fraction, so 1042.0 is
                    // written as "1042". A missing pin would fail when intValue is called.
                    Double pin = (Double)mapUsers.get(i).get("pin");
                    Paragraph p1 = new Paragraph();
                    p1.add("\n");
                    p1.add(chunk1);
                    p1.add((String)(mapUsers.get(i).get("first_name")) + " " + ((String)(mapUsers.get(i).get("last_name"))));
                    p1.add(", Unique ID =  " + String.valueOf(pin.intValue()));
                    // role_id is a comma-separated list of codes. For "1,3", user_type starts as "
                    // ", then "1" finds it equal to " " and appends "Student", then "3" appends ",
                    // Teacher", giving " Student, Teacher". Unknown codes add nothing.
                    String[] roles = ((String)mapUsers.get(i).get("role_id")).split(",");
                    StringBuilder user_type = new StringBuilder();
                    user_type.append(" ");
                    String str;
                    for(int j = 0; j<roles.length;j++) {
                        str = user_type.toString();
                        if(roles[j].equals("1")) {
                            if(str.equals(" ")) {
                                user_type.append("Student");
                            }else
                                user_type.append(", Student");
                        }else if(roles[j].equals("2")) {
                            if(str.equals(" ")) {
                                user_type.append("Parent");
                            }else
                                user_type.append(", Parent");
                        }else if(roles[j].equals("3")) {
                            if(str.equals(" ")) {
                                user_type.append("Teacher");
                            }else
                                user_type.append(", Teacher");
                        }else if(roles[j].equals("4")) {
                            if(str.equals(" ")) {
                                user_type.append("Admin");
                            }else
                                user_type.append(", Admin");
                        }
                    }
                    p1.add(", User type =  " + user_type);

                    table.addCell((String)(mapUsers.get(i).get("first_name")) + " " + ((String)(mapUsers.get(i).get("last_name"))));
                    // String.valueOf accepts any object, so a missing contact becomes the text
                    // "null" rather than an exception.
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(String.valueOf(user_type));
                }

                document.add(table);

                document.close();

            }
            catch(DocumentException e){
                e.printStackTrace();
            }

            // Registering the finished file makes it appear in the system downloads list.
            // file.length() is read after document.close, so it gives the full written size.
            DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            manager.addCompletedDownload(file.getName(), file.getName(), true,
                    "application/pdf", file.getAbsolutePath(), file.length(), true);

            Toast.makeText(getContext(), PDFName + " is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();



        } catch (IOException e) {
            // An IOException, for example when the file cannot be opened for writing, skips the
            // download registration and the toast, so nothing tells the user.
            e.printStackTrace();
        }
    }

    /**
     * An iText page event that draws a light gray 60-point text phrase across the page each time a
     * page ends.
     */
    public class Watermark extends PdfPageEventHelper {

        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // getDirectContentUnder draws beneath the page content, so the table text stays
            // readable over the watermark.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // The phrase is centred on the point (298, 421) in PDF units and rotated by 45
            // degrees.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }

    /**
     * Asks for read and write storage permissions together with request code 1. On SDK levels
     * below 21 nothing is requested, so createPdf just returns there when a permission is missing.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= 21) {
            // ask for storage permissions if either one is missing
            if (!hasReadPermissions() || !hasWritePermissions()) {

                ActivityCompat.requestPermissions(getActivity(), new String[]
                        {Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is granted to this app's context.
     */
    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted; checkForReadPermission and createPdf both
     * rely on this check.
     */
    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


}
