/*
 * Shows the student's tests in a pull-to-refresh list, using the same flow as the other homework
 * tabs. onCreateView inflates fragment_live_demo_test, reads the user id and token from the
 * "Mydata" preferences and posts a first load with the spinner on. onRefresh and onResume also
 * call getHomework, which sends both values to getAllTestOfStudent. A reply with a valid session
 * either fills the list or shows "No test available". A false session status calls the logout
 * helper, and a missing body or a network failure only stops the spinner.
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

public class FragmentLiveDemoTest extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rv_homework_list;
    /**
     * Read once in onCreateView. If a key is absent, the key's own name is used as the value and
     * sent with every request.
     */
    String  client_user_id,token;
    TextView tv_request_pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_demo_test, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("Mydata",0);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        token=sharedPreferences.getString("token","token");

        tv_request_pending=view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout=view.findViewById(R.id.swipe_refresh_layout);
        // The shared "Homework" title is set above. This colour value is read but not used
        // further.
        int column_colour = getResources().getColor(android.R.color.primary_text_dark);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Posting defers the first load until the refresh layout can show its spinner. By then
        // onCreateView has returned, so the list field below is assigned.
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
        // SwipeRefreshLayout shows its own spinner on a swipe, so this step only hides a leftover
        // "No test available" note.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so tests added elsewhere show up when the tab returns. On first
        // display this adds a second request alongside the posted one.
        getHomework();
    }

    public void getHomework()
    {
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        // Only the endpoint differs from the homework tab; the reply type and its handling are the
        // same.
        Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A missing body stops the spinner and leaves the current list and note untouched.
                if(response.body()==null)
                {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if(response.body().getSession_status())
                {

                    // getResult is read only after the session check, so it is never touched on
                    // the logout path.
                    ArrayList<Map> homeworkArray=response.body().getResult();
                    if(homeworkArray.size()!=0)
                    {
                        // Guards against a reply that lands after detach, since the adapter needs
                        // a live activity.
                        if ((getActivity()) != null) {
                            // The tests list reuses the homework adapter in "homework" mode. A
                            // fresh adapter replaces the previous one on each successful reply.
                            AdapterHomeworkList adapterHomeworkList=new AdapterHomeworkList(getActivity(),homeworkArray,"homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
                        }

                    }
                    else
                    {
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No test available");
                    }

                    // Reached for both the filled and the empty case, so the spinner stops either
                    // way once the session is valid.
                    swipeRefreshLayout.setRefreshing(false);
                }
                else
                {
                    // An invalid session ends in logout; the spinner and note are not changed on
                    // this path.
                    Utility.logout(getContext());
                }

            }

            // Failures stop the spinner and show a short message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Could not load tests", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
