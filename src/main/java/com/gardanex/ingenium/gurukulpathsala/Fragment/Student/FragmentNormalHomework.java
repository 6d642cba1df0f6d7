/*
 * Shows the student's regular homework as a pull-to-refresh list. onCreateView pulls the user id
 * and token from the "Mydata" preferences, sets up the swipe layout and posts the first load.
 * onRefresh and onResume both call getHomework again. getHomework calls
 * ApiService.getHomeworkOfStudent and, depending on the session flag and the list size, installs
 * an AdapterHomeworkList, clears the list and shows "No homeworks available", or passes the
 * activity to Utility.logout. Network failures reuse the same text view for an error message,
 * which the next refresh or load hides again.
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

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    TextView tv_request_pending;
    String client_user_id;
    String token;
    RecyclerView rv_homework_list;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");

        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing entry yields the key name string itself, which is then sent as the user id;
        // the token fallback works the same way.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        final int swiperesfreshlayout = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // View.post delays this until the view is attached and onCreateView has finished; starting
        // the spinner here is needed because a load triggered from code does not show it by
        // itself.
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
    public void onRefresh() {
        // Hides the previous empty or error text; the spinner is already on because the user
        // swiped.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also called on the first resume, so the first display issues two overlapping requests
        // and each response rebuilds the list.
        getHomework();
    }

    /**
     * Builds a fresh client and Call every time and never cancels an earlier one, so concurrent
     * loads each update the views when their response arrives.
     */
    public void getHomework() {

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Sends the stored id and token and expects a session flag plus a list of row maps.
        Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(client_user_id, token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Result is read before the session check; body() is null for error responses, so
                // those only stop the spinner.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                ArrayList<Map> homeworkArray = response.body().getResult();

                boolean session_status = response.body().getSession_status();

                // A false session flag leaves the list untouched and goes straight to logout.
                if(session_status){

                    if (homeworkArray.size() != 0) {
                        // Skips building the adapter when the fragment is no longer attached to an
                        // activity, since the adapter takes the activity as its context.
                        if (getActivity() != null) {
                            // "homework" is passed as the adapter's mode string, the same value
                            // the test tab uses.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            // A new adapter and layout manager replace the old ones on each
                            // non-empty load, so the list starts again from the top.
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else {

                        // The old adapter is cleared so rows from a previous load do not show
                        // with this message.
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");
                    }

                    // Only reached for a valid session; the logout path leaves the spinner
                    // running.
                    swipeRefreshLayout.setRefreshing(false);

                }else{

                    // Passes getActivity rather than getContext; for an attached support Fragment
                    // both return the host activity.
                    Utility.logout(getActivity());

                }



            }

            // Network errors stop the spinner and tell the user.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                tv_request_pending.setVisibility(View.VISIBLE);
                // This text stays visible until onRefresh or the posted first load hides it;
                // onResume alone does not.
                tv_request_pending.setText("Unable to load homeworks");
            }
        });


    }

}
