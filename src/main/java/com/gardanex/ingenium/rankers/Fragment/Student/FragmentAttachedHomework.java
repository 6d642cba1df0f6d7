/*
 * Shows the signed-in student's attachments in a pull-to-refresh list. onCreateView reads the user
 * id and token from the "Mydata" preferences, wires the refresh layout and posts a first load;
 * onRefresh and onResume start the same load through getHomework. getHomework sends both values to
 * getAttachmentsOfStudent. When the reply arrives on the main thread, it fills the list through an
 * adapter in "attachment" mode, shows a note when the list is empty, or calls the logout helper
 * when the session status is false. Every load depends on the fields set in onCreateView, so no
 * load may start before it runs.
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

public class FragmentAttachedHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rv_homework_list;
    /**
     * Both are read once in onCreateView. When a key is missing, the default passed is the key's
     * own name, so that string is what the request sends.
     */
    String  client_user_id,token;
    /**
     * Note for an empty result. The refresh paths hide it before loading, and it is made visible
     * only when the server returns a list of size 0.
     */
    TextView tv_request_pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        // Mode 0 is Context.MODE_PRIVATE; the same "Mydata" file is read by the sibling fragments.
        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("Mydata",0);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        token=sharedPreferences.getString("token","token");

        tv_request_pending=view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout=view.findViewById(R.id.swipe_refresh_layout);
        int column_colour = getResources().getColor(android.R.color.primary_text_dark);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Posted so the spinner is turned on once the view is attached. The runnable runs after
        // onCreateView returns, so rv_homework_list, assigned below, is already set when any reply
        // is handled.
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
        // The swipe gesture has already turned the spinner on, so this only clears the old empty
        // note before reloading.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every return to the foreground, including the first display, so the list is
        // fetched again each time. On first display, both this call and the posted runnable send a
        // request, and each reply rebuilds the adapter.
        getHomework();
    }

    public void getHomework()
    {
        // A new client and service are built for every load. The call is queued, and Retrofit
        // delivers its callbacks on the main thread, where the views are touched.
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfStudent(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A reply with no body, such as a non-2xx status, only stops the spinner. The list
                // and the note keep their previous state.
                if(response.body() == null)
                {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // A false session status skips all display and goes straight to Utility.logout.
                if(response.body().getSession_status())
                {
                    ArrayList<Map> homeworkArray=response.body().getResult();
                    if(homeworkArray.size()!=0)
                    {
                        // The reply can arrive after the fragment has left its activity. The
                        // adapter is given the activity, so the list is rebuilt only while one is
                        // attached.
                        if ((getActivity()) != null) {
                            // Each successful load replaces the adapter with a new one over the
                            // fresh list. The third argument is the mode string for the shared
                            // adapter.
                            AdapterHomeworkList adapterHomeworkList=new AdapterHomeworkList(getActivity(),homeworkArray,"attachment");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
                        }

                    }
                    else
                    {
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No attachment available");
                    }

                    swipeRefreshLayout.setRefreshing(false);
                }
                else
                {
                   Utility.logout(getContext());
                }

            }

            // Network failures stop the refresh spinner and show a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                // A reply can arrive after the fragment is detached, when there is no context for
                // a toast; the check skips the toast then.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load attachments", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
