/*
 * Fetches the signed-in student's homework from the server and shows it in a pull-to-refresh list.
 * onCreateView reads the stored user id and token and posts a first load. onRefresh and onResume
 * start further loads through getHomework. The asynchronous callback fills the list with an
 * adapter in homework mode, shows a notice when the list is empty, or logs the user out through
 * the host activity when the session status is false.
 */
package com.gardanex.ingenium.gurukul.Fragment.Student;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and used by each request made while this view exists.
     */
    String client_user_id, token;
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If a key is absent, getString returns the key name itself, and that text is what the
        // request sends.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        final int colorDark = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting delays the spinner and first load until the view is attached and this method has
        // returned.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });

        // Assigned after the post, which is still early enough because the runnable and the
        // callback both run later.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);

        return view;
    }

    @Override
    public void onRefresh() {
        // The layout starts its own spinner on a swipe, so only the notice is hidden here.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; on first display this is a second request beside the posted
        // one.
        getHomework();
    }

    public void getHomework() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // Homework endpoint, called with the stored user id and token.
        Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> homeworkArray = response.body().getResult();
                // A false session status logs out, passing the activity as the context.
                if (response.body().getSession_status()) {
                    if (homeworkArray.size() != 0) {
                        // Skips building the adapter when the fragment has been detached before
                        // the reply arrived.
                        if (getActivity() != null) {
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else {
                        // An empty result shows the notice and leaves the current adapter as it
                        // is.
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");
                    }
                    // Stops the spinner for both the filled and the empty case.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    Utility.logout(getActivity());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }
}
