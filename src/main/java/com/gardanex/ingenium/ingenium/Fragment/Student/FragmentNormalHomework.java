/*
 * Lists the student's homework in a pull-to-refresh RecyclerView, using the client_user_id and
 * token stored in "Mydata" preferences for ApiService.getHomeworkOfStudent. onCreateView binds the
 * views and posts the first load. onRefresh and onResume call getHomework again, and each call
 * starts a new Retrofit request. The callback builds an AdapterHomeworkList in "homework" mode
 * when the result has items and shows "No homeworks available" when it is empty. It calls
 * Utility.logout when the session status is false.
 */
package com.gardanex.ingenium.ingenium.Fragment.Student;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    RecyclerView rv_homework_list;
    String client_user_id,token;
    TextView tv_request_pending;

    private SwipeRefreshLayout swipeRefreshLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);


        SharedPreferences sp = getActivity().getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        // If the preference is absent, the key name itself becomes the value and is sent with
        // every request.
        client_user_id = sp.getString("client_user_id","client_user_id");
        token = sp.getString("token","token");

        tv_request_pending = (TextView) view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        int color = getResources().getColor(android.R.color.primary_text_dark);

        // A swipe on the layout calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Posting delays the first load until after onCreateView returns, by which point
        // rv_homework_list is set; setRefreshing(true) shows the spinner without a gesture.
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
        // The notice is hidden before each reload so stale "No homeworks available" text is not
        // left showing.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after the view is built, so homework is
        // refetched each time the fragment becomes active.
        getHomework();
    }

    public void getHomework ()
    {

        // enqueue keeps the request off the main thread, and Retrofit's Android callbacks come
        // back on the main thread, so views can be changed inside them.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(@NonNull Call<ClassSubjectResponse> call, @NonNull Response<ClassSubjectResponse> response) {
                ArrayList<Map> homeworkArray = response.body().getResult();
                if (response.body().getSession_status())
                {
                    if (homeworkArray.size()!=0)
                    {
                        // Guards against a response that arrives after the fragment is detached,
                        // when getActivity() is null.
                        if (getActivity()!=null)
                        {
                            AdapterHomeworkList adapter = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
                            rv_homework_list.setAdapter(adapter);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    }else
                    {
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");
                    }

                    // Runs after both the filled and the empty branch, stopping the spinner in
                    // either case.
                    swipeRefreshLayout.setRefreshing(false);


                }else
                {
                    // Here the activity is passed to logout rather than getContext().
                    Utility.logout(getActivity());
                }






            }

            @Override
            public void onFailure(@NonNull Call<ClassSubjectResponse> call, @NonNull Throwable t) {

            }
        });
    }
}
