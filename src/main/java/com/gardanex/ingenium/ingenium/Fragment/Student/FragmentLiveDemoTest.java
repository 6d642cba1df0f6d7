/*
 * Shows the student's tests in a pull-to-refresh RecyclerView, fetched from
 * ApiService.getAllTestOfStudent with the client_user_id and token stored in "Mydata" preferences.
 * onCreateView binds the views and posts a first load, and onRefresh and onResume each call
 * getHomework again. getHomework takes one of three paths. A true session status with items builds
 * an AdapterHomeworkList, a true status with no items shows "No test available", and a false
 * status calls Utility.logout. A missing body or a network failure only stops the spinner; on
 * failure a short toast is also shown.
 */
package com.gardanex.ingenium.ingenium.Fragment.Student;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLiveDemoTest extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    RecyclerView rv_homework_list;
    /**
     * Filled once in onCreateView from preferences; a missing key yields the key's own name as the
     * value sent to the server.
     */
    String client_user_id,token;
    TextView tv_request_pending;

    private SwipeRefreshLayout swipeRefreshLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_demo_test,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sp = getActivity().getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id","client_user_id");
        token = sp.getString("token","token");

        tv_request_pending = (TextView) view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        int color = getResources().getColor(android.R.color.primary_text_dark);

        // Pull-to-refresh gestures call onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // The runnable runs after onCreateView returns, so rv_homework_list is already assigned
        // when the load starts; the spinner is turned on here because setRefreshing(true) only
        // shows it and this load did not come from a gesture.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });

        rv_homework_list = (RecyclerView) view.findViewById(R.id.rv_homework_list);



        return view;
    }

    @Override
    public void onRefresh() {
        // The empty-list notice is hidden before reloading so it does not linger over fresh
        // results.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the first after view creation, sends another request, so the list
        // reflects server changes made while the fragment was away.
        getHomework();
    }

    public void getHomework ()
    {

        // Retrofit runs the enqueued call in the background and returns to the main thread on
        // Android, which lets the callback touch views directly.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null)
                {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (response.body().getSession_status())
                {
                    ArrayList<Map> homeworkArray = response.body().getResult();

                    if (homeworkArray.size()!=0)
                    {
                        // Skips building the adapter when the fragment is no longer attached,
                        // since getActivity() is null then.
                        if (getActivity()!=null)
                        {
                            // The adapter gets "homework" as its mode string, the same one the
                            // homework tab passes, so tests are shown in that layout.
                            AdapterHomeworkList adapter = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapter);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }

                    }else
                    {
                        // Dropping the adapter clears any rows from a previous non-empty load
                        // before the notice is shown.
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No test available");
                    }

                    // Placed after the if/else so both the filled and the empty case stop the
                    // spinner.
                    swipeRefreshLayout.setRefreshing(false);
                }else
                {
                    Utility.logout(getContext());
                }





            }

            // Failures stop the spinner and show a short message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getContext()!=null)
                {
                    Toast.makeText(getContext(), "Unable to load tests", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
