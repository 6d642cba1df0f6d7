/*
 * Shows an admin the users of one class or batch, lets them narrow the list with search text, and
 * exports it as a PDF. onCreate reads the stored ids and token, then getClassesAndBatches fetches
 * the classes, fills the class strip and calls setBatches for the selected class, which fills the
 * batch strip and calls getForClass to load users. getForClass and getForBatch each replace the
 * shared mapUsers list, the user adapter and PDFName, so the latest load decides what is searched
 * and exported. The download menu goes through showPopup and checkForReadPermission to createPdf,
 * which writes Notes/PDFName on external storage and registers it with DownloadManager.
 */
package com.gardanex.ingenium.tangent.Activity.Admin;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.tangent.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;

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
    RecyclerView rv_class_list;
    RecyclerView rv_batch_list;
    RecyclerView rv_student;
    /**
     * Class rows from the server, each read for class_name, class_id and batch_array; rows may
     * repeat a class_name, which is why the class strip is de-duplicated. The whole list is
     * replaced on every getClassesAndBatches response.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    ProgressBar progress_bar_batches;
    ProgressBar progress_bar_classes;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    TextView tv_no_user;
    FloatingActionButton menu_item_add_batch;
    FloatingActionButton menu_item_add_user;
    String client_user_id;
    String client_client_id;
    String token;
    /**
     * Users from the latest class or batch load; createPdf reads it, so an export reflects
     * whichever list was loaded last, and it stays empty until the first successful load.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    /**
     * Serves as both the export file name and the PDF title; getForClass and getForBatch overwrite
     * it, so this default lasts only until the first user list is requested.
     */
    String PDFName = "AllUsersList.pdf";



    /**
     * Must run after setContentView, since every findViewById here resolves against the inflated
     * activity_admission layout.
     */
    public void init() {
        //takes values from shared pref
        SharedPreferences sharedPreferences = this.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When a key is absent, the default is the key name itself, so a missing id would be sent
        // to the server as the literal text "client_user_id".
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        //init fields
        rv_class_list= (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list= (RecyclerView) findViewById(R.id.rv_batch);
        rv_student= (RecyclerView) findViewById(R.id.rv_student);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);
        menu_item_add_batch = (FloatingActionButton)findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = (FloatingActionButton)findViewById(R.id.menu_item_add_user);

        //set listeners
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must come first: getClassesAndBatches reads client_user_id and toggles views that
        // init looks up.
        init();
        getClassesAndBatches();

    }


    /**
     * Set only when onCreateOptionsMenu runs; getForClass and getForBatch check it for null before
     * collapsing it.
     */
    private SearchView searchView;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // filter recycler view when query submitted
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
        Drawable notification =
                menu.findItem(R.id.action_download).getIcon();

        if (notification != null) {
            // mutate gives this icon its own state, so the grey colour filter does not spread to
            // other users of the same drawable resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey),
                    PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if(id == android.R.id.home) {
            finish();
            onBackPressed();
        }else if(id == R.id.action_search){

        }else if(id == R.id.action_download){
            // The popup is anchored to the toolbar view that carries the menu item's id, so it
            // opens under the download icon.
            View menuItemView = findViewById(R.id.action_download); // SAME ID AS MENU ID
            showPopup(menuItemView);
        }
        // Returning true marks every selection as handled here, including search, whose behaviour
        // lives in the SearchView action view.
        return true;
    }

    /**
     * When the permission is missing this only issues the request with code 123 and returns
     * without exporting; createPdf runs directly only when the permission is already granted.
     */
    public void checkForReadPermission(){
        //checking whether write permission granted, if not, ask for it
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ) {

            //ask for permission and get it
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);

        } else {

            createPdf();

        }
    }



    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());
        // The listener is attached after show, which still works because a click can only arrive
        // after this method has returned on the main thread.
        popup.show();

        //handling menu clicks
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Only action_download_user_list starts an export; any other popup item does
                // nothing here.
                if(id == R.id.action_download_user_list){
                    checkForReadPermission();
                }
                return false;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // A back press first clears and collapses an open search and leaves the screen only when
        // the search is already collapsed; clearing the query also fires onQueryTextChange with an
        // empty string.
        if(!searchView.isIconified()){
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
        switch (v.getId()){
            case R.id.menu_item_add_batch:
                // Tags the intent with fromWhere = "admission"; ActivityAddUser below is started
                // without any extra.
                Intent addBatchActivity = new Intent(this, ActivityAddBatch.class);
                addBatchActivity.putExtra("fromWhere", "admission");
                startActivity(addBatchActivity);
                break;

            case R.id.menu_item_add_user:
                startActivity(new Intent(this, ActivityAddUser.class));
                break;
        }
    }


    /**
     * One client shared by all three requests on this screen.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and users are shown; starts
     * at the first class and is updated by setBatches.
     */
    int classIndex = 0;
    public void getClassesAndBatches(){
        // Both strips stay hidden behind their spinners until the response arrives.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The whole list is replaced, so classIndex from an earlier selection must still
                // be a valid position in the new list.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();
                // Keeps the first row seen for each class_name so the two lists stay
                // index-aligned: rows [A id 1, A id 1, B id 2] give names [A, B] and ids ["1.0",
                // "2.0"], because class_id is cast to Double before String.valueOf.
                for(int i= 0; i< size; i++){
                    if(!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }


                // Batches and the user load for the current class start before the class strip is
                // shown; setBatches expects at least classIndex + 1 rows.
                if (size > classIndex) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);

                // Besides the de-duplicated names and ids and the full rows, the adapter gets
                // fresh instances of several screens and the tag "activityAdmission".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityAdmission");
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
     * Stores index in classIndex before calling getForClass, because getForClass reads the field
     * rather than taking a parameter; swapping these steps would load the users of the previously
     * selected class.
     */
    public void setBatches(int index){

        //set batch recycler view
        this.classIndex = index;
        //Add fake batch for "All" option
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A fixed All entry always sits at position 0, ahead of the class's own batches, so the
        // strip has one more item than batch_array.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        // batch_array is cast to ArrayList<Map> and each entry is copied as is, so for a class
        // with batches X and Y the strip reads All, X, Y.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map p : arrayList){
            arrayListBatches.add(p);
        }
        // Picking a class loads the users of the whole class, not those of a single batch.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // Receives this activity itself, unlike the class adapter, which gets the application
        // context.
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }





    /**
     * Reads classIndex, so callers must set it first, as setBatches does.
     */
    public void getForClass(){
        //load the users of the currently selected class
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // class_id is cast to Double, so an id of 7 is sent as "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // For class_name "10" this gives "Class10UsersList.pdf".
        PDFName = "Class"+class_name+"UsersList.pdf";
        //collapse search bar if it's opened
        if(searchView!=null && !searchView.isIconified()){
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
                // When session_status is false, Utility.logout is called instead of showing any
                // users.
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Stored for createPdf, so an export from this point lists these users.
                    mapUsers = mapArrayListStudent;

                    // The empty-list message uses the batch wording for a class load as well.
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);

                    // A new adapter per load means the SearchView filter always works on the list
                    // just fetched.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);

                    }else{
                        //logout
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
     * Same flow as getForClass, but for one batch id and without the client id; the batch name
     * only feeds PDFName, so batch "Morning" gives "MorningUsersList.pdf".
     */
    public void getForBatch(String batch_id, String batch_name){
        //load the users of the given batch

        rv_student.setVisibility(View.GONE);

        PDFName = batch_name+"UsersList.pdf";

        //collapse search bar if it's opened
        if(searchView!=null && !searchView.isIconified()){
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();

                    // Replaces the class list, so a following export covers this batch only.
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
                    //logout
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
     * Order matters: the controller is set, the adapter is told its data changed, and
     * scheduleLayoutAnimation makes the animation play on the next layout pass; an adapter must
     * already be attached.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * Writes sBody into Notes/sFileName on external storage, replacing any existing file, and
     * shows Saved only when every write succeeds; an IOException is printed and no toast appears.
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
     * Builds the export from mapUsers and PDFName: a blank line, the PDFName title, then a
     * three-column table with one row per user, with a Watermark on every page. Any existing file
     * with the same name in Notes is overwritten.
     */
    public void createPdf(){
        Document document = new Document();
        // PLACE THE pdf IN THE APPROPIATE FILE

        try {
            // mkdirs creates the Notes folder, and any parent folders it needs, the first time an
            // export runs.
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, PDFName);

            try {
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(gpxfile.getAbsolutePath()));
                // Registering the page event before content is added makes onEndPage run for every
                // page written.
                writer.setPageEvent(new Watermark());
                //  OPEN THE DOCUMENT
                document.open();

                Paragraph p = new Paragraph();
                p.add("\n");
                document.add(p);

                PdfPTable table = new PdfPTable(3); // 3 columns.
                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");
                // The first row, holding the three titles, repeats at the top of every page the
                // table spans.
                table.setHeaderRows(1);

                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is the file name itself, such as Class10UsersList.pdf, followed by
                // three line breaks before the table.
                Chunk blacktitle = new Chunk(PDFName+"\n\n\n", blackTitle);

                document.add(blacktitle);

                for(int i= 0; i<mapUsers.size(); i++){
                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i+1)+".  ", black);
                    // pin is read as a Double and printed through intValue, so 1042.0 becomes 1042
                    // in the Unique ID column.
                    Double pin = ((Double)mapUsers.get(i).get("pin"));

                    Paragraph userParagraph = new Paragraph();
                    userParagraph.add("\n");
                    userParagraph.add(blackText);
                    userParagraph.add((String)mapUsers.get(i).get("first_name")+" "+
                            (String)mapUsers.get(i).get("last_name"));
                    userParagraph.add(", Unique ID =  "+ String.valueOf(pin.intValue()));

                    // role_id is a comma-separated list of codes; 1 maps to Student, 2 to Parent,
                    // 3 to Teacher and 4 to Admin, and any other code adds nothing.
                    String[] roleArray = ((String)mapUsers.get(i).get("role_id")).split(",");
                    StringBuilder userTypes = new StringBuilder();
                    userTypes.append(" ");
                    String previous;
                    // previous holds the text built so far; Parent, Teacher and Admin get a
                    // leading comma only when something was already added. Tracing "1,3": start "
                    // ", code 1 gives " Student", code 3 sees previous " Student" and gives "
                    // Student, Teacher".
                    for(int j=0; j< roleArray.length; j++){
                        previous = userTypes.toString();
                        if(roleArray[j].equals("1")){
                            userTypes.append("Student");
                        }else if(roleArray[j].equals("2")){
                            if(previous.equals(" ")){
                                userTypes.append("Parent");
                            }else {
                                userTypes.append(", Parent");
                            }}else if(roleArray[j].equals("3")){
                            if(previous.equals(" ")){
                                userTypes.append("Teacher");
                            }else{
                                userTypes.append(", Teacher");
                            }}else if(roleArray[j].equals("4")){
                            if(previous.equals(" ")){
                                userTypes.append("Admin");
                            }else{
                                userTypes.append(", Admin");
                            }}

                    }
                    userParagraph.add(", User type =  "+userTypes);

                    // Each user adds exactly three cells (name, pin and roles), keeping every row
                    // aligned with the three headers.
                    table.addCell((String)mapUsers.get(i).get("first_name")+" "+
                            (String)mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(userTypes.toString());

                }
                document.add(table);
                // Closing the document flushes the PDF to the file, which must happen before
                // gpxfile.length() is read below.
                document.close();

            }catch(DocumentException e){
                e.printStackTrace();
                if (document.isOpen()) {
                    document.close();
                }
                gpxfile.delete();
                Toast.makeText(this, "Could not create PDF", Toast.LENGTH_SHORT).show();
                return;
            }
            // Register the pdf with the download manager
            DownloadManager downloadManager = (DownloadManager)this.getSystemService(Context.DOWNLOAD_SERVICE);
            // Lists the finished file among the system's downloads with a notification, using the
            // file name as both title and description; it is skipped after a DocumentException.
            downloadManager.addCompletedDownload(gpxfile.getName(), gpxfile.getName(), true, "application/pdf",gpxfile.getAbsolutePath(),gpxfile.length(),true);


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page event that stamps the word Ingenium in 60-point light grey on each page as it ends.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // Drawing on the under-content layer keeps the watermark beneath the title and table
            // text.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // Centred at x 298, y 421 in points and rotated 45 degrees; on the A4 size a new
            // Document uses by default, 595 by 842, this is near the middle of the page.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }
}
