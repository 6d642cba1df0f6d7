/*
 * Shows a vertical list of sample papers that the host passes in as fragment arguments, through
 * AdapterSamplePapers. Nothing is fetched from the network. The first load, which is posted to the
 * refresh layout, each resume and each swipe refresh all call getHomework. getHomework rebuilds
 * the adapter from the same arguments and then stops the refresh spinner. An empty paper list
 * shows a text message instead of rows.
 */
package com.gardanex.ingenium.calibre.Fragment.Student;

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

import com.gardanex.ingenium.calibre.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.calibre.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rv_homework_list;
    String class_name;
    TextView tv_request_pending;
    String client_user_id;
    String token;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails) getActivity()).setTitle("hahaha");
        setHasOptionsMenu(true);

        // If an entry is missing, it falls back to its own key name as the value.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        tv_request_pending=view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting delays the first load until the layout is attached. The runnable also runs after
        // onCreateView returns, so rv_homework_list, which is assigned below, is already set when
        // getHomework uses it.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });


        rv_homework_list=view.findViewById(R.id.rv_homework_list);

        return view;
    }





    /**
     * A swipe only re-reads the same arguments, so it can never show papers that were not already
     * passed in.
     */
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
     * Precondition: the arguments must hold a non-null "paperArray", or this throws. A new adapter
     * is built on every call. When the fragment is detached (getActivity() is null), the list is
     * left as it is, but the spinner is still stopped.
     */
    public void getHomework(){
        Bundle bundle= getArguments();
        final ArrayList<Map> paperArray=(ArrayList<Map>)bundle.getSerializable("paperArray");
        String paper_type_id=bundle.getString("paper_type_id");
        String hasClass=bundle.getString("hasClass");
        class_name=bundle.getString("class_name");

        if(paperArray.size()!=0) {
            if (getActivity() != null) {
                AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getActivity(), paperArray,paper_type_id,hasClass,class_name);
                rv_homework_list.setAdapter((adapterSamplePapers));
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
        }else{
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }
        // This runs on both branches, so the spinner stops even when nothing is bound.
        swipeRefreshLayout.setRefreshing(false);
    }

}
