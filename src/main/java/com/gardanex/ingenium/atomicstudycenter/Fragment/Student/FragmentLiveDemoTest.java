/*
 * Loads the student's test list from the backend and shows it in a RecyclerView that refreshes
 * when pulled. The user id and token come from the "Mydata" preferences in onCreateView, which
 * also connects the SwipeRefreshLayout and posts an initial load. getHomework is the shared loader
 * for that posted runnable, for onRefresh and for onResume. Its callback fills the list, shows "No
 * test available", shows a toast on error, or logs out when the session status is false.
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
import android.widget.Toast;

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLiveDemoTest extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    /**
     * Both values are read in onCreateView; a missing key falls back to its own name, and that
     * string is passed to the API as is.
     */
    String client_user_id, token;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_request_pending;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_demo_test, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);
        SharedPreferences pref_class = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = pref_class.getString("client_user_id", "client_user_id");
        token = pref_class.getString("token","token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        int textColor = android.R.color.primary_text_dark;
        int getColor = getResources().getColor(textColor);
        // This fragment's onRefresh is what a swipe-down calls.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // The post runs once the view is attached, which lets the refresh spinner appear for the
        // first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });

        // Set after the runnable is posted, yet before it runs, because the runnable and the
        // response callback execute later on the main thread.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }
    @Override
    public void onRefresh() {
        // Clears the empty-state text left by an earlier load before requesting again.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first time the fragment is shown, this and the posted runnable both start a request.
        getHomework();
    }

    /**
     * A new client is built on every call; enqueue runs the request in the background and returns
     * at once.
     */
    public void getHomework(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Uses the test endpoint with the stored id and token; the response type is the same one
        // the homework and attachment tabs use.
        Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body comes from an error HTTP status or an empty payload; the spinner is
                // stopped and a toast is shown.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    // getActivity() is null once the fragment is detached, so the toast is skipped
                    // then.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Could not load tests", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the server reports the session as invalid, Utility.logout is called and the
                // list is not touched.
                if (response.body().getSession_status()) {
                    ArrayList<Map>homeworkArray = response.body().getResult();
                    if(homeworkArray.size()!=0) {
                        if (getActivity() != null) {
                            // Tests are drawn by the shared homework adapter in its "homework"
                            // mode.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    }else{
                        // When no tests come back, the message is made visible; an adapter set by
                        // an earlier load is not removed.
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No test available");
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    Utility.logout(getContext());
                }
            }

            // Failures stop the spinner and show a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Stopping the spinner here keeps it from running forever when the request fails.
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load tests", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
