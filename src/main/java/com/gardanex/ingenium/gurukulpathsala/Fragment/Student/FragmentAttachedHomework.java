/*
 * Shows the signed-in student's attachment list in a RecyclerView with pull-to-refresh.
 * onCreateView reads the user id and token from the "Mydata" preferences, wires the swipe layout
 * and posts a first load. onResume and every swipe then call getHomework again. getHomework sends
 * the id and token through ApiService.getAttachmentsOfStudent, and its callback does one of three
 * things: it installs a fresh AdapterHomeworkList, clears the list and shows a message, or hands a
 * rejected session to Utility.logout. The views and credentials stored in onCreateView are shared
 * by every later callback, so getHomework relies on the view having been created first.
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

public class FragmentAttachedHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    TextView tv_request_pending;
    String client_user_id;
    String token;
    RecyclerView rv_homework_list;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onRefresh() {
        // Hides any earlier empty or error message before reloading; the spinner is already
        // showing because the swipe gesture itself starts it.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");

        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If nothing was saved, the key name string itself comes back as the value and is sent to
        // the server; the same holds for the token.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        final int swiperesfreshlayout = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Posted so it runs after onCreateView has returned and the view is attached; the spinner
        // is switched on by hand here because a load started from code, unlike a swipe, does not
        // show it.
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
        // This also runs when the fragment first resumes, so the first display sends a second
        // request alongside the posted one, and each response rebuilds the list on its own.
        getHomework();
    }

    /**
     * Each call builds its own client and Call, so overlapping loads from onResume, the posted
     * runnable and swipes are neither cancelled nor merged; whichever response arrives last
     * decides what is shown.
     */
    public void getHomework() {

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The response carries a session flag and a result list of untyped maps, one map per row.
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfStudent(client_user_id, token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // body() is null on a non-2xx response, so that case stops here before the session
                // check.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                boolean session_status = response.body().getSession_status();

                // A false session flag skips the list entirely and goes to Utility.logout with the
                // current context.
                if (session_status) {

                    ArrayList<Map> homeworkArray = response.body().getResult();

                    if (homeworkArray.size() != 0) {
                        // The response may arrive after the fragment has left its activity; then
                        // no adapter is built, though the spinner is still stopped below.
                        if (getActivity() != null) {
                            // The third argument is the mode string "attachment"; the other two
                            // student tabs pass "homework" here.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "attachment");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            // Every non-empty load replaces both the adapter and the layout
                            // manager, so the list starts again from the top.
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else {
                        // On an empty list the old adapter is removed, so rows from an earlier
                        // load do not stay visible under this message.
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No attachment available");
                    }

                    // Cleared here on a valid session; a logout leaves the spinner running.
                    swipeRefreshLayout.setRefreshing(false);

                } else {

                    Utility.logout(getContext());

                }


            }

            // On failure the refresh indicator is stopped and a message is shown.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The message reuses tv_request_pending, which onRefresh and the posted first load
                // hide again before the next request.
                swipeRefreshLayout.setRefreshing(false);
                tv_request_pending.setVisibility(View.VISIBLE);
                tv_request_pending.setText("Unable to load attachments");
            }
        });


    }

}
