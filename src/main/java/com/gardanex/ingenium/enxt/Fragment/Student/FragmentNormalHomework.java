/*
 * Lists the student's homework from ApiService.getHomeworkOfStudent in a RecyclerView with
 * pull-to-refresh. onCreateView stores client_user_id and token from the "Mydata" preferences and
 * posts an initial load. onRefresh and onResume load again. getHomework's callback shows the
 * items, shows "No homeworks available" in tv_request_pending, or hands the activity to
 * Utility.logout when getSession_status is false.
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

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Read once in onCreateView and reused by every getHomework call. A missing key yields its own
     * name as the stored value.
     */
    String client_user_id,token;
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View homeworkView = inflater.inflate(R.layout.fragment_normal_homework,container,false);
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
        // Runs after onCreateView has returned and the view is attached, so setRefreshing(true)
        // shows the indicator and rv_homework_list, found a few lines below, is already set when
        // the response comes back.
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
        // A swipe starts the indicator itself, so only the empty-list text has to be hidden before
        // the new request.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        // Every resume reloads, including the first, which happens just after onCreateView, so a
        // new page sends two requests. The indicator is not started and the message is not hidden
        // here.
        super.onResume();
        getHomework();
    }

    public void getHomework() {

        // Each call builds a fresh client. The callbacks arrive on the main thread through
        // Retrofit's enqueue, so views are updated directly inside them.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Could not load homeworks", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Read before the session check, so it is fetched even for a logged-out user.
                ArrayList<Map> homeworkArray = response.body().getResult();

                if (response.body().getSession_status()) {

                    // For example, four maps produce a new AdapterHomeworkList and a vertical
                    // layout manager. An empty list keeps the current adapter and shows the empty
                    // text instead.
                    if (homeworkArray.size() != 0) {
                        // getActivity is null when the fragment was detached during the request.
                        // The adapter needs it, so nothing is bound in that case.
                        if (getActivity() != null) {
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else {
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");

                    }
                    // Cleared on a valid session; on logout the spinner keeps turning.
                    swipeRefreshLayout.setRefreshing(false);

                } else {
                    Utility.logout(getActivity());
                }

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Failure covers network errors and bodies that cannot be converted. The indicator
                // always stops, and the toast appears only if an activity is still present.
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load homeworks", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
