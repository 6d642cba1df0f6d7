/*
 * Shows the user's notices from the server in a vertical list. onCreateView reads the ids and
 * token from preferences, sets the host title and finds the views; getFeedbacks then binds the
 * adapter to noticeList and calls loadNotices. loadNotices refills that shared list in place from
 * the response and notifies the adapter, or logs the user out when the server reports the session
 * as ended.
 */
package com.gardanex.ingenium.bioskool.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.Notice;
import com.gardanex.ingenium.bioskool.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used for showing the NoticeBoard.
 */

public class FragmentNoticeBoard extends Fragment  {


    RecyclerView mNoticeList;
    /**
     * The adapter keeps this same list, so it is cleared and refilled in place, never replaced,
     * and each change is followed by notifyDataSetChanged.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    private AdapterNoticeBoard adapterNoticeBoard;
    private LinearLayoutManager mLinearLayout;
    TextView tv_no_notice;
    ProgressBar progressBar;
    RelativeLayout rl_notice;
    String client_user_id,client_client_id, role_role_id,isAdmin,token;

    public void init(View view){
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_notice_board,container,false);
        init(view);

        //getting shared preferences
        SharedPreferences preferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        role_role_id = preferences.getString("role_role_id","role_role_id");
        isAdmin = preferences.getString("isAdmin","isAdmin");
        // The token goes with the notice request; like the other values, a missing one defaults to
        // its own key name.
        token = preferences.getString("token", "token");

        if(role_role_id.equals("1.0")){
        }


        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Notice Board");

        // These views must be found before getFeedbacks runs, because it and loadNotices use
        // mNoticeList, progressBar and rl_notice right away.
        tv_no_notice = (TextView) view.findViewById(R.id_2.tv_no_notice);
        rl_notice = (RelativeLayout) view.findViewById(R.id_2.rl_notice);
        mNoticeList = (RecyclerView) view.findViewById(R.id_2.recycler_view_chat);
        progressBar = (ProgressBar) view.findViewById(R.id_2.progress_bar);


        getFeedbacks();

        return view;
    }

    public void getFeedbacks(){

        adapterNoticeBoard = new AdapterNoticeBoard(getActivity(), noticeList,"forum");
        mLinearLayout = new LinearLayoutManager(getActivity());
        // The same layout manager built here is the one whose reverse and stack settings are set
        // just below.
        mNoticeList.setHasFixedSize(true);
        mNoticeList.setLayoutManager(mLinearLayout);

        mLinearLayout.setReverseLayout(false);
        mLinearLayout.setStackFromEnd(false);

        mNoticeList.setAdapter(adapterNoticeBoard);


        loadNotices();

    }

    public void loadNotices(){


        progressBar.setVisibility(View.VISIBLE);
        // The notice area stays hidden until a successful response makes it visible again.
        rl_notice.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        final Call<ClassSubjectResponse> call = apiService.getAllNoticesOfUser(client_user_id,client_client_id,isAdmin, token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A null body, as on an HTTP error, is handled as a failure.
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                // A false session status logs the user out instead of showing any list.
                if(response.body().getSession_status()){
                    ArrayList<Map> noticeArrayMap = (ArrayList<Map>) response.body().getResult();

                    rl_notice.setVisibility(View.VISIBLE);

                    // A placeholder notice with fixed text and ids of 1 is always put first, ahead
                    // of the server's notices. The list is cleared first, so each call replaces
                    // the rows.
                    Notice notice1 = new Notice("first_name", "last_name", "notice_text", "notice_time", Double.valueOf(1), Double.valueOf(1), "profile_image");
                    noticeList.clear();
                    noticeList.add(notice1);

                    for(int i=0;i<noticeArrayMap.size();i++){
                        String first_name = (String) noticeArrayMap.get(i).get("first_name");
                        String last_name = (String)noticeArrayMap.get(i).get("last_name");
                        String profile_image = (String)noticeArrayMap.get(i).get("profile_image");
                        String notice_text = (String)noticeArrayMap.get(i).get("notice_text");
                        String notice_time = (String)noticeArrayMap.get(i).get("time_of_notice");
                        Double notice_id = (Double)noticeArrayMap.get(i).get("notice_id");
                        // The server's "client_user_client_user_id" is passed as the sender id,
                        // and "time_of_notice" as the notice time.
                        Double sender_id = (Double)noticeArrayMap.get(i).get("client_user_client_user_id");

                        Notice notice = new Notice(first_name, last_name, notice_text, notice_time, sender_id, notice_id, profile_image);
                        noticeList.add(notice);

                    }
                    adapterNoticeBoard.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);

                    // The count comes from the server data, so the placeholder row does not stop
                    // the empty message; with zero notices the list still shows the placeholder
                    // above it.
                    if(noticeArrayMap.size() == 0){
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }

                }
                else{
                    Utility.logout(getContext());
                }


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Once the fragment is detached, getActivity is null and the UI is left alone; a
                // null response body reaches this path too and shows the same toast.
                if (getActivity() != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load notices", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


}
