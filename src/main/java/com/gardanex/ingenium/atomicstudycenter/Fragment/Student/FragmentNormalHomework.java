/*
 * Loads the student's homework list from the backend into a RecyclerView with pull-to-refresh.
 * onCreateView takes the user id and token from the "Mydata" preferences, sets up the
 * SwipeRefreshLayout and posts the first load. The same getHomework request also runs on every
 * swipe and every resume. Its callback stops the spinner and then shows the list or an empty
 * message, shows a toast when the response has no body or the call fails, or logs out when the
 * session status is false.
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

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    /**
     * Filled in onCreateView from shared preferences; a missing key makes the value equal to the
     * key's own name.
     */
    String client_user_id, token;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_request_pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);
        SharedPreferences pref_class = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = pref_class.getString("client_user_id", "client_user_id");
        token = pref_class.getString("token","token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        int textColor = android.R.color.primary_text_dark;
        int getColor = getResources().getColor(textColor);
        // With this listener set, a pull-down gesture calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // The runnable waits until the view is attached, so setRefreshing(true) shows the spinner
        // for the first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });

        // Found after the post call; the runnable and the response callback run later on the UI
        // thread, so this field is set before they read it.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }

    @Override
    public void onRefresh() {
        // Hides a leftover empty message before a new request.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the posted runnable, this starts a second request when the fragment is
        // first shown.
        getHomework();
    }

    /**
     * Creates a client, enqueues the homework request and handles the result on the main thread.
     */
    public void getHomework(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Retrofit returns a null body for error status codes, so this also covers
                // server-side failures.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Checks for a detached fragment before using the activity for a toast.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Could not load homeworks", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result list is read before the session check; in the session-rejected branch
                // it is not used.
                ArrayList<Map> homeworkArray = response.body().getResult();
                // A false session status leads to logout instead of rendering.
                if(response.body().getSession_status()) {
                    if (homeworkArray.size() != 0) {
                        if (getActivity() != null) {
                            // Each successful load creates a new adapter in its "homework" mode
                            // and replaces the old one.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else {
                        // An empty list shows the message, while any adapter from before stays
                        // attached.
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }else {
                    // Here logout receives the activity, where the sibling tabs pass getContext();
                    // for an attached fragment both refer to the host activity.
                    Utility.logout(getActivity());
                }
            }

            // Failure stops the spinner and shows a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The spinner has to be turned off here as well, because onResponse is not called
                // after a failure.
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load homeworks", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
