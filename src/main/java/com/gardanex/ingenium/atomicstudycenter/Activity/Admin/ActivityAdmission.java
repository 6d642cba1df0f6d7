/*
 * Shows the classes, batches and users fetched from the backend, and can export the users on
 * screen to a PDF. onCreate reads the saved login values, then getClassesAndBatches fetches
 * classes with their batches. Its callback removes duplicate class names and calls setBatches,
 * which builds the batch strip and calls getForClass to load the users of the current class.
 * getForBatch does the same load for a single batch. Both loads replace mapUsers and PDFName,
 * which createPdf reads later, and both rebuild the user adapter that the toolbar search filters.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Admin;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;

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
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    /**
     * Default file name for the export; getForClass and getForBatch overwrite it on every successful load, so
     * the PDF is named after whatever list was loaded last.
     */
    String PDFName = "AllUsersList.pdf";
    LinearLayout ll_main;
    TextView tv_no_user;

    /**
     * One row per class/batch record returned by the server; each row is read for "class_name",
     * "class_id" (a Double) and "batch_array" (a list of batch maps).
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users of the last loaded class or batch; createPdf reads only this list, so the export
     * always matches the most recent successful load.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();

    FloatingActionButton menu_item_add_user, menu_item_add_batch;

    private SearchView searchView;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout,
     * and before any network call, because the calls use the three login values read here.
     */
    public void init() {

        //1.2: getting data
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // When a key is missing, the default is the key's own name, so a missing login sends the
        // literal text "client_user_id" to the server rather than null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        //11. views
        rv_class_list = findViewById(R.id.rv_class);
        rv_batch_list = findViewById(R.id.rv_batch);
        rv_student = findViewById(R.id.rv_student);
        progress_bar_batches = findViewById(R.id.progress_bar_batches);
        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        ll_main = findViewById(R.id.ll_main);
        tv_no_user = findViewById(R.id.tv_no_user);
        menu_item_add_batch = findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = findViewById(R.id.menu_item_add_user);


        //12. listening listeners
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }

    /**
     * Filled in by init and then passed as parameters to every backend call in this class.
     */
    String client_user_id, client_client_id;
    String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);

        //0. first - set up toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //call important function
        init();

        // Runs after init because it uses the views and client_user_id that init assigns.
        getClassesAndBatches();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Links the SearchView to this activity's searchable configuration, so the system search
        // service knows which component owns the query.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Without a max width the expanded SearchView keeps a narrow default width;
        // Integer.MAX_VALUE lets it fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                if (adapterAdmissionUserList != null)
                    adapterAdmissionUserList.getFilter().filter(query);
                // Returning false leaves the SearchView to run its default handling as well.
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
        // mutate() gives this icon its own drawable state, so the grey tint is not shared with
        // other uses of the same drawable resource.
        Drawable notification = menu.findItem(R.id.action_download).getIcon();
        if (notification != null) {
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        } else if (id == R.id.action_search) {

        } else if (id == R.id.action_download) {
            // The action bar item view carries the menu item's id, so it can serve as the popup's
            // anchor.
            View menuItemView = findViewById(R.id.action_download); // SAME ID AS MENU ID
            showPopup(menuItemView);
        }
        return true;
    }

    /**
     * When the permission is not yet granted, this call only sends the request and does not write
     * the PDF. createPdf runs only when the permission was already granted.
     */
    public void checkForReadPermission() {
        if (ContextCompat.checkSelfPermission(ActivityAdmission.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(ActivityAdmission.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        else
            //call important method
            createPdf();
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returning false from the click handler does not stop the popup from closing
                // after the choice.
                if (menuItem.getItemId() == R.id.action_download_user_list)
                    checkForReadPermission();

                return false;
            }
        });
    }

    /**
     * The first back press only clears and collapses an open search; the next back press leaves
     * the activity.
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

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            // The add-batch screen receives "fromWhere" = "admission", so it can tell which screen
            // opened it.
            case R.id.menu_item_add_batch:
                i = new Intent(ActivityAdmission.this, ActivityAddBatch.class);
                i.putExtra("fromWhere", "admission");
                startActivity(i);
                break;

            case R.id.menu_item_add_user:
                startActivity(new Intent(ActivityAdmission.this, ActivityAddUser.class));
                break;
        }
    }

    /**
     * Index into mapArrayClassesWithBatch for the selected class row. setBatches writes it and
     * getForClass reads it, so setBatches must run before getForClass.
     */
    int classIndex = 0;

    /**
     * Hides both strips and shows their spinners until the response arrives. Only client_user_id
     * is sent with this request.
     */
    public void getClassesAndBatches() {

        //1. hide rv and batch and attach rv
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        //2.show progress_bar
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The whole result replaces the list of class rows, and all later indexing by
                // classIndex uses this list.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                //remove duplicates
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first row seen for each class name. For example, rows (A, 1), (A, 1),
                // (B, 2) give the names [A, B] and the ids ["1.0", "2.0"], since String.valueOf of
                // a Double keeps the ".0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {

                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                //11. set batches adater to class 
                if (size > 0)
                    setBatches(classIndex);
                else
                    progress_bar_batches.setVisibility(View.GONE);
                //12. hide progress bar and show rv
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);

                //13. set adapter values and changable library
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);

                //14. set LayoutManager
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));


            }

            // On failure the spinners are hidden and a message is shown.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Stores i as the selected class, builds that class's batch list, triggers the class-wide user
     * load and shows the batch strip.
     */
    public void setBatches(int i) {
        classIndex = i;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        //map for all
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // The real batches follow "All" in server order. The cast assumes "batch_array" holds a
        // list of maps.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(i).get("batch_array");
        for (Map m : arrayList) {
            arrayListBatches.add(m);
        }
        //show users
        getForClass();

        //15. show rv batch list and hide progress bar
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        //16. show user for all batches at first
        //set adapter values and changable library
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);

        //set LayoutManager
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Loads all users of the class at classIndex and makes them the current list for search and
     * export.
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // For example, a class_name of "10" gives the file name "Class10UsersList.pdf".
        final String pdfName = "Class" + class_name + "UsersList.pdf";
        //close the searchView
        if (searchView != null && !searchView.isIconified()) {

            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        //11. show progressbar and hide ll
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        // Sends the class id as text, which includes the ".0" from the Double conversion, together
        // with the client id and the token.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                Boolean session_status = response.body().getSession_status();
                // A false session status sends the user to Utility.logout and leaves the progress
                // bar showing.
                if (session_status) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();

                    mapUsers = mapArrayListStudent;
                    PDFName = pdfName;
                    //12. check if there are no users
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    //13. hide progress bar and show ll
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);

                    //14. set adatper to rv and layout mmanager
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);

                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    //15. add animation
                    runLayoutAnimation(rv_student);
                    //11. now show rv student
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
     * Same flow as getForClass, but for one batch, using only its id and the token.
     */
    public void getForBatch(String batch_id, String batch_name) {
        // Hides the old list right away so that stale users are not visible while the new request
        // is pending.
        rv_student.setVisibility(View.GONE);
        // For example, a batch named "Morning" gives the file name "MorningUsersList.pdf".
        final String pdfName = batch_name + "UsersList.pdf";
        //close the searchView
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        //11. show progressbar and hide ll
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                Boolean session_status = response.body().getSession_status();
                if (session_status) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    //kept for the pdf of the current batch
                    mapUsers = mapArrayListStudent;
                    PDFName = pdfName;

                    //12. check if there are no users
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }

                    //13. hide progress bar and show ll
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);

                    rv_student.setVisibility(View.VISIBLE);

                    //14. set adatper to rv and layout mmanager
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);

                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    //15. add animation
                    runLayoutAnimation(rv_student);
                    //11. now show rv student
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
     * Installs the slide-from-bottom layout animation and replays it. notifyDataSetChanged forces
     * the items to be laid out again, and scheduleLayoutAnimation makes that layout pass animate.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * Writes sBody as a text file named sFileName into a "Notes" folder on external storage and
     * shows a toast. On an IOException only the stack trace is printed and no toast appears.
     */
    public void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            // FileWriter without the append flag truncates an existing file of the same name.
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
     * Writes mapUsers to "Notes/<PDFName>" on external storage: a bold title, then a three-column
     * table of name, unique ID and user type, with the watermark on every page. The file is then
     * registered with DownloadManager.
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
                // The PdfWriter must be attached before document.open(), and the page event must
                // be set before pages are produced, or the first page would have no watermark.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                writer.setPageEvent(new Watermark());
                document.open();
                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);
                //
                PdfPTable table = new PdfPTable(3);
                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");
                // Marks the first row as a header, which iText repeats at the top of each page the
                // table spans.
                table.setHeaderRows(1);
                //
                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is the file name itself, followed by three blank lines.
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);
                document.add(blacktitle);

                for (int i = 0; i < mapUsers.size(); i++) {

                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i + 1) + ".  ", black);
                    // The pin arrives as a Double. intValue() drops the fraction, so 1234.0 prints
                    // as "1234"; a missing pin would fail at this point.
                    Double pin = (Double) mapUsers.get(i).get("pin");

                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  " + String.valueOf(pin.intValue()));

                    // role_id is a comma-separated list of role codes. Codes other than 1 to 4 are
                    // skipped.
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");
                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");
                    // For example, "1,3" starts as " ", becomes " Student" at j=0, and at j=1 m is
                    // no longer " ", so ", Teacher" is added, giving " Student, Teacher".
                    for (int j = 0; j < rolearray.length; j++) {

                        //for frst case
                        String m = finala.toString();
                        //students
                        if (rolearray[j].equals("1")) {
                            if (m.equals(" "))
                                finala.append("Student");
                            else
                                finala.append(", Student");
                        }

                            //parent
                        else if (rolearray[j].equals("2")) {
                            if (m.equals(" "))
                                finala.append("Parent");
                            else
                                finala.append(", Parent");
                        }

                        //teacher
                        else if (rolearray[j].equals("3")) {
                            if (m.equals(" "))
                                finala.append("Teacher");
                            else
                                finala.append(", Teacher");
                        }

                        //admin
                        else if (rolearray[j].equals("4")) {
                            if (m.equals(" "))
                                finala.append("Admin");
                            else
                                finala.append(", Admin");
                        }
                    }

                    p2.add(", User type =  " + finala);

                    //
                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());
                }

                // The table is added only after all rows are built, and closing the document
                // flushes the file.
                document.add(table);
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
            } finally {
                document.close();
            }
            //        use download manager to show in notification
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page event that draws the watermark text onto each page as that page is finished.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The under-content layer is drawn beneath the page's text and table, so the watermark
            // stays behind them.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // Draws the phrase centred on the point (298, 421) and rotated 45 degrees.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }


}
