/*
 * Displays a list of papers that arrives ready-made in the fragment's argument bundle, with
 * pull-to-refresh. onCreateView binds the views and posts a first refresh onto the swipe layout.
 * onResume and onRefresh call getHomework again. getHomework reads the bundle fresh on every call,
 * so each refresh rebuilds the list from the same arguments, and it ends by clearing the refresh
 * spinner.
 */
package com.gardanex.ingenium.navodaya.Fragment.Student;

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

import com.gardanex.ingenium.navodaya.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    String token, client_user_id, class_name;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails) getActivity()).setTitle("hahaha");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When a key is missing from the "Mydata" preferences, the default returned is the key
        // name itself rather than null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = (TextView) v.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        int defaultColor = getResources().getColor(android.R.color.primary_text_dark);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting the work to the layout's queue means the runnable runs after onCreateView has
        // returned, so rv_homework_list, assigned below, is set before getHomework uses it.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });
        rv_homework_list = (RecyclerView) v.findViewById(R.id.rv_homework_list);

        return v;
    }

    @Override
    public void onRefresh() {
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomework();
    }

    /**
     * Expects the bundle to hold "paperArray", "paper_type_id", "hasClass" and "class_name";
     * without a bundle or "paperArray", the size check fails with a NullPointerException.
     */
    public void getHomework() {
        Bundle bundle = getArguments();
        ArrayList<Map> paperArray = (ArrayList<Map>) bundle.getSerializable("paperArray");
        String paper_type_id = bundle.getString("paper_type_id");
        String hasClass = bundle.getString("hasClass");
        class_name = bundle.getString("class_name");

        if (paperArray.size() != 0) {
            // If the fragment is detached, no adapter is built, but the spinner is still cleared
            // at the end.
            if (getActivity() != null) {
                AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getActivity(), paperArray, paper_type_id, hasClass, class_name);
                rv_homework_list.setAdapter(adapterSamplePapers);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
        } else {
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }

        swipeRefreshLayout.setRefreshing(false);
    }

}
