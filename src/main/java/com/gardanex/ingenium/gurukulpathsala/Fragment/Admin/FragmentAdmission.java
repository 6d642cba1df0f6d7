/*
 * Shows an admin screen that loads classes with their batches, then the users of a chosen class or
 * batch, with a search box that filters the loaded users and an export of them as a PDF.
 * onCreateView inflates the layout, init reads the stored ids and token and wires the views, and
 * getClassesAndBatches fetches the class rows; when that reply has a row at classIndex it calls
 * setBatches, which builds the batch strip and calls getForClass. getForClass and getForBatch
 * share one pending users request through trackUsersCall, and each successful reply replaces
 * mapUsers, the user adapter and the search state. createPdf later writes mapUsers into a table
 * named after PDFName, and Watermark draws behind the content as each page ends.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Admin;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.gurukulpathsala.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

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
 * Admin admission screen; its host activity must be an ActivityBottomNavigationHamburger, because
 * onCreateView casts getActivity() to that type.
 */
public class FragmentAdmission extends Fragment implements View.OnClickListener {

    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    AdapterSortingClassList adapterSortingClassList;
    ImageView iv_action_download;
    RecyclerView rv_batch_list,rv_class_list, rv_student;
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    TextView tv_no_user;
    /**
     * Raw rows of the class reply, one per entry, each read for "class_name", "class_id" and
     * "batch_array"; classIndex and setBatches index into this list, not into the de-duplicated
     * name list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users from the latest successful class or batch load; createPdf reads only this list, so the
     * PDF always matches whatever list was loaded last.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    /**
     * File name and title of the exported PDF, rewritten by getForClass and getForBatch so it
     * names the current selection.
     */
    String PDFName="AllUsersList.pdf";
    FloatingActionButton menu_item_add_batch,menu_item_add_user;
    private SearchView searchView;
    EditText et_search;
    TextView tv_search_result;
    View view;
    String token;

    RetroClient retroClient = new RetroClient();
    /**
     * The users request still in flight, kept so trackUsersCall can cancel it when a new class or
     * batch is chosen.
     */
    Call<ClassSubjectResponse> usersCall;
    String client_client_id;
    String client_user_id;
    /**
     * Row of mapArrayClassesWithBatch last passed to setBatches; getClassesAndBatches reuses it so
     * a reload reopens the same row while the reply still has one at that index.
     */
    int classIndex = 0;


    /**
     * Must run before any load, since the request methods read the ids and token set here and
     * touch the views found here.
     */
    public void init(View v) {

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When a key is missing the stored default is the key's own name, so a request then
        // carries that text as the id or token.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");
        rv_class_list = (RecyclerView) v.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) v.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) v.findViewById(R.id.rv_student);
        progress_bar_batches = (ProgressBar) v.findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar) v.findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar) v.findViewById(R.id.progress_bar_fields);
        tv_no_user = (TextView) v.findViewById(R.id.tv_no_user);
        et_search = (EditText) v.findViewById(R.id.et_search);
        tv_search_result = (TextView) v.findViewById(R.id.tv_search_result);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_search_bar);
        // The boolean is not checked, so this runs both when the box gains and when it loses
        // focus, each time hiding the list and showing the hint text.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing before any users have loaded does nothing.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                // filter your list from your input
                final String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                // The adapter is created only after a class or batch load succeeds. Until then
                // the check above returns before this line.
                // Filtering may finish asynchronously, so the count is read once it has completed.
                adapterAdmissionUserList.getFilter().filter(text, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // A box cleared by code has lost its focus by now; that code sets the views itself.
                        if (text.equals("") && !et_search.hasFocus())
                            return;
                        // getItemCount is read instead of the count argument, so the branch
                        // follows what the adapter now reports; empty text with focus shows the
                        // hint rather than the full list.
                        int total = adapterAdmissionUserList.getItemCount();
                        if(total != 0) {
                            rv_student.setVisibility(View.VISIBLE);
                            tv_search_result.setVisibility(View.INVISIBLE);

                        }
                        else{
                            if(text.equalsIgnoreCase("")){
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
        menu_item_add_batch = v.findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = v.findViewById(R.id.menu_item_add_user);
        iv_action_download = v.findViewById(R.id.iv_action_download);

        iv_action_download.setOnClickListener(this);
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field because the load replies use its window token to hide the
        // keyboard.
        view = inflater.inflate(R.layout.fragment_admission, container,false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Admission");

        init(view);
        //show classes with batches
        getClassesAndBatches();
        return view;
    }

    /**
     * Returns false before init has run, when there is no search box yet.
     */
    public boolean checkSearchFocus() {
        if(et_search != null){
            return et_search.isFocused();
        }
        else{
            return false;
        }
    }

    /**
     * Order matters: setText("") starts a filter and clearFocus fires the focus listener, which
     * hides the list, so the last two lines run after both to show the list again; the filter
     * callback then returns early because the text is empty and the box has no focus.
     */
    public void removeSearchFocus() {
        et_search.setText("");
        et_search.clearFocus();
        tv_search_result.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);

    }

    /**
     * Dispatches the three controls registered in init by view id; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.menu_item_add_user:
                startActivity(new Intent(getActivity(), ActivityAddUser.class));
                break;
            case R.id.iv_action_download:
                showDialog();
                break;

            case R.id.menu_item_add_batch:
                Intent intentt = new Intent(getActivity(), ActivityAddBatch.class);
                // Tells ActivityAddBatch it was opened from this screen.
                intentt.putExtra("fromWhere","admission");
                startActivity(intentt);
                break;

            default:
                break;


        }
    }


    /**
     * Hides both strips and shows their spinners until the reply or failure arrives.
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
                // A reply without a body is handled as a failed call.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Each row can repeat a class name, so the loop keeps the first row of each name
                // and pairs it with that row's id.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))) {

                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is parsed as a Double, so an id of 5 becomes the text "5.0";
                        // getForClass builds its request id the same way.
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // This runs before the class adapter is set, so the first batches and users start
                // loading right away, when the reply has a row at classIndex.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The adapter gets both the de-duplicated names and ids and the full raw rows,
                // plus this fragment and a screen tag of "fragmentAdmission".
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(),"fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Both spinners are hidden on failure, including the null-body case routed here
                // from onResponse.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Stores i in classIndex, so the index must be valid for mapArrayClassesWithBatch and its row
     * must hold a "batch_array" list.
     */
    public void setBatches(int i) {
        classIndex = i;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A synthetic "All" entry is put first, ahead of the class's own batches, with fixed
        // values for its id and count; its keys mirror those of the batch rows.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(i).get("batch_array");

        // Copies the class's batches after "All", so a class with two batches yields a three-entry
        // strip.
        for (Map n : arrayList) {
            arrayListBatches.add(n);
        }

        // Called before the batch adapter is built, so the users request for the whole class is
        // already on its way while the strip is drawn.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches,"fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }


    /**
     * Loads every user of the class at classIndex and shows them in rv_student; setBatches must
     * have set classIndex first.
     */
    public void getForClass() {

        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // For a class named "10" the export becomes "Class10UsersList.pdf".
        PDFName= "Class"+class_name+"UsersList.pdf";
        if(searchView!=null) {
            if (!searchView.isIconified()) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id,client_client_id,token);
        // Registered before enqueue so any older users request is cancelled first and cannot
        // overwrite this one's list.
        trackUsersCall(call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A reply arriving after the fragment has left its activity is dropped, since
                // getContext() would be null below.
                if (getActivity() == null) {
                    return;
                }
                // A reply without a body is handled as a failed call.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status means the token was not accepted, so the user is logged
                // out instead of shown a list.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers=mapArrayListStudent;
                    // tv_no_user is shown for an empty list and hidden again for a non-empty one.
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);

                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                    // A new adapter per load, so the search filter in init always works on the
                    // list just loaded.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Clears any earlier search; see removeSearchFocus for how this order
                    // interacts with the focus and filter listeners.
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);

                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                } else {
                    // Ends the session through Utility when the server reports it invalid.
                    Utility.logout(getContext());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A request cancelled by trackUsersCall also lands here; it is ignored so the
                // newer request keeps its spinner and no error toast appears.
                if (!call.isCanceled()) {
                    progress_bar_fields.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Same flow as getForClass, but for one batch: batch_id selects the users and batch_name names
     * the export.
     */
    public void getForBatch(String batch_id, String batch_name) {
        rv_student.setVisibility(View.GONE);
        // A batch named "A" gives "AUsersList.pdf".
        PDFName=batch_name+ "UsersList.pdf";

        if(searchView!=null) {
            if (!searchView.isIconified()) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id, token);
        // Cancels a pending class or batch request, so only the latest choice can fill the list.
        trackUsersCall(call);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                // A reply without a body is handled as a failed call.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // As in getForClass, an unaccepted session logs the user out.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers=mapArrayListStudent;
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);

                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    // Replaces the adapter so filtering and the export both follow this batch's
                    // users.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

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
                // Silent for cancelled requests, so switching quickly between batches shows no
                // error.
                if (!call.isCanceled()) {
                    progress_bar_fields.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getContext(), "Unable to load users", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Cancels the user request still pending, so an older answer cannot replace the list of a
     * newer class or batch.
     */
    private void trackUsersCall(Call<ClassSubjectResponse> call) {
        // Only the newest call is tracked; older ones are cancelled here and their onFailure sees
        // isCanceled.
        if (usersCall != null) {
            usersCall.cancel();
        }
        usersCall = call;
    }

    /**
     * The recycler must already have an adapter, since notifyDataSetChanged is called on it.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        // The controller is set before notifyDataSetChanged and scheduleLayoutAnimation, so the
        // rebound rows animate on the next layout pass.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * Asks for confirmation before exporting; only the Download button leads to
     * checkForReadPermission.
     */
    public void showDialog() {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getContext());

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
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

                        // The dialog is dismissed after the permission check, whatever that check
                        // did.
                        checkForReadPermission();
                        dialog.dismiss();
                    }
                });

        alertDialog2.show();
    }

    /**
     * Despite its name this checks write access; 0 is PERMISSION_GRANTED, so any other result
     * requests the permission with request code 123 and creates no PDF in this call.
     */
    public void checkForReadPermission(){
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        else{
            createPdf();
        }
    }

    /**
     * Writes mapUsers to a PDF under the "Notes" folder of external storage, then registers it
     * with DownloadManager; an empty mapUsers gives a title and a header-only table.
     */
    public void createPdf() {

        // requestPermissions returns at once, so the rest of this method runs in the same call
        // whether or not the user grants anything.
        requestAppPermissions();
        Document document = new Document();

        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            // The file name comes from PDFName, so exporting the same class or batch again writes
            // to the same path.
            File file = new File(root, PDFName);
            PdfWriter writer;
            try {
                writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                // The page event is set before document.open(), so Watermark runs for every page,
                // the first included.
                writer.setPageEvent(new Watermark());
                document.open();


                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);

                // Four columns, matching the four cells added per user below.
                PdfPTable table = new PdfPTable(4);
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");
                // Marks the first row as a header, which iText repeats at the top of each page the
                // table spans.
                table.setHeaderRows(1);
                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is the file name itself, for example "Class10UsersList.pdf", followed
                // by blank lines.
                Chunk blacktitle = new Chunk(PDFName+"\n\n\n", blackTitle);
                document.add(blacktitle);

                for (int i = 0; i < mapUsers.size(); i++) {

                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i+1)+".  ", black);
                    // pin is parsed as a Double, so 1234.0 is written as "1234" through
                    // intValue().
                    Double pin=(Double) mapUsers.get(i).get("pin");

                    Paragraph p2 =new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String) mapUsers.get(i).get("first_name")+ " "+(String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  "+String.valueOf(pin.intValue()));

                    // role_id is a comma-separated code list; unknown codes add nothing. For
                    // "1,3": finala starts as " ", "1" appends "Student" giving " Student", then
                    // "3" sees m is no longer " " and appends ", Teacher", giving " Student,
                    // Teacher".
                    String[] rolearray=((String)mapUsers.get(i).get("role_id")).split(",");

                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");

                    for (int j = 0; j < rolearray.length; j++) {
                        // m holds the text before this code is handled, so comparing it with " "
                        // tells whether any role name has been written yet.
                        String m = finala.toString();
                        if (rolearray[j].equals("1")) {
                            finala.append("Student");
                        } else if (rolearray[j].equals("2")) {
                            if(m.equals(" ")){
                                finala.append("Parent");
                            }
                            else {
                                finala.append(", " + "Parent");
                            }
                        } else if (rolearray[j].equals("3")) {
                            if(m.equals(" ")){
                                finala.append("Teacher");
                            }
                            else {
                                finala.append(", " + "Teacher");
                            }
                        } else if (rolearray[j].equals("4")) {
                            if(m.equals(" ")){
                                finala.append("Admin");
                            }
                            else {
                                finala.append(", " + "Admin");
                            }
                        }

                    }
                    p2.add(", User type =  "+finala);
                    // Each user adds exactly four cells, keeping rows aligned with the four-column
                    // header.
                    table.addCell((String) mapUsers.get(i).get("first_name")+ " "+(String) mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());
                }

                // The table is added once, after all rows, and the document is closed so the file
                // is complete before it is registered below.
                document.add(table);

                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            // Registers the finished file so it shows in the system downloads list, with a
            // completion notification since the last argument is true.
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);
            Toast.makeText(getContext(), PDFName+" is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * On API 21 and up, asks for read and write storage access together with request code 1 unless
     * both are already granted.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasReadPermissions() && hasWritePermissions())
            {
                return;
            }

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Page event that draws a fixed text behind each page's content as the page ends.
     */
    public class Watermark extends PdfPageEventHelper {
        /**
         * Built once per Watermark instance and reused for every page.
         */
        protected Phrase watermark =
                new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The "under" canvas draws beneath the page content, so the table and text stay on top
            // of the watermark.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // Centers the phrase on a fixed point in PDF user-space units, rotated by 45 degrees.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);

        }
    }
}
