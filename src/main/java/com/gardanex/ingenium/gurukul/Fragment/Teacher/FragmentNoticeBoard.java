/*
 * Shows the notices for the signed-in user in a vertical list. onCreateView reads session values
 * from the "Mydata" preferences, sets the host activity's title, binds the views and calls
 * getFeedbacks, which attaches an adapter over noticeList and then calls loadNotices. The callback
 * turns each result map into a Notice, placed after a placeholder entry, and refreshes the
 * adapter. A response whose session status is false logs the user out, and a failed call shows a
 * toast.
 */
package com.gardanex.ingenium.gurukul.Fragment.Teacher;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.Notice;
import com.gardanex.ingenium.gurukul.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {
    String client_user_id,client_client_id,role_role_id,isAdmin,token;
    private LinearLayoutManager mLinearLayout;
    RelativeLayout rl_notice;
    private AdapterNoticeBoard adapterNoticeBoard;
    /**
     * The adapter holds this same list, so loadNotices adds to it and calls notifyDataSetChanged
     * instead of building a new list.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    RecyclerView mNoticeList;
    TextView tv_no_notice;
    ProgressBar progressBar;
    public FragmentNoticeBoard() {

    }

    public void init(View view){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_notice_board,container,false);
        init(view);
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each default equals its own key, so a missing value is sent to the server as that key
        // text.
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id=sharedPreferences.getString("role_role_id","role_role_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");
        token=sharedPreferences.getString("token","token");
        if (role_role_id.equals(String.valueOf(1.0))){

        }
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Notice Board");
        // These views must be bound before getFeedbacks, because loadNotices uses them at once and
        // init binds nothing.
        tv_no_notice=view.findViewById(R.id.tv_no_notice);
        rl_notice=view.findViewById(R.id.rl_notice);
        mNoticeList=view.findViewById(R.id.recycler_view_chat);
        progressBar=view.findViewById(R.id.progress_bar);
        getFeedbacks();
        return view;
    }

    /**
     * Sets up the list and then loads it; the layout manager keeps normal top-to-bottom order,
     * with the first notice at the top.
     */
    public void getFeedbacks(){
        adapterNoticeBoard = new AdapterNoticeBoard(getActivity(), noticeList, "forum");
        mLinearLayout = new LinearLayoutManager(getActivity());
        mNoticeList.setHasFixedSize(true);
        mNoticeList.setLayoutManager(mLinearLayout);
        mLinearLayout.setReverseLayout(false);
        mLinearLayout.setStackFromEnd(false);
        mNoticeList.setAdapter(adapterNoticeBoard);
        loadNotices();
    }

    public void loadNotices(){
        progressBar.setVisibility(View.VISIBLE);
        // The notice area stays hidden until a response with a valid session arrives.
        rl_notice.setVisibility(View.GONE);
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getAllNoticesOfUser(client_user_id,client_client_id,isAdmin,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // response.body() is null on a non-2xx reply, which is handled as a failure.
                if (response.body() == null) {
                    // onFailure does not read its Throwable, so passing null reuses its spinner
                    // and toast handling.
                    onFailure(call, null);
                    return;
                }
                // A false session status ends the session through Utility.logout instead of
                // showing data.
                if (response.body().getSession_status()) {
                    ArrayList<Map> noticeArrayMap=response.body().getResult();
                    rl_notice.setVisibility(View.VISIBLE);
                    String first_name,last_name,profile_image,notice_text,notice_time;
                    Double notice_id,sender_id;
                    Notice notice;
                    // placeholder entry placed ahead of the real notices
                    Notice firsttemp=new Notice("first_name","last_name","notice_text","notice_time",1.0,1.0,"profile_image");
                    // The placeholder is added even when the result is empty. With zero notices
                    // the adapter therefore holds one entry, and the empty message still shows,
                    // because the check uses the result size and not noticeList.
                    noticeList.add(firsttemp);
                    for (int i = 0; i < noticeArrayMap.size(); i++) {
                        first_name = ((String) noticeArrayMap.get(i).get("first_name"));
                        last_name = ((String) noticeArrayMap.get(i).get("last_name"));
                        profile_image = ((String) noticeArrayMap.get(i).get("profile_image"));
                        notice_text = ((String) noticeArrayMap.get(i).get("notice_text"));
                        notice_time = ((String) noticeArrayMap.get(i).get("time_of_notice"));
                        // Both ids must arrive as Double values; the Notice constructor takes the
                        // sender id before the notice id.
                        notice_id = (Double)noticeArrayMap.get(i).get("notice_id");
                        sender_id = (Double)noticeArrayMap.get(i).get("client_user_client_user_id");
                        notice = new Notice(first_name, last_name, notice_text, notice_time, sender_id, notice_id, profile_image);
                        noticeList.add(notice);
                    }
                    adapterNoticeBoard.notifyDataSetChanged();
                    // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
                    progressBar.setVisibility(View.INVISIBLE);
                    if (noticeArrayMap.size()==0){
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                }
                else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // When the fragment is detached, both the spinner change and the toast are
                // skipped.
                if (getActivity() != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load notices", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
