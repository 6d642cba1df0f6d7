/*
 * Shows an admin screen listing classes, their batches and the users in the selected class or
 * batch, and exports the current user list as a watermarked PDF. On create, credentials are read
 * from shared preferences. Then getClassesAndBatches fetches the classes, setBatches builds the
 * batch strip for the chosen class, and getForClass loads that class's users; getForBatch loads
 * the users of one batch instead. Every user load replaces mapUsers, the search adapter and
 * PDFName, so search and createPdf always work on the list loaded last. The download menu passes a
 * storage permission check before createPdf writes the file and registers it with the system
 * download list.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Admin;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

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
 * Acts as the click listener for the two floating add buttons; the layout comes from
 * activity_admission, which must contain every id looked up in init.
 */
public class ActivityAdmission extends AppCompatActivity implements View.OnClickListener{
    RecyclerView rv_class_list, rv_batch_list;
    RecyclerView rv_student;
    /**
     * Raw class records from the server; each map is read for class_name, class_id and
     * batch_array, and class_id arrives as a Double, so 5 becomes the string "5.0" when converted.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users of the last loaded class or batch; createPdf reads first_name, last_name, pin and
     * role_id from each entry.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    TextView tv_no_user;
    String client_user_id, client_client_id, token;
    ProgressBar progress_bar_classes, progress_bar_batches, progress_bar_fields;
    LinearLayout ll_main;
    RetroClient retroClient = new RetroClient();
    FloatingActionButton menu_item_add_batch, menu_item_add_user;
    /**
     * File name used by createPdf; getForClass and getForBatch overwrite it so the export is named
     * after the list on screen.
     */
    String PDFName = "AllUsersList.pdf";
    public void init(){
        // Preferences are read in private mode. A missing key falls back to a default equal to
        // its own name, so later requests still run but send that literal text.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");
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
        // Both buttons route to onClick, which switches on the view id.
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);
    }
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before getClassesAndBatches because the request uses client_user_id and
        // the views that init looks up.
        init();
        getClassesAndBatches();
    }

    /**
     * Stays null until the options menu is created, which is why getForClass and getForBatch test
     * it for null before collapsing it.
     */
    private SearchView searchView;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Removes the default width cap so the expanded search field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Filters only the adapter attached to rv_student at this moment; each load builds
                // a new adapter, so a query applied earlier is not carried over.
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(query);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }


            @Override
            public boolean onQueryTextChange(String query)
            {
                // Filters on every change of the text, so results update while typing.
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(query);
                }
                return false;

            }
        });
        Drawable notification = menu.findItem(R.id.action_download).getIcon();
        if(notification != null) {
            // mutate gives this icon its own drawable state, so the grey tint does not spread to
            // other views sharing the same resource.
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
            // Looks up the menu item's view in the toolbar so the popup is anchored under the
            // download icon.
            View menuItemView = findViewById(R.id.action_download);
            showPopup(menuItemView);
        }
        // Returns true for every item, so all selections count as handled here.
        return true;
    }

    public void checkForWritePermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 123 tags this request. When permission is missing, only the dialog is
            // raised and no PDF is made in this call, so the download item must be chosen again
            // after granting.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        else {
            createPdf();
        }
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());
         // The click listener is attached right after show, which is still before any entry can be
         // tapped.
         popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.action_download_user_list){
                    // Only the user-list entry leads to an export, and it always goes through the
                    // permission check first.
                    checkForWritePermission();
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press first clears and collapses an open search, so the full list returns before
        // the screen can close.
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
        switch (view.getId()){
            case R.id.menu_item_add_batch : {
                Intent intent =  new Intent(this, ActivityAddBatch.class);
                // fromWhere tells ActivityAddBatch that it was opened from this screen.
                intent.putExtra("fromWhere", "admission");
                startActivity(intent);
                break;
            }
            case R.id.menu_item_add_user : {
                startActivity(new Intent(this, ActivityAddUser.class));
                break;
            }
        }
    }
    public void getClassesAndBatches(){
        // Hides both strips and shows their spinners until the class request returns.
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
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Deduplicates classes by name, keeping the first record for each name and adding
                // its id at the same position, so the name and id lists stay index-aligned;
                // records named A, A, B give the lists A and B.
                for(int i=0; i<size; i++ ){
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Selects the class at classIndex, which is 0 on first load, so the batches and
                // users of the first record appear without any tap.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // Besides the two lists, the adapter receives the full record list, a set of new
                // screen instances and the tag "activityAdmission".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(),
                        new com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher(),
                        new com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                // The class strip scrolls horizontally, left to right.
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

    int classIndex = 0;
    /**
     * Rebuilds the batch strip for the class at index and starts loading that class's users;
     * classIndex is stored first because getForClass reads it.
     */
    public void setBatches(int index){
        classIndex = index;

        // the first entry is an "All" pseudo-batch covering the whole class
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        Map map = new HashMap();
        // The All entry uses fixed values for client_batch_id and count rather than data from the
        // server.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // batch_array is cast to a list of maps, and each batch record is appended after All
        // unchanged; a class with two batches yields a three-entry strip.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map mm : arrayList) {
            arrayListBatches.add(mm);
        }
        // The user list for the whole class loads each time a class is chosen, before any batch is
        // picked.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(),
                new ActivityOfflineAssignment(), new com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher(),
                new com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin(), new FragmentMyAssignments(),
                new ActivitySentAttachments(),
                arrayListBatches, "activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        // Batch entries also scroll horizontally, using this activity as the context.
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads users for the whole selected class; class_id is sent in its Double text form, for
     * example "5.0", together with the client id and token.
     */
    public void getForClass(){
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id= String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // For class_name "10" the export becomes "Class10UsersList.pdf".
        PDFName = "Class" + class_name + "UsersList.pdf";
        // Clears and collapses any open search so the query box does not show text that the newly
        // built adapter has not applied.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        // ll_main stays hidden while loading and is shown again on a response with a valid
        // session or when the load fails.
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
                // A false session status ends the session through Utility.logout instead of
                // showing a list.
                if (response.body().getSession_status()){
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    // An empty result shows the no-user message but still builds an empty adapter,
                    // so search and export then work on zero rows.
                    if (mapArrayListStudent.size() == 0 ) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapArrayListStudent);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                    // The entry animation runs only after the adapter and layout manager are set,
                    // because runLayoutAnimation reads the adapter from the view.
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
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getForClass, but scoped to one batch: it sends only batch_id and token, and the
     * export is named from batch_name, so "A1" gives "A1UsersList.pdf".
     */
    public void getForBatch(String batch_id, String batch_name){
        // The old list is hidden first, so stale rows are not shown while the new batch loads.
        rv_student.setVisibility(View.GONE);
        PDFName = batch_name + "UsersList.pdf";
        if (searchView != null && !searchView.isIconified()) {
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
                if (response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getSession_status()){
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    if (mapArrayListStudent.size() == 0 ) {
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
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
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
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityAdmission.this, "Could not load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Assigns the slide-from-bottom animation, then notifies the adapter so the items are laid out
     * again, and scheduleLayoutAnimation plays it on that next layout; the adapter must already be
     * set or getAdapter returns null.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    /**
     * Writes sBody as a text file named sFileName in the Notes folder on external storage,
     * creating the folder if needed; a FileWriter opened this way replaces an existing file of
     * that name.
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
            // The Saved toast appears only when every write step succeeded; an IOException skips
            // it and only prints the stack trace.
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page event that draws the watermark phrase each time a page ends, so every page of the
     * export carries it.
     */
    public class Watermark extends PdfPageEventHelper {
        /**
         * Large light grey Helvetica text at 60 points keeps the mark visible but faint.
         */
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The under-content layer places the watermark beneath the table and text, so it never
            // covers them.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // Centered at (298, 421) and rotated 45 degrees; on the default A4 page of 595 by 842
            // points this is about the middle of the page.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }

    /**
     * Builds the PDF from mapUsers in the Notes folder under PDFName, then registers it with
     * DownloadManager so it appears in the system downloads.
     */
    public void createPdf(){
                Document document = new Document();
                try {
                   File root = new File(Environment.getExternalStorageDirectory(), "Notes");
                    if (!root.exists())
                        root.mkdirs();
                    File file = new File(root, PDFName);
                    FileOutputStream outputStream = null;
                    try {
                        // The writer is bound to the document and given the watermark event before
                        // open, so page rendering has both from the first page on.
                        outputStream = new FileOutputStream(file.getAbsolutePath());
                        PdfWriter writer = PdfWriter.getInstance(document, outputStream);
                        writer.setPageEvent(new Watermark());
                        document.open();
                        Paragraph userparagraph = new Paragraph();
                        userparagraph.add("\n");
                        document.add(userparagraph);
                        // Three columns, in this order: name, unique ID and user type.
                        PdfPTable table = new PdfPTable(3);
                        table.addCell("Name");
                        table.addCell("Unique ID");
                        table.addCell("User type");
                        // Marks the first row as the header, so iText repeats it at the top of
                        // every page the table spans.
                        table.setHeaderRows(1);
                        Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD
                                , BaseColor.BLACK);
                        // The title is the file name itself, followed by blank lines before the
                        // table.
                        Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);
                        document.add(blacktitle);
                        for (int i=0; i<mapUsers.size(); i++){
                            Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD
                                    , BaseColor.BLACK);
                            Chunk blackText = new Chunk((i+1) + ".  ", black);
                             // pin comes in as a Double and is cut to an int for display, so
                             // 1042.0 prints as 1042.
                             Double pin = (Double)mapUsers.get(i).get("pin");
                            Paragraph userparagraph1 = new Paragraph();
                            userparagraph1.add("\n");
                            userparagraph1.add(blackText);
                            userparagraph1.add((String)mapUsers.get(i).get("first_name") + " " + (String)mapUsers.get(i).get("last_name"));
                            userparagraph1.add(", Unique ID =  " + String.valueOf(pin.intValue()));
                            // role_id is a comma-separated list of role codes
                            String[] rolearray = ((String)mapUsers.get(i).get("role_id")).split(",");
                            // finala starts as a single space, and each branch checks whether it
                            // is still only that space to decide whether a comma is needed.
                            StringBuilder finala = new StringBuilder();
                            finala.append(" ");
                            // Codes 1 to 4 map to Student, Parent, Teacher and Admin, and any
                            // other code adds nothing; for role_id "1,3" the result is " Student,
                            // Teacher".
                            for (int j=0; j<rolearray.length; j++){
                                String m = finala.toString();
                                if (rolearray[j].equals("1")) {
                                    if (m.equals(" ")) {
                                        finala.append("Student");
                                    }
                                    else  {
                                        finala.append(", Student");
                                    }
                                }
                                else if(rolearray[j].equals("2")){
                                    if (m.equals(" ")) {
                                        finala.append("Parent");
                                    }
                                   else  {
                                       finala.append(", Parent");
                                    }
                                }
                                else if(rolearray[j].equals("3")){
                                    if (m.equals(" ")) {
                                        finala.append("Teacher");
                                    }
                                    else  {
                                        finala.append(", Teacher");
                                    }

                                }
                                else if(rolearray[j].equals("4")){
                                    if (m.equals(" ")) {
                                        finala.append("Admin");
                                    }
                                    else  {
                                        finala.append(", Admin");
                                    }
                                }
                            }
                            userparagraph1.add(", User type =  " + finala);
                            // Each user fills one table row with the name, the whole-number pin
                            // and the role text; the leading space from finala stays in the type
                            // cell.
                            table.addCell((String)mapUsers.get(i).get("first_name") + " " + (String)mapUsers.get(i).get("last_name"));
                            table.addCell( String.valueOf(pin.intValue()));
                            table.addCell(finala.toString());
                        }

                        // The table goes in after all rows are built, so the whole list sits under
                        // the title in one block.
                        document.add(table);
                        // Closing the document finishes writing the file before its length is read
                        // for DownloadManager.
                        document.close();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        if (document.isOpen())
                            document.close();
                        if (outputStream != null)
                            outputStream.close();
                    }
                    DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
                    // The two true flags make the file visible to the media scanner and show a
                    // completion notification; name and title are both the file name.
                    downloadManager.addCompletedDownload(file.getName(),file.getName(), true, "application/pdf",file.getAbsolutePath(),file.length(), true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

}
