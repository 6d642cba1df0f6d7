/*
 * Shows the student's attachment list from the server in a pull-to-refresh RecyclerView.
 * onCreateView reads the stored user id and token, wires the refresh listener and posts a runnable
 * that shows the spinner and starts the first load. getHomework is also called from onRefresh and
 * onResume. Each call sends its own request, and its callback fills the list, shows a message in
 * tv_request_pending, or logs the user out when the server reports a false session status.
 */
package com.gardanex.ingenium.navodaya.Fragment.Student;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the "Attachment" page of FragmentStudentHomework's tabs and is its own listener for
 * the swipe gesture.
 */
public class FragmentAttachedHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from SharedPreferences in onCreateView and sent with every request, so getHomework
     * relies on both being set first.
     */
    String client_user_id;
    String token;
    TextView tv_request_pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        // A missing key falls back to the key's own name, so a request is still sent rather than
        // failing locally.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", getActivity().MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token=sharedPreferences.getString("token","token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        int colorResource = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Posting defers the first load until the layout is attached, so setRefreshing(true) can
        // show the spinner; by the time the runnable runs, rv_homework_list below has already been
        // assigned.
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {

                        swipeRefreshLayout.setRefreshing(true);
                        tv_request_pending.setVisibility(View.INVISIBLE);

                        // Fetching data from server
                        getHomework();

                    }
                }
        );
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }

    @Override
    public void onRefresh() {
        // The swipe gesture turns the spinner on itself, so only the old message needs hiding
        // before the reload.
        tv_request_pending.setVisibility(View.INVISIBLE);

        // Fetching data from server
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreateView, so a fresh view sends this load in addition to the
        // posted one, and it reloads each time the page resumes.
        getHomework();
    }


    public void getHomework() {

        RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();

        // Requests attachments for the stored user id and token; the homework and test fragments
        // differ mainly in the endpoint called here.
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfStudent(
                client_user_id,token);

        // Retrofit runs the request in the background and, on Android, delivers these callbacks on
        // the main thread, so views can be touched directly.
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status is treated as an expired login and logs the user out. A
                // non-2xx response has a null body and only stops the spinner.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (response.body().getSession_status())
                {

                    ArrayList<Map> homeworkArray = response.body().getResult();

                    if (homeworkArray.size() != 0){
                        // The fragment may have been detached while the request was in flight, and
                        // the adapter needs a live activity, so the list is left unchanged in that
                        // case.
                        if (getActivity()!=null){
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(),homeworkArray,"attachment");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    }  else {
                        // Dropping the adapter keeps items from an earlier load from showing under
                        // the empty message.
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No attachment available");
                    }
                    // On a valid session the spinner is stopped here; on logout it keeps spinning.
                    swipeRefreshLayout.setRefreshing(false);
                }
                else
                {
                    Utility.logout(getContext());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Network or conversion errors end here: the spinner stops and the message is
                // shown, while any list from an earlier load stays in place.
                swipeRefreshLayout.setRefreshing(false);
                tv_request_pending.setVisibility(View.VISIBLE);
                tv_request_pending.setText("Unable to load attachments");
            }
        });

    }

}
