/*
 * Shows a list of papers that arrives through the fragment's arguments, with pull-to-refresh. No
 * network call happens here. getHomework reads the "paperArray" list and either binds it to an
 * AdapterSamplePapers in a vertical list or shows a "No Papers available" message, then stops the
 * refresh spinner. It runs once from a task posted after the view is built, again on every
 * onResume, and on each swipe.
 */
package com.gardanex.ingenium.shed.Fragment.Student;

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

import com.gardanex.ingenium.shed.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.shed.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    String client_user_id,token,class_name;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails)getActivity()).setTitle("hahaha");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = (TextView) view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        final int textColor = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting puts off the first load until onCreateView has returned, so rv_homework_list,
        // which is assigned further down, is already set when getHomework runs.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();

            }
        });

        rv_homework_list = (RecyclerView) view.findViewById(R.id.rv_homework_list);

        return view;
    }

    @Override
    public void onRefresh() {
        // Hides the empty message before reloading so it does not stay over a list that now has
        // rows; getHomework shows it again if the list is still empty.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomework();
    }

    /**
     * Builds the list from the same arguments on every call, so a refresh shows the same papers
     * again and a new adapter replaces the old one. The arguments must hold "paperArray", because
     * the size check below needs a non-null list.
     */
    public void getHomework(){
        Bundle bundle = this.getArguments();

        ArrayList<Map> paperArray =(ArrayList<Map>) bundle.getSerializable("paperArray");
        String paper_type_id =  bundle.getString("paper_type_id");
        String hasClass = bundle.getString("hasClass");
        class_name = bundle.getString("class_name");

        if (paperArray.size() != 0) {
            // Binding is skipped while the fragment has no Activity, because the adapter is built
            // from it; the spinner is still stopped below.
            if(getActivity() != null) {

                AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getActivity(), paperArray, paper_type_id,hasClass,class_name);
                rv_homework_list.setAdapter(adapterSamplePapers);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            }
        } else {
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }
        // Sits outside both branches so the spinner, whether it was started by the posted task or
        // by a swipe, stops in every case.
        swipeRefreshLayout.setRefreshing(false);
    }
}
