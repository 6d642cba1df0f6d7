/*
 * Shows a list of papers that arrives in the fragment's arguments, inside a swipe-to-refresh
 * container. onCreateView sets the activity title, reads stored credentials and posts a first
 * load. onRefresh and onResume rebuild the list from the same arguments. getHomework either binds
 * the papers to the RecyclerView or shows a "No Papers available" message, and then stops the
 * refresh spinner.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Student;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    TextView tv_request_pending;
    RecyclerView rv_homework_list;
    String client_user_id, token;
    String class_name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails) getActivity()).setTitle(getArguments().getString("class_name"));
        setHasOptionsMenu(true);

        SharedPreferences pref = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If nothing is stored, each default equals the key name itself, for example "token".
        client_user_id = pref.getString("client_user_id", "client_user_id");
        token = pref.getString("token", "token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        int swipeColor = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting runs the load after this method returns, so rv_homework_list (assigned below) is
        // set by then, and the view is attached so the spinner can show.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        tv_request_pending.setVisibility(View.INVISIBLE);
                                        getHomework();
                                    }
                                }
        );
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
        // This runs on every resume as well as from the posted first load. Each call builds a new
        // adapter from the unchanged arguments.
        getHomework();
    }

    public void getHomework() {

        Bundle bundle = getArguments();

        // The arguments must hold "paperArray", or size() below throws a NullPointerException.
        ArrayList<Map> paperArray = (ArrayList<Map>) bundle.getSerializable("paperArray");
        String paper_type_id = bundle.getString("paper_type_id");
        String hasClass = bundle.getString("hasClass");
        class_name = bundle.getString("class_name");

        if (paperArray.size() != 0) {

            // When the fragment is detached, binding is skipped, but the spinner is still stopped
            // below.
            if (getActivity() != null) {
                AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getActivity(), paperArray, paper_type_id, hasClass,class_name);
                rv_homework_list.setAdapter(adapterSamplePapers);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
        } else {
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }
        // The spinner is stopped in both branches.
        swipeRefreshLayout.setRefreshing(false);

    }
}
