/*
 * Shows a list of papers handed over in the fragment arguments, without any network request of its
 * own. onCreateView reads the stored user id and token, wires the pull-to-refresh control and
 * posts a first load. onResume and each pull-to-refresh also call getHomework, which rebuilds the
 * adapter from the same arguments every time, so a refresh only redraws the list the fragment was
 * given.
 */
package com.gardanex.ingenium.ingenium.Fragment.Student;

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

import com.gardanex.ingenium.ingenium.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

//fragment listing the papers passed to it in its arguments

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * client_user_id and token come from the "Mydata" preferences; if a key is missing, the key
     * name itself is returned as the value. class_name is read again from the arguments on every
     * load.
     */
    String client_user_id, token, class_name;
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails) getActivity()).setTitle(getArguments().getString("class_name"));
        setHasOptionsMenu(true);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        tv_request_pending = view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // The posted runnable runs after onCreateView has returned, so rv_homework_list, which is
        // assigned further down, is already set when getHomework uses it.
        swipeRefreshLayout.post(new Runnable() {

            @Override public void run() {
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
        getHomework();
    }

    /**
     * Expects the arguments to carry paperArray, paper_type_id, hasClass and class_name. A
     * non-empty list gets a new AdapterSamplePapers with a vertical layout, but only while the
     * fragment still has an activity. An empty list shows the "No Papers available" message
     * instead. In every case the refresh spinner is stopped at the end.
     */
    public void getHomework() {
        //the paper list comes directly in the fragment arguments
        Bundle bundle = getArguments();
        ArrayList<Map> paperArray = (ArrayList<Map>) bundle.getSerializable("paperArray");
        String paper_type_id = bundle.getString("paper_type_id");
        String hasClass = bundle.getString("hasClass");
        class_name = bundle.getString("class_name");

        if (paperArray.size() != 0) {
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
