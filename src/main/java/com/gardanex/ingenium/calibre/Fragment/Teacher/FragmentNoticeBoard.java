/*
 * Shows the logged-in user's notices in a vertical list. It must be hosted by
 * ActivityBottomNavigationHamburger, because onCreateView casts the activity to set the title.
 * onCreateView reads the stored ids and token, binds the views and calls getFeedbacks.
 * getFeedbacks attaches an adapter over noticeList and then calls loadNotices, which refills that
 * list from the server.
 */
package com.gardanex.ingenium.calibre.Fragment.Teacher;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.Notice;
import com.gardanex.ingenium.calibre.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {

    /**
     * Final and shared with the adapter built in getFeedbacks. loadNotices only changes it in
     * place and then calls notifyDataSetChanged.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    private AdapterNoticeBoard adapterNoticeBoard;
    private LinearLayoutManager mLinearLayout;
    ProgressBar progressBar;
    /**
     * Filled from preferences in onCreateView. All four values except role_role_id are sent with
     * the notices request.
     */
    String  client_user_id,client_client_id,isAdmin,role_role_id,token;
    RelativeLayout rl_notice;
    TextView tv_no_notice;
    RecyclerView mNoticeList;

    public void init(View view){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_board,container,false);
        init(view);
        // Each default is the key name, so a missing preference is sent as that literal text.
        SharedPreferences preferences = getActivity().getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id","client_user_id");
        client_client_id = preferences.getString("client_client_id","client_client_id");
        role_role_id = preferences.getString("role_role_id","role_role_id");
        isAdmin = preferences.getString("isAdmin","isAdmin");
        token = preferences.getString("token","token");

        if(role_role_id.equals("1.0")){

        }
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Notice Board");
        // Bound before getFeedbacks, which configures mNoticeList; loadNotices then toggles
        // progressBar and rl_notice.
        tv_no_notice = (TextView)view.findViewById(R.id.tv_no_notice);
        rl_notice = (RelativeLayout)view.findViewById(R.id.rl_notice);
        mNoticeList = (RecyclerView) view.findViewById(R.id.recycler_view_chat);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        getFeedbacks();
        return view;
    }

    /**
     * Attaches a new adapter over noticeList with a top-to-bottom linear layout, neither reversed
     * nor stacked from the end, then starts the load. Calling it again replaces the adapter but
     * keeps the same list.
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


    /**
     * Hides the notice container and shows the spinner until the callback. A true session status
     * refills noticeList; a false one logs the user out.
     */
    public void loadNotices() {

        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        RetroClient retroClient =new RetroClient();
        final ApiService apiService1 = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService1.getAllNoticesOfUser(client_user_id,client_client_id,isAdmin,token);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status logs the user out; a null body is handled as a failure.
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()){
                    final ArrayList<Map> noticeArrayMap = response.body().getResult();
                    rl_notice.setVisibility(View.VISIBLE);
                    // A placeholder Notice built from field-name text always goes first. So 3
                    // notices from the server give noticeList 4 entries, and an empty result still
                    // leaves 1.
                    Notice notice1 = new Notice("first_name","last_name","notice_text","notice_time",
                            1.0,1.0,"profile_image");
                    // noticeList is cleared first, so calling loadNotices again does not append
                    // duplicate notices or another placeholder.
                    noticeList.clear();
                    noticeList.add(notice1);
                    for(int i=0;i<noticeArrayMap.size();i++){
                        // Values are cast as the parsed map holds them, text as String and ids as
                        // Double. A value of another type throws ClassCastException here.
                        String first_name = (String) noticeArrayMap.get(i).get("first_name");
                        String last_name = (String) noticeArrayMap.get(i).get("last_name");
                        String profile_image = (String) noticeArrayMap.get(i).get("profile_image");
                        String notice_text = (String) noticeArrayMap.get(i).get("notice_text");
                        String notice_time = (String) noticeArrayMap.get(i).get("time_of_notice");
                        Double notice_id = (Double) noticeArrayMap.get(i).get("notice_id");
                        Double sender_id = (Double) noticeArrayMap.get(i).get("client_user_client_user_id");
                        Notice notice = new Notice(first_name,last_name,notice_text,notice_time
                                ,sender_id,notice_id,profile_image);
                        noticeList.add(notice);
                    }
                    adapterNoticeBoard.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    // Checks the server count, because noticeList never drops below one entry on
                    // this path.
                    if(noticeArrayMap.size()==0) {
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                }
                else Utility.logout(getContext());
            }

            // Failures hide the spinner and show an error message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call1, Throwable t) {
                if (getActivity() != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load notices", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



}
