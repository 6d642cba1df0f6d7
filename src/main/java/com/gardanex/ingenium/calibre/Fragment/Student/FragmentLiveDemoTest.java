/*
 * Lists the student's tests in a pull-to-refresh RecyclerView, using the same load cycle as the
 * attachment and homework tabs, but calling getAllTestOfStudent and inflating
 * fragment_live_demo_test. A load starts from a post queued in onCreateView, from onResume or from
 * a swipe, each through getHomework with the stored user id and token. A false session status
 * hands off to Utility.logout. An empty result shows a no-test label in place of the list.
 */
package com.gardanex.ingenium.calibre.Fragment.Student;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLiveDemoTest extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    String client_user_id, token;
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView also casts the host to ActivityBottomNavigationHamburger to set the title,
        // so any other host throws ClassCastException.
        View view = inflater.inflate(R.layout.fragment_live_demo_test,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing preference yields the key name as the value, and that string is still sent
        // with the request.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        token = sharedPreferences.getString("token","token");
        tv_request_pending = view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Deferred with post so the spinner is turned on once the layout is attached. The first
        // fetch starts from here.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);

                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });
        // Bound after the post is queued. The runnable and the response callback both read it
        // later.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }

    @Override
    public void onRefresh() {
        // The gesture shows the spinner on its own, so this only hides the label and reloads.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        // Each resume fetches again. Together with the posted load, the first display sends two
        // requests, and the last response to arrive sets the list.
        super.onResume();
        getHomework();
    }

    public void getHomework(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Same arguments and response type as the homework and attachment calls; only the endpoint
        // differs.
        Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A non-2xx response has a null body, so it is checked before being read.
                if(response.body() == null){
                    // The null throwable is passed on but never read by onFailure.
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()){
                    ArrayList<Map> homeworkArray = response.body().getResult();
                    // A result of size 0 leaves the previous adapter in place and only shows the
                    // label over it.
                    if(homeworkArray.size() != 0 ) {
                        tv_request_pending.setVisibility(View.INVISIBLE);
                        // Skips building the adapter if the fragment was detached while the
                        // request ran.
                        if(getActivity()!=null) {
                            // Uses the same "homework" tag as FragmentNormalHomework, so tests are
                            // given to the adapter in the same mode.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray,"homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else{
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No test available");
                    }

                    // Reached for both empty and non-empty results, but not on logout, so the
                    // spinner stays on in that case.
                    swipeRefreshLayout.setRefreshing(false);
                } else{
                    Utility.logout(getContext());
                }

            }

            // A dropped connection stops the spinner and tells the user the tests could not load.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load tests", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
