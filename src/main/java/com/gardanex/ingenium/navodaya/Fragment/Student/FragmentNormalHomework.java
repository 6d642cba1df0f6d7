/*
 * Lists the student's homework fetched from the server in a RecyclerView with pull-to-refresh, as
 * the first tab of FragmentStudentHomework. onCreateView loads the saved user id and token,
 * registers the refresh listener and posts the initial load, after which onRefresh and onResume
 * also call getHomework. The response callback checks for a missing body, then the session status,
 * and then installs a new adapter, shows an empty message, or logs out.
 */
package com.gardanex.ingenium.navodaya.Fragment.Student;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    String client_user_id;
    String token;
    TextView tv_request_pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", getActivity().MODE_PRIVATE);
        // The defaults equal the key names, so a device with no saved login still sends a request
        // carrying those literal strings.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token=sharedPreferences.getString("token","token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        int colorResource = getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Posted so that the refresh indicator starts only once the layout is attached;
        // rv_homework_list is found before this runnable executes.
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {

                        swipeRefreshLayout.setRefreshing(true);
                        tv_request_pending.setVisibility(View.INVISIBLE);

                        // Fetching data from server
                        getHomework();

                    }
                }
        );
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }

    @Override
    public void onRefresh() {
        tv_request_pending.setVisibility(View.INVISIBLE);

        // Fetching data from server
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the posted runnable, the first resume sends a second identical request,
        // and later resumes refresh the list.
        getHomework();
    }


    public void getHomework() {

        RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();

        // Homework endpoint; the request carries the stored user id and token.
        Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(
                client_user_id,token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // An unsuccessful HTTP status leaves the body null, so only the indicator is
                // stopped and no message appears.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Read before the session test; on a false status the list goes unused.
                ArrayList<Map> homeworkArray = response.body().getResult();
                if (response.body().getSession_status())
                {
                    if (homeworkArray.size() != 0 ){
                        // Skips the list update if the fragment is no longer attached when the
                        // reply arrives.
                        if (getActivity()!=null){
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(),homeworkArray,"homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                        }
                    }  else {
                        // The old adapter is kept, so rows from an earlier load remain under this
                        // text.
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");
                    }
                    // Stopped only on a valid session, so the logout branch leaves the indicator
                    // spinning.
                    swipeRefreshLayout.setRefreshing(false);
                }
                else
                {
                    // Here logout receives the activity, while the other two tabs pass
                    // getContext().
                    Utility.logout(getActivity());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Reached when the call fails at the network or conversion level rather than with
                // an HTTP status.
                swipeRefreshLayout.setRefreshing(false);
                tv_request_pending.setVisibility(View.VISIBLE);
                tv_request_pending.setText("Unable to load homework");
            }
        });

    }

}
