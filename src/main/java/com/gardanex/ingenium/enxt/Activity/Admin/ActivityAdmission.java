/*
 * Admin screen that shows the classes, the batches of the selected class and the users of that
 * class or batch, and exports the current user list as a PDF. On create, the stored user id
 * fetches every class entry. The class at classIndex then has its batches shown and its users
 * loaded. Class and batch loads both replace mapUsers and PDFName, which createPdf later reads to
 * name the file and fill its table. The toolbar search filters the current user adapter, and the
 * download menu passes through a storage permission check to createPdf, whose Watermark page event
 * draws behind each page.
 */
package com.gardanex.ingenium.enxt.Activity.Admin;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.enxt.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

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
 * Keeps the loaded class entries, the current user list and the export file name in shared fields
 * that the network callbacks fill and the export reads. The two floating buttons are routed
 * through onClick to the add-batch and add-user screens.
 */
public class ActivityAdmission extends AppCompatActivity implements View.OnClickListener {
    private SearchView searchView;
    ProgressBar  progress_bar_fields, progress_bar_classes, progress_bar_batches;
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    TextView tv_no_user;
    /**
     * Raw class entries from the server, each map holding class_name, class_id and batch_array.
     * The same class name can appear in several entries, which is why getClassesAndBatches removes
     * repeats before building the class strip. setBatches and getForClass index this list
     * directly.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users of the class or batch loaded last. Each load replaces the whole list, and createPdf
     * exports whatever list is here when it runs.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    /**
     * Used as both the export file name and the PDF title. getForClass and getForBatch overwrite
     * it, so this default is used only if no user load has started yet.
     */
    String PDFName = "AllUsersList.pdf";

    AdapterSortingClassList adapterSortingClassList;
    RetroClient retroClient = new RetroClient();
    LinearLayout ll_main;
    String client_user_id, client_client_id, token;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    FloatingActionButton menu_item_add_user, menu_item_add_batch;
    /**
     * Position in mapArrayClassesWithBatch of the selected class. setBatches writes it and
     * getForClass reads it, so it must point at a valid entry before getForClass runs.
     */
    int classIndex=0;
    /**
     * Must run after setContentView, because every view lookup needs the inflated layout. When a
     * preference is missing, the default is the key name itself, so requests still go out carrying
     * that literal text.
     */
    public void init() {
        SharedPreferences prefs = this.getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        token=prefs.getString("token","token");

        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);
        menu_item_add_batch=(FloatingActionButton)findViewById(R.id.menu_item_add_batch) ;
        menu_item_add_user=(FloatingActionButton)findViewById(R.id.menu_item_add_user) ;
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
        // init has to come before the fetch, because getClassesAndBatches uses the views and
        // client_user_id that init sets.
        init();
        getClassesAndBatches();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // An unbounded max width lets the expanded search field fill the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted

                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(query);
                }
                // Returning false leaves the SearchView's default submit handling in place, while
                // the filter has already run on the adapter.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed

                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(query);
                }
                return false;
            }
        });
        Drawable notification = menu.findItem(R.id.action_download).getIcon();
        if (notification != null) {
            // mutate gives this icon its own state, so the grey tint does not carry over to other
            // places that use the same drawable resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The toolbar up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        } else if (id == R.id.action_search) {

        } else if (id == R.id.action_download) {
            // The view is used only as the anchor for the download popup under the toolbar icon.
            View menuItemView = findViewById(R.id.action_download); // SAME ID AS MENU ID
            showPopup(menuItemView);
        }
        return true;

    }

    /**
     * Creates the PDF right away only when external storage write access is already granted.
     * Otherwise it asks for that permission with request code 123 and returns without exporting.
     */
    public void checkForReadPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);

        } else {
            createPdf();
        }
    }

    /**
     * Shows the download menu anchored at v. Only the user-list entry starts an export, and
     * returning false leaves the click unconsumed.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_download_user_list) {


                    checkForReadPermission();
                }
                return false;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // A back press first collapses an open search and clears its query, which resets the
        // filter to the full list. Only a press with the search already collapsed leaves the
        // screen.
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
    public void onClick(View vieww) {
        // Each floating button opens its add screen. The batch screen also receives fromWhere set
        // to admission.
        switch (vieww.getId()) {
            case R.id.menu_item_add_batch:
                Intent intent = new Intent(this, ActivityAddBatch.class);
                intent.putExtra("fromWhere","admission");
                startActivity(intent);
                break;
            case R.id.menu_item_add_user:
                startActivity(new Intent(this, ActivityAddUser.class));
                break;
        }
    }
    /**
     * Hides both strips behind their spinners, then fetches all class entries for client_user_id
     * asynchronously. Retrofit runs the enqueue callbacks on the Android main thread, so
     * onResponse can update the views directly.
     */
    public void getClassesAndBatches() {

        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // keep only the first entry of each class name
                for (int i = 0; i < size; i++) {
                    // Keeps the first id seen for each name. For names Math, Math, Physics, the
                    // lists become Math and Physics, with the id of the first Math. class_id is
                    // read as a Double, so an id of 7 becomes the string 7.0.
                    if (class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                    } else {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }

                }
                // The batches and users of the class at classIndex load before the class strip is
                // built. On the first load classIndex is 0, so an empty result loads no batches.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);

                 // The adapter receives the de-duplicated names and ids together with the full
                 // entry list and the tag activityAdmission.
                 adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"activityAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                // Orientation 0 is horizontal, so the classes scroll sideways.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));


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
     * Rebuilds the batch strip for the class at index. A fixed All entry comes first, then that
     * entry's batch_array in server order, so batches A and B give the strip All, A, B. index must
     * lie inside mapArrayClassesWithBatch.
     */
    public void setBatches(int index) {
        classIndex=index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // leading "All" entry in the batch list
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // batch_array is cast straight to a list of maps, so each batch keeps the raw fields the
        // server sent.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map kk : arrayList) {
            arrayListBatches.add(kk);
        }
        // classIndex was stored above, before this call, because getForClass reads the class from
        // classIndex rather than from a parameter.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
         adapterSortingBatchList = new AdapterSortingBatchList(this,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches, "activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, 0, false));
    }


    /**
     * Loads every user of the class at classIndex and makes that list the current one. For a class
     * named 10, PDFName becomes Class10UsersList.pdf.
     */
    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        PDFName="Class"+class_name+"UsersList.pdf";
        // searchView stays null until the options menu is created. An open search is closed so an
        // old query does not carry over to the new list.
        if (searchView != null) {
            if (!searchView.isIconified()) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService=retroClient.getApiService();
        // class_id carries the Double text built above, for example 7.0, along with the client id
        // and session token.
        Call<ClassSubjectResponse> call=apiService.getAllUsersOfClass(class_id,client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status logs the user out instead of showing any data.
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Replacing mapUsers here means the next export lists this class's users.
                    mapUsers=mapArrayListStudent;
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);

                    // A new adapter is built for every load, so the search filter always works on
                    // the latest list.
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
     * Follows the same flow as getForClass, but the request is keyed only by batch_id and the
     * token. A batch named B1 gives PDFName B1UsersList.pdf.
     */
    public void getForBatch(String batch_id,String batch_name) {
        rv_student.setVisibility(View.GONE);
        PDFName=batch_name+"UsersList.pdf";
        if (searchView != null) {
            if (!searchView.isIconified()) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
        }
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getAllUsersOfBatch(batch_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Replacing mapUsers here means the next export lists this batch's users.
                    mapUsers=mapArrayListStudent;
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
     * Attaches the slide-from-bottom layout animation, refreshes the adapter, then schedules the
     * animation so the rows slide in on the next layout pass. The recycler view must already have
     * an adapter, since getAdapter is called on it.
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
     * Writes sBody into the Notes folder under external storage, creating the folder if needed. A
     * FileWriter opened without append mode replaces any existing file with the same name. The
     * Saved toast appears only when every step succeeds; an IOException is printed and no toast is
     * shown.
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
     * Builds a PDF of mapUsers in the Notes folder under external storage and registers it with
     * the DownloadManager. The page holds a blank line, then PDFName as a 20-point bold title,
     * then a three-column table of name, unique ID and role names.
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
                PdfWriter writer=PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));
                /// Watermark
                Watermark event = new Watermark();
                // Once registered, the event draws the watermark on every page as that page ends.
                writer.setPageEvent(event);

                document.open();

                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);

                PdfPTable table = new PdfPTable(3);
                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");
                // The first row is a header, repeated at the top of each page the table spans.
                table.setHeaderRows(1);
                Font black_title = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);

                Chunk blacktitle = new Chunk(PDFName+"\n\n\n", black_title);
                document.add(blacktitle);

                // Each user adds exactly one table row, in the order of mapUsers.
                for(int i=0;i<mapUsers.size();i++){
                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk black_text = new Chunk(String.valueOf(i+1)+"." + "  ", black);
                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(black_text);
                    p2.add((String)mapUsers.get(i).get("first_name")+" "+(String)mapUsers.get(i).get("last_name"));
                    // pin is read as a Double, and intValue drops the fraction, so 1234.0 prints
                    // as 1234.
                    Double pin=(Double)mapUsers.get(i).get("pin");
                    p2.add(", Unique ID =  "+String.valueOf(pin.intValue()));
                    // role ids: 1 Student, 2 Parent, 3 Teacher, 4 Admin
                    String[] role_array= ((String) mapUsers.get(i).get("role_id")).split(",");
                    // The single leading space marks that no role has been written yet. For
                    // role_id 1,3 the loop gives Student, then Teacher with a comma, ending as "
                    // Student, Teacher". Ids outside 1 to 4 add nothing, so a user with none of
                    // them gets just the space.
                    StringBuilder final_role=new StringBuilder();
                    final_role.append(" ");
                    for (int j=0;j<role_array.length;j++){
                        String m=final_role.toString();
                        if(role_array[j].equals("1")){
                            if(m.equals(" ")){
                                final_role.append("Student");
                            }
                            else {
                                final_role.append(", Student");
                            }
                        }
                        else  if(role_array[j].equals("2")){
                            if(m.equals(" ")){
                                final_role.append("Parent");
                            }
                            else {
                                final_role.append(", Parent");
                            }

                        }
                        else  if(role_array[j].equals("3")){
                            if(m.equals(" ")){
                                final_role.append("Teacher");
                            }
                            else {
                                final_role.append(", Teacher");
                            }
                        }  else  if(role_array[j].equals("4")){
                            if(m.equals(" ")){
                                final_role.append("Admin");
                            }
                            else {
                                final_role.append(", Admin");
                            }
                        }

                    }

                    p2.add(", User type =  "+final_role);
                 table.addCell((String)mapUsers.get(i).get("first_name")+" "+(String)mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(pin.intValue()));
                   table.addCell(final_role.toString());
                }


                // The table is added after all rows are filled, so it follows the title in the
                // document.
                document.add(table);

                // Closing writes the file out and ends the last page, which fires the final
                // watermark.
                document.close();

            } catch (DocumentException e) {
                e.printStackTrace();
            }
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // Lists the finished file in the system downloads with a notification. Its name serves
            // as both title and description, and its current length is given as the size.
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Page event that stamps a large light grey word on each page as it ends.
     * getDirectContentUnder draws beneath the page content, so the table stays readable on top of
     * the mark.
     */
    public class Watermark extends PdfPageEventHelper {
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            PdfContentByte canvas = writer.getDirectContentUnder();
            // 298 by 421 is about the center of the default A4 page of 595 by 842 points, and 45
            // is the rotation in degrees, so the centered word runs diagonally across the page.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);

        }
    }
}
