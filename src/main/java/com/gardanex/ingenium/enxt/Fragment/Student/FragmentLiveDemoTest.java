/*
 * Loads the student's tests from ApiService.getAllTestOfStudent and lists them in a
 * pull-to-refresh RecyclerView inflated from fragment_live_demo_test. The client_user_id and token
 * read from "Mydata" in onCreateView are stored in fields for each request. A load starts from a
 * posted runnable, from onRefresh and from onResume. The shared callback fills the list, shows "No
 * test available", or calls Utility.logout when the session status is false.
 */
package com.gardanex.ingenium.enxt.Fragment.Student;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLiveDemoTest extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * When a preference is absent, the key's own name comes back as the value and is sent to the
     * server unchanged.
     */
    String client_user_id,token;
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View homeworkView = inflater.inflate(R.layout.fragment_live_demo_test,container,false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = (TextView) homeworkView.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = (SwipeRefreshLayout) homeworkView.findViewById(R.id.swipe_refresh_layout);
        int icon1 = getResources().getColor(android.R.color.primary_text_dark);


        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // The post delays the indicator and the first load until the layout is attached, where
        // setRefreshing(true) takes effect. It also means rv_homework_list is assigned before any
        // callback can use it.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });

        rv_homework_list = (RecyclerView) homeworkView.findViewById(R.id.rv_homework_list);
        return homeworkView;
    }

    @Override
    public void onRefresh() {
        // The layout shows its own indicator for a swipe, so this only clears the previous "No
        // test available" text before asking again.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        // Called on the first resume too, so a newly created page sends this request and the
        // posted one. This call leaves the indicator and message as they are.
        super.onResume();
        getHomework();
    }

    public void getHomework() {

        // Each call builds its own client and request. Retrofit delivers onResponse and onFailure
        // on the main thread, so the views below can be changed without switching threads.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {



                // A rejected session logs out; an empty body stops the spinner and says so.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Could not load tests", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getSession_status()) {

                    ArrayList<Map> homeworkArray = response.body().getResult();
                    // With two tests, for example, a fresh adapter and vertical layout manager
                    // replace whatever the list held. With none, the message view becomes visible
                    // with the empty text.
                    if (homeworkArray.size() != 0) {
                        // The response can arrive after the fragment has left its activity, when
                        // getActivity is null, so the adapter is built only while attached.
                        if (getActivity() != null) {
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else {
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No test available");

                    }
                    // Stops the spinner on a valid session; a rejected session logs out instead.
                    swipeRefreshLayout.setRefreshing(false);
                } else {

                    Utility.logout(getContext());
                }

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failed call, such as no network or an unreadable body, stops the indicator.
                // The toast needs the activity, so it appears only while attached.
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load tests", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
