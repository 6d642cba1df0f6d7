/*
 * Shows an admin screen that lists users by class and batch, lets the admin search them, and
 * exports the list as a PDF. On creation, init reads the stored session values and binds views,
 * then getClassesAndBatches loads the classes with their batches. That load calls setBatches,
 * which builds the batch strip and calls getForClass to fetch the users of the selected class.
 * getForBatch fetches users for one batch instead. Both fetches replace mapUsers, the adapter
 * behind the search box, and PDFName, which createPdf later reads to write the table and register
 * it as a completed download.
 */
package com.gardanex.ingenium.shed.Activity.Admin;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.shed.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;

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
 * Implements View.OnClickListener so the two floating buttons bound in init can share the single
 * onClick dispatcher below.
 */
public class ActivityAdmission extends AppCompatActivity implements View.OnClickListener {
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    ProgressBar progress_bar_batches, progress_bar_classes,progress_bar_fields;

    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    LinearLayout ll_main;
    FloatingActionButton menu_item_add_batch;
    FloatingActionButton menu_item_add_user;

    TextView tv_no_user;

    /**
     * Filled once in init from the "Mydata" preferences, falling back to each key's own name when
     * missing; every network call reads these values, so init must run before any request.
     */
    String client_user_id, client_client_id, token;

    /**
     * Raw rows returned by the classes request, one map per class with "class_name", a numeric
     * "class_id" and a "batch_array" list; classIndex selects one of these rows.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users of the class or batch loaded most recently; each new response replaces it wholesale,
     * and createPdf reads whatever it holds at export time.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();

    private SearchView searchView ;
    /**
     * Serves as both the output file name and the PDF's title line; stays "AllUsersList.pdf" until
     * a class or batch load renames it.
     */
    String PDFName = "AllUsersList.pdf";
    RetroClient retroClient = new RetroClient();

    public void init(){
        SharedPreferences sharedPref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPref.getString("client_user_id", "client_user_id");
        client_client_id = sharedPref.getString("client_client_id", "client_client_id");
        token = sharedPref.getString("token", "token");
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
     * Index into mapArrayClassesWithBatch of the class whose batches and users are on screen; 0 on
     * first load, so the first class returned is shown by default.
     */
    int classIndex = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to come before the request, since getClassesAndBatches uses the bound progress
        // bars and the client_user_id read from preferences.
        init();
        getClassesAndBatches();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu,menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Both listeners below filter adapterAdmissionUserList, which exists only after a user
        // list has arrived, so typing filters nothing until getForClass or getForBatch completes.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(s);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(s);
                }
                return false;
            }
        });
        Drawable notification = menu.findItem(R.id.action_download).getIcon();
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the grey tint does not spread to
            // other places that share the same resource drawable.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            finish();
            onBackPressed();
        }
        else if(id == R.id.action_search){
        }else if(id == R.id.action_download){
            // The popup is anchored to the toolbar view that carries the download action, so the
            // menu opens under that icon.
            View view = findViewById(R.id.action_download);
            showPopup(view);
        }
        return true;
    }

    public void checkForReadPermission(){
        // When the permission is already granted the PDF is written at once; otherwise the method
        // requests it with code 123, and onRequestPermissionsResult writes the PDF once granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }else {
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
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Only the "download user list" entry does anything; returning false leaves the
                // click unconsumed.
                if(item.getItemId() == R.id.action_download_user_list){
                        checkForReadPermission();
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A first back press collapses an open search and clears its query, and only a press with
        // the search already closed leaves the screen.
        if(!searchView.isIconified()) {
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
        switch (v.getId()){
            case R.id.menu_item_add_batch:
                Intent i = new Intent(this,ActivityAddBatch.class);
                // The "fromWhere" extra tells ActivityAddBatch that it was opened from admission.
                i.putExtra("fromWhere","admission");
                startActivity(i);
                break;
            case R.id.menu_item_add_user:
                startActivity(new Intent(this,ActivityAddUser.class));
                break;
        }
    }

    public void getClassesAndBatches(){
        // Both strips are hidden and their spinners shown until the response arrives; setBatches
        // and the code below then swap them back.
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
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Rows may repeat a class name, so only the first row for each name adds it to the
                // lists; for names A, A, B the lists become [A, B] with the ids of the first A row
                // and the B row.
                for(int i = 0 ; i < size ; i++){
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name")))
                    {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id comes back as a Double, so String.valueOf yields text such as
                        // "7.0", not "7".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // The batch strip and user list are built from the class at classIndex before the
                // class strip's adapter exists; setBatches reads mapArrayClassesWithBatch
                // directly, so this order works.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The class adapter receives the full response rows along with the deduplicated
                // name and id lists; "activityAdmission" is passed as a tag alongside the fresh
                // screen instances.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"activityAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL, false));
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
     * Stores the chosen index so that getForClass, and a later PDF name, follow this class. It
     * then rebuilds the batch strip and reloads that class's users.
     */
    public void setBatches(int index){
        classIndex = index;
        // The strip always starts with one fixed "All" entry, so a class with two batches shows
        // three chips: All, then its two batches in response order.
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry shown before the class's own batches
        Map map = new HashMap<>();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        // Casts the class's "batch_array" to a list of maps; a class row without that key would
        // make the for loop below throw on a null list.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map map1 : arrayList){
            arrayListBatches.add(map1);
        }
        // The user request starts here, before the batch adapter is set, so the users reload on
        // every class change, whichever batch was shown earlier.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivityAdmission.this,new FragmentAdmission(), new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivityAdmission.this, LinearLayoutManager.HORIZONTAL, false));
    }
    public void getForClass(){
        // Reads from the same row setBatches used, via the stored classIndex, so the name and id
        // always belong to one class.
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // A class named "10" gives the export file "Class10UsersList.pdf".
        PDFName = "Class"+class_name+"UsersList.pdf";
        // searchView is null until the options menu has been created, which can happen after the
        // first load; closing the search keeps an old filter from acting on the new list.
        if(searchView!=null) {
            if (!(searchView.isIconified())) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status logs the user out instead of showing data, so an expired
                // session takes the user away from this screen.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                if(response.body().getSession_status()){
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // mapUsers must point at the same list the adapter shows, so the PDF export
                    // matches what is on screen.
                    mapUsers = mapArrayListStudent;
                    if(mapArrayListStudent.size() == 0 ){
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    // A new adapter is made for every response rather than updating the old one;
                    // the search listeners call whichever instance the field holds at that moment.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(),mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }
                else{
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
     * Does the same as getForClass but asks by batch id, and names the export after the batch
     * alone, so batch "Morning" gives "MorningUsersList.pdf".
     */
    public void getForBatch(String batch_id, String batch_name){
        // Hiding the list at once stops the previous class's or batch's users from showing while
        // this request is in flight.
        rv_student.setVisibility(View.GONE);
        PDFName = batch_name+"UsersList.pdf";
        if(searchView!=null) {
            if (!(searchView.isIconified())) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                if(response.body().getSession_status()){
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    if(mapArrayListStudent.size() == 0 ){
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(),mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }
                else{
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
     * Sets the slide-from-bottom layout animation, then forces a rebind and schedules the
     * animation, so the rows animate in on the next layout pass. The adapter must already be
     * attached, because getAdapter is dereferenced here.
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
     * Writes sBody as a text file named sFileName in a "Notes" folder on external storage,
     * creating the folder when missing, and toasts "Saved" on success; on an IOException it only
     * prints the stack trace.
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
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public void createPdf(){
        Document document = new Document();
        try {
            // Shares the "Notes" folder with generateNoteOnSD; mkdirs also creates any missing
            // parent folders.
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, PDFName);
            try {
                // Opening the output stream can throw FileNotFoundException, which the outer
                // IOException handler catches, so in that case the DownloadManager registration
                // below is skipped.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                // The watermark handler has to be registered before document.open, so that every
                // page, the first one included, receives the end-of-page callback.
                Watermark event = new Watermark();
                writer.setPageEvent(event);
                document.open();
                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);
                PdfPTable table = new PdfPTable(3); // 3 columns.
                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");
                // Marks the first row as a header, so iText repeats "Name / Unique ID / User type"
                // at the top of every page the table spans.
                table.setHeaderRows(1);
                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20f, Font.BOLD, BaseColor.BLACK);
                Chunk blacktitle = new Chunk(PDFName+"\n\n\n", blackTitle);
                // The title chunk goes in before the table, so PDFName appears above it in bold 20
                // pt.
                document.add(blacktitle);
                for (int i = 0; i < mapUsers.size(); i++) {
                    Font black = new Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i + 1) + ".  ", black);
                    // "pin" arrives as a Double, and intValue drops the fraction, so 1042.0 is
                    // written as "1042".
                    Double pin = (Double) mapUsers.get(i).get("pin");
                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String) mapUsers.get(i).get("first_name")+ " " + (String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  " + String.valueOf(pin.intValue()));
                    // role_id holds comma-separated codes: 1 Student, 2 Parent, 3 Teacher, 4
                    // Admin; other codes add nothing. Every result begins with the single space
                    // appended below.
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");
                    StringBuilder finala = new StringBuilder();
                    finala.append(" ");
                    for (int j = 0; j < rolearray.length; j++) {
                        // Snapshot of the roles so far, to decide whether a separator is needed
                        String m = finala.toString();
                        if (rolearray[j].equals("1")) {
                            if (m.equals(" "))
                                finala.append("Student");
                            else
                                finala.append(", Student");
                        }
                        else if (rolearray[j].equals("2")) {
                            if (m.equals(" "))
                                finala.append("Parent");
                            else
                                finala.append(", Parent");
                        }
                        else if (rolearray[j].equals("3")) {
                            if (m.equals(" "))
                                finala.append("Teacher");
                            else
                                finala.append(", Teacher");
                        }
                        else if (rolearray[j].equals("4")) {
                            if (m.equals(" "))
                                finala.append("Admin");
                            else
                                finala.append(", Admin");
                        }
                    }
                    p2.add(", User type =  " + finala);
                    // Each user adds one row of three cells in the header's column order: full
                    // name, pin as an integer, then the role text with its leading space.
                    table.addCell((String) mapUsers.get(i).get("first_name")+ " " + (String) mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());
                }
                // The table is added only once all rows are built, and close finishes writing the
                // file, so file.length below gives the final size.
                document.add(table);
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
                return;
            } finally {
                if (document.isOpen()) {
                    document.close();
                }
            }
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Registers the finished PDF with the system DownloadManager, using the file name as
            // title and description and the file's size. It is marked scannable by the media
            // scanner and shown in a completion notification.
            manager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);
        } catch(IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Page event that stamps the light-grey "Ingenium" text on every page as it finishes.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, (BaseColor.LIGHT_GRAY)));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            PdfContentByte canvas = writer.getDirectContentUnder();
            // Draws on the under-content layer, so the text and the table print over the
            // watermark. The phrase is centred on the fixed point (298, 421) and rotated 45
            // degrees.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298f, 421f, 45f);
        }
    }

}
