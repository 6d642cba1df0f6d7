/*
 * Shows an admin screen that lists the users of a chosen class or batch and can export the current
 * list as a PDF. On creation, init reads the saved ids and token and binds the views.
 * getClassesAndBatches then fetches the class rows, and setBatches builds the batch strip for
 * classIndex and calls getForClass, which loads users into mapUsers behind a new search-filterable
 * adapter. getForBatch replaces that list with the users of one batch. Because mapUsers and
 * PDFName are shared, the PDF written by createPdf always reflects whichever list and name were
 * loaded last, and it is written only after a storage-permission check.
 */
package com.gardanex.ingenium.bioskool.Activity.Admin;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;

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
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAdmissionUserList adapterAdmissionUserList;
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    ProgressBar progress_bar_batches, progress_bar_classes, progress_bar_fields;
    FloatingActionButton menu_item_add_batch, menu_item_add_user;
    /**
     * Raw rows from the classes-with-batches response; a class name can repeat across rows, and
     * each row is expected to carry class_name, a numeric class_id and a batch_array list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Users from the most recent class or batch load; replaced on every successful load and read
     * by createPdf and the search adapter.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    LinearLayout ll_main;
    TextView tv_no_user;
    /**
     * Output file name, overwritten by getForClass and getForBatch so the exported file is named
     * after the list currently shown.
     */
    String PDFName = "AllUsersList.pdf";
    String client_user_id, client_client_id, token;
    RetroClient retroClient = new RetroClient();
    private SearchView searchView;
    /**
     * Selected position in mapArrayClassesWithBatch; it survives a reload, so getClassesAndBatches
     * reopens the same class.
     */
    int classIndex = 0;
    public void init() {
        // When a key is absent, getString returns the key's own name as the default, so those
        // literal strings are what the requests would then send.
        SharedPreferences sharedpreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedpreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedpreferences.getString("client_client_id", "client_client_id");
        token = sharedpreferences.getString("token", "token");

        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);
        menu_item_add_batch = (FloatingActionButton) findViewById(R.id.menu_item_add_batch);
        menu_item_add_user = (FloatingActionButton) findViewById(R.id.menu_item_add_user);

        // Both floating buttons share this activity's onClick, which dispatches on the view id.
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
        // init must run before getClassesAndBatches because the request uses client_user_id and
        // the views it binds.
        init();
        getClassesAndBatches();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Without a max width the expanded search field would not stretch across the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering goes to whichever adapter the latest user load created; returning
                // false lets SearchView keep its default submit handling.
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapterAdmissionUserList != null) {
                    adapterAdmissionUserList.getFilter().filter(newText);
                }
                return false;
            }
        });


        Drawable notification  = menu.findItem(R.id.action_download).getIcon();
        if(notification!=null)
        {
            // mutate gives this icon its own drawable state, so the grey filter does not tint
            // other users of the same resource.
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        } else if (id == R.id.action_search) {
        } else if (id == R.id.action_download) {
            // Looks up the action item's view in the toolbar so the popup is anchored under the
            // download icon.
            View view = findViewById(R.id.action_download);
            showPopup(view);
        }
        return true;
    }
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(ActivityAdmission.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_download_user_list, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_download_user_list) {
                    // Exporting starts with the permission check rather than createPdf directly,
                    // so the PDF is written only once storage access is granted.
                    checkForReadPermission();
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded search and clears its text; only a second press reaches
        // the default handling.
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();    // Close activity
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_item_add_batch:
                Intent intent = new Intent(ActivityAdmission.this, ActivityAddBatch.class);
                // Tells ActivityAddBatch that it was opened from the admission screen.
                intent.putExtra("fromWhere","admission");
                startActivity(intent);

                break;
            case R.id.menu_item_add_user:
                startActivity(new Intent(ActivityAdmission.this, ActivityAddUser.class));
                break;
            default:
                break;
        }
    }

    /**
     * Both lists are hidden and both spinners shown until the response arrives; the batch spinner
     * is cleared later inside setBatches, not here.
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
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The full row list is kept for setBatches and getForClass, which index into it by
                // classIndex.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Collapses rows to distinct class names, keeping the id of the first row per
                // name; rows A(1), A(1), B(2) give names [A, B] and ids ["1.0", "2.0"], since a
                // Double id prints with ".0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Builds the batches and starts the user load for the remembered class before the
                // class strip is shown.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                progress_bar_classes.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                // The class adapter receives the row list and the "activityAdmission" tag
                // alongside fresh fragment and activity instances.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityAdmission");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Records the chosen class, builds its batch strip and reloads that class's users; index must
     * be valid for mapArrayClassesWithBatch.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A fixed "All" pseudo-batch always sits first, ahead of the class's real batches.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Appends the chosen row's batch_array entries in server order after the "All" entry.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map mapArray : arrayList) {
            arrayListBatches.add(mapArray);
        }
        // Selecting a class always reloads the class-wide user list, which replaces any batch list
        // shown before.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityAdmission");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass() {
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Converts the numeric class_id the same way as the class strip, e.g. 7.0 becomes "7.0",
        // so the request uses the id exactly as it is shown.
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // For class_name "10" the export name becomes "Class10UsersList.pdf".
        PDFName = "Class" + class_name + "UsersList" + ".pdf";
        // searchView is assigned only in onCreateOptionsMenu, so it may still be null when this
        // runs from the first network response; an open search is cleared because its filter would
        // not apply to the new adapter.
        if (searchView != null && !searchView.isIconified()) {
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
                if (response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Could not load users", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false session status means the token was rejected, so the user is logged out
                // instead of being shown a list.
                if (response.body().getSession_status()) {
                    mapUsers = response.body().getResult();
                    // An empty result shows the no-user message; the layout is still revealed with
                    // an empty list.
                    if (mapUsers.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    // A fresh adapter per load is what the search listener filters, so search
                    // always targets the latest list.
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapUsers);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    // runLayoutAnimation is called after the adapter and layout manager are set
                    // because it calls notifyDataSetChanged on the adapter.
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                } else {
                    Utility.logout(getApplicationContext());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Could not load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getForClass but scoped to one batch; it sends only the batch id and token, and
     * it hides the student list up front.
     */
    public void getForBatch(String batch_id, String batch_name) {
        rv_student.setVisibility(View.GONE);
        // For batch_name "A" the export name becomes "AUsersList.pdf", with no class prefix.
        PDFName = batch_name + "UsersList" + ".pdf";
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
                    Toast.makeText(getApplicationContext(), "Could not load users", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getSession_status()) {
                    mapUsers = response.body().getResult();
                    if (mapUsers.size() == 0) {
                        tv_no_user.setText("No user in this batch yet");
                        tv_no_user.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_user.setVisibility(View.GONE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    adapterAdmissionUserList = new AdapterAdmissionUserList(getApplicationContext(), mapUsers);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                } else {
                    Utility.logout(getApplicationContext());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Could not load users", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replays the slide-from-bottom animation whenever a new list is bound.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Notifying before scheduling means the animation runs over the freshly bound rows rather
        // than the previous ones.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Writes sBody to Notes/sFileName on external storage, replacing any existing file; the
     * "Saved" toast appears only if every write step succeeds, and an IOException is only printed.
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
     * Renders mapUsers as a PDF titled by PDFName in the Notes folder and then registers the file
     * with the system download list.
     */
    public void createPdf() {
        Document document = new Document();
// Location to save
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, PDFName);

            FileOutputStream outputStream = null;
            try {
                // Opening a FileOutputStream on the path replaces an earlier export with the same
                // PDFName.
                outputStream = new FileOutputStream(file.getAbsolutePath());
                PdfWriter writer = PdfWriter.getInstance(document, outputStream);
                Watermark watermark = new Watermark();
                // The watermark page event must be attached before document.open so it fires for
                // every page, including the first.
                writer.setPageEvent(watermark);
                // Open to write
                document.open();
                Paragraph p3 = new Paragraph();
                p3.add("\n");
                document.add(p3);

                // Three columns, in the order name, unique id and user type; each user adds
                // exactly three cells, so the rows stay aligned.
                PdfPTable table = new PdfPTable(3);
                table.addCell("Name");
                table.addCell("Unique ID");
                table.addCell("User type");
                // Marking the first row as header makes iText repeat it at the top of each page
                // the table spans.
                table.setHeaderRows(1);

                Font blackTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
                Chunk blacktitle = new Chunk(PDFName + "\n\n\n", blackTitle);
                document.add(blacktitle);
                for (int i = 0; i < mapUsers.size(); i++) {
                    Font black = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                    Chunk blackText = new Chunk(String.valueOf(i + 1) + ".  ", black);
                    // pin arrives as a Double and is truncated with intValue, so 1234.0 prints as
                    // "1234".
                    Double pin = (Double) mapUsers.get(i).get("pin");
                    Paragraph p2 = new Paragraph();
                    p2.add("\n");
                    p2.add(blackText);
                    p2.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    p2.add(", Unique ID =  " + String.valueOf(pin.intValue()));
                    // Turns a comma-separated role list into names; "1,3" becomes " Student,
                    // Teacher": "1" appends Student, then "3" sees a non-blank prefix and appends
                    // ", Teacher". Ids other than 1–4 are skipped.
                    String[] rolearray = ((String) mapUsers.get(i).get("role_id")).split(",");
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
                    table.addCell((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                    table.addCell(String.valueOf(pin.intValue()));
                    table.addCell(finala.toString());

                }
                document.add(table);
                document.close();
            } catch (DocumentException e) {
                e.printStackTrace();
                return;
            } finally {
                if (document.isOpen()) {
                    document.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            // This runs only when the inner try finished without a DocumentException.
            DownloadManager downloadmanager = (DownloadManager) getSystemService(this.DOWNLOAD_SERVICE);
            // Lists the file in the system downloads as a PDF, with the scannable flag and
            // notification enabled, so the user can open it from there.
            downloadmanager.addCompletedDownload(file.getName(), file.getName(),
                    true, "application/pdf", file.getAbsolutePath(), file.length(),
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If storage permission is missing, this only requests it with code 123 and does not build the
     * PDF on this call.
     */
    public void checkForReadPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
            createPdf();
        }

    }

    /**
     * Page event that stamps a large light-grey phrase on every finished page.
     */
    public class Watermark extends PdfPageEventHelper {

        protected Phrase watermark = new Phrase("Acme School", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // Drawing on the under-content layer places the watermark behind the page's text and
            // table.
            PdfContentByte canvas = writer.getDirectContentUnder();
            // The phrase is centred on a fixed point and rotated by 45 degrees, regardless of page
            // content.
            ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, watermark, 298, 421, 45);
        }
    }

}
