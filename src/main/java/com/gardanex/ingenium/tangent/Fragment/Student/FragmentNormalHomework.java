/*
 * Shows the signed-in student's homework in a pull-to-refresh list, the first tab of
 * FragmentStudentHomework. onCreateView loads the stored id and token, binds the views and posts
 * an initial load. onResume and each swipe call getHomework again. getHomework asks
 * getHomeworkOfStudent for the list, and its callback sets a new adapter, shows a notice when the
 * list is empty, logs out on a false session status, or ends the spinner with a toast when no body
 * comes back.
 */
package com.gardanex.ingenium.tangent.Fragment.Student;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rv_homework_list;
    String client_user_id, token;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_request_pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework,container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        // getString returns the key name itself as the default, so a missing login is sent as
        // those literal strings.
        SharedPreferences dataPreferences = this.getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = dataPreferences.getString("client_user_id", "client_user_id");
        token = dataPreferences.getString("token", "token");

        tv_request_pending = (TextView)view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        int colorTextTitle = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Deferred so the spinner can be shown once the layout exists; it also clears any notice
        // left from before.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });

        // Bound before any posted work or callback runs, since those are queued on the main
        // thread.
        rv_homework_list = (RecyclerView)view.findViewById(R.id.rv_homework_list);

        return view;
    }

    @Override
    public void onRefresh() {
        // The swipe already shows the spinner, so only the notice is hidden before reloading.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so on first display this runs as well as the posted load.
        getHomework();
    }

    public void getHomework(){
        // A fresh call per load, never cancelled, so overlapping loads resolve in whatever order
        // their replies arrive.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(client_user_id,token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
                // A missing body is treated as a failure, and the null throwable is never read by
                // onFailure.
                if (response.body() == null){
                    onFailure(call, null);
                    return;
                }
                // Read before the session check, so the result is fetched from the body even when
                // the session is rejected.
                ArrayList<Map> homeworkArray = response.body().getResult();
                if (response.body().getSession_status()){

                    // An empty list drops the previous adapter so no stale rows remain, and shows
                    // the notice instead.
                    if (homeworkArray.size() != 0){
                        // Only attaches an adapter while the fragment still has an activity, which
                        // the adapter is given.
                        if (getActivity() != null){
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    }else{
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    // Passes the activity here, where the other two list fragments pass
                    // getContext().
                    Utility.logout(getActivity());
                }

            }

            // A failed request stops the spinner and shows a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load homeworks", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
