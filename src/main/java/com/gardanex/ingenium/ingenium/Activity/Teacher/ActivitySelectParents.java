/*
 * Shows the students of the batches chosen on the previous screen in two lists, unselected and
 * selected, and lets the user move them one at a time or all at once with a select-all box. The
 * batch ids arrive in the id_array extra and go out in one request. The returned student maps fill
 * unselected_list, which two AdapterSelectParents instances show beside selected_list. On OK, the
 * client_user_id and user_user_id of each selected student are gathered and passed to
 * ActivitySendNotice. This screen and the two earlier selection screens are finished first,
 * through their static fa references.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener {

    TextView tv_top_line,tv_unselected,tv_selected;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    CheckBox cb_select_all;

    RecyclerView rv_selected,rv_unselected;

    AdapterSelectParents  adapterSelectParents;
    AdapterSelectParents adapterSelectParents2;

    /**
     * Entries move between these lists through addBatch, removeBatch and the select-all box; after
     * loading they are changed in place, since the adapters hold these same list objects.
     */
    ArrayList<Map> unselected_list=new ArrayList<>();
    ArrayList<Map> selected_list=new ArrayList<>();

    Button button_ok;
    String client_client_id;
    String user_type,notice_text,id_array;

    public void init()
    {
        SharedPreferences shared=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_client_id=shared.getString("client_client_id","client_client_id");

        // The caller passes the type under "user" and the batch ids as a list's toString, e.g.
        // "[4.0, 9.0]".
        user_type=getIntent().getStringExtra("user");
        notice_text=getIntent().getStringExtra("notice_text");
        id_array=getIntent().getStringExtra("id_array");

        tv_top_line=(TextView)findViewById(R.id.tv_top_line);
        tv_unselected=(TextView)findViewById(R.id.tv_unselected);
        tv_selected=(TextView)findViewById(R.id.tv_selected);
        rv_selected=(RecyclerView)findViewById(R.id.rv_selected_batch);
        rv_unselected=(RecyclerView)findViewById(R.id.rv_unselected_batch);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        cb_select_all=(CheckBox)findViewById(R.id.cb_select_all);
        // Checking appends every unselected student to selected_list, and unchecking moves all of
        // selected_list back; both adapters are then refreshed. The bulk move is skipped when
        // removeBatch unchecks the box, because setChecked fires this listener at once while
        // removeOnlySelectAll is "true".
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(removeOnlySelectAll.equalsIgnoreCase("false"))
                {
                    if(b)
                    {
                        selected_list.addAll(unselected_list);
                        unselected_list.clear();
                    }
                    else
                    {
                        unselected_list.addAll(selected_list);
                        selected_list.clear();
                    }
                    if(adapterSelectParents!=null && adapterSelectParents2!=null)
                    {
                        adapterSelectParents.notifyDataSetChanged();
                        adapterSelectParents2.notifyDataSetChanged();
                    }
                }

                // Reset after every change, so only the single uncheck made by removeBatch is
                // skipped.
                removeOnlySelectAll="false";
            }
        });
        button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);


        tv_top_line.setText("Select students, whose parents to be notified:");
        tv_unselected.setText("Total students");
        tv_selected.setText("Selected students");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_parents);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        init();

       // Only the Parents flow loads data; a missing "user" extra makes this equals call throw
       // NullPointerException.
       if(user_type.equals("Parents"))
        {
            getSupportActionBar().setTitle("Select students");
           loadBatches();
        }
    }


    public void loadBatches()
    {
        RetroClient retroClient=new RetroClient();
        ApiService  apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getStudentsOfBatchArray(id_array);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The response list replaces unselected_list, so the adapters are built after this
                // assignment; the first gets "1" with the unselected list, the second "2" with the
                // selected list.
                if(response.body()!=null)
                {
                    unselected_list=response.body().getResult();
                }
                adapterSelectParents=new AdapterSelectParents(getApplicationContext(),"1",unselected_list,ActivitySelectParents.this,"batch");
                rv_unselected.setAdapter(adapterSelectParents);
                rv_unselected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                adapterSelectParents2=new AdapterSelectParents(getApplicationContext(),"2",selected_list,ActivitySelectParents.this,"batch");
                rv_selected.setAdapter(adapterSelectParents2);
                rv_selected.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                // The layout is revealed even on failure, but no adapters are set, so both lists
                // show empty.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),"Unable to load students",Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.button_ok:
                 if(user_type.equals("Parents"))
                {
                    addForParent();
                }
        }

    }

    /**
     * Moves the entry at position to the end of selected_list; position must be a valid index into
     * unselected_list. The adapters are not notified here.
     */
    public  void   addBatch(int position) {

        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    // "true" while select-all is unchecked only to reflect a single removal, so the lists are not moved wholesale
    String removeOnlySelectAll="false";
    /**
     * If the box was checked and a student is now unselected, the box is unchecked with the flag
     * set, so the other selections stay put: with 5 students all selected, removing one leaves 4
     * selected and 1 unselected, not all 5 moved back.
     */
    public void removeBatch(int position) {


        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);
        if(unselected_list.size()>0&&cb_select_all.isChecked())
        {
            removeOnlySelectAll="true";
            cb_select_all.setChecked(false);
        }
    }

  String ParentFirstName,ParentMobileNumber,UserMobileNumber,UserFirstName;
    /**
     * The cast requires each id to be a Double (or null, which gives "null"), so id 12 is sent as
     * "12.0" and two students give "[12.0, 15.0]"; no selection sends "[]". The two lists stay
     * index-aligned, pairing each user id with its parent id.
     */
    public void addForParent()
    {
        ArrayList<String> userIdList = new ArrayList<>();

        ArrayList<String> parentIdList = new ArrayList<>();

        for(int i=0;i<selected_list.size();i++)
        {
            userIdList.add(String.valueOf((Double) selected_list.get(i).get("client_user_id")));
            parentIdList.add(String.valueOf((Double) selected_list.get(i).get("user_user_id")));
        }
        finish();
        if(ActivitySelectNoticeUser.fa!=null)
        {
            ActivitySelectNoticeUser.fa.finish();
        }
        if(ActivitySelectSomeNoticeUser.fa!=null)
        {
            ActivitySelectSomeNoticeUser.fa.finish();
        }
        Intent intent_teacher =new Intent(ActivitySelectParents.this,ActivitySendNotice.class);
        intent_teacher.putExtra("user",user_type);
        intent_teacher.putExtra("notice_text",notice_text);
        intent_teacher.putExtra("id_array",userIdList.toString());
        intent_teacher.putExtra("parent_id_array",parentIdList.toString());
        startActivity(intent_teacher);

    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
               finish();
        }
        return true;
    }
}
