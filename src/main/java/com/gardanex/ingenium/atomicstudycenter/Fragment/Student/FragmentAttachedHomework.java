/*
 * Loads the student's attachment list from the backend and shows it in a vertical RecyclerView
 * with pull-to-refresh. onCreateView reads the user id and token from the "Mydata" preferences,
 * wires the SwipeRefreshLayout, and posts a first load. onRefresh and onResume also call
 * getHomework, which enqueues an asynchronous request and, in its callback, either fills the list,
 * shows an empty message, shows an error toast, or logs the user out when the session is rejected.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Student;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttachedHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rv_homework_list;
    /**
     * Set once in onCreateView; if a preference key is missing, the key name itself is the
     * fallback, so that literal string is what gets sent to the server.
     */
    String client_user_id, token;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_request_pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);
        SharedPreferences pref_class = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = pref_class.getString("client_user_id", "client_user_id");
        token = pref_class.getString("token","token");

        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        int textColor = android.R.color.primary_text_dark;
        int getColor = getResources().getColor(textColor);
        // Registering this fragment as the listener makes a swipe gesture call onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting defers the first load until the view is attached, so the spinner turned on
        // inside the runnable is actually shown.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });

        // This is assigned after the post, but the runnable and the network callback both run
        // later on the UI thread, so the field is set before either uses it.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }

    @Override
    public void onRefresh() {
        // Hides any earlier empty message so it does not stay visible during the reload.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display both the posted runnable and onResume start a request, so two loads
        // run; whichever answers last sets the adapter.
        getHomework();
    }

    /**
     * Each call builds a new client and enqueues the request, so it never blocks the UI thread;
     * the callbacks arrive on the main thread, where touching views is allowed.
     */
    public void getHomework(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Retrofit leaves the body null for non-success HTTP codes or an empty payload, so
                // this branch handles server errors as well.
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    // The fragment may be detached by the time the response arrives, in which case
                    // getActivity() is null and no toast can be shown.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Could not load attachments", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false session status means the token was not accepted, so the user is logged
                // out instead of seeing a list.
                if (response.body().getSession_status()) {
                    ArrayList<Map>homeworkArray = response.body().getResult();
                    if(homeworkArray.size()!=0) {
                        if (getActivity() != null) {
                            // The "attachment" argument selects the adapter's attachment mode; the
                            // other homework tabs pass "homework" to the same adapter.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "attachment");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    }else{
                        // On an empty result the adapter from an earlier load is left in place and
                        // only the message is shown.
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No attachment available");
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    Utility.logout(getContext());
                }
            }

            // Network failures stop the spinner and show a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The spinner must be stopped here as well, or it would keep spinning after a
                // network error.
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load attachments", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
