/*
 * Shows the list of sample papers that the host passes in this fragment's arguments, with
 * pull-to-refresh. getHomework reads the paper list and its labels from the arguments bundle and
 * binds them to the RecyclerView through AdapterSamplePapers, or shows a "No Papers available"
 * message when the list is empty. It runs from three places: a post queued while the view is
 * created, every onResume, and each swipe refresh. Each run rebuilds the adapter from the same
 * bundle.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Student;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    String client_user_id,class_name;
    String token;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_request_pending;
    RecyclerView rv_homework_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails)getActivity()).setTitle(getArguments().getString("class_name"));
        setHasOptionsMenu(true);

        SharedPreferences sharedPref = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When a key is absent, the stored default is the key name itself rather than null.
        client_user_id=sharedPref.getString("client_user_id", "client_user_id");
        token=sharedPref.getString("token", "token");
        tv_request_pending = (TextView) view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        final int orange = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // The posted task runs after onCreateView returns, so rv_homework_list (assigned below) is
        // already set when getHomework uses it. The spinner is shown first, and getHomework always
        // turns it off at its end.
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
            // Hides any earlier empty-list message before the list is rebuilt.
            tv_request_pending.setVisibility(View.INVISIBLE);
            getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomework();
    }

    public void getHomework(){

        Bundle bundle = getArguments();
        ArrayList<Map> paperArray = (ArrayList<Map>) bundle.getSerializable("paperArray");
        String paper_type_id=bundle.getString("paper_type_id");
        String hasClass=bundle.getString("hasClass");
        class_name=bundle.getString("class_name");

        // paperArray must be present in the arguments, or size() throws NullPointerException.
        if (paperArray.size() != 0) {
            // Skips binding if the fragment is no longer attached, since the adapter needs an
            // activity context.
            if (getActivity() != null) {
                AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getActivity(), paperArray,paper_type_id, hasClass, class_name);
                rv_homework_list.setAdapter(adapterSamplePapers);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
        }else{
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }
        // Runs on both branches so the refresh spinner never stays on.
        swipeRefreshLayout.setRefreshing(false);
    }
}
