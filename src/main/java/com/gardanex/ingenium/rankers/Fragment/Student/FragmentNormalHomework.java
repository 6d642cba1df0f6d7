/*
 * Lists the student's homework in a pull-to-refresh view. onCreateView reads the user id and token
 * from the "Mydata" preferences, binds the note, refresh layout and list, and posts a first load.
 * onRefresh and onResume reload through getHomework, which calls getHomeworkOfStudent with both
 * values. On the main-thread reply, a valid session either fills the list through the adapter in
 * "homework" mode or shows "No homeworks available". A false session status leads to logout
 * through the activity, and an empty body or a failure only stops the spinner.
 */
package com.gardanex.ingenium.rankers.Fragment.Student;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rv_homework_list;
    /**
     * Filled from preferences in onCreateView. A missing key yields the key name itself as the
     * value, and that value is what gets sent.
     */
    String  client_user_id,token;
    TextView tv_request_pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("Mydata",0);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        token=sharedPreferences.getString("token","token");
        // The views are bound before the posted load below, since the reply handlers read these
        // fields.
        tv_request_pending=view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout=view.findViewById(R.id.swipe_refresh_layout);
        int column_colour = getResources().getColor(android.R.color.primary_text_dark);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Turning the spinner on inside a posted runnable lets it show once the layout is
        // attached. The load starts at the same moment, after rv_homework_list has been assigned.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });

        rv_homework_list=view.findViewById(R.id.rv_homework_list);

        return view;
    }

    @Override
    public void onRefresh() {
        // The swipe itself starts the spinner. Hiding the note first means an earlier empty
        // message does not stay up over new results.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume triggers a fresh request. On first show, the posted runnable also sends one,
        // and each reply rebuilds the list.
        getHomework();
    }

    public void getHomework()
    {
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Without a body, only the spinner is stopped; the current list stays.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // The result list is taken before the session check here. It is used only inside
                // the valid-session branch.
                ArrayList<Map> homeworkArray=response.body().getResult();
                if(response.body().getSession_status())
                {
                    if(homeworkArray.size()!=0)
                    {
                        // The adapter is built only while the fragment still has an activity,
                        // because a late reply can come after detach.
                        if ((getActivity()) != null) {
                            // Each reply replaces the adapter with a new one over the latest list,
                            // so rows are never appended to older ones.
                            AdapterHomeworkList adapterHomeworkList=new AdapterHomeworkList(getActivity(),homeworkArray,"homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
                        }

                    }
                    else
                    {
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");
                    }

                    // Stops the spinner for both non-empty and empty results, but only when the
                    // session is valid.
                    swipeRefreshLayout.setRefreshing(false);
                }
                else
                {
                    // The logout helper is given the activity here, while the other tabs pass
                    // getContext.
                    Utility.logout(getActivity());
                }

            }

            // Network errors stop the spinner and show a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load homework", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
