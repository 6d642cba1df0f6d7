/*
 * Loads the student's tests from the server and lists them in a pull-to-refresh RecyclerView,
 * following the same pattern as the homework and attachment pages. onCreateView stores the user id
 * and token from SharedPreferences, hooks up the refresh listener and posts the first load, and
 * onRefresh and onResume trigger further loads. Each getHomework call sends one request, and its
 * callback sets a new adapter, shows a message, or logs out when the session status is false.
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
 * The "Test" tab of FragmentStudentHomework, receiving swipe events through OnRefreshListener.
 */
public class FragmentLiveDemoTest extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    String client_user_id;
    String token;
    TextView tv_request_pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_demo_test, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", getActivity().MODE_PRIVATE);
        // Without stored values both fields hold their key names, for example token becomes
        // "token", and that string is sent to the server.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token=sharedPreferences.getString("token","token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        int colorResource = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // The runnable runs once the view is attached, so the indicator can be shown for the first
        // load; rv_homework_list is assigned before it executes.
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
        // The gesture has already turned the indicator on, so this only clears the previous status
        // text.
        tv_request_pending.setVisibility(View.INVISIBLE);

        // Fetching data from server
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, including right after creation, so the first
        // display sends two requests.
        getHomework();
    }


    public void getHomework() {

        RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();

        // The test list comes from getAllTestOfStudent with the same credentials the other two
        // tabs send.
        Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(
                client_user_id,token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // If the session status is false the user is logged out. A null body, as on an
                // HTTP error, stops the indicator and returns before this test.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (response.body().getSession_status())
                {
                    ArrayList<Map> homeworkArray = response.body().getResult();

                    if (homeworkArray.size() != 0){
                        if (getActivity()!=null){
                            // Rows are built with the adapter's "homework" mode string, the same
                            // one the homework tab passes.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(),homeworkArray,"homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                        }
                    }  else {
                        // The adapter is not cleared here, so a list from an earlier successful
                        // load stays visible under this message.
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No test available");
                    }
                    // Reached only on a valid session; logouts leave the indicator
                    // running.
                    swipeRefreshLayout.setRefreshing(false);
                }
                else
                {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Any transport or conversion failure stops the indicator and shows the error
                // text, and earlier rows stay on screen.
                swipeRefreshLayout.setRefreshing(false);
                tv_request_pending.setVisibility(View.VISIBLE);
                tv_request_pending.setText("Unable to load tests");
            }
        });
    }

}
