/*
 * Shows an admin screen that lists users by class and batch, with search, buttons to add a batch
 * or a user, and a PDF export. On creation it reads the saved session values, fetches every class
 * with its batches, builds a horizontal class strip, and loads the batches and users of the class
 * at classIndex. A later batch query replaces the user list with that batch's users. The fields
 * mapArrayClassesWithBatch, classIndex, mapUsers and PDFName carry state between the network
 * callbacks and the export. The export starts from the download popup after a storage permission
 * check, writes the loaded users into a watermarked PDF table, and registers the file with the
 * download manager.
 */
package com.gardanex.ingenium.aroma.Activity.Admin;

import android.Manifest;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.aroma.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAdmission extends AppCompatActivity implements View.OnClickListener {

    /**
     * Session values read in init(); token goes with every user query and client_client_id only
     * with the class query.
     */
    String client_user_id, client_client_id, token;
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    /**
     * Rows from the class-with-batches call; each row is read for class_name, class_id and
     * batch_array, and classIndex picks one row.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    ProgressBar progress_bar_batches, progress_bar_fields, progress_bar_classes;
    LinearLayout ll_main;
    TextView tv_no_user;
    private SearchView searchView;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    /**
     * Users from the most recent class or batch load; createPdf reads only this list, so the
     * export matches what the screen last loaded.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    FloatingActionButton menu_item_add_batch, menu_item_add_user;
    /**
     * Output file name and PDF title. It starts as the all-users name, and each class or batch
     * load replaces it.
     */
    String PDFName = "AllUsersList.pdf";

    /**
     * Must run after setContentView, because every findViewById here needs the inflated
     * activity_admission layout, and before any network call that reads the session fields.
     */
    public void init() {
        //variable initialization
        //userDetails
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If a key was never saved, the default is the key's own name, so the value is never null
        // but may not be a real id.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");
        //find items by id
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);
        menu_item_add_batch = (FloatingActionButton) findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = (FloatingActionButton) findViewById(R.id.menu_item_add_user);
        //click listeners
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);

    }

    /**
     * The order matters: the toolbar must be the action bar before the up button is enabled, and
     * init() must fill the views and session fields before getClassesAndBatches uses them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getClassesAndBatches();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the search box and tints the download icon. searchView is assigned here, which is
        // why the load methods check it for null, since they may run before the menu exists.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Both callbacks send the text to the filter of the current user adapter. Each load makes
        // a new adapter, so the filter always works on the list shown at that moment.
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(query);
                }
                // Returning false keeps the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(query);
                }
                return false;
            }

        });
        Drawable notification = menu.findItem(R.id.action_download).getIcon();
        if (notification != null) {
            // mutate() gives this icon its own drawable state, so the grey filter does not tint
            // other users of the same resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        } else if (id == R.id.action_search) {

        } else if (id == R.id.action_download) {
            // Anchors the popup at the toolbar view that has the download item's id.
            View v = findViewById(R.id.action_download);
            showPopup(v);
        }
        return true;
    }

    /**
     * When storage permission is not yet granted, this only asks for it with request code 123 and
     * builds no PDF. When it is granted, the export runs at once.
     */
    public void checkForReadPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions
                    (this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
            createPdf();
        }
    }


    /**
     * The popup's only handled item is the user-list download. It goes through the permission
     * check, and returning false leaves the click open to default handling.
     */
    public void showPopup(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        android.view.MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, menu.getMenu());
        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_download_user_list:
                        checkForReadPermission();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * While the search box is open, back first clears the query and collapses the box, which also
     * resets the user filter. Only a second back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Routes the two floating menu buttons. The add-batch screen gets fromWhere set to
     * "admission", and the add-user screen gets no extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //add batch button clicked
            case R.id.menu_item_add_batch:
                Intent i = new Intent(this, ActivityAddBatch.class);
                i.putExtra("fromWhere", "admission");
                startActivity(i);
                break;
            //add user button clicked
            case R.id.menu_item_add_user:
                Intent addUserIntent = new Intent(this, ActivityAddUser.class);
                startActivity(addUserIntent);
                break;
        }
    }


    RetroClient retroClient = new RetroClient();
    /**
     * Index into mapArrayClassesWithBatch of the selected class. setBatches writes it and
     * getForClass reads it, so setBatches must set it before it calls getForClass.
     */
    int classIndex = 0;

    /**
     * Hides both strips and shows their spinners while the class list loads. The callback then
     * hides only the class spinner; setBatches handles the batch spinner.
     */
    public void getClassesAndBatches() {
        //class and batches not loaded yet so not visible
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(ActivityAdmission.this, "Could not load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The whole result replaces mapArrayClassesWithBatch, so later index lookups refer
                // to this response.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();
                // Collects unique class names, and each id is stored only with a name's first row.
                // The Double cast means ids turn into text with a decimal part. For example, rows
                // (A, 5), (A, 5), (B, 7) give names [A, B] and ids ["5.0", "7.0"].
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Loads the batches and users of the class at the current classIndex before the
                // class strip is built, so the first load shows index 0.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                //classes data loaded, ready to set adapter
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The adapter gets the unique names and ids together with the full row list and
                // the "activityAdmission" tag.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(ActivityAdmission.this, "Could not load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the chosen index first, then builds the batch list. The list starts with a fixed
     * "All" entry followed by that class's batch_array entries in server order, so a class with
     * two batches gives three chips.
     */
    public void setBatches(int index) {
        classIndex = index;
        //add "all" batch item
        ArrayList<Map> arrayListBatches = new ArrayList<Map>();
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // batch_array is read as a list of maps, one per batch, and each map is added unchanged
        // after "All".
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map m : arrayList) {
            arrayListBatches.add(m);
        }
        //batches data loaded, ready to set adapter
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivityAdmission.this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivityAdmission.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads every user of the selected class. It renames the export, for example class "10" gives
     * "Class10UsersList.pdf", and clears any open search before replacing the list.
     */
    public void getForClass() {

        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same Double-to-text conversion as the class list, so a class_id of 5 is sent as "5.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        PDFName = "Class" + class_name + "UsersList.pdf";
        // Clearing and collapsing an open search keeps an old query from filtering the new list.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        // Shows the spinner and hides the main panel until the response arrives.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false session status logs the user out, and no list is shown.
                if (response.body().getSession_status()) {

                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // mapUsers now points to this response's list, so a later export uses these
                    // users.
                    mapUsers = mapArrayListStudent;
                    // An empty result keeps the empty adapter but shows the no-user message over
                    // it.
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    // The adapter and layout manager must be set before the animation, which calls
                    // getAdapter() on this view.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                } else {
                    Utility.logout(getApplicationContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the users of one batch, with the same flow as getForClass. The export is renamed from
     * the batch name, for example "Morning" gives "MorningUsersList.pdf", and the student list is
     * hidden while the call runs.
     */
    public void getForBatch(String batch_id, String batch_name) {

        rv_student.setVisibility(View.GONE);
        PDFName = batch_name + "UsersList.pdf";
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        // Unlike the class query, this sends only the batch id and token.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false session status logs the user out here as well.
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
                    ll_main.setVisibility(View.VISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                } else {
                    Utility.logout(getApplicationContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Loads the slide-from-bottom layout animation. The data-change notice forces a fresh layout,
     * and scheduleLayoutAnimation makes the animation play on that pass.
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
     * Writes sBody to a file in the Notes folder of external storage and creates the folder if
     * needed. FileWriter without an append flag replaces an existing file of the same name, and
     * "Saved" shows only when no IOException was thrown.
     */
    public void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody);
            writer.flush();
            writer.close();
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    /**
     * Builds the export in the Notes folder under PDFName. The output is a blank line, the name as
     * a bold title, and a three-column table with one row per entry in mapUsers.
     */
    public void createPdf() {
        Document document = new Document();
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, PDFName);
            try {
                // The page event must be set before open(), so that every page, including the
                // first, gets the watermark when it ends.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                writer.setPageEvent(new Watermark());
                document.open();
                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);
                // Three columns in the order name, unique ID, user type. setHeaderRows(1) marks
                // the first row as a header that repeats when the table spans more pages.
                PdfPTable aTable = new PdfPTable(3);
                aTable.addCell("Name");
                aTable.addCell("Unique ID");
                aTable.addCell("User type");
                aTable.setHeaderRows(1);
                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                Chunk blacktitle = new Chunk(PDFName + "" + "\n\n\n", blackTitle);
                document.add(blacktitle);
                //setting fonts

                Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                // Each user's numbered line, name and pin go into both a paragraph and the table,
                // but only the table is written to the document.
                for (int i = 0; i < mapUsers.size(); i++) {
                    //first line
                    Chunk blackText = new Chunk(String.valueOf(i + 1) + ".  ", black);
                    // The pin arrives as a Double, and intValue() drops the fraction, so 1042.0
                    // prints as "1042".
                    Double pin = (Double) mapUsers.get(i).get("pin");

                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  " + String.valueOf(pin.intValue()));
                    // role_id is a comma-separated list of codes, for example "1,3".
                    String rolearray[] = ((String) mapUsers.get(i).get("role_id")).split(",");

                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");
                    // Maps codes 1 to 4 to Student, Parent, Teacher and Admin. Codes other than 1
                    // get a comma only if text has already been added, and unknown codes add
                    // nothing. For "1,3", the first pass gives " Student" and the second gives "
                    // Student, Teacher".
                    for (int j = 0; j < rolearray.length; j++) {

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


                    p2.add(", User type =  " + finala);

                    aTable.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));

                    aTable.addCell(String.valueOf(pin.intValue()));

                    aTable.addCell(finala.toString());


                }
                // The table is added only after every row is built, and close() ends the last page
                // and flushes the file.
                document.add(aTable);
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
                return;
            }
            // Registers the finished file with the download manager, so it appears in Downloads
            // with a completion notification and can be media-scanned. It uses the file's current
            // length.
            DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Page event that draws the fixed watermark phrase under each page's content.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The under-content layer puts the large grey text behind the table instead of over
            // it.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // Centers the phrase at (298, 421), about the middle of iText's default A4 page, and
            // rotates it 45 degrees.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark,
                    298, 421, 45);
        }
    }
}
