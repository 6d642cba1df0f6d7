/*
 * Loads the signed-in student's attachment list from the server and shows it in a pull-to-refresh
 * list. onCreateView reads the stored user id and token and posts a first load. onRefresh and
 * onResume start further loads through getHomework. Each load is an asynchronous Retrofit call.
 * Its callback fills the list with an adapter in attachment mode, shows a notice when the list is
 * empty, or logs the user out when the server reports the session as not valid.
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

public class FragmentAttachedHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read once in onCreateView and sent with every request, so a value changed in storage is used
     * only after the view is created again.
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
        // When a key is missing, getString returns the key name itself, so the request then
        // carries the literal text client_user_id or token.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        int color = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // The runnable runs on the UI thread after this method returns and the view is attached,
        // so the spinner can show and the first load can start.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        tv_request_pending.setVisibility(View.INVISIBLE);
                                        getHomework();
                                    }
                                }
        );
        // This is assigned after the post call but still in time, because the posted runnable and
        // the network callback both run later than this line.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);

        return view;
    }

    @Override
    public void onRefresh() {
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, such as on return from another screen; on first display this
        // runs alongside the load posted in onCreateView.
        super.onResume();
        getHomework();
    }

    public void getHomework() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Retrofit gives a null body for a non-2xx status, so in that case only the
                // spinner is stopped.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // A false session status sends the user through Utility.logout instead of showing
                // data.
                if (response.body().getSession_status()) {
                    ArrayList<Map> homeworkArray = response.body().getResult();
                    if (homeworkArray.size() != 0) {
                        // getActivity is null if the fragment was detached before the reply
                        // arrived; the adapter is then skipped, but the spinner is still stopped
                        // below.
                        if (getActivity() != null) {
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "attachment");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else {
                        // Removing the adapter drops rows from an earlier load so they do not
                        // remain beside the empty notice.
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No attachment available");
                    }
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }
}
