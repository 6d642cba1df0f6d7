/*
 * Shows the logged-in user's notices in a fragment hosted by ActivityBottomNavigationHamburger.
 * onCreateView reads the user ids and token from the "Mydata" preferences, sets the host title,
 * binds the views and calls getFeedbacks, which wires the adapter to noticeList before loadNotices
 * fetches. loadNotices rebuilds noticeList in place from the server rows and notifies the adapter,
 * while a reply whose session status is false logs the user out.
 */
package com.gardanex.ingenium.enxt.Fragment.Teacher;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.Notice;
import com.gardanex.ingenium.enxt.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {

    RecyclerView mNoticeList;

    /**
     * Holds the data the adapter shows; each successful loadNotices call clears it before
     * filling it again.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    private AdapterNoticeBoard adapterNoticeBoard;
    private LinearLayoutManager mLinearLayout;

    /**
     * Each value defaults to its own key name when the preference is missing.
     */
    String client_user_id,client_client_id,role_role_id,isAdmin;
    TextView tv_no_notice;
    ProgressBar progressBar;
    RelativeLayout rl_notice;
    /**
     * Sent with the notice request; the server's session status for it decides between showing
     * data and logging out.
     */
    String token;

    public FragmentNoticeBoard() {
        // Required empty public constructor
    }


    public void init(View view){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_notice_board,container,false);
        init(view);


        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id=sharedPreferences.getString("role_role_id","role_role_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");
        token=sharedPreferences.getString("token","token");
        if(role_role_id.equals("1.0")){
        }
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Notice Board");

        tv_no_notice=(TextView)view.findViewById(R.id.tv_no_notice);
        rl_notice=(RelativeLayout)view.findViewById(R.id.rl_notice);
        mNoticeList = view.findViewById(R.id.recycler_view_chat);
        progressBar = view.findViewById(R.id.progress_bar);

        // The views must be bound first, because getFeedbacks uses mNoticeList and loadNotices
        // uses progressBar and rl_notice.
        getFeedbacks();

        return view;
    }

    /**
     * The adapter is given noticeList itself, so loadNotices only has to change that list and
     * notify; calling this again builds a new adapter and fetches again.
     */
    public void getFeedbacks(){
        adapterNoticeBoard = new AdapterNoticeBoard(getActivity(), noticeList,"forum");

        mLinearLayout = new LinearLayoutManager(getActivity());
        mNoticeList.setHasFixedSize(true);
        mNoticeList.setLayoutManager(mLinearLayout);

        // Plain top-down order, with the first notice at the top.
        mLinearLayout.setReverseLayout(false);
        mLinearLayout.setStackFromEnd(false);

        mNoticeList.setAdapter(adapterNoticeBoard);

        loadNotices();
    }

    public void loadNotices(){
        // The notice area stays hidden behind the spinner until a valid session reply arrives.
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);

        RetroClient retroClient=new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllNoticesOfUser(client_user_id,client_client_id,isAdmin,token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status means the token is no longer accepted, so the user is
                // logged out instead of shown data. A reply with no body is handled as a failure.
                if(response.body()==null){
                    // Routes an empty reply through the same toast path; onFailure never reads the
                    // throwable, so null is accepted.
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()){
                    ArrayList<Map> noticeArrayMap=response.body().getResult();
                    rl_notice.setVisibility(View.VISIBLE);
                    //first name last name notice_text time_of_notice notice_id client_user_client_user_id profile_image
                    Notice move1Map=new Notice("first_name","last_name","notice_text",
                            "notice_time",(double)1, (double)1,"profile_image");
                    // Clearing before adding means repeated loads replace the notices instead of
                    // adding them twice.
                    noticeList.clear();
                    noticeList.add(move1Map);

                    for(int i=0;i<noticeArrayMap.size();i++){
                        String first_name=(String)noticeArrayMap.get(i).get("first_name");
                        String last_name=(String)noticeArrayMap.get(i).get("last_name");
                        String profile_image=(String)noticeArrayMap.get(i).get("profile_image");
                        String notice_text=(String)noticeArrayMap.get(i).get("notice_text");
                        String notice_time=(String)noticeArrayMap.get(i).get("time_of_notice");
                        // Gson reads JSON numbers in untyped maps as Double, hence the casts for
                        // both ids.
                        Double notice_id=(Double)noticeArrayMap.get(i).get("notice_id");
                        Double sender_id=(Double)noticeArrayMap.get(i).get("client_user_client_user_id");

                        // The constructor takes sender_id before notice_id, the reverse of the
                        // order in which the rows are read.
                        Notice moveMap = new Notice(first_name, last_name, notice_text,
                                notice_time, sender_id, notice_id,profile_image);
                        noticeList.add(moveMap);
                    }

                    adapterNoticeBoard.notifyDataSetChanged();

                    progressBar.setVisibility(View.INVISIBLE);
                    // The empty check uses the server rows, because noticeList always holds the
                    // fixed first entry.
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
                // The callback can arrive after the fragment is detached, when getContext() would
                // be null.
                if (getActivity() != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load notices", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
