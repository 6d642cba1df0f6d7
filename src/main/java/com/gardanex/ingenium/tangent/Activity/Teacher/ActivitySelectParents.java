/*
 * Lets the user move students of the batches named in id_array between an unselected and a
 * selected list, then sends the chosen students' ids and their parents' ids on to
 * ActivitySendNotice. onCreate calls init to read the intent extras and wire the views. Only when
 * the "user" extra is "Parents" does it start loadBatches, which fills unselected_list from the
 * server and builds one AdapterSelectParents per list. addBatch and removeBatch move a single row,
 * and the select-all box moves every row at once. After the box changes the lists, both adapters
 * are notified.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

import android.content.Intent;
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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSelectParents;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectParents extends AppCompatActivity implements View.OnClickListener{

    RecyclerView rv_unselected,rv_selected;
    CheckBox cb_select_all;
    TextView tv_unselected,tv_selected,tv_top_line;
    LinearLayout ll_main;
    ProgressBar progress_bar;

    /**
     * Starts empty and is replaced wholesale by the server result in loadBatches. Rows are untyped
     * Maps, with numeric ids read back as Double.
     */
    ArrayList<Map> unselected_list=new ArrayList<>();
    ArrayList<Map> selected_list=new ArrayList<>();

    String user_type,id_array,notice_text,ParentFirstName,ParentMobileNumber,UserFirstName,UserMobileNumber,client_client_id;
    Button button_ok;
    AdapterSelectParents adapterSelectParents,adapterSelectParents2;
    // "true" when the select-all box is unchecked only to reflect a single removal
    String removeOnlySelectAll="false";

    /**
     * Must run after setContentView, because it looks up views. When client_client_id is missing
     * from the "Mydata" preferences, the key name itself is returned as the value.
     */
    public void init() {

        client_client_id = getSharedPreferences("Mydata",MODE_PRIVATE).getString("client_client_id","client_client_id");
        user_type=getIntent().getStringExtra("user");
        notice_text=getIntent().getStringExtra("notice_text");
        id_array=getIntent().getStringExtra("id_array");

        tv_top_line=findViewById(R.id.tv_top_line);
        tv_unselected=findViewById(R.id.tv_unselected);
        tv_selected=findViewById(R.id.tv_selected);
        rv_selected=findViewById(R.id.rv_selected_batch);
        rv_unselected=findViewById(R.id.rv_unselected_batch);
        ll_main=findViewById(R.id.ll_main);
        progress_bar=findViewById(R.id.progress_bar);
        cb_select_all=findViewById(R.id.cb_select_all);

        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // While the flag is "false", a user toggle moves rows in bulk. Checking moves
                // everything from unselected to selected, and unchecking moves everything back.
                // removeBatch sets the flag to "true" before unchecking the box from code. That
                // way, with 5 rows selected, removing one leaves 4 selected and 1 unselected
                // instead of moving all 4 back.
                if(removeOnlySelectAll.equalsIgnoreCase("false"))
                {
                    if(isChecked)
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

                // Reset on every change so the next user toggle moves rows again.
                removeOnlySelectAll="false";

            }
        });

        button_ok=findViewById(R.id.button_ok);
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

        if (user_type.equals("Parents")) {
            getSupportActionBar().setTitle("Select students");
            loadBatches();
        }

    }

    /**
     * Fetches the students for the id_array string exactly as it arrived in the intent. enqueue
     * runs the request in the background, and Retrofit delivers the callbacks on the main thread,
     * so the views can be touched in them.
     */
    public void loadBatches()
    {
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getStudentsOfBatchArray(id_array);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The list is assigned before the "1" adapter is created so that adapter is built
                // over the server rows and not the empty initial list.
                if(response.body()==null)
                {
                    onFailure(call,null);
                    return;
                }
                unselected_list=response.body().getResult();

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

                // On failure the content is still shown, but no adapters are attached and both
                // lists stay empty.
                ll_main.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),"Could not load students",Toast.LENGTH_SHORT).show();

            }
        });


    }

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {

            case R.id.button_ok:

                if(user_type.equals("Parents")){
                    addForParent();
                }

                break;

        }


    }

    /**
     * Appends to the end of selected_list. The row is read before remove(position), because
     * removal shifts every later index down by one.
     */
    public void addBatch(int position)
    {
        selected_list.add(unselected_list.get(position));
        unselected_list.remove(position);
    }

    public void removeBatch(int position)
    {
        unselected_list.add(selected_list.get(position));
        selected_list.remove(position);

        // The box is unchecked only while it is checked and rows remain unselected. Clearing the
        // box when nothing is left unselected would not move any rows anyway.
        if(unselected_list.size()>0 && cb_select_all.isChecked())
        {
            removeOnlySelectAll="true";
            cb_select_all.setChecked(false);
        }
    }

    /**
     * The two id lists are parallel, so index i of each belongs to the same selected row.
     * String.valueOf on a Double gives text like "12.0", and toString on the list sends something
     * like "[12.0, 15.0]".
     */
    public void addForParent()
    {

        ArrayList<String> userIdList=new ArrayList<>();
        ArrayList<String> parentIdList=new ArrayList<>();

        for(int i=0;i<selected_list.size();i++){

            userIdList.add(String.valueOf((Double)selected_list.get(i).get("client_user_id")));
            parentIdList.add(String.valueOf((Double)selected_list.get(i).get("user_user_id")));

        }

        // Finishes this screen and the two earlier selection screens through their static fa
        // references before opening ActivitySendNotice. Going back from there then skips the
        // selection flow.
        finish();
        ActivitySelectNoticeUser.fa.finish();
        ActivitySelectSomeNoticeUser.fa.finish();

        Intent intent=new Intent(ActivitySelectParents.this,ActivitySendNotice.class);
        intent.putExtra("user",user_type);
        intent.putExtra("notice_text",notice_text);
        intent.putExtra("id_array",userIdList.toString());
        intent.putExtra("parent_id_array",parentIdList.toString());
        startActivity(intent);

    }

    /**
     * Plain finish returns to ActivitySelectSomeNoticeUser, because its addForParent leaves it on
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow closes the screen, yet every menu item is reported as
        // handled.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }

        return true;
    }
}
