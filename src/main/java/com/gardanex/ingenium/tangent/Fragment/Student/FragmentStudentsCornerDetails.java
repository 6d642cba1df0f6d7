/*
 * Shows a list of papers handed in through the fragment's arguments, inside a pull-to-refresh
 * layout, with no network call of its own. getHomework reads the "paperArray" list and the
 * "paper_type_id", "hasClass" and "class_name" strings from the arguments bundle, and hands them
 * to AdapterSamplePapers. If the list is empty, it shows a "No Papers available" message instead.
 * getHomework runs from a runnable posted once the view exists, from every pull-to-refresh and
 * from every onResume, and each run rebuilds the adapter from the same arguments.
 */
package com.gardanex.ingenium.tangent.Fragment.Student;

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

import com.gardanex.ingenium.tangent.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.tangent.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * client_user_id and token are read from the "Mydata" preferences in onCreateView, and fall
     * back to their own key names when missing. class_name is filled in again from the arguments
     * on each getHomework call.
     */
    String client_user_id,token,class_name;
    TextView tv_request_pending;
    RecyclerView rv_homework_list;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails) getActivity()).setTitle("hahaha");
        setHasOptionsMenu(true);

        SharedPreferences mypref = this.getActivity().getSharedPreferences("Mydata", this.getActivity().MODE_PRIVATE);
        client_user_id = mypref.getString("client_user_id", "client_user_id");
        token = mypref.getString("token","token");
        tv_request_pending=(TextView)view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        int myColor = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // The runnable runs later on the UI thread, after onCreateView has returned, so
        // rv_homework_list is assigned further down before getHomework uses it. Posting also lets
        // setRefreshing(true) show the spinner on a laid-out view.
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
        // Hides a leftover "No Papers available" message before reloading; getHomework only ever
        // makes it visible.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomework();
    }

    /**
     * Needs getArguments() to be non-null and to hold a serializable "paperArray" list; if either
     * is missing, the size check throws a NullPointerException.
     */
    public void getHomework(){
        Bundle bundle = getArguments();
        ArrayList<Map> papersArray = (ArrayList<Map>) bundle.getSerializable("paperArray");
        String paper_type_id = bundle.getString("paper_type_id");
        String hasClass = bundle.getString("hasClass");
        class_name = bundle.getString("class_name");

        if (papersArray.size() != 0) {
            // When the list is not empty but the fragment is detached, nothing is bound; the
            // spinner is still stopped below.
            if (getActivity() != null) {

                AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getActivity(),papersArray,paper_type_id,hasClass,class_name);
                rv_homework_list.setAdapter(adapterSamplePapers);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
        } else {
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }
        // Reached on every path through this method, so the refresh spinner started by the posted
        // runnable or by the pull gesture always stops.
        swipeRefreshLayout.setRefreshing(false);
    }

}
