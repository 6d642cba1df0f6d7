/*
 * Fetches the signed-in student's tests from the server and lists them in a pull-to-refresh list,
 * using the adapter's homework mode. onCreateView reads the stored user id and token and posts a
 * first load. onRefresh and onResume start further loads through getHomework. The asynchronous
 * callback fills the list, shows a notice for an empty result, or logs out on a false session
 * status. A missing body is handled as a failure.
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
import android.widget.Toast;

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

public class FragmentLiveDemoTest extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read once in onCreateView and reused by every load until the view is created again.
     */
    String client_user_id, token;
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_demo_test, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing key makes getString return the key name itself, which is then sent as the
        // value.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        int color = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Runs on the UI thread after the view is attached, which turns on the spinner and starts
        // the first load.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        tv_request_pending.setVisibility(View.INVISIBLE);
                                        getHomework();
                                    }
                                }
        );
        // Assigned after the post call, yet before use, since the runnable and the network reply
        // both arrive later.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);

        return view;
    }

    @Override
    public void onRefresh() {
        // The swipe has already shown the spinner, so only the previous notice needs hiding.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the tests; on first display this adds a second request next to the
        // posted one.
        getHomework();
    }

    public void getHomework() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // Same user id and token as the other student lists; only this endpoint differs.
        Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    // The null body is passed on with a null Throwable; onFailure never reads t,
                    // so null is accepted there.
                    onFailure(call, null);
                    return;
                }
                // A false session status leads to Utility.logout, and the list is left unchanged.
                if (response.body().getSession_status()) {
                    ArrayList<Map> homeworkArray = response.body().getResult();
                    if (homeworkArray.size() != 0) {
                        // A detached fragment has no activity for the adapter, so the list is
                        // skipped, but the spinner is still stopped below.
                        if (getActivity() != null) {
                            // Tests use the homework mode of the shared adapter, not a mode of
                            // their own.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else {
                        // Clearing the adapter removes rows from an earlier load before the empty
                        // notice appears.
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No test available");
                    }
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    Utility.logout(getContext());
                }
            }

            // Failures clear the spinner and say that the tests could not be loaded.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                // The toast needs a live activity, so after detach only the spinner is stopped.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load tests", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
