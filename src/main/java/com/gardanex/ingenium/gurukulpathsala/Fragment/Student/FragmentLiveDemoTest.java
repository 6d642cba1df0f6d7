/*
 * Shows the student's tests in a pull-to-refresh list inside the fragment_live_demo_test layout.
 * The structure matches the other student list tabs: onCreateView loads the saved user id and
 * token, wires the swipe layout and posts a first load. onResume and each swipe call getHomework
 * again. getHomework asks ApiService.getAllTestOfStudent for the list and then fills the
 * RecyclerView, shows "No test available", or logs the user out when the server rejects the
 * session. A failed request is reported with a Toast rather than in the on-screen text, and the
 * action bar title is set to "Homework" like the other tabs.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Student;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLiveDemoTest extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    TextView tv_request_pending;
    String client_user_id;
    String token;
    RecyclerView rv_homework_list;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onRefresh() {
        // Clears any earlier "No test available" text; the swipe gesture has already started the
        // spinner.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live_demo_test, container, false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");

        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When nothing is stored, the key name string is returned and sent as the value; the token
        // read below behaves the same way.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        final int swiperesfreshlayout = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Runs once the view is attached and onCreateView has returned; the spinner has to be
        // started here because only a user swipe shows it automatically.
        swipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });


        //Declararation
        {
            rv_homework_list = view.findViewById(R.id.rv_homework_list);
        }


        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on the first resume as well, so opening the tab sends two requests and the later
        // response rebuilds the list again.
        getHomework();
    }

    /**
     * A new client and Call are made per invocation and none is cancelled, so swipes during a
     * pending load add more requests, and each callback updates the views when it arrives.
     */
    public void getHomework() {

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Same request shape as the homework and attachment tabs: user id and token in, a session
        // flag and a list of maps out.
        Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(client_user_id, token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // An unsuccessful HTTP response gives a null body, so stop the spinner and return.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                boolean session_status = response.body().getSession_status();

                // When the session flag is false, the list is not touched and Utility.logout
                // receives the current context instead.
                if (session_status) {

                    ArrayList<Map> homeworkArray = response.body().getResult();

                    if (homeworkArray.size() != 0) {
                        // Guards against a response landing after the fragment was detached; the
                        // adapter needs the activity, but the spinner is still stopped further
                        // down.
                        if (getActivity() != null) {
                            // The third argument is "homework", the same mode string
                            // FragmentNormalHomework passes.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            // Each non-empty response installs a brand-new adapter and layout
                            // manager, discarding the previous scroll position.
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else {
                        // The previous adapter is cleared so stale rows do not remain beside
                        // this text.
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No test available");
                    }

                    swipeRefreshLayout.setRefreshing(false);

                } else {

                    Utility.logout(getContext());

                }


            }

            // On a failed request the refresh spinner is stopped and the user is told.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                // getContext returns null once the fragment is detached, and Toast.makeText needs
                // a context, so the Toast is skipped then; the spinner line above runs either way.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load tests", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

}
