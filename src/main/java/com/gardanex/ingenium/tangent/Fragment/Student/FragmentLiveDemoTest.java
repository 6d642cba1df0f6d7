/*
 * Shows the signed-in student's tests in a pull-to-refresh list. The credentials come from the
 * "Mydata" preferences, and the first load is posted from onCreateView. onResume and each swipe
 * call getHomework again. getHomework sends the id and token to getAllTestOfStudent, and its
 * callback builds the list, shows a "No test available" notice, logs out on a false session
 * status, or stops the spinner with a toast. All of these steps work on the view fields bound in
 * onCreateView.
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

public class FragmentLiveDemoTest extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rv_homework_list;
    String client_user_id, token;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_request_pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates fragment_live_demo_test, but the code looks up the same ids as the homework
        // fragments: tv_request_pending, swipe_refresh_layout and rv_homework_list.
        View view = inflater.inflate(R.layout.fragment_live_demo_test,container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        // Missing keys fall back to their own names, so with no stored login the request carries
        // "client_user_id" and "token" as its values.
        SharedPreferences dataPreferences = this.getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = dataPreferences.getString("client_user_id", "client_user_id");
        token = dataPreferences.getString("token", "token");

        tv_request_pending = (TextView)view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        int colorTextTitle = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Deferring this until after layout lets the spinner appear before the first request goes
        // out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });

        // Set here, before the runnable or any callback can use it, since both run later on the
        // main thread.
        rv_homework_list = (RecyclerView)view.findViewById(R.id.rv_homework_list);

        return view;
    }

    @Override
    public void onRefresh() {
        // The swipe gesture has already started the spinner, so this only hides the old notice
        // before reloading.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the first display sends two requests: this one and the
        // posted one.
        getHomework();
    }

    public void getHomework(){
        // A new call is made per load, and older ones are not cancelled, so whichever reply
        // arrives last sets the list.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(client_user_id,token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Without a body nothing can be read, so this is handled as a failure; the null
                // throwable is never used there.
                if (response.body() == null){
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status()){
                    ArrayList<Map> homeworkArray = response.body().getResult();
                    // An empty result shows the notice and clears any earlier rows.
                    if (homeworkArray.size() != 0){
                        // Skips building the adapter if the callback lands after the fragment has
                        // been detached from its activity.
                        if (getActivity() != null){
                            // The rows are passed the tag "homework", the same tag
                            // FragmentNormalHomework uses, not a test-specific one.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray,"homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    }else{
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No test available");
                    }
                    swipeRefreshLayout.setRefreshing(false);

                }else{
                    Utility.logout(getContext());
                }
            }

            // A failed request stops the spinner and shows a toast.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load tests", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
