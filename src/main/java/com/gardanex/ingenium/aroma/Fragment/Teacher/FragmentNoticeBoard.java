/*
 * Shows the user's notices in a vertical list loaded from the server. onCreateView reads the user
 * and token from shared preferences, binds the views and calls getFeedbacks, which attaches the
 * adapter to the shared noticeList and then calls loadNotices. loadNotices refills noticeList from
 * the reply with a placeholder row first and notifies the adapter. A reply whose session status is
 * false logs the user out.
 */
package com.gardanex.ingenium.aroma.Fragment.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.Notice;
import com.gardanex.ingenium.aroma.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {

    private AdapterNoticeBoard adapterNoticeBoard;
    /**
     * This list is kept for the life of the fragment; each load clears it before adding the
     * rows of the new answer.
     */
    private final List<Notice> noticeList = new ArrayList<>();

    private LinearLayoutManager mLinearLayout;
    RecyclerView mNoticeList;
    String client_user_id;
    String client_client_id;
    String isAdmin;
    String token;
    String role_role_id;
    ProgressBar progressBar;
    TextView tv_no_notice;
    RelativeLayout rl_notice;


    public void init(View view){

    }
    public FragmentNoticeBoard() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_notice_board, container, false);
        init(view);
        // When a key is missing, its default is the key name itself. The token read here is sent
        // with the notices request.
        SharedPreferences prefs = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id",  "client_user_id");
        client_client_id = prefs.getString("client_client_id",  "client_client_id");
        role_role_id = prefs.getString("role_role_id",  "role_role_id");
        isAdmin = prefs.getString("isAdmin", "isAdmin");
        token = prefs.getString("token", "token");
        if (role_role_id.equals("1.0")){

        }else {
        }

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Notice Board");
        // The host activity must be an ActivityBottomNavigationHamburger, or the cast above throws
        // before these views are bound.
        tv_no_notice=(TextView) view.findViewById(R.id.tv_no_notice);
        rl_notice=(RelativeLayout) view.findViewById(R.id.rl_notice);
        mNoticeList=(RecyclerView)view.findViewById(R.id.recycler_view_chat);
        progressBar=(ProgressBar)view.findViewById(R.id.progress_bar);
        getFeedbacks();
        return view;
    }

    /**
     * Attaches the adapter to noticeList before any data arrives, so loadNotices only has to
     * refill the list and notify.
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
     * Hides the notice area and shows the spinner, then requests the notices asynchronously. A new
     * RetroClient is created on each call.
     */
    public void loadNotices(){
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getAllNoticesOfUser(client_user_id,client_client_id,isAdmin,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A reply with no body is handled as a failure. onFailure does not read the
                // throwable, so passing null is harmless.
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()){
                    ArrayList<Map> noticeArrayMap=response.body().getResult();
                    rl_notice.setVisibility(View.VISIBLE);
                    // placeholder first item ahead of the real notices
                    Notice notice_extra=new Notice("first_name","last_name","notice_text","notice_time",1.0,1.0,"profile_image");
                    noticeList.clear();
                    noticeList.add(notice_extra);

                    for (int i=0;i<noticeArrayMap.size();i++){
                        String first_name=(String)noticeArrayMap.get(i).get("first_name");
                        String last_name=(String)noticeArrayMap.get(i).get("last_name");
                        String profile_image=(String)noticeArrayMap.get(i).get("profile_image");
                        String notice_text=(String)noticeArrayMap.get(i).get("notice_text");
                        String notice_time=(String)noticeArrayMap.get(i).get("time_of_notice");
                        // Numeric ids are read as Double, so the cast fails if the reply holds
                        // them in another form.
                        Double notice_id=(Double)noticeArrayMap.get(i).get("notice_id");
                        Double client_user_client_user_id=(Double)noticeArrayMap.get(i).get("client_user_client_user_id");

                        Notice notice=new Notice(first_name,last_name,notice_text,notice_time, client_user_client_user_id,notice_id,profile_image);
                        noticeList.add(notice);
                    }

                    adapterNoticeBoard.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    // The "no notice" message depends on the reply being empty, even though the
                    // placeholder row is still in the list.
                    if (noticeArrayMap.size()==0){
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                }else {
                    // A false session status logs the user out instead of showing the list.
                    Utility.logout(getContext());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Hides the spinner but leaves the notice area hidden. The toast is shown only
                // while the fragment is attached.
                progressBar.setVisibility(View.INVISIBLE);
                if (getActivity()!=null) {
                    Toast.makeText(getActivity(), "Could not load notices", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
