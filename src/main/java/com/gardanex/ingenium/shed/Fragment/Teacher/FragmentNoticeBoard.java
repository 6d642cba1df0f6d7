/*
 * Shows the notices for the logged-in user in a vertical list. onCreateView reads the ids and
 * token from the "Mydata" preferences, sets the host activity's title and calls getFeedbacks,
 * which binds AdapterNoticeBoard to noticeList before loadNotices fetches the data. The response
 * refills noticeList in place, with a fixed placeholder Notice first, and then notifies the
 * adapter. If the response reports a session status of false, the user is logged out instead.
 */
package com.gardanex.ingenium.shed.Fragment.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.Notice;
import com.gardanex.ingenium.shed.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {
    String client_user_id;
    String client_client_id;
    String role_role_id;
    String isAdmin;
    String token;
    RelativeLayout rl_notice;
    RecyclerView mNoticeList;
    private AdapterNoticeBoard adapterNoticeBoard;
    /**
     * Handed to the adapter in getFeedbacks and refilled in place by loadNotices, which is why the
     * field is final and the adapter is notified rather than replaced.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    ProgressBar progressBar;
    private LinearLayoutManager mLinearLayout;
    TextView tv_no_notice;

    public void init(View view){

    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_notice_board,container,false);
        init(view);
        // A missing key yields its own name as the value, for example "token", and that string is
        // sent with the request.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        token = sharedPreferences.getString("token", "token");

        if(role_role_id.equals("1.0"))
            ;
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Notice Board");
        // init looks nothing up, so these lookups must come before getFeedbacks, which uses
        // mNoticeList, progressBar and rl_notice.
        tv_no_notice = (TextView)view.findViewById(R.id.tv_no_notice);
        rl_notice = (RelativeLayout) view.findViewById(R.id.rl_notice);
        mNoticeList = (RecyclerView)view.findViewById(R.id.recycler_view_chat);
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        getFeedbacks();
        return view;
    }

    /**
     * Sets up the list once, in top-to-bottom order with the first item at the top and a fixed
     * RecyclerView size, then starts the load.
     */
    public void getFeedbacks(){
        adapterNoticeBoard = new AdapterNoticeBoard(getActivity(),noticeList,"forum");
        mLinearLayout = new LinearLayoutManager(getActivity());
        mNoticeList.setHasFixedSize(true);
        mNoticeList.setLayoutManager(mLinearLayout);
        mLinearLayout.setReverseLayout(false);
        mLinearLayout.setStackFromEnd(false);
        mNoticeList.setAdapter(adapterNoticeBoard);
        loadNotices();
    }

    public void loadNotices(){
        // The spinner shows and the notice area stays hidden until a usable response arrives.
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        final RetroClient retroClient = new RetroClient();

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllNoticesOfUser(client_user_id, client_client_id, isAdmin, token);

        call.enqueue(new Callback<ClassSubjectResponse>(){
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A false session status triggers logout and nothing is displayed. A null body
                // is handled as a failure.
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                if(!(response.body().getSession_status())){
                    Utility.logout(getContext());
                }
                else{

                    ArrayList<Map>  noticeArrayMap  = response.body().getResult();
                    rl_notice.setVisibility(View.VISIBLE);
                    // The placeholder always takes position 0, with literal field names as its
                    // text and ids of 1.0. Server notices follow in response order.
                    Notice notice = new Notice("first_name","last_name","notice_text","notice_time",1.0,1.0,"profile_image");
                    // noticeList is cleared first, so calling loadNotices again does not
                    // duplicate the placeholder or any notice.
                    noticeList.clear();
                    noticeList.add(notice);
                    for(int i=0;i<noticeArrayMap.size();i++) {
                        // Numeric ids are cast to Double, so a row whose ids are not Double values
                        // throws here.
                        String notice_time = (String)noticeArrayMap.get(i).get("time_of_notice");
                        Double notice_id = (Double) noticeArrayMap.get(i).get("notice_id");
                        String notice_text = (String)noticeArrayMap.get(i).get("notice_text");
                        Double sender_id = (Double) noticeArrayMap.get(i).get("client_user_client_user_id");
                        String first_name = (String)noticeArrayMap.get(i).get("first_name");
                        String last_name = (String)noticeArrayMap.get(i).get("last_name");
                        String profile_image =(String) noticeArrayMap.get(i).get("profile_image");
                        Notice notice1 = new Notice(first_name, last_name, notice_text,notice_time,sender_id,notice_id,profile_image);
                        noticeList.add(notice1);
                    }
                    adapterNoticeBoard.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    // The placeholder stays in the list, so the empty message appears next to it
                    // when the server returns no notices.
                    if(noticeArrayMap.size() == 0) {
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Also reached with a null Throwable when the body is null. The check skips all UI
                // work once the fragment has detached.
                if (getActivity() != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load notices", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
