/*
 * Shows a list of papers handed in through the fragment arguments, inside a pull-to-refresh list,
 * and shows "No Papers available" in place of the list when that list is empty. Every load goes
 * through getHomework, which re-reads the same arguments and builds a new adapter, so a refresh
 * shows the same data again and makes no network request. getHomework is started three ways: by a
 * runnable posted from onCreateView, by a swipe (onRefresh) and by onResume.
 */
package com.gardanex.ingenium.rankers.Fragment.Student;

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

import com.gardanex.ingenium.rankers.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.rankers.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class FragmentStudentsCornerDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_request_pending;
    /**
     * Overwritten from the "class_name" argument on each getHomework call and passed on to the
     * adapter.
     */
    String class_name;
    String client_user_id, token;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityStudentCornerDetails)getActivity()).setTitle("hahaha");
        setHasOptionsMenu(true);
        // If a key is missing, its default is the key name itself, so these fields are never null.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        tv_request_pending = view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        int color = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // The runnable runs only after this method returns, so rv_homework_list, which is assigned
        // below, is already set when getHomework uses it; it also starts the spinner at that
        // point.
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {

                        swipeRefreshLayout.setRefreshing(true);
                        // getHomework only makes the message visible and never hides it, so it is
                        // hidden here before each load.
                        tv_request_pending.setVisibility(View.INVISIBLE);
                        getHomework();
                    }
                });
        // Must be assigned before the posted runnable or onResume calls getHomework.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }

    @Override
    public void onRefresh() {
        // Clears a stale "No Papers available" message, so it does not stay over a list that is no
        // longer empty.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after onCreateView, so on first display getHomework runs both from here
        // and from the posted runnable.
        getHomework();
    }
    public void getHomework(){
        Bundle bundle = getArguments();
        // The "paperArray" argument must hold a serializable list; its size decides between the
        // list and the empty message.
        ArrayList<Map> paperArray = (ArrayList<Map>) bundle.getSerializable("paperArray");
        String paper_type_id = bundle.getString("paper_type_id");
        String hasClass = bundle.getString("hasClass");
        class_name = bundle.getString("class_name");

        if(paperArray.size() != 0){
            // The adapter is only built while the fragment is attached to an activity.
            if(getActivity() !=null){
                AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getActivity(), paperArray,
                        paper_type_id, hasClass, class_name);
                rv_homework_list.setAdapter(adapterSamplePapers);
                rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
        }else {
            tv_request_pending.setVisibility(View.VISIBLE);
            tv_request_pending.setText("No Papers available");
        }
        // Runs on both branches, so the spinner stops whether or not any papers were found.
        swipeRefreshLayout.setRefreshing(false);
    }
}
