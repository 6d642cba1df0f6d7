/*
 * Shows the signed-in student's homework attachments in a pull-to-refresh list. onCreateView reads
 * the user id and token from the "Mydata" preferences, wires the refresh layout and posts a first
 * load, while onRefresh and onResume trigger the same getHomework request. getHomework sends the
 * id and token to getAttachmentsOfStudent. Its callback then fills rv_homework_list, shows a "No
 * attachment available" text, stops the spinner with a toast on error, or logs the user out when
 * the session status comes back false.
 */
package com.gardanex.ingenium.shed.Fragment.Student;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttachedHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    TextView tv_request_pending;
    /**
     * The id and token are read once in onCreateView and reused by every request this fragment
     * sends.
     */
    String client_user_id;
    String token;

    RecyclerView rv_homework_list;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If a key is missing, getString returns the key's own name as the value, so the request
        // still goes out carrying that literal text.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        token = sharedPreferences.getString("token","token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting defers the first load until the view is attached, so setRefreshing(true)
        // actually shows the spinner; the pending text is hidden first so it does not linger from
        // an earlier empty result.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        swipeRefreshLayout.setRefreshing(true);
                                        tv_request_pending.setVisibility(View.INVISIBLE);
                                        getHomework();
                                    }
                                }
        );

        // This lookup comes after the post call but is still in time, because the posted Runnable
        // runs later on the main thread, after onCreateView has returned.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);

        return view;
    }

    @Override
    public void onRefresh() {
        // The empty-list text is hidden before reloading; the response shows it again only if the
        // list is still empty.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first creation, so the initial display sends this
        // request as well as the posted one; every later return to the tab reloads too.
        getHomework();
    }
    public void getHomework() {
        // A new client is built for each call, and results arrive in the callback below rather
        // than as a return value.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, as Retrofit gives for a non-2xx HTTP status, ends the handling
                // here: the spinner stops and a toast appears if the fragment is still attached.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    // getActivity() is null once the fragment has detached, which can happen
                    // because the callback may arrive after the user has left the tab.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Could not load attachments", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false session status means the token was not accepted, so the user is logged
                // out instead of being shown a list.
                if (response.body().getSession_status()) {
                    ArrayList<Map> homeworkArray = response.body().getResult();
                    if (homeworkArray.size() != 0) {
                        if (getActivity() != null) {
                            // The third argument, "attachment", differs from the "homework" value
                            // that the homework and test tabs pass to the same adapter.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "attachment");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }

                    } else {
                        // For an empty result no adapter is set; the text view is made visible
                        // with the message instead.
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No attachment available");
                    }
                    // The spinner is stopped for both the filled-list and empty-list cases.
                    swipeRefreshLayout.setRefreshing(false);
                }
                else{
                    Utility.logout(getContext());
                }
            }

            // Network failure stops the refresh spinner and shows a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load attachments", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
