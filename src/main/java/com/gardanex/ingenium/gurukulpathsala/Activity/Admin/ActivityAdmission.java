/*
 * Lists the users of a chosen class or batch on an admin screen, filters them by search text and
 * exports the current list as a PDF. onCreate binds views and stored credentials in init, then
 * getClassesAndBatches fetches classes with their batches. Its callback fills the class strip and
 * calls setBatches for classIndex, which rebuilds the batch strip and calls getForClass to load
 * that class's users. getForClass and getForBatch each replace mapUsers, PDFName and the user
 * adapter, so the search filter and createPdf always work on the last list loaded. The download
 * popup checks write permission, then createPdf writes the table to external storage and registers
 * it with DownloadManager, with Watermark stamping every page.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Admin;

import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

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
    FloatingActionButton menu_item_add_batch, menu_item_add_user;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    AdapterAdmissionUserList adapterAdmissionUserList;
    /**
     * mapArrayClassesWithBatch holds one map per class row from the server, each read for
     * class_name, class_id and batch_array; mapUsers holds the user maps of the list loaded last
     * and is the only source createPdf reads.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>(), mapUsers = new ArrayList<>();

    /**
     * Filled in init from the "Mydata" preferences; a missing key falls back to a string equal to
     * the key's own name, not to null.
     */
    String client_user_id, client_client_id, token;
    private SearchView searchView;
    LinearLayout ll_main;
    TextView tv_no_user;
    /**
     * Used as both the output file name and the PDF title; getForClass and getForBatch overwrite
     * it on every load.
     */
    String PDFName = "AllUsersList.pdf";
    RetroClient retroClient = new RetroClient();
    /**
     * Index into mapArrayClassesWithBatch of the selected class; it starts at 0, so the first load
     * shows the first row's class, and setBatches updates it.
     */
    int classIndex=0;
    /**
     * Must run after setContentView because every view lookup depends on the inflated layout; both
     * floating buttons route to onClick in this activity.
     */
    public void init() {
        SharedPreferences myData = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = myData.getString("client_user_id", "client_user_id");
        client_client_id = myData.getString("client_client_id", "client_client_id");
        token = myData.getString("token", "token");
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to come first because the request reads client_user_id and its callback writes
        // into the views bound there.
        init();
        getClassesAndBatches();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // searchView is only assigned here, so it stays null until the options menu is created;
        // getForClass and getForBatch check for that before collapsing it.
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

        // tint the download icon grey
        Drawable notification = menu.findItem(R.id.action_download).getIcon();
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the grey tint does not spread to
            // other uses of the same drawable resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar menu items
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        } else if (id == R.id.action_download) {
            // The toolbar shows the menu item as a view with the same id, and that view becomes
            // the popup's anchor.
            View menuItemView = findViewById(R.id.action_download); // SAME ID AS MENU ID
            showPopup(menuItemView);
        }
        return true;
    }
    /**
     * 0 is the platform's PERMISSION_GRANTED value; when the permission is missing the request is
     * sent with code 123 and createPdf is not called in this pass, so the PDF is only written when
     * the permission is already held.
     */
    public void checkForReadPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != 0) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else
            createPdf();
    }
    /**
     * Inflates menu_download_user_list anchored at v; only action_download_user_list is handled,
     * leading to the permission check and the export, and any other item does nothing.
     */
    public void showPopup(View v) {

        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_download_user_list: {

                            checkForReadPermission();

                        break;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open search and clears its query so the full list
        // returns; only a back press with search closed leaves the screen.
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
        // Add batch opens ActivityAddBatch with the extra fromWhere set to "admission"; add user
        // opens ActivityAddUser with no extras.
        switch (view.getId()) {

            case R.id.menu_item_add_batch: {
                Intent options_intent = new Intent(this, ActivityAddBatch.class);
                options_intent.putExtra("fromWhere", "admission");
                startActivity(options_intent);
                break;
            }
            case R.id.menu_item_add_user: {
                startActivity(new Intent(this, ActivityAddUser.class));
                break;
            }
        }
    }

    /**
     * Hides both strips and shows their spinners until the response arrives; the request is keyed
     * only by client_user_id.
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
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Server rows can repeat a class, so only the first row per class_name is kept,
                // which keeps names and ids aligned by index; rows A, A, B give names [A, B] with
                // ids from rows 0 and 2. The cast shows ids arrive as Double, so an id of 5
                // becomes "5.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Runs before the class adapter is built and reuses the stored classIndex, so a
                // reload keeps the class that was selected.
                if (size > 0)
                    setBatches(classIndex);
                else
                    progress_bar_batches.setVisibility(View.GONE);
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // pass the class names, class ids and classes with batches to the adapter

                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment()
                        , new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityAdmission");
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
     * Stores index before anything else because getForClass reads classIndex rather than a
     * parameter; index must be a valid position in mapArrayClassesWithBatch, and that row must
     * hold a batch_array.
     */
    public void setBatches(int index) {
        classIndex=index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A synthetic "All" entry always sits at position 0, followed by the class's own batches,
        // so a class with two batches gives three entries in the strip.
        Map map = new HashMap();
        // The "All" entry carries fixed client_batch_id and count values, not values taken from
        // the server.
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map mapLocal : arrayList) {
            arrayListBatches.add(mapLocal);
        }
        // Starts the class-wide user request while the batch strip is filled from data already
        // held, so the batches show before the users arrive.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // The batch adapter receives this activity itself together with the merged list and the
        // "activityAdmission" tag.
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Reads the name and id from the classIndex row; class_name "10" gives PDFName
     * "Class10UsersList.pdf", and the Double id goes to the server as text such as "10.0".
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        PDFName = "Class" + class_name + "UsersList.pdf";
        // Collapsing an open search clears its query, so a stale filter is not carried over to the
        // new list.
        if(searchView!=null&&!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        // ll_main stays hidden behind the spinner until a valid session response arrives.
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id, client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status logs the user out through Utility.logout, and the list is
                // left untouched; only a true status replaces mapUsers.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;

                    // An empty result still installs a new adapter below, so rows from the
                    // previous list are cleared while the message shows.
                    if(mapArrayListStudent.size()==0){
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

                    // Must follow setAdapter because runLayoutAnimation calls getAdapter on the
                    // view.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }else {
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
     * Works like getForClass but queries by batch id and token only; batch_name "A" gives PDFName
     * "AUsersList.pdf". The student list is hidden first so old rows are not shown during the
     * load.
     */
    public void getForBatch(String batch_id,String batch_name) {
        rv_student.setVisibility(View.GONE);
        PDFName=batch_name+"UsersList.pdf";
        if(searchView!=null&&!searchView.isIconified()) {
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
                // Same session rule as getForClass: a false status logs out, and a true one
                // replaces mapUsers and the adapter.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    if(mapArrayListStudent.size()==0){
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
                }else {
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
     * Attaches the slide-from-bottom layout animation, forces a full rebind with
     * notifyDataSetChanged, and schedules the animation for the next layout pass, so the rows
     * slide in on every reload; the view must already have an adapter.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    /**
     * Writes sBody to sFileName inside a Notes folder on external storage, creating the folder
     * when needed; FileWriter starts the file fresh, and the "Saved" toast only shows when no
     * IOException is thrown.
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
     * Writes the current mapUsers to Notes/PDFName on external storage, so exporting the same
     * class or batch again writes over the earlier file.
     */
    public void createPdf() {

        // create a new document
        Document document = new Document();

        try {
            // create a file to write the document
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, PDFName);
            try {
                // Defining the PdfWriter
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                Watermark event = new Watermark();
                writer.setPageEvent(event);

                // Opening the Document
                document.open();

                Paragraph blankLine = new Paragraph();
                blankLine.add("\n");
                document.add(blankLine);

                // Three columns in the order name, unique ID and user type; setHeaderRows(1)
                // repeats the first row as a header on every page the table spans.
                PdfPTable table = new PdfPTable(3);

                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");
                table.setHeaderRows(1);

                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                // The title is the file name itself, written before the table and followed by
                // blank lines.
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);
                document.add(blacktitle);
                // one table row per user
                for (int i = 0; i < mapUsers.size(); i++) {
                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(i + 1 + ".  ", black);
                    // pin arrives as a Double and intValue drops the fraction, so 1234.0 appears
                    // as "1234".
                    Double pin=(Double) mapUsers.get(i).get("pin");
                    // Create paragraphs
                    Paragraph userParagraph = new Paragraph();
                    userParagraph.add("\n");
                    userParagraph.add(blackText);
                    userParagraph.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    userParagraph.add(", Unique ID =  " + String.valueOf(pin.intValue()));

                    // role_id is a comma-separated list of codes: 1 Student, 2 Parent, 3 Teacher,
                    // 4 Admin, and any other code is skipped. "1,3" gives " Student, Teacher". The
                    // builder starts with one space, and an unchanged " " marks that no label was
                    // added yet, which decides whether a comma comes first.
                    String[] roleArray = ((String) mapUsers.get(i).get("role_id")).split(",");
                    StringBuilder userTypeBuilder = new StringBuilder(" ");
                    for (int j = 0; j < roleArray.length; j++) {
                        String previous = userTypeBuilder.toString();
                        if (roleArray[j].equals("1")) {
                            if (previous.equals(" ")) {
                                userTypeBuilder.append("Student");
                            } else
                                userTypeBuilder.append(", Student");
                        } else if (roleArray[j].equals("2")) {
                            if (previous.equals(" ")) {
                                userTypeBuilder.append("Parent");
                            } else
                                userTypeBuilder.append(", Parent");
                        } else if (roleArray[j].equals("3")) {
                            if (previous.equals(" ")) {
                                userTypeBuilder.append("Teacher");
                            } else
                                userTypeBuilder.append(", Teacher");
                        } else if (roleArray[j].equals("4")) {
                            if (previous.equals(" ")) {
                                userTypeBuilder.append("Admin");
                            } else
                                userTypeBuilder.append(", Admin");
                        }
                    }
                    userParagraph.add(", User type =  " + userTypeBuilder);
                    // One row per user, in header order; the role text keeps its leading space.
                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(userTypeBuilder.toString());
                }
                // add the table and close the document
                document.add(table);
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
            // Lists the finished file in the system downloads with the file name as both title and
            // description, lets the media scanner see it, and shows a completion notification.
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Page event that createPdf registers on its writer, so the phrase is drawn once at the end of
     * every page.
     */
    public class Watermark extends PdfPageEventHelper {

        // Creating a watermark
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // draw the watermark under the page content
            super.onEndPage(writer, document);
            PdfContentByte canvas = writer.getDirectContentUnder();
            // getDirectContentUnder draws beneath the page content, so the table stays legible
            // over the light grey text, which is centred on the given point and turned 45 degrees.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }
}
