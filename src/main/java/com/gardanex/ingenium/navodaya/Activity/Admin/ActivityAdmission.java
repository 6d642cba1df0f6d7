/*
 * Shows an admin screen that lists classes, the batches of the selected class and the users of
 * that class or batch, and can export the loaded user list as a PDF. onCreate runs init to read
 * session values and bind views, then getClassesAndBatches fetches the class rows. Its callback
 * calls setBatches for classIndex, and setBatches calls getForClass to fetch that class's users.
 * getForClass and getForBatch each replace mapUsers, PDFName and the user adapter, so the search
 * box and createPdf always work on the list that arrived last.
 */
package com.gardanex.ingenium.navodaya.Activity.Admin;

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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.navodaya.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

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
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    String client_user_id, client_client_id, token;
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    LinearLayout ll_main;
    TextView tv_no_user;
    FloatingActionButton menu_item_add_batch, menu_item_add_user;
    /**
     * Raw class rows from the server; each map carries class_name, class_id (read as a Double) and
     * a batch_array list, and several rows may share one class name.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users of the most recently loaded class or batch; createPdf reads only this list, so an
     * export before any list arrives has no rows.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    /**
     * File name for the export; getForClass and getForBatch overwrite it, so it names whichever
     * list was loaded last.
     */
    String PDFName = "AllUsersList.pdf";
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    RetroClient retroClient = new RetroClient();
    private SearchView searchView;
    /**
     * Index into mapArrayClassesWithBatch of the selected class; starting at 0 makes the first
     * row's batches and users load on start.
     */
    int classIndex = 0;


    /**
     * Reads session values from the "Mydata" preferences, each falling back to its own key name
     * when absent, binds the views and routes both floating buttons to onClick. It must run before
     * getClassesAndBatches, which uses client_user_id and these views.
     */
    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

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
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // get a support action bar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);
        // Order matters: the fetch below needs the ids and views that init sets.
        init();
        getClassesAndBatches();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search field use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Both callbacks use adapterAdmissionUserList, which is assigned only when a user list
            // response arrives; returning false keeps the SearchView's default handling.
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                if (adapterAdmissionUserList != null)
                    adapterAdmissionUserList.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                if (adapterAdmissionUserList != null)
                    adapterAdmissionUserList.getFilter().filter(query);
                return false;
            }
        });

        // Tint the download icon grey
        Drawable notification = menu.findItem(R.id.action_download).getIcon();
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the grey filter does not tint
            // other users of the same drawable resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        int id = item.getItemId();
        // The Up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        } else if (id == R.id.action_search) {
            // handle other action bar items...
        } else if (id == R.id.action_download) {
            // Anchors the download popup to the toolbar item's view.
            View menu_item_view = findViewById(R.id.action_download);
            showPopup(menu_item_view);
        }
        return true;
    }

    /**
     * Starts the export at once when WRITE_EXTERNAL_STORAGE is already granted; otherwise this
     * method only requests it with request code 123 and does not export.
     */
    public void checkForReadPermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new
                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }
        else {
            createPdf();
        }
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the download-user-list entry starts the export path; returning false leaves
                // other handling to the menu.
                if (item.getItemId() == R.id.action_download_user_list) {
                    checkForReadPermission();
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open search is cleared and collapsed first, so one back press restores the full list
        // instead of leaving the screen.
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


    @Override
    public void onClick(View v) {
        // The floating buttons open the add-batch or add-user screens; no result is awaited, and
        // the lists are not reloaded when returning here.
        switch (v.getId()) {
            case R.id.menu_item_add_batch:
                Intent intentAddBatch = new Intent(this, ActivityAddBatch.class);
                intentAddBatch.putExtra("fromWhere", "admission");
                startActivity(intentAddBatch);
                break;
            case R.id.menu_item_add_user:
                Intent intentAdd = new Intent(this, ActivityAddUser.class);
                startActivity(intentAdd);
                break;
        }
    }

    /**
     * Hides both strips behind spinners, then asynchronously fetches the class rows for
     * client_user_id; a failure hides both spinners and says so.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService service = retroClient.getApiService();
        Call<ClassSubjectResponse> call = service.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Replaces the stored rows; setBatches and getForClass index into this list, so it
                // must be set before they run.
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int count = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();

                // Builds parallel name and id lists with one entry per distinct class_name,
                // keeping the first class_id seen; rows (A,1),(A,1),(B,2) give names [A,B] and ids
                // ["1.0","2.0"], because each id is a Double turned to text.
                for (int i = 0; i < count; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Loads batches and users for the remembered class; classIndex indexes the raw
                // rows, not the de-duplicated class_name_list.
                setBatches(classIndex);
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                // The class strip scrolls horizontally.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records position as the selected class, builds the batch strip as a leading "All" entry
     * followed by that row's batch_array entries, and starts the whole-class user fetch through
     * getForClass.
     */
    public void setBatches(int position) {
        classIndex = position;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // This first entry is built locally with the fixed values below; none of them come from
        // the server.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("batch_name", "All");
        map.put("count", 25);
        arrayListBatches.add(map);
        // The loop below needs this row to hold a list under batch_array.
        ArrayList<Map> arrayList = (ArrayList) mapArrayClassesWithBatch.get(position).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Starts the asynchronous user fetch; the batch strip below is shown without waiting for
        // it.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivityAdmission.this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivityAdmission.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Fetches all users of the class at classIndex with its id, the client id and the token, and
     * on success shows them in a fresh adapter with the slide-in animation.
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id is sent in Double text form: a class_id of 3 arrives as 3.0 and is sent as "3.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // A class named "5" gives "Class5UsersList.pdf".
        PDFName = "Class" + class_name + "UsersList.pdf";
        // Clears and collapses an open search so the new list is not shown filtered by the old
        // query; searchView is null until the options menu is built.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService service = retroClient.getApiService();
        Call<ClassSubjectResponse> call = service.getAllUsersOfClass(class_id, client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Could not load users", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false session status logs the user out instead of showing any data.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Shared with createPdf, so an export matches the list on screen.
                    mapUsers = mapArrayListStudent;
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    // A new adapter per response means the search box filters only the latest
                    // list.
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
                Toast.makeText(getApplicationContext(), "Could not load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getForClass but fetches by client_batch_id and token and names the file after
     * the batch, so batch "A" gives "AUsersList.pdf"; the user list is hidden at once so old rows
     * are not visible while loading.
     */
    public void getForBatch(String client_batch_id, String batch_name) {
        rv_student.setVisibility(View.GONE);
        PDFName = batch_name + "UsersList.pdf";
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService service = retroClient.getApiService();
        Call<ClassSubjectResponse> call = service.getAllUsersOfBatch(client_batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status logs the user out; otherwise the batch's users replace
                // mapUsers and the list.
                if (response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Could not load users", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getApplicationContext(), "Could not load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Attaches the slide-from-bottom layout animation, notifies the adapter and schedules the
     * animation so it plays on the next layout pass; the RecyclerView must already have an
     * adapter.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Writes sBody as text to sFileName inside a Notes folder at the root of external storage,
     * replacing any existing file of that name, and shows "Saved" on success; an IOException is
     * only printed, so the caller gets no signal.
     */
    public void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            // mkdirs also creates any missing parent folders.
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
     * Builds a PDF named PDFName in the Notes folder of external storage from mapUsers: a bold
     * title, then a three-column table with one row per user holding the full name, the pin as an
     * integer and the role labels. The Watermark page event draws on every page, and the finished
     * file is registered with DownloadManager so it appears in the system downloads list.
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
                PdfWriter writer = PdfWriter.getInstance(document,
                        new FileOutputStream(file.getAbsolutePath()));
                // The page event is set before open so the first page is watermarked too.
                writer.setPageEvent(new Watermark());
                document.open();
                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);

                PdfPTable table = new PdfPTable(3);
                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");
                // Repeats the first row as a header when the table runs across pages.
                table.setHeaderRows(1);
                Font BlackTitle =
                        new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is added before the table, which goes in only after every row is
                // built.
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", BlackTitle);
                document.add(blacktitle);
                for (int i = 0; i < mapUsers.size(); i++) {
                    Font BlackText =
                            new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i + 1) + ".  ", BlackText);
                    // pin arrives as a Double; intValue drops the fraction, so 1234.0 prints as
                    // 1234.
                    Double pin = (Double) mapUsers.get(i).get("pin");
                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  " + String.valueOf(pin.intValue()));
                    // role_id is a comma-separated list of codes; codes 1 to 4 map to Student,
                    // Parent, Teacher and Admin, and any other code adds nothing.
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");

                    StringBuilder finala = new StringBuilder();

                    // The builder starts with one space; each label checks whether
                    // only that space is present to decide on a leading comma, so codes "3,4" give
                    // " Teacher, Admin".
                    finala.append(" ");
                    for (int j = 0; j < rolearray.length; j++) {
                        // m is read before this iteration appends, so it reflects only earlier
                        // labels.
                        String m = finala.toString();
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
                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(pin.intValue()));
                    // The role text keeps its leading space in the cell.
                    table.addCell(finala.toString());
                }
                document.add(table);
                // Closing the document finishes the file; a DocumentException is only printed, and
                // the download is still registered below.
                document.close();

            } catch (DocumentException e) {
                e.printStackTrace();
            }
            DownloadManager manager;
            manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Registers the file by absolute path with its current length; the first true lets the
            // media scanner index it, and the last true shows a download notification.
            manager.addCompletedDownload(file.getName(), file.getName(), true,
                    "application/pdf", file.getAbsolutePath(), file.length(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page event that draws "Ingenium" in 60-point light grey on every finished page.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium",
                new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // Draws into the under-content layer so the watermark sits behind the page text.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // Centers the phrase on the point (298, 421) and rotates it by 45 degrees.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER,
                    watermark, 298, 421, 45);
        }
    }

}
