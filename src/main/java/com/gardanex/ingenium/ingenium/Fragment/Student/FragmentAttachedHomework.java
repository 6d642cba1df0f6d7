/*
 * Shows the student's attachment list in a pull-to-refresh RecyclerView. onCreateView reads
 * client_user_id and token from the "Mydata" preferences, makes this fragment the refresh listener
 * and posts a first load. onRefresh and onResume then call getHomework again. getHomework sends
 * both stored values to ApiService.getAttachmentsOfStudent. Its Retrofit callback then fills the
 * list with an AdapterHomeworkList in "attachment" mode, shows a "No attachment available" notice,
 * or calls Utility.logout when the session status is false. The callback uses the views and fields
 * set in onCreateView, so every load relies on onCreateView having run first.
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

public class FragmentAttachedHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    RecyclerView rv_homework_list;
    /**
     * Both values are read from preferences in onCreateView; if a key is missing, getString falls
     * back to the key's own name, and that string is what gets sent.
     */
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
        client_user_id = sp.getString("client_user_id","client_user_id");
        token = sp.getString("token","token");

        tv_request_pending = (TextView) view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        int color = getResources().getColor(android.R.color.primary_text_dark);

        // With this fragment as the listener, a pull-down gesture calls onRefresh below.
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Posting defers the first load until the view's message queue runs it, after onCreateView
        // has returned and rv_homework_list has been assigned; the spinner is switched on by hand
        // because no pull gesture started this load.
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
        // Hiding the notice first keeps an earlier "No attachment available" text from staying on
        // screen while new results load.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the one right after the view is created, so the list is
        // fetched again whenever the fragment comes back to the foreground.
        getHomework();
    }

    public void getHomework ()
    {

        // A new RetroClient is built for each load; enqueue runs the request off the main thread,
        // and Retrofit on Android delivers the callback on the main thread, so the views below are
        // updated directly.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status logs the user out. The spinner is stopped on every
                // branch but the logout.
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
                        // A response can arrive after the fragment is detached; then getActivity()
                        // returns null and the list is left as it was.
                        if (getActivity()!=null)
                        {
                            AdapterHomeworkList adapter = new AdapterHomeworkList(getActivity(), homeworkArray, "attachment");
                            rv_homework_list.setAdapter(adapter);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }

                    }else
                    {
                        // Clearing the adapter removes rows left over from an earlier load that
                        // did return items, so only the notice remains.
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No attachment available");
                    }

                    // Reached after both the filled and the empty branch, so the spinner stops
                    // whether or not items came back.
                    swipeRefreshLayout.setRefreshing(false);
                }else
                {
                    Utility.logout(getContext());
                }





            }

            // On a network failure the spinner is stopped and a short message is shown.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getContext() != null)
                {
                    Toast.makeText(getContext(), "Unable to load attachments", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
