/*
 * Loads the student's homework from the server into a RecyclerView with pull-to-refresh.
 * onCreateView stores the user id and token from the "Mydata" preferences and the views in fields,
 * then posts a first load. Swipes and each onResume also call getHomework. getHomework's
 * asynchronous callback shows the list or an empty message on a valid session, and logs the user
 * out otherwise. A missing body and a network error both stop the spinner and show a toast.
 */
package com.gardanex.ingenium.bioskool.Fragment.Student;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    String client_user_id,token;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_request_pending;
    RecyclerView rv_homework_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as FragmentAttachedHomework, so both rely on the same view ids.
        View view= inflater.inflate(R.layout.fragment_normal_homework,container,false);

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);
        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("Mydata", 0);
        // A missing key yields the key name itself as the value, which is then sent to the server.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        token = sharedPreferences.getString("token", "token");


        tv_request_pending=view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Runs after the view is attached, so the spinner shows and rv_homework_list is already
        // assigned when the load starts.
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
        // The swipe already shows the spinner; only the empty message is hidden before reloading.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }
    @Override
    public void onResume() {
        // Reloads on every resume, so the list is fetched again when the page returns to the
        // foreground.
        super.onResume();
        getHomework();
    }

    public void getHomework(){
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        // Only this endpoint differs from the test and attachment pages.
        Call<ClassSubjectResponse> call=apiService.getHomeworkOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    // The Throwable is passed as null, which onFailure never reads.
                    onFailure(call, null);
                    return;
                }
                // The result is read before the session check but is only used on a valid session.
                ArrayList<Map> homeworkArray=response.body().getResult();
                if(response.body().getSession_status()){
                    // With no items the old adapter is cleared and the empty message is shown.
                    if(homeworkArray.size()!=0) {
                        // Guards against the fragment having been detached before the response
                        // arrived.
                        if(getActivity()!=null){
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray,"homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        }

                    }else{
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");
                    }
                    // Reached only on a valid session; after logout the spinner is left running.
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    // Passes getActivity where the other two pages pass getContext to logout.
                    Utility.logout(getActivity());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Stops the spinner for any failure; the toast is shown only while attached.
                swipeRefreshLayout.setRefreshing(false);
                if(getActivity()!=null)
                    Toast.makeText(getActivity(), "Could not load homeworks", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
