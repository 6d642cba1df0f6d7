/*
 * An Android admin screen that lists users by class and by batch, loads them from a backend
 * through Retrofit, and exports the list on screen as a PDF. onCreate runs init to read the stored
 * credentials and bind the views, then calls getClassesAndBatches. That request's callback calls
 * setBatches for the current classIndex, which builds the batch row and calls getForClass to load
 * every user of that class. getForBatch swaps in a single batch's users the same way. Both loaders
 * overwrite the shared mapUsers and PDFName, so whichever response arrives last decides what
 * createPdf writes. Export runs from the toolbar download icon, through a popup menu and a storage
 * permission check, into createPdf.
 */
package com.gardanex.ingenium.calibre.Activity.Admin;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.calibre.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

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
 * Also serves as the click listener for the two floating action buttons wired up in init.
 */
public class ActivityAdmission extends AppCompatActivity implements View.OnClickListener {
    RecyclerView rv_class_list,rv_batch_list,rv_student;
    /**
     * Filled from SharedPreferences in init and sent with every backend request.
     */
    String client_user_id, client_client_id, token;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * One map per class row from the server, holding at least class_name, class_id and
     * batch_array; classIndex points into it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    ProgressBar progress_bar_batches,progress_bar_classes,progress_bar_fields;
    LinearLayout ll_main;
    /**
     * The user list loaded most recently, by class or by batch; createPdf reads its first_name,
     * last_name, pin and role_id entries.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    AdapterAdmissionUserList adapterAdmissionUserList;
    TextView tv_no_user;
    FloatingActionButton menu_item_add_user;
    FloatingActionButton menu_item_add_batch;
    /**
     * Used as both the file name and the title of the exported PDF; getForClass and getForBatch
     * overwrite this starting value.
     */
    String PDFName="AllUsersList.pdf";
    RetroClient retroClient = new RetroClient();
    private SearchView searchView;
    /**
     * Index of the selected class; it starts at 0, so the first class's users load when the screen
     * opens, and it is kept across reloads.
     */
    int classIndex = 0;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    public void init() {
        SharedPreferences pref = getSharedPreferences("Mydata", MODE_PRIVATE);
        // When a key is missing, getString returns the key name itself as the value.
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        token = pref.getString("token","token");
        rv_class_list = findViewById(R.id.rv_class);
        rv_batch_list = findViewById(R.id.rv_batch);
        rv_student = findViewById(R.id.rv_student);
        progress_bar_batches  = findViewById(R.id.progress_bar_batches);
        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        ll_main = findViewById(R.id.ll_main);
        tv_no_user = findViewById(R.id.tv_no_user);
        menu_item_add_batch = findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = findViewById(R.id.menu_item_add_user);
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must come first: getClassesAndBatches needs client_user_id and the progress bars
        // and lists bound here.
        init();
        getClassesAndBatches();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Both the submit and keystroke callbacks pass the text to the current user adapter's
        // filter; returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(query);
                }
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
        // mutate gives this icon its own drawable state, so the grey tint does not reach other
        // users of the same drawable resource.
        final Drawable notification = menu.findItem(R.id.action_download).getIcon();
        if (notification != null) {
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
            // Looks up the menu item's on-screen view so the popup is anchored under the download
            // icon.
            View v = findViewById(R.id.action_download);
            showPopup(v);
        }
        return true;
    }

    /**
     * Exports only when write permission is already held. Otherwise it asks for it with request
     * code 123, and createPdf is not reached on that path.
     */
    public void checkForReadPermission(){
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }else{
            createPdf();
        }
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());
        // The listener is attached right after show, before the user can pick an item, so no click
        // is lost.
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_download_user_list) {
                    checkForReadPermission();
                }
                return false;
            }
        });
    }
    @Override
    public void onBackPressed() {
        if( !searchView.isIconified()) {
            // Clears the text without submitting it, so the adapter filter returns to an empty
            // query.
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
        Intent i ;
        switch (v.getId()){
            case R.id.menu_item_add_user:
                startActivity(new Intent(this,ActivityAddUser.class));
                break;
            case R.id.menu_item_add_batch:
                i= new Intent(this,ActivityAddBatch.class);
                // Passes fromWhere = "admission" so ActivityAddBatch can tell which screen opened
                // it.
                i.putExtra("fromWhere","admission");
                startActivity(i);
                break;
        }
    }


    /**
     * Hides both chip lists and shows their spinners, then fetches this user's classes, each row
     * carrying its batches.
     */
    public void getClassesAndBatches(){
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
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String>  class_name_list = new ArrayList<>();
                ArrayList<String>  class_id_list = new ArrayList<>();
                // A class can appear on several rows, so names are de-duplicated and the id of the
                // first row for each name is kept. For example, rows A/1.0, A/1.0, B/2.0 give
                // names [A, B] and ids ["1.0", "2.0"].
                for(int i = 0; i < size; i++){
                    if(!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id arrives as a Double, so String.valueOf gives text such as
                        // "1.0", not "1".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Uses the stored classIndex, so a reload keeps the class picked before; it must
                // run after mapArrayClassesWithBatch is replaced above.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The class adapter gets the names, ids and the full rows, plus the tag
                // "activityAdmission" to mark which screen it serves.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),class_name_list,class_id_list, mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"activityAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(ActivityAdmission.this, "Could not load classes", Toast.LENGTH_SHORT).show();
            }});
    }
    /**
     * Records the chosen class and builds its batch chips: a fixed "All" entry first, then every
     * entry of that class's batch_array. It then starts loading the whole class's users. index
     * must be a valid position in mapArrayClassesWithBatch.
     */
    public void setBatches(int index ){
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // The "All" entry is built here with fixed id, count and name, and is not taken from the
        // server.
        Map<String,Object> map = new HashMap<>();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        // batch_array is cast straight to ArrayList<Map>, so each element is added to the chip
        // list as the server sent it.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map batch: arrayList) {
            arrayListBatches.add(batch);
        }
        // Asynchronous: the batch chips below appear at once, and the user list fills in later
        // when the request returns.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(), arrayListBatches,"activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads every user of the class at classIndex using its id, the client id and the token, and
     * names the export after the class.
     */
    public void getForClass(){
        String class_name  = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // For example, class_name "10" gives "Class10UsersList.pdf".
        PDFName = "Class" + class_name+ "UsersList.pdf";
        // searchView is null until onCreateOptionsMenu has run, which can be after the first load
        // starts from onCreate. An open search is closed so an old query does not filter the new
        // list.
        if(searchView!=null){
            if( !searchView.isIconified()) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id,client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false session status ends in Utility.logout instead of showing the list.
                if(response.body().getSession_status()){
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Replacing mapUsers here makes a later export describe this class's users.
                    mapUsers = mapArrayListStudent;
                    if(mapArrayListStudent.size()==0){
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    }else{
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    // A new adapter is made for each load, so the search filter always works on
                    // the list now shown.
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
                Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
            }});
    }
    /**
     * Same flow as getForClass, but keyed by batch id and token only. It also hides the user list
     * at once so the previous class or batch stops showing while loading. A batch named "All"
     * gives "AllUsersList.pdf", the same as the starting PDFName.
     */
    public void getForBatch(final String batch_id, final String batch_name){
        rv_student.setVisibility(View.GONE);
        PDFName = batch_name+"UsersList.pdf";
        if(searchView!=null){
            if( !searchView.isIconified()) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
                    return;
                }
                // As in getForClass, an expired session logs out rather than showing data.
                if(response.body().getSession_status()){
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Batch results also replace mapUsers, so the export follows the last chip
                    // picked.
                    mapUsers = mapArrayListStudent;
                    if(mapArrayListStudent.size()==0){
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    }else{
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
                Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
            }});
    }

    /**
     * Puts the slide-from-bottom layout animation on the list and forces a full rebind, so the
     * animation plays over the newly bound rows. The list must already have an adapter, since
     * getAdapter() is called on it.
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
     * Writes sBody as a text file named sFileName into a Notes folder on external storage,
     * creating the folder first. FileWriter without append mode replaces any existing file.
     * "Saved" is shown only after a successful write; an IOException is only printed.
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
     * Builds the PDF in the same Notes folder under PDFName: a bold title, then a three-column
     * table with one row per entry of mapUsers. Once the document is closed, the file is
     * registered with the system DownloadManager.
     */
    public void createPdf()          {

        Document document = new Document();
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, PDFName);
            try {
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                // The watermark event is registered before document.open, so it runs for every
                // page, the first included.
                writer.setPageEvent( new Watermark());
                document.open();
                Paragraph paragraph = new Paragraph();

                paragraph.add("\n");
                document.add(paragraph);
                // setHeaderRows(1) marks the first row as the header, so it repeats at the top of
                // each page when the table spans pages.
                PdfPTable table = new PdfPTable(3);
                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");
                table.setHeaderRows(1);
                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is the file name followed by three line breaks, drawn in 20 pt bold
                // black Helvetica.
                Chunk blacktitle = new Chunk(PDFName+"\n\n\n", blackTitle);
                document.add(blacktitle);
                for(int i=0;i<mapUsers.size();i++){
                    Font black = new Font(Font.FontFamily.HELVETICA, 12,Font.BOLD, BaseColor.BLACK);
                    Chunk  blackText = new Chunk(String.valueOf(i+1)+".  ", black);
                    // pin arrives as a Double; intValue drops the fraction, so 1234.0 prints as
                    // "1234".
                    Double pin = (Double) mapUsers.get(i).get("pin");
                    Paragraph paragraph1 = new Paragraph();
                    paragraph1.add("\n");
                    paragraph1.add(blackText);

                    paragraph1.add((String)mapUsers.get(i).get("first_name")+" "+(String)mapUsers.get(i).get("last_name"));
                    paragraph1.add(", Unique ID =  "+String.valueOf(pin.intValue()));
                    String role_id_arr  = (String)mapUsers.get(i).get("role_id");
                    // role_id is a comma-separated id list. Ids other than 1 to 4 add nothing, so
                    // the label keeps only its leading space.
                    String[] roles = role_id_arr.split(",");
                    String role = " ";
                    StringBuilder roleBuilder = new StringBuilder();
                    roleBuilder.append(" ");
                    // Role ids: 1 student, 2 parent, 3 teacher, 4 admin
                    for(int j=0;j<roles.length;j++){
                        // A snapshot taken before this id is appended; a bare " " means nothing
                        // has been added yet, so no ", " separator goes in. For example, "1,3"
                        // gives " Student" and then " Student, Teacher".
                        role = roleBuilder.toString();
                        if(roles[j].equals("1")){
                            if(role.equals(" ")){
                                roleBuilder.append("Student");
                            }else{
                                roleBuilder.append(", Student");
                            }
                        }else if(roles[j].equals("2")){
                            if(role.equals(" ")){
                                roleBuilder.append("Parent");
                            }else{
                                roleBuilder.append(", Parent");
                            }
                        }else if(roles[j].equals("3")){
                            if(role.equals(" ")){
                                roleBuilder.append("Teacher");
                            }else{
                                roleBuilder.append(", Teacher");
                            }
                        }else if(roles[j].equals("4")){
                            if(role.equals(" ")){
                                roleBuilder.append("Admin");
                            }else{
                                roleBuilder.append(", Admin");
                            }
                        }
                    }
                    paragraph1.add(", User type =  "+roleBuilder);
                    table.addCell((String)mapUsers.get(i).get("first_name")+" "+(String)mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(roleBuilder.toString());
                }

                // The table goes in after the loop, below the title, and close writes the finished
                // file.
                document.add(table);
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
                return;
            }

            DownloadManager downloadManager=(DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
            // file.length() is read after document.close(), so the size given covers the written
            // file. The two true flags make it scannable by the media scanner and show a
            // completion notification.
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf",file.getAbsolutePath(),file.length(),true);
        }
        catch (IOException e) {
            e.printStackTrace();
        }


    }
    /**
     * A page event that runs at the end of every page and draws a large light-grey text phrase
     * behind the page content.
     */
    public class Watermark extends PdfPageEventHelper {

        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The "under" content layer puts the watermark behind the table and title text, not on
            // top of them.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // Centred on x 298, y 421 and turned 45 degrees. On the default A4 page of 595 by 842
            // points, that point is about the middle of the page.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }

    }
}
