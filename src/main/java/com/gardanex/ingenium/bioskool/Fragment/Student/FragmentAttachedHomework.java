/*
 * Shows the student's attachments from the server in a RecyclerView with pull-to-refresh.
 * onCreateView reads the user id and token from the "Mydata" preferences and posts a first load.
 * onRefresh and onResume start the same load through getHomework. getHomework sends an
 * asynchronous request, and its callback fills the list, shows an empty message, stops the spinner
 * or logs the user out. The callback reads the views and stored credentials from fields set in
 * onCreateView.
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

public class FragmentAttachedHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read once in onCreateView; if a key is missing, the default is the key name itself, so the
     * request then carries that literal text.
     */
    String client_user_id, token;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_request_pending;
    RecyclerView rv_homework_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is shared with FragmentNormalHomework, so the ids looked up below must exist
        // in it.
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        tv_request_pending = view.findViewById(R.id.tv_request_pending);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // Posting defers the first load until the view is attached, so the spinner can be shown;
        // by then rv_homework_list, assigned after this call, is already set.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }


    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner, so only the empty message is hidden before
        // reloading.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        // Reloads each time the fragment resumes, so the list is fetched again when the user comes
        // back to it.
        super.onResume();
        getHomework();

    }

    public void getHomework() {
        // A new client is built for every load. Retrofit runs the call off the main thread and
        // delivers the callback on it, so the callback can touch views directly.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status logs the user out. A null body, for example on an HTTP
                // error, is handled as a failure.
                if (response.body() == null) {
                    // The Throwable is passed as null; onFailure does not read it.
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status()) {
                    ArrayList<Map> homeworkArray = response.body().getResult();
                    // The adapter is only set when there are items; an empty result clears any
                    // earlier list and shows the empty message.
                    if (homeworkArray.size() != 0) {
                        // The response can arrive after the fragment is detached; without an
                        // activity no adapter is built.
                        if (getActivity() != null) {
                            // The same adapter class serves the other homework pages; here it gets
                            // the "attachment" type string.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "attachment");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        }
                    } else {
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No attachment available");
                    }
                    // The spinner stops here on a valid session, and in onFailure after a
                    // network error.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    Utility.logout(getContext());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Stops the spinner whatever the cause; the toast is skipped when the fragment is
                // no longer attached.
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load attachments", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
