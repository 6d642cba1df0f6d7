/*
 * Shows an admin screen that loads a client's classes with their batches, then the users of the
 * chosen class or batch, and can export the loaded users to a PDF. onCreate reads the stored ids
 * and token, then getClassesAndBatches fetches the class rows. Its response calls setBatches,
 * which builds the batch strip and calls getForClass to fetch that class's users, while
 * getForBatch reloads the user list for a single batch. Both user loads store their result in
 * mapUsers and set PDFName, so the download menu writes whichever list arrived last, with a
 * watermark from the inner Watermark class on each page.
 */
package com.gardanex.ingenium.ingenium.Activity.Admin;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;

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
 * Serves as its own click listener for the two floating buttons. The fields below are shared
 * between Retrofit enqueue callbacks and menu handlers, which on Android all run on the main
 * thread.
 */
public class ActivityAdmission extends AppCompatActivity implements View.OnClickListener{

    RecyclerView rv_class_list;
    RecyclerView rv_batch_list;
    RecyclerView rv_student;
    ProgressBar progress_bar_batches;
    ProgressBar progress_bar_classes;
    ProgressBar progress_bar_fields;
    String client_user_id;
    String client_client_id;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    /**
     * Rows from the classes request. Each row is read for class_name, class_id (cast to Double)
     * and batch_array, and classIndex points into this list. Each response replaces the whole
     * list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

    LinearLayout ll_main;
    FloatingActionButton menu_item_add_batch;
    FloatingActionButton menu_item_add_user;
    TextView tv_no_user;

    /**
     * Users from the most recent class or batch response, read by createPdf for first_name,
     * last_name, pin and role_id. While it is empty, the export holds only the title and the
     * header row.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();

    /**
     * Name of the output file inside the Notes folder. getForClass and getForBatch overwrite it
     * before their requests go out, so it names the selection even while that list is still
     * loading.
     */
    String PDFName = "AllUsersList.pdf";

    RetroClient retroClient = new RetroClient();

    String token;

    /**
     * Must run after setContentView, since it looks views up in the inflated layout. A missing
     * preference key falls back to its own key name, so later requests always get a non-null
     * string, though not a real id.
     */
    public void init()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        token = sharedPreferences.getString("token","token");

        rv_class_list = (RecyclerView)findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView)findViewById(R.id.rv_batch);
        rv_student = (RecyclerView)findViewById(R.id.rv_student);

        progress_bar_batches = (ProgressBar)findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar)findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar)findViewById(R.id.progress_bar_fields);

        ll_main = (LinearLayout)findViewById(R.id.ll_main);
        tv_no_user = (TextView)findViewById(R.id.tv_no_user);

        menu_item_add_batch = (FloatingActionButton) findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = (FloatingActionButton)findViewById(R.id.menu_item_add_user);

        // Both buttons go to onClick, which picks the action from the view id.
        menu_item_add_user.setOnClickListener(this);
        menu_item_add_batch.setOnClickListener(this);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init needs this layout, and getClassesAndBatches needs the ids and
        // views that init sets.
        setContentView(R.layout.activity_admission);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        getClassesAndBatches();

    }

    private SearchView searchView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Both submit and every keystroke pass the query to the current user adapter's filter.
        // Returning false keeps the SearchView's default handling. Each user load replaces the
        // adapter, so the filter always acts on the list on screen.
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
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the grey tint does not reach other
            // uses of the same drawable resource.
            notification.mutate();

            notification.setColorFilter(getResources().getColor( R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        }else if (id == R.id.action_search) {

        }
        else if (id == R.id.action_download) {
            // The download item anchors a popup whose only handled entry starts the PDF export.
            View v = findViewById(R.id.action_download);
            showPopup(v);
        }
        return true;
    }

    public void checkForReadPermission()
    {
        // Only the already-granted branch builds the PDF here. When the permission is missing, the
        // request with code 123 is shown and this call returns without writing anything.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }else {
            createPdf();
        }
    }

    public void showPopup(View v) {
        final PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());
        popup.show();

        // Every item returns false, and only action_download_user_list triggers any work.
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
        // An expanded search view is collapsed and its query cleared first, so the first back
        // press resets the filter instead of leaving the screen.
        if(!searchView.isIconified()) {
            searchView.setQuery("",false);
            searchView.setIconified(true);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.menu_item_add_batch:

                Intent intent1 = new Intent(this, ActivityAddBatch.class);
                // The extra tells ActivityAddBatch that it was opened from this screen.
                intent1.putExtra("fromWhere","admission");
                startActivity(intent1);
                break;

            case R.id.menu_item_add_user:

                startActivity(new Intent(this, ActivityAddUser.class));
                break;
        }

    }

    /**
     * Position of the selected class in mapArrayClassesWithBatch. setBatches writes it and
     * getForClass reads it, so it must be set before getForClass runs.
     */
    int classIndex = 0;

    public void getClassesAndBatches()
    {
        // Both strips stay hidden behind spinners until the response arrives. The user area is
        // handled later by getForClass.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null || response.body().getResult() == null
                        || response.body().getResult().isEmpty()) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();
                // Keeps one entry per distinct class_name, and adds the id only with a new name,
                // so both lists stay index-aligned. Example: rows (Math, 1.0), (Math, 1.0),
                // (Science, 2.0) give names [Math, Science] and ids ["1.0", "2.0"], because
                // String.valueOf of a Double keeps the decimal.
                for(int i=0; i<size;i++)
                {
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name")))
                    {
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Selects the class at classIndex, which is 0 on first load, builds its batch
                // strip and starts loading its users.
                setBatches(classIndex);

                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);

                // The adapter receives the deduplicated names and ids together with the full
                // response rows.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),class_name_list,class_id_list,
                        mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),
                        new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityAdmission");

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

    public void  setBatches(int index)
    {
        // Assigned first because getForClass reads this field rather than taking a parameter.
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();

        // A synthetic first entry labelled All goes ahead of the class's own batches. Its id and
        // count are fixed here and do not come from the response.
        Map map = new HashMap<>();

        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);

        // Only the batch_array of the row at index is listed. Example: a row with two batches
        // yields three entries, All followed by both batches.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map map1 : arrayList)
        {
            arrayListBatches.add(map1);
        }

        //sending first element which will be all students
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        // The list built above, with All first, is handed to the batch strip adapter.
        adapterSortingBatchList = new AdapterSortingBatchList(this,new FragmentAdmission(),
                new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),
                new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityAdmission");

        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    public void getForClass()
    {
        // class_id is cast to Double, so String.valueOf turns 12 into "12.0", and that string is
        // what the users request sends.
        String class_name = (String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Example: class_name "10" gives "Class10UsersList.pdf".
        PDFName = "Class" + class_name + "UsersList.pdf";

        // The null check covers a load that starts before onCreateOptionsMenu has created the
        // search view. Otherwise an open search is cleared so its old query does not filter the
        // new list.
        if(searchView!=null && !searchView.isIconified()) {
            searchView.setQuery("",false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        // The whole list area stays hidden until a response with a valid session arrives.
        ll_main.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getAllUsersOfClass(class_id,client_client_id,token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A false session status logs out through Utility.logout instead of showing data.
                if(response.body().getSession_status()) {

                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Stored for createPdf before the empty check, so an empty result gives an
                    // empty export.
                    mapUsers = mapArrayListStudent;

                    if (mapArrayListStudent.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);

                    // A new adapter for each response. The search listener reaches it through the
                    // field, so queries always target this list.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapArrayListStudent);

                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                }else
                {
                    Utility.logout(getApplicationContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getForBatch(String batch_id, String batch_name)
    {
        // Unlike getForClass, this hides the user list before loading and names the PDF after the
        // batch only. Example: batch "A" gives "AUsersList.pdf".
        rv_student.setVisibility(View.GONE);
        PDFName = batch_name + "UsersList.pdf";

        if(searchView!=null && !searchView.isIconified()) {
            searchView.setQuery("",false);
            searchView.setIconified(true);
        }

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();

        // The batch request sends only batch_id and token, without the client id that the class
        // request uses.
        Call<ClassSubjectResponse> call = apiService.getAllUsersOfBatch(batch_id,token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if(response.body().getSession_status()) {

                    ArrayList<Map> mapArrayListStudent = response.body().getResult();
                    // Replaces the class list for export, so the PDF follows the last batch that
                    // loaded.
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
                }else
                {
                    Utility.logout(getApplicationContext());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // running animation on any recycler view adapted
    private void runLayoutAnimation(RecyclerView recyclerView) {
        // notifyDataSetChanged rebinds the rows, and scheduleLayoutAnimation makes the next layout
        // pass play the slide-in on them. The adapter must already be set, as both callers do.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    public void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try
        {
            // Writes to the same Notes folder on external storage that createPdf uses. FileWriter
            // without append mode replaces any file of that name. The toast shows only when every
            // step succeeds, and an IOException is only printed.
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
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public void createPdf()
    {
        //step 1 create a pdf document
        Document document = new Document();

        try{
            // If the folder cannot be created, the FileOutputStream below throws, and the outer
            // catch skips registering the download.
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");

            if (!root.exists()) {
                root.mkdirs();
            }

            //file path to save
            File file = new File(root, PDFName);

            try{
                // FileOutputStream throws FileNotFoundException, a subclass of IOException, which
                // jumps past the inner catch to the outer one.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file.getAbsolutePath()));

                // Registered before open so the watermark is drawn on every page, the first one
                // included.
                writer.setPageEvent(new Watermark());

                document.open();

                Paragraph p3 = new Paragraph();

                p3.add("\n");

                document.add(p3);

                // Three columns that match the header cells. Cells fill row by row, so each user
                // must add exactly three cells below to keep rows aligned.
                PdfPTable table = new PdfPTable(3);

                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");

                // Marks the first row as a header, which iText repeats at the top of every page
                // the table spans.
                table.setHeaderRows(1);

                Font blackTitle = new Font(Font.FontFamily.HELVETICA,
                        20, Font.BOLD, BaseColor.BLACK);

                // The title is added to the document before the table, so it appears above the
                // table even though the table object was created first.
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);

                document.add(blacktitle);

                for(int i=0; i<mapUsers.size(); i++)
                {
                    Font black = new Font(Font.FontFamily.HELVETICA,
                            12, Font.BOLD, BaseColor.BLACK);

                    Chunk blackText = new Chunk(String.valueOf(i+1) + ".  ", black);

                    // pin is read as a Double and printed through intValue, so 1042.0 becomes
                    // "1042" and any fraction is dropped.
                    Double pin = (Double) mapUsers.get(i).get("pin");

                    Paragraph p2 = new Paragraph();

                    p2.add("\n");

                    p2.add(blackText);

                    p2.add((String)mapUsers.get(i).get("first_name") + " "
                            + (String)mapUsers.get(i).get("last_name"));

                    p2.add(", Unique ID =  " + String.valueOf(pin.intValue()));

                    // role_id is a comma-separated list of codes mapped to labels. Example: "1,3"
                    // turns " " into " Student" and then, because the buffer is no longer a single
                    // space, into " Student, Teacher". Codes other than 1 to 4 add nothing.
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");
                    StringBuilder finala = new StringBuilder(" ");

                    for (int j = 0; j < rolearray.length; j++) {

                        // Snapshot taken before appending, used to decide whether the label needs
                        // a leading comma.
                        String m = finala.toString();

                        if (rolearray[j].equals("1")) {
                            //is a student
                            if (m.equals(" "))
                                finala.append("Student");
                            else
                                finala.append(", Student");
                        } else if (rolearray[j].equals("2")) {
                            //is a parent
                            if (m.equals(" "))
                                finala.append("Parent");
                            else
                                finala.append(", Parent");
                        } else if (rolearray[j].equals("3")) {
                            //is a teacher
                            if (m.equals(" "))
                                finala.append("Teacher");
                            else
                                finala.append(", Teacher");
                        } else if (rolearray[j].equals("4")) {
                            //is a admin
                            if (m.equals(" "))
                                finala.append("Admin");
                            else
                                finala.append(", Admin");
                        }
                    }

                    p2.add(", User type =  " + finala);

                    // Name, pin and role labels form one table row per user, in header order.
                    table.addCell((String)mapUsers.get(i).get("first_name") + " "
                            + (String)mapUsers.get(i).get("last_name"));

                    table.addCell(String.valueOf(pin.intValue()));

                    // The role text keeps the leading space from the StringBuilder's starting
                    // value.
                    table.addCell(finala.toString());

                }

                document.add(table);

                // Closing finishes and flushes the file, so the file length read below is final.
                document.close();

            } catch (DocumentException e) {
                e.printStackTrace();
            }

            // Reached whenever the output stream opened, even after a caught DocumentException.
            // The final true argument of addCompletedDownload shows a notification for the entry,
            // and the mime type lets a PDF viewer open it.
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            // registers the generated pdf in the system downloads list
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length() ,true);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //add a watermark
    public class Watermark extends PdfPageEventHelper {
        /**
         * Large light-grey text so the mark stays faint behind the content.
         */
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // The under-content layer is drawn beneath text and table cells, keeping them readable
            // over the watermark.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // The numbers after the phrase are the x and y position in points and the rotation in
            // degrees, so the word is centred on that point and tilted by 45 degrees.
            ColumnText.showTextAligned(
                    canvas,
                    Element.ALIGN_CENTER,
                    watermark,
                    298,
                    421,
                    45
            );
        }
    }

}
