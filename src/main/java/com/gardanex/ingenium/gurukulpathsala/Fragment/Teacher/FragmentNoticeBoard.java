/*
 * Lists the notices for the signed-in user. onCreateView reads the user's ids, admin flag and
 * token from the "Mydata" preferences, sets the host activity's title and binds the views.
 * getFeedbacks then attaches one adapter to noticeList, and loadNotices refills that same list
 * from the server and tells the adapter to redraw. A reply whose session status is false logs the
 * user out instead of showing notices.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.Notice;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {
    /**
     * Final, and cleared by loadNotices before it adds the rows of a new reply.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    private AdapterNoticeBoard adapterNoticeBoard;
    String client_client_id;
    String client_user_id;
    String isAdmin,token;
    RecyclerView mNoticeList;
    String role_role_id;
    RelativeLayout rl_notice;
    ProgressBar progressBar;
    private LinearLayoutManager mLinearLayout;
    TextView tv_no_notice;

    public void init(View view){

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_board, container, false);
        init(view);
        // Mode 0 is private mode. Each missing key returns its own name as the value, so none of
        // these fields is null.
        SharedPreferences sharedPreferencesData = getActivity().getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferencesData.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferencesData.getString("client_client_id", "client_client_id");
        role_role_id=sharedPreferencesData.getString("role_role_id","role_role_id");
        isAdmin = sharedPreferencesData.getString("isAdmin", "isAdmin");
        token=sharedPreferencesData.getString("token","token");
        if(role_role_id.equals("1.0"))
        {
        }
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Notice Board");
        tv_no_notice=(TextView)view.findViewById(R.id.tv_no_notice);
        rl_notice=(RelativeLayout) view.findViewById(R.id.rl_notice);
        mNoticeList = (RecyclerView) view.findViewById(R.id.recycler_view_chat);
        progressBar=(ProgressBar) view.findViewById(R.id.progress_bar);
        getFeedbacks();
        return view;
    }

    /**
     * Builds the adapter around noticeList once. loadNotices edits that list in place and calls
     * notifyDataSetChanged, so the adapter never needs replacing on reload. The layout manager
     * lays rows from top to bottom in list order.
     */
    public void getFeedbacks(){
        adapterNoticeBoard = new AdapterNoticeBoard(getActivity(), noticeList,"forum");
        mLinearLayout = new LinearLayoutManager(getActivity());
        mNoticeList.setHasFixedSize(true);
        mNoticeList.setLayoutManager(mLinearLayout);
        mLinearLayout.setReverseLayout(false);
        mLinearLayout.setStackFromEnd(false);
        mNoticeList.setAdapter(adapterNoticeBoard);
        loadNotices();
    }

    /**
     * Requests all notices for the user with the stored token and hides the notice area behind the
     * spinner until the callback runs. A new RetroClient is made on each call.
     */
    public void loadNotices(){

        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        RetroClient retroClient=new RetroClient();
        ApiService apiService= retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllNoticesOfUser(client_user_id,client_client_id,isAdmin,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                // A false session_status is treated as an ended session: no rows are read, and
                // Utility.logout is called with this fragment's context.
                if(response.body().getSession_status()){
                    ArrayList<Map> noticeArrayMap = response.body().getResult();
                    rl_notice.setVisibility(View.VISIBLE);
                    // Each refill starts with this fixed entry, built from literal strings and ids
                    // of 1, ahead of the reply rows. A reply of 3 notices therefore leaves 4
                    // entries in noticeList.
                    Notice notice1=new Notice("first_name", "last_name","notice_text","notice_time",1d,1d,"profile_image");

                    noticeList.clear();
                    noticeList.add(notice1);
                    // Each row maps "time_of_notice" to the notice time and
                    // "client_user_client_user_id" to the sender id. Both ids are cast to Double,
                    // so a row holding them as another type fails the cast.
                    for(int i=0;i<noticeArrayMap.size();i++){
                        String first_name= (String) noticeArrayMap.get(i).get("first_name");
                        String last_name= (String) noticeArrayMap.get(i).get("last_name");
                        String profile_image= (String)noticeArrayMap.get(i).get("profile_image");
                        String notice_text= (String)noticeArrayMap.get(i).get("notice_text");
                        String notice_time= (String)noticeArrayMap.get(i).get("time_of_notice");
                        Double notice_id= (Double) noticeArrayMap.get(i).get("notice_id");
                        Double sender_id=(Double) noticeArrayMap.get(i).get("client_user_client_user_id");
                        Notice notice=new Notice(first_name, last_name,notice_text,notice_time,sender_id,notice_id,profile_image);
                        noticeList.add(notice);
                    }
                    adapterNoticeBoard.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    // The empty message depends on the reply rows, not on noticeList, which still
                    // holds the fixed first entry.
                    if(noticeArrayMap.size()==0){
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                }else{
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });



    }

    /**
     * Used for both a null body and a transport failure. It stops the spinner and shows the notice
     * area again along with the failure text.
     */
    private void showLoadError(){
        progressBar.setVisibility(View.INVISIBLE);
        rl_notice.setVisibility(View.VISIBLE);
        tv_no_notice.setVisibility(View.VISIBLE);
        tv_no_notice.setText("Unable to load notices");
    }
}
