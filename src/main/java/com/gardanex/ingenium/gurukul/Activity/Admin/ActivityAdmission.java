/*
 * Lets an administrator browse users by class and batch, search the list shown, and export it as a
 * watermarked PDF table. On start it reads the stored identity, then fetches classes with their
 * batches; the first class's batches are shown, which in turn fetches that class's users. Picking
 * a batch calls getForBatch, which replaces the user list the same way. mapUsers and PDFName
 * always hold the latest list and its export name, and createPdf reads both. Searching filters the
 * current list adapter, so it only works once a user list has been loaded.
 */
package com.gardanex.ingenium.gurukul.Activity.Admin;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;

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
     * Read from shared preferences in init; each falls back to its own key name as a string when
     * nothing has been stored.
     */
    String client_user_id,client_client_id;
    RecyclerView rv_class_list,rv_batch_list,rv_student;
    /**
     * Each class entry is a map with at least class_name, a numeric class_id and a batch_array
     * list; mapUsers is replaced by every user fetch and is what createPdf exports.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>(),mapUsers = new ArrayList<>();
    ProgressBar progress_bar_batches,progress_bar_classes,progress_bar_fields;
    LinearLayout ll_main;
    /**
     * Used both as the output file name and as the PDF title; getForClass and getForBatch rewrite
     * it before each load.
     */
    String PDFName = "AllUsersList.pdf";
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    RetroClient retroClient = new RetroClient();
    TextView tv_no_user;
    String token;
    FloatingActionButton menu_item_add_batch,menu_item_add_user;
    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and users are on screen;
     * starts at the first class.
     */
    int classIndex = 0;
    private SearchView searchView;
    /**
     * Must run after setContentView, since every lookup here needs the inflated layout, and before
     * any fetch, since the calls use the ids and token read here.
     */
    public void init(){
        SharedPreferences sh = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sh.getString("client_user_id","client_user_id");
        client_client_id = sh.getString("client_client_id","client_client_id");
        token = sh.getString("token","token");
        rv_class_list = (RecyclerView)findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView)findViewById(R.id.rv_batch);
        rv_student = (RecyclerView)findViewById(R.id.rv_student);
        progress_bar_batches = (ProgressBar)findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar)findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar)findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout)findViewById(R.id.ll_main);
        tv_no_user = (TextView)findViewById(R.id.tv_no_user);
        menu_item_add_batch = (FloatingActionButton)findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = (FloatingActionButton)findViewById(R.id.menu_item_add_user);
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Starts the load chain: classes and batches first, then the first class's users from
        // inside that response.
        getClassesAndBatches();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Wires the toolbar search to the system search service and tints the download icon.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        SearchView.OnQueryTextListener textListener = new SearchView.OnQueryTextListener() {
            // Both submit and every keystroke filter the current user list; returning false leaves
            // the SearchView's default handling in place. Before a user list has arrived there is
            // no adapterAdmissionUserList and nothing to filter.
            @Override
            public boolean onQueryTextSubmit(String strQuery) {
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(strQuery);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String strQuery) {
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(strQuery);
                }
                return false;
            }
        };
        searchView.setOnQueryTextListener(textListener);
        Drawable notification = menu.findItem(R.id.action_download).getIcon();
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the grey tint does not spread to
            // other users of the same drawable.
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
        } else if(id == R.id.action_download) {
            // The popup is anchored to the toolbar's download item view so it opens beneath that
            // icon.
            View menuItemView = findViewById(R.id.action_download);
            showPopup(menuItemView);
        }
        return true;
    }
    /**
     * The PDF is built here only when the permission is already held; otherwise a request is
     * raised with code 123 and nothing else happens in this method.
     */
    public void checkForReadPermission(){
        if (ContextCompat.checkSelfPermission(ActivityAdmission.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(ActivityAdmission.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
        } else {
            createPdf();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createPdf();
        }
    }
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());
        popup.show();
        // Only the user-list download item leads to the export; returning false lets the popup's
        // default handling continue.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.action_download_user_list){
                    checkForReadPermission();
                }
                return false;
            }
        });
    }
    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }else{
            super.onBackPressed();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        // The floating menu buttons open the add-batch screen, tagged with where it came from, or
        // the add-user screen.
        switch (v.getId()){
            case R.id.menu_item_add_batch:
                Intent intent = new Intent(ActivityAdmission.this, ActivityAddBatch.class);
                intent.putExtra("fromWhere","admission");
                startActivity(intent);
                break;
            case R.id.menu_item_add_user:
                Intent intentAddUser = new Intent(ActivityAdmission.this, ActivityAddUser.class);
                startActivity(intentAddUser);
                break;
        }
    }
    /**
     * Hides both chip lists behind their spinners until the response arrives.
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
                if (response.body() == null) {
                    onFailure(call, new IOException("Empty response"));
                    return;
                }
                // Builds parallel name and id lists with duplicate class names dropped, so each
                // class appears once, paired with the id of its first entry. The Double cast means
                // class_id must arrive as a Double; String.valueOf then yields a text such as 5.0
                // rather than 5.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Shows batches for the current class index, which also starts that class's user
                // fetch; at least one class must be in the result, since index 0 is read.
                setBatches(classIndex);
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The class adapter receives the deduplicated lists, the full raw result, fresh
                // instances of several screens and the tag activityAdmission.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"activityAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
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
     * Records the chosen class, builds its batch list and reloads the users for that whole class.
     */
    public void setBatches(int i) {
        classIndex = i;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry that stands for the whole class
        Map map = new HashMap();
        // Fixed values for the All entry; only the batch name is meant to be shown.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The class's own batches follow the All entry in server order, so batch positions in the
        // adapter are shifted by one.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(i).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Loading the class-wide list here means picking a class always resets the view to all of
        // its users, matching the All entry at the head of the batch list.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // A new adapter is built for each class rather than updating the old one.
        adapterSortingBatchList = new AdapterSortingBatchList(ActivityAdmission.this,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivityAdmission.this ,LinearLayoutManager.HORIZONTAL, false));
    }
    public void getForClass() {
        // Reads the class from classIndex, so setBatches must have stored it first; the id becomes
        // text such as 5.0 as in getClassesAndBatches.
        final String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        final String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // For a class named 10 the export becomes Class10UsersList.pdf.
        PDFName = "Class" + class_name + "UsersList.pdf";
        // A still-open search would keep filtering the old list, so it is cleared and closed
        // before the new list loads; the null check covers calls made before the options menu
        // exists.
        if(searchView != null){
            if(!searchView.isIconified()){
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        // Users of one class are fetched using both the class id and the client id plus the
        // session token.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id,client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("Empty response"));
                    return;
                }
                // A false session status sends the user through Utility.logout instead of showing
                // any list.
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Kept for createPdf, so an export always reflects the last list received,
                    // even when it is empty.
                    mapUsers = mapArrayListStudent;
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    // A fresh adapter per response also resets any search filter held by the
                    // previous one.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }else{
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
     * Same flow as getForClass for one batch; the list is hidden at once so the old batch's users
     * do not linger while loading.
     */
    public void getForBatch(String batch_id,String batch_name) {
        rv_student.setVisibility(View.GONE);
        // For a batch named A the export becomes AUsersList.pdf.
        PDFName = batch_name + "UsersList.pdf";
        if(searchView != null){
            if(!searchView.isIconified()){
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        // Unlike the class call, only the batch id and token are sent.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("Empty response"));
                    return;
                }
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // The export follows whichever of the class or batch lists arrived last.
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
                }else{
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
     * Setting the controller and then notifying the adapter before scheduling makes the rows
     * replay the slide-from-bottom entry each time a list is loaded.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    /**
     * Writes sBody into Notes on external storage, creating the folder if absent; FileWriter
     * without append mode replaces any file of the same name, and the toast shows only when the
     * write finished without an IOException.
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
    public void createPdf() {
        // iText's default Document page is A4, which the watermark position relies on.
        Document document = new Document();
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            // The PDF goes into the same Notes folder as the text notes, named after the current
            // PDFName, overwriting an earlier export of the same list.
            final File file = new File(root, PDFName);
            try {
                PdfWriter writer= PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                Watermark watermark = new Watermark();
                // The page event must be registered before document.open so the watermark is drawn
                // on every page, the first included.
                writer.setPageEvent(watermark);
                document.open();
                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);
                // Three columns, one row per user; setHeaderRows(1) marks the first row as a
                // header that iText repeats on each new page.
                PdfPTable table = new PdfPTable(3);
                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");
                table.setHeaderRows(1);
                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is the export file name itself, followed by blank lines before the
                // table.
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);
                document.add(blacktitle);
                for (int i = 0; i < mapUsers.size(); i++) {
                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i + 1) + ".  ", black);
                    // pin must be a Double; intValue drops the fraction, so 1234.0 becomes 1234 in
                    // the table.
                    Double pin = (Double) mapUsers.get(i).get("pin");
                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  " + String.valueOf((pin).intValue()));
                    // role_id is a comma-separated list of role codes
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");
                    // Turns role codes into names with a leading space: for 1,3 the builder goes
                    // from a single space to " Student" and then, since it is no longer just the
                    // space, to " Student, Teacher". Codes other than 1 to 4 add nothing, and m
                    // snapshots the text before each step to decide whether a comma is needed.
                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");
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
                    // The table cells use the same name, pin and role text, one row per user in
                    // list order.
                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf((pin).intValue()));
                    table.addCell(finala.toString());
                }
                document.add(table);
                // Closing the document writes the table and finishes the file; the table is added
                // only after the loop, so all rows go in at once.
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            // Registers the finished file with the system download list, using the file name as
            // title and description, marking it scannable by the media scanner and asking for a
            // completion notification.
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);
        }  catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Could not create the PDF", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Page event that stamps large light-grey diagonal text behind each page's content.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The under-content layer places the watermark beneath the table and title, so the
            // text on top stays readable.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // 298 by 421 points is about the centre of an A4 page of 595 by 842 points; the text
            // is centred there and turned 45 degrees.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }

}
