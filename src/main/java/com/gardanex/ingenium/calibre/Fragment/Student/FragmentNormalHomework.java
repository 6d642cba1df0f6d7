/*
 * Lists the student's homework in a pull-to-refresh RecyclerView, fetched by getHomeworkOfStudent
 * with the user id and token from the Mydata preferences. The posted first load, onResume and each
 * swipe all call getHomework, which makes a new Retrofit call every time. A response without a
 * body goes to onFailure. A false session status goes to Utility.logout. Otherwise the list is
 * bound, or the adapter is cleared and a no-homework label shown when the result is empty.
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

public class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    String client_user_id, token;
    RecyclerView rv_homework_list;
    TextView tv_request_pending;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is shared with FragmentAttachedHomework. The cast on the next line requires
        // ActivityBottomNavigationHamburger as host.
        View view = inflater.inflate(R.layout.fragment_normal_homework,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // The default is the key name itself, so an absent login still produces a request carrying
        // those literal strings.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        token = sharedPreferences.getString("token","token");
        tv_request_pending = view.findViewById(R.id.tv_request_pending);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        getResources().getColor(android.R.color.primary_text_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));

        // Runs after the view is attached, so setRefreshing(true) can show the spinner. It also
        // hides the label before the first fetch.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);

                tv_request_pending.setVisibility(View.INVISIBLE);
                getHomework();
            }
        });
        // Assigned after posting, since the runnable and the async callback both use it only after
        // onCreateView returns.
        rv_homework_list = view.findViewById(R.id.rv_homework_list);
        return view;
    }

    @Override
    public void onRefresh() {
        // The spinner is already showing from the gesture; only the label is cleared before the
        // fetch.
        tv_request_pending.setVisibility(View.INVISIBLE);
        getHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume triggers a fetch. On first display this overlaps with the posted one, and
        // the later response decides the adapter.
        getHomework();
    }

    public void getHomework(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Sends the user id and token stored at view creation; a login change takes effect only
        // when the view is recreated.
        Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The result is read before the session check, so a response without a body is
                // handled first.
                if(response.body() == null){
                    // A null throwable is handed to onFailure, which does not use it.
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> homeworkArray = response.body().getResult();
                if(response.body().getSession_status()){
                    // An empty list clears any previous adapter and shows the label.
                    if(homeworkArray.size() != 0 ) {
                        tv_request_pending.setVisibility(View.INVISIBLE);
                        // Guards against a response arriving after the fragment has been detached,
                        // when getActivity() returns null.
                        if(getActivity()!=null) {
                            // A new adapter and layout manager are installed on every non-empty
                            // load, replacing whatever was shown before.
                            AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray,"homework");
                            rv_homework_list.setAdapter(adapterHomeworkList);
                            rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    } else{
                        rv_homework_list.setAdapter(null);
                        tv_request_pending.setVisibility(View.VISIBLE);
                        tv_request_pending.setText("No homeworks available");
                    }

                    // The success path stops the spinner here.
                    swipeRefreshLayout.setRefreshing(false);
                } else{
                    // Unlike the attachment and test tabs, this passes getActivity() rather than
                    // getContext() to the logout.
                    Utility.logout(getActivity());
                }


            }

            // Failures stop the spinner and show a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Could not load homeworks", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
