/*
 * Shows the student's regular homework in a pull-to-refresh list. onCreateView stores the user id
 * and token from "Mydata", finds the label, swipe layout and list, and posts the first fetch.
 * Swipes and each onResume call getHomework again. The callback of getHomeworkOfStudent fills the
 * list through AdapterHomeworkList in "homework" mode, shows "No homeworks available" when the
 * result is empty, calls Utility.logout when session_status is false, or toasts on a null body or
 * a failed call. Callbacks can arrive after the fragment is detached, which is why the activity is
 * checked before building the adapter or a toast.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Student;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled from preferences in onCreateView. A missing key yields the key's own name, and that
     * string is what the server receives.
     */
    String client_user_id;
    String token;
    /**
     * Hidden at the start of each load and shown only for an empty server result.
     */
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rv_homework_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = (TextView) view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Run through post so the spinner turns on once the layout has been attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                // Along with the call in onResume, this makes the first display send two homework
                // requests.
                getHomework();
            }
        });



        rv_homework_list = (RecyclerView) view.findViewById(R.id.rv_homework_list);

        return view;
    }

    @Override
    public void onRefresh() {
        // The spinner is already running after a swipe, so the label is the only thing reset here.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list every time the fragment comes back to the foreground.
        getHomework();
    }

    public void getHomework(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The user id and token read in onCreateView are sent with each request.
        Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Non-2xx responses leave the body null. The spinner stops, and a toast shows only
                // while an activity is attached.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Could not load homeworks", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result list is read before the session check, so it is fetched even when the
                // session branch below leads to logout.
                ArrayList<Map> homeworkArray = response.body().getResult();
                if(response.body().getSession_status()) {
                    // Zero items takes the empty-state branch. Any other count binds a new
                    // adapter.
                    if (homeworkArray.size() != 0) {
                        tv_request_pending.setVisibility(View.INVISIBLE);
                        // Guards against a response that arrives after the fragment has left its
                        // activity.
                        if (getActivity() != null) {
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            // A fresh adapter and layout manager are installed on every load,
                            // replacing the previous list.
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else {
                        // Clearing the adapter keeps rows from an earlier load from showing under
                        // the empty message.
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
                else{
                    Utility.logout(getActivity());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Failure leaves the previously bound list in place and only stops the spinner and
                // shows the toast.
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load homeworks", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
