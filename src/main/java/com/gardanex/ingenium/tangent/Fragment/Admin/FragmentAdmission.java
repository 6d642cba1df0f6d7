/*
 * Lists a school's classes, the batches of the chosen class and the users loaded from the server
 * for that class or batch, filters those users through a search box, and can write the loaded
 * users to a PDF. onCreateView runs init first, which reads the stored credentials and binds the
 * views, and then getClassesAndBatches, which fills the class list and calls setBatches for the
 * remembered classIndex. setBatches in turn calls getForClass, while getForBatch loads a single
 * batch instead. Both user loads replace mapUsers, PDFName and the user adapter, which the search
 * watcher and createPdf read afterwards. The download icon leads through a dialog and a permission
 * check to createPdf, which writes the file and registers it with DownloadManager.
 */
package com.gardanex.ingenium.tangent.Fragment.Admin;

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
import com.gardanex.ingenium.tangent.Activity.Admin.ActivityAddBatch;
import com.gardanex.ingenium.tangent.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.tangent.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;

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
 * The class and batch adapters are handed this fragment, so they can reach its public methods such
 * as setBatches and getForBatch.
 */
public class FragmentAdmission extends Fragment implements View.OnClickListener {
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    View view;
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    TextView tv_no_user, tv_search_result;
    EditText et_search;
    private SearchView searchView;
    /**
     * Holds one map per row of the class response, each with class_name, class_id (a Double) and
     * batch_array. The same class name can appear in more than one row.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Holds the most recently loaded user list, which createPdf reads. It is replaced on each
     * successful class or batch load.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    /**
     * Each stored credential falls back to its own key name when it is absent. PDFName is both the
     * file name and the PDF title, and each user load resets it.
     */
    String client_user_id, client_client_id, token, PDFName = "AllUsersList.pdf";
    FloatingActionButton menu_item_add_batch, menu_item_add_user;
    ImageView iv_action_download;
    RetroClient retroClient = new RetroClient();

    public void init(View view) {
        // With no saved token, for example, token becomes the text "token" and is still sent with
        // the user requests.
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
        // This runs both when focus is gained and when it is lost. After clearFocus, the user-load
        // callbacks and removeSearchFocus therefore set tv_search_result and rv_student again to
        // undo what this listener did.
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
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // Case and outer spaces are dropped, so "  Ab " is filtered as "ab".
                final String text = et_search.getText().toString().toLowerCase(Locale.getDefault()).trim();
                // The adapter stays null until the first user load succeeds, so typing before then
                // changes nothing.
                if (adapterAdmissionUserList == null) {
                    return;
                }
                adapterAdmissionUserList.getFilter().filter(text, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                // Android's Filter runs asynchronously, so the count is read once the filter pass
                // for this text has completed. A box cleared by code has lost its focus by now;
                // that code sets the views itself.
                if (text.equals("") && !et_search.hasFocus())
                    return;
                // The visible count comes from the adapter itself and not from the count argument
                // of the callback.
                int total = adapterAdmissionUserList.getItemCount();
                if (total != 0) {
                    rv_student.setVisibility(View.VISIBLE);
                    tv_search_result.setVisibility(View.INVISIBLE);
                } else {
                    // With empty text and no items, for example when a focused box is cleared
                    // while the list is empty, the general hint is shown instead of the not-found
                    // message.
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
        // The root view is kept in a field because the load callbacks use its window token to hide
        // the keyboard.
        view = inflater.inflate(R.layout.fragment_admission, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Admission");

        // init must come first, because getClassesAndBatches reads client_user_id and the views it
        // binds.
        init(view);

        getClassesAndBatches();

        return view;
    }

    /**
     * Returns false before init has run, while et_search is still null.
     */
    public boolean checkSearchFocus() {
        if (et_search != null && et_search.isFocused()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The order matters here. Clearing the text starts an empty filter pass, and clearFocus then
     * fires the focus listener, which hides the list. The last two lines show the list again.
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
                // The "fromWhere" extra tells ActivityAddBatch that it was opened from this
                // screen.
                intent.putExtra("fromWhere", "admission");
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
     * Both lists stay hidden behind spinners until the response arrives. On failure they stay
     * hidden.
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
                // A null context means the fragment was detached before the reply came, so no view
                // or Toast is touched.
                if (getContext() == null) {
                    return;
                }
                // A reply without a body goes through the failure path. That path does not read
                // the throwable, so passing null is harmless there.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Names are kept unique by their first occurrence. Rows A(id 1), A(id 2) and B(id
                // 3) give names [A, B] and ids ["1.0", "3.0"], since String.valueOf on a Double
                // keeps the ".0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // classIndex is a row index into mapArrayClassesWithBatch, not into the
                // deduplicated names, and it survives reloads. With zero rows no batches or users
                // are loaded, and only the spinner is hidden.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The adapter receives both the deduplicated name and id lists and the full rows.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Only the spinners are hidden here. Both lists stay GONE from the start of the
                // call.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts at 0, so the first load selects the first row. setBatches updates it, and getForClass
     * and later reloads read it.
     */
    int classIndex = 0;

    /**
     * Requires index < mapArrayClassesWithBatch.size(). The batch list always has the "All" entry
     * first, followed by that row's batch_array entries in their given order.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();

        // "All" entry listed ahead of the class's own batches
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // The row's batch_array must be a list. A null one throws NullPointerException in the
        // for-each loop.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }

        // The user load is asynchronous, so the batch adapter below is in place before the users
        // arrive.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), FragmentAdmission.this, new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Loads the users of the class at classIndex and names the PDF after it. Class name "10" gives
     * "Class10UsersList.pdf".
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        PDFName = "Class" + class_name + "UsersList.pdf";

        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        // class_id is sent in its Double text form, such as "5.0", together with the client id and
        // the token.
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
                // A false session status logs the user out, and the spinner and the list are left
                // unchanged.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;

                    // The empty notice is shown for an empty load and hidden for a non-empty one.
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

                    // The keyboard is hidden through the window token of the fragment's root view.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Same order as in removeSearchFocus: clearing the text and focus fires the
                    // listeners, and the next lines undo the focus listener's change to the views.
                    et_search.setText("");
                    et_search.clearFocus();
                    tv_search_result.setVisibility(View.INVISIBLE);

                    // runLayoutAnimation needs the adapter set just above, because it calls
                    // getAdapter() on this list.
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
     * Same flow as getForClass, but it asks for one batch by id without the client id and leaves
     * classIndex unchanged. Batch name "Morning" gives "MorningUsersList.pdf".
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
                // A false session status logs the user out, just as in getForClass.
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

    /**
     * Needs an adapter already set, otherwise getAdapter() returns null. notifyDataSetChanged
     * rebinds the rows, so the scheduled animation plays on the freshly loaded items.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Only the Download button leads on to createPdf. Cancel simply closes the dialog.
     */
    public void showDialog() {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getContext());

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
        alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog2.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // When permission is already granted, createPdf runs on the UI thread before the
                // dialog is dismissed.
                checkForReadPermission();
                dialog.dismiss();
            }
        });
        alertDialog2.show();
    }

    /**
     * If write permission is missing, this only asks for it with request code 123, and no PDF is
     * written in this call.
     */
    public void checkForReadPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        else {
            createPdf();
        }
    }

    /**
     * Writes a title and a four-column table of mapUsers to PDFName in a "Notes" folder under
     * external storage, then registers the file with DownloadManager.
     */
    public void createPdf() {
        // requestPermissions only shows the prompt and returns at once, so the rest of this method
        // runs without waiting for the user's answer.
        requestAppPermissions();

        Document document = new Document();
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }

            // An existing file with the same name is truncated and rewritten by FileOutputStream.
            File file = new File(root, PDFName);
            FileOutputStream fileOutputStream = null;

            try {
                fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
                // The page event is attached before open(), so the end of every page, the first
                // one included, gets the watermark.
                writer.setPageEvent(new Watermark());
                document.open();
                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);

                // setHeaderRows(1) marks the first four cells as a header row that iText repeats
                // on each page the table spans.
                PdfPTable table = new PdfPTable(4);
                table.addCell("Name");
                table.addCell("Parent Contact");
                table.addCell("Unique ID");
                table.addCell("User type");

                table.setHeaderRows(1);

                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);

                // The title text is the file name itself, followed by three line breaks.
                document.add(blacktitle);
                for (int i = 0; i < mapUsers.size(); i++) {
                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i + 1) + ".  ", black);
                    // pin must be present, otherwise intValue() throws. A pin of 1234.0 prints as
                    // "1234".
                    Double pin = (Double) mapUsers.get(i).get("pin");

                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  " + String.valueOf(pin.intValue()));

                    // role_id is a comma-separated list of role codes
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");
                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");
                    String m;
                    for (int j = 0; j < rolearray.length; j++) {
                        m = finala.toString();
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
                    p2.add(", User type =  " + finala);
                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    // String.valueOf turns a missing parent_contact into the text "null".
                    table.addCell(String.valueOf(mapUsers.get(i).get("parent_contact")));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());

                }
                document.add(table);
                document.close();

            } catch (DocumentException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Could not create " + PDFName, Toast.LENGTH_SHORT).show();
                return;
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }

            // The file is registered as completed with media scanning and a notification turned
            // on, so it can show up in the system's download list.
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

            downloadManager.addCompletedDownload(file.getName(), file.getName(), true,
                    "application/pdf", file.getAbsolutePath(), file.length(), true);

            Toast.makeText(getContext(), PDFName + " is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 21 and above it asks for both storage permissions with request code 1 if either is
     * missing. Below API 21 it does nothing.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!hasReadPermissions() || !hasWritePermissions()) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
            }
        }
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Draws a fixed light-gray phrase at a fixed point, rotated 45 degrees, when each page ends.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The under-content layer is drawn beneath the page text, so the table stays readable
            // on top of the watermark.
            PdfContentByte canvas = writer.getDirectContentUnder();
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }
}
