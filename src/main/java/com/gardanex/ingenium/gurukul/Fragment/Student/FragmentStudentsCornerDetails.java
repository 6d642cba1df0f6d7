/*
 * Shows a list of papers handed to the fragment in its arguments, with pull-to-refresh. The list,
 * a paper type id, a hasClass flag and a class name come from the argument bundle. getHomework
 * wraps them in an AdapterSamplePapers on a vertical list, or shows a "No Papers available"
 * message when the list is empty. getHomework runs on the first posted frame, on each pull and on
 * each resume, makes no network call, and ends by stopping the refresh spinner.
 */
package com.gardanex.ingenium.gurukul.Fragment.Student;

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

import com.gardanex.ingenium.gurukul.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    String class_name;
    String token;
    String client_user_id;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails) getActivity()).setTitle("hahaha");
        setHasOptionsMenu(true);
        // Both stored values fall back to their own key name when absent.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        tv_request_pending = (TextView) view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        int swipeCyan = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting defers the first load until after onCreateView returns, so rv_homework_list,
        // which is looked up below, is assigned by the time getHomework uses it; the spinner is
        // turned on first so the load is visible.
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
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomework();
    }

    /**
     * Requires the arguments to hold a non-null serializable "paperArray" list. The message is
     * only ever shown here, never hidden, so callers hide it before calling.
     */
    public void getHomework() {
        Bundle bundle = getArguments();
        ArrayList<Map> paperArray = (ArrayList<Map>) bundle.getSerializable("paperArray");
        String paper_type_id = bundle.getString("paper_type_id");
        String hasClass = bundle.getString("hasClass");
        class_name = bundle.getString("class_name");
        if (paperArray.size() != 0) {
            // The adapter is built only while attached, since it takes the activity; when detached
            // the list is left as it was.
            if (getActivity() != null) {
                AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getActivity(), paperArray, paper_type_id, hasClass, class_name);
                rv_homework_list.setAdapter(adapterSamplePapers);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
        } else {
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }
        // Stopped in both branches, ending the spinner started by the post or by a pull.
        swipeRefreshLayout.setRefreshing(false);

    }
}
