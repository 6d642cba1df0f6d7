/*
 * Shows an admin screen that lists a client's classes and their batches as horizontal pickers, and
 * the users of the selected class or batch as a searchable vertical list. onCreate reads the
 * stored session values, then getClassesAndBatches fetches the classes, which leads through
 * setBatches into getForClass; getForBatch loads a single batch instead. Each load replaces
 * mapUsers, the user adapter and PDFName, which are shared state: the search box filters the
 * current adapter, and createPdf writes the current mapUsers into a PDF named by PDFName. The PDF
 * is saved in a Notes folder on external storage and registered with the system download list.
 */
package com.gardanex.ingenium.rankers.Activity.Admin;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.rankers.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;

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

/**
 * Acts as its own click listener for the two floating action buttons, so onClick tells them apart
 * by view id.
 */
public class ActivityAdmission extends AppCompatActivity implements View.OnClickListener {
    LinearLayout ll_main;
    RecyclerView rv_student,rv_class_list,rv_batch_list;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Raw class entries from the server, one map per entry with class_name, class_id and a
     * batch_array list; indexes into it are positions in this raw list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    AdapterAdmissionUserList adapterAdmissionUserList;
    /**
     * Users from the most recent class or batch load; createPdf reads only this list, so the PDF
     * always matches the last completed load.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    String client_user_id,client_client_id,token;
    TextView tv_no_user;
    FloatingActionButton menu_item_add_batch, menu_item_add_user;
    private SearchView searchView;
    /**
     * Used as both the file name and the PDF title; it keeps this default until getForClass or
     * getForBatch replaces it.
     */
    String PDFName = "AllUsersList.pdf";
    RetroClient retroClient = new RetroClient();
    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and users are shown; it
     * starts at 0, so the first raw entry is loaded on start.
     */
    int classIndex = 0;
    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    public void init(){
        // A missing preference falls back to a string equal to its own key, so these fields are
        // never null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        token = sharedPreferences.getString("token","token");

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
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }

    /**
     * Calls init before getClassesAndBatches because the request needs client_user_id and the
     * progress bars and lists that init looks up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getClassesAndBatches();
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // The search view filters adapterAdmissionUserList on every submit and keystroke. The
        // adapter is rebuilt on each load, and the listener reads the field each time, so it
        // always filters the current list.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapterAdmissionUserList != null)
                    adapterAdmissionUserList.getFilter().filter(query);
                return false;
            }


            @Override
            public boolean onQueryTextChange(String query) {
                if (adapterAdmissionUserList != null)
                    adapterAdmissionUserList.getFilter().filter(query);
                return false;
            }
        });

        Drawable notification = menu.findItem(R.id.action_download).getIcon();

        // mutate gives this icon its own drawable state, so the grey tint is not shared with other
        // users of the same drawable.
        if(notification != null) {
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen, and the download item opens a popup anchored to its
        // toolbar view.
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            onBackPressed();
        }
        else if(id == R.id.action_search){

        }
        else if (id == R.id.action_download){
            View menuItemView = findViewById(R.id.action_download);
            showPopup(menuItemView);

        }
        return true;
    }

    /**
     * The PDF is written on this path only when WRITE_EXTERNAL_STORAGE is already granted;
     * otherwise only the permission request with code 123 is made.
     */
    public void checkForReadPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        } else {
            createPdf();
        }
    }

    /**
     * Only the action_download_user_list entry leads to the PDF export; any other entry does
     * nothing.
     */
    public void showPopup(View v) {

        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_download_user_list)
                    checkForReadPermission();
                return false;
            }
        });

    }


    /**
     * Back first collapses an open search and clears its query; only a second press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The fromWhere extra tells ActivityAddBatch that it was opened from this screen.
            case R.id.menu_item_add_batch:{
                Intent intent = new Intent(this,ActivityAddBatch.class);
                intent.putExtra("fromWhere","admission");
                startActivity(intent);
                break;
            }

            case R.id.menu_item_add_user: {
                startActivity(new Intent(this, ActivityAddUser.class));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hides both pickers behind their progress bars until the class list arrives; the batch picker
     * is revealed later by setBatches.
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
                if(response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load data", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Replaces the whole class list, so classIndex still refers to a position in the
                // new raw list.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps each class name once, with the id of its first occurrence. For example,
                // entries (A, 3), (A, 5), (B, 4) give names [A, B] and ids ["3.0", "4.0"], since
                // the id is read as a Double and String.valueOf prints its decimal form.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf(((Double)mapArrayClassesWithBatch.get(i).get("class_id"))));
                    }
                }

                    // Builds the batch picker and starts the user load for the class at
                    // classIndex, before the class picker is shown.
                    if (classIndex < size)
                        setBatches(classIndex);
                    else
                        progress_bar_batches.setVisibility(View.GONE);

                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The class adapter gets the deduplicated names and ids and the full raw list,
                // along with new fragment and activity instances and the "activityAdmission" tag.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the chosen index first, because getForClass reads classIndex rather than taking a
     * parameter.
     */
    public void setBatches(final int index){
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Puts a synthetic "All" entry with a fixed id and count at the front, so the batch picker
        // always offers the whole class before its real batches.
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        // The real batches come from the batch_array of the raw class entry at this index, in
        // server order.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Selecting a class always reloads the users of the whole class, matching the "All" entry
        // at the front.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivityAdmission.this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivityAdmission.this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Loads every user of the class at classIndex, then shows them with an animation, or shows an
     * empty message when there are none.
     */
    public void getForClass(){
        String class_name = (String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Converting the Double id gives text such as "7.0" for id 7, and that text is sent as
        // class_id.
        String class_id = String.valueOf(((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id")));
        // For a class named 10 the file becomes Class10UsersList.pdf.
        PDFName = ("Class"+ class_name +"UsersList.pdf");

        // Clears and collapses any open search so an old query does not stay over the new list;
        // searchView is null until the options menu has been created.
        if(searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status ends the session through Utility.logout instead of
                // showing data.
                if(response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load data", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    // The same message is used for an empty class and for an empty batch.
                    if(mapArrayListStudent.size()==0){
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    }
                    else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);

                }
                else {
                    Utility.logout(getApplicationContext());

                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getForClass but scoped to one batch; the file name becomes the batch name
     * followed by UsersList.pdf, for example AUsersList.pdf for batch A.
     */
    public void getForBatch(String batch_id,String batch_name){
        rv_student.setVisibility(View.GONE);
        PDFName = (batch_name+"UsersList.pdf");

        if(searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        // The batch request sends only the batch id and token, without the client id that the
        // class request uses.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load data", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    if(mapArrayListStudent.size()==0){
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    }
                    else {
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
                }
                else {
                    Utility.logout(getApplicationContext());
                }


            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load data", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Plays the slide-from-bottom layout animation on the list's next layout.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // The controller is set first, then the data change forces a relayout, and
        // scheduleLayoutAnimation makes that relayout animate; the adapter must already be
        // attached.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Writes sBody as plain text into Notes/sFileName on external storage, creating the folder if
     * needed and replacing any existing file; the toast appears only if no IOException is thrown.
     */
    public void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            // FileWriter opened this way truncates an existing file instead of appending to it.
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
     * Builds the PDF as follows: a blank line, a bold 20-point title equal to PDFName, then one
     * table holding every user in mapUsers. An IOException, for example from creating the output
     * stream, skips the download registration and is only printed.
     */
    public void createPdf() {

        Document document;
        document = new Document();

        //create PdfWriter for our document
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, PDFName);
            PdfWriter writer;
            FileOutputStream outputStream = null;

            //initialize writer objects with document and stream
            try {
                outputStream = new FileOutputStream(file.getAbsolutePath());
                writer = PdfWriter.getInstance(document, outputStream);
                // The Watermark page event draws on every page as each page is finished.
                writer.setPageEvent(new Watermark());
                //open document
                document.open();
                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);

                // Cells fill row by row, so the three header cells form row one and the three
                // addCell calls per user fill exactly one row each.
                PdfPTable table = new PdfPTable(3);
                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");
                // Marks the first row as a header, so it is repeated at the top of every page the
                // table spans.
                table.setHeaderRows(1);
                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20f, Font.BOLD, BaseColor.BLACK);
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);
                document.add(blacktitle);
                for (int i = 0; i < mapUsers.size(); i++) {
                    Font black = new Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk((i + 1) + ".  ", black);
                    // The pin is read as a Double and printed through intValue, so 4521.0 becomes
                    // "4521".
                    Double pin = (Double) mapUsers.get(i).get("pin");
                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  " + String.valueOf(pin.intValue()));
                    // role_id is a comma-separated list of codes. The loop turns codes 1 to 4 into
                    // Student, Parent, Teacher and Admin, skips any other code, and starts with
                    // one leading space.
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");
                    // Turn the comma-separated role ids into readable role names
                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");
                    // The snapshot m decides whether a comma is needed. For "1,3": after 1 the
                    // text is " Student"; at 3, m is not " ", so ", Teacher" is added, giving "
                    // Student, Teacher". For "2,4" the result is " Parent, Admin".
                    for (int j = 0; j < rolearray.length; j++) {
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

                    // These table cells hold the same name, pin and role text for each user, in
                    // header column order.
                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());

                }
                document.add(table);

                //close the document
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
            } finally {
                if (document.isOpen())
                    document.close();
                if (outputStream != null)
                    outputStream.close();
            }
            // Registers the finished file with the system download list as a PDF with a visible
            // notification, using the file's current length.
            DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page event that stamps a large light-grey text phrase diagonally behind each page's content.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Brightpath", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The under-content layer places the watermark beneath the table and text, so it does
            // not hide them.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // Centres the phrase at 298, 421, about the middle of iText's default A4 page of 595
            // by 842 points, rotated 45 degrees.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }
}
