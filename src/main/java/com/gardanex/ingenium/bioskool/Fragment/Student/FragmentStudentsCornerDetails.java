/*
 * Displays a list of papers handed to the fragment through its arguments, or the text "No Papers
 * available" when that list is empty. Nothing is fetched from the network. getHomework rebuilds an
 * AdapterSamplePapers from the same Bundle each time it runs: once after the first layout, on
 * every swipe-to-refresh and on every onResume. Each run ends by turning the refresh indicator
 * off.
 */
package com.gardanex.ingenium.bioskool.Fragment.Student;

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

import com.gardanex.ingenium.bioskool.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rv_homework_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_request_pending;
    String client_user_id,token,class_name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails) getActivity()).setTitle("hahaha");
        setHasOptionsMenu(true);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        tv_request_pending = (TextView) view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posted so it runs after onCreateView returns. By then rv_homework_list, which is
        // assigned below, is set, and the layout can show the refresh indicator.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        tv_request_pending.setVisibility(View.INVISIBLE);
                                        getHomework();
                                    }
                                }
        );
        rv_homework_list = (RecyclerView) view.findViewById(R.id.rv_homework_list);
        return view;
    }
    @Override
    public void onRefresh() {
        // Hidden first so that a list that is no longer empty leaves no stale message. getHomework
        // shows the message again if the list is still empty.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomework();
    }

    /**
     * Requires arguments holding a serializable ArrayList under "paperArray", plus the strings
     * "paper_type_id", "hasClass" and "class_name". All of these are passed on to the adapter.
     */
    public void getHomework() {
        Bundle bundle = getArguments();
        ArrayList<Map> paperArray = (ArrayList<Map>) bundle.getSerializable("paperArray");
        String paper_type_id = bundle.getString("paper_type_id");
        String hasClass=bundle.getString("hasClass");
        class_name=bundle.getString("class_name");
        if(paperArray.size()!=0) {
            // When the fragment is detached, the list is left as it was, but the indicator below
            // is still turned off.
            if (getActivity() != null) {
                AdapterSamplePapers adapterVideo = new AdapterSamplePapers(getActivity(),paperArray,paper_type_id, hasClass,class_name);
                rv_homework_list.setAdapter(adapterVideo);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
        }
        else {
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }
        // Reached on both branches, so the spinner started by the posted runnable or by a swipe
        // stops either way.
        swipeRefreshLayout.setRefreshing(false);
    }


}
