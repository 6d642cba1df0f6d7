/*
 * Shows the signed-in student's attachments in a pull-to-refresh RecyclerView, fetched with the
 * user id and token kept in the Mydata preferences. A load starts from three places: the post
 * queued in onCreateView, onResume and a swipe. All three go through getHomework, which builds a
 * new Retrofit call each time. The callback sends a response without a body to onFailure and
 * passes a false session status to Utility.logout. Otherwise it binds the list, or shows a
 * no-attachment label when the list is empty.
 */
package com.gardanex.ingenium.calibre.Fragment.Student;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttachedHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Read once in onCreateView and sent with every request. When nothing is stored, the key name
     * itself becomes the value, as the getString defaults show.
     */
    String client_user_id, token;
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as FragmentNormalHomework. The cast below throws ClassCastException
        // unless the host activity is ActivityBottomNavigationHamburger.
        View view = inflater.inflate(R.layout.fragment_normal_homework,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        token = sharedPreferences.getString("token","token");
        tv_request_pending = view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Posted so the spinner is switched on after the view is attached and laid out, not while
        // onCreateView is still running.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });
        // Assigned after the post is queued. This works because the posted runnable and the
        // network callback both run only after onCreateView has returned.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }

    @Override
    public void onRefresh() {
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomework();
    }

    public void getHomework(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfStudent(client_user_id, token);
        // Retrofit runs the request off the main thread and delivers both callbacks on it, so
        // views are updated directly.
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null){
                    // Sent to the same handler as a network error; that handler never reads the
                    // null throwable.
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()){
                    ArrayList<Map> homeworkArray = response.body().getResult();
                    if(homeworkArray.size() != 0 ) {
                        tv_request_pending.setVisibility(View.INVISIBLE);
                        // getActivity() is null once the fragment is detached, so a late response
                        // builds no adapter.
                        if(getActivity()!=null) {
                            // Each non-empty load replaces the adapter. The "attachment" tag is
                            // the only argument that differs from the homework tab.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray,"attachment");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else{
                        // The label is hidden again by a refresh, the first load or a later
                        // non-empty response.
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No attachment available");
                    }

                    swipeRefreshLayout.setRefreshing(false);
                } else{
                    Utility.logout(getContext());
                }

            }

            // A network failure stops the spinner and shows a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load attachments", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
