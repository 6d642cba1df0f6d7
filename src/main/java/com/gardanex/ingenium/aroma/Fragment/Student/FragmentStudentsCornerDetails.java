/*
 * Shows a list of papers that arrives ready-made in the fragment's arguments under "paperArray";
 * no request is made here. onCreateView reads saved preferences, wires the swipe-to-refresh layout
 * and posts a first load, and onRefresh and onResume both call getHomework again. getHomework
 * either binds the list to the RecyclerView or shows a "No Papers available" message, and in both
 * cases stops the refresh spinner.
 */
package com.gardanex.ingenium.aroma.Fragment.Student;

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

import com.gardanex.ingenium.aroma.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.aroma.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment  implements SwipeRefreshLayout.OnRefreshListener {

    String client_user_id;
    String class_name;
    String token;
    RecyclerView rv_homework_list;
    TextView tv_request_pending;


    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_normal_homework,container,false);
        ((ActivityStudentCornerDetails)getActivity()).setTitle(getArguments().getString("class_name"));
        setHasOptionsMenu(true);
        SharedPreferences pref = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing preference falls back to the key name itself, here and for the token.
        client_user_id = pref.getString("client_user_id", "client_user_id");
        token = pref.getString("token", "token");
        tv_request_pending=view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        int resId = android.R.color.primary_text_dark;
        int color = getResources().getColor(resId);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // The runnable runs after onCreateView has returned, so rv_homework_list, assigned further
        // down, is already set when getHomework runs.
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
    @Override
    public void onRefresh() {
        // The empty-list message is hidden before every reload, so it comes back only if the list
        // is still empty.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomework();
    }

    /**
     * Rebuilds the adapter from the same argument bundle on each call, so the list shown never
     * changes between refreshes.
     */
    public void getHomework(){

        Bundle bundle = this.getArguments();
        ArrayList<Map> paperArray = (ArrayList<Map>)bundle.getSerializable("paperArray");
        String paper_type_id=bundle.getString("paper_type_id");
        String hasClass=bundle.getString("hasClass");
        class_name=bundle.getString("class_name");


        if ((paperArray.size()!=0)) {

            // A detached fragment has no activity to build the adapter with, so binding is
            // skipped, but the spinner is still stopped below.
            if (getActivity() != null) {
                AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getActivity(), paperArray,paper_type_id,hasClass,class_name);
                rv_homework_list.setAdapter(adapterSamplePapers);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }

        }else {
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }

        // This runs on both branches, so a pull-to-refresh always ends even when there is nothing
        // to show.
        swipeRefreshLayout.setRefreshing(false);
    }

}
