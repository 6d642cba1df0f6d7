/*
 * Shows a list of sample papers that arrive already loaded in the fragment's arguments, so no
 * request is made here. The list is rebuilt from those same arguments after the first layout pass,
 * on every pull to refresh and on each resume, with a fresh adapter each time. When the list is
 * empty, a message takes its place. The refresh spinner is stopped at the end of every rebuild.
 */
package com.gardanex.ingenium.enxt.Fragment.Student;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.enxt.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView rv_homework_list;
    TextView tv_request_pending;

    String client_user_id,token,class_name;

    public FragmentStudentsCornerDetails() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails) getActivity()).setTitle("hahaha");
        setHasOptionsMenu(true);

        // Both stored values fall back to their own key name when absent; for example, a missing
        // token yields the string "token".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = (TextView)view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        int mutedColor = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting holds the first load until the layout is attached, so setRefreshing(true) really
        // shows the spinner. The empty message is hidden here because getHomework only ever makes
        // it visible.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });



        rv_homework_list = (RecyclerView)view.findViewById(R.id.rv_homework_list);


        return view;
    }

    @Override
    public void onRefresh() {
        // Hides any earlier empty message first, because getHomework only shows it again when the
        // list is still empty.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();


        getHomework();
    }

    public void getHomework(){

        Bundle bundle = this.getArguments();
        // Arguments must be set and must hold a non-null "paperArray"; otherwise bundle or
        // paperArray is null and the calls below throw.
        ArrayList<Map> paperArray = (ArrayList<Map>) bundle.getSerializable("paperArray");
        String paper_type_id = bundle.getString("paper_type_id");
        String hasClass = bundle.getString("hasClass");
        class_name  = bundle.getString("class_name");


        // A non-empty list gets a new adapter on every call, replacing the previous one.
        // paper_type_id, hasClass and class_name are passed through unchanged.
        if(paperArray.size() != 0) {

            // When the fragment is detached, there is no activity to build the adapter with, so
            // the list keeps whatever it last showed.
            if (getActivity() != null) {
                AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getActivity(), paperArray,paper_type_id,hasClass,class_name);
                rv_homework_list.setAdapter(adapterSamplePapers);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            }

        }else{

            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");

        }
        // Runs after both branches, so every refresh ends the spinner, including one that finds no
        // papers.
        swipeRefreshLayout.setRefreshing(false);

    }


}
