/*
 * Shows the paper list handed to this fragment in its arguments in a RecyclerView, with a
 * pull-to-refresh that rebuilds the list from the same arguments. getHomework reads the arguments
 * and either sets an AdapterSamplePapers on the list or shows a "No Papers available" message,
 * then stops the refresh spinner. It runs from a runnable posted after the view is inflated, again
 * on every onResume, and on each swipe.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Student;

import android.content.Context;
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

import com.gardanex.ingenium.gurukulpathsala.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails  extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;
    String class_name;

    String client_user_id;
    String token;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);


        ((ActivityStudentCornerDetails) getActivity()).setTitle(getArguments().getString("class_name"));
        setHasOptionsMenu(true);

        // When a key is missing, its field holds the literal key name, such as "token", rather
        // than null.
        SharedPreferences prefs = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        token = prefs.getString("token", "token");
        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting defers the first load until the view is attached, so the spinner can show and
        // rv_homework_list, assigned below, is already set when getHomework runs.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();

            }
        });




        rv_homework_list = view.findViewById(R.id.rv_homework_list);

        return view;
    }




    @Override
    public void onRefresh() {
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }


    @Override
    public void onResume() {
        super.onResume();
        // On first display this call and the posted runnable both build the adapter.
        getHomework();
    }

    public void getHomework(){

        Bundle bundle = getArguments();
        // "paperArray" must be present, because a null list makes the size check below throw.
        ArrayList<Map> paperArray = (ArrayList) bundle.getSerializable("paperArray");
        String paper_type_id = bundle.getString("paper_type_id");
        String hasClass = bundle.getString("hasClass");
        class_name = bundle.getString("class_name");


        if (paperArray.size()!=0){

            // A detached fragment has no activity, so the list is left unchanged, but the spinner
            // is still stopped below.
            if(getActivity() != null) {

                AdapterSamplePapers adapter = new AdapterSamplePapers(getActivity(), paperArray, paper_type_id, hasClass,class_name);
                rv_homework_list.setAdapter(adapter);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        }else {
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }

        // Runs on every path so a swipe never leaves the spinner on.
        swipeRefreshLayout.setRefreshing(false);
    }
}
