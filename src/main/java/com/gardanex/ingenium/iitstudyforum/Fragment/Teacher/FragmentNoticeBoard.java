/*
 * Shows the notice board for the signed-in user. onCreateView reads the user ids, role, admin flag
 * and token from the "Mydata" preferences and sets the host activity's title. getNotices then
 * attaches an adapter over the shared noticeList and calls loadNotices. loadNotices fetches all
 * notices of the user, rebuilds noticeList in place and notifies the adapter, or logs the user out
 * when the server reports the session as ended.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Teacher;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.Notice;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {
    RecyclerView mNoticeList;
    /**
     * Read from the "Mydata" preferences, where a missing key yields the key name itself; all four
     * of client_user_id, client_client_id, isAdmin and token are sent with the notice request.
     */
    String client_user_id, client_client_id,role_role_id,token,isAdmin;
    RelativeLayout rl_notice;
    TextView tv_no_notice;
    ProgressBar progressBar;
    /**
     * Final, and cleared by loadNotices before it adds the rows of a new answer.
     */
    private final List<Notice> noticeList;
    private AdapterNoticeBoard adapterNoticeBoard;
    private LinearLayoutManager mLinearLayout;



    {
        // The list is created once per fragment instance, so the adapter and loadNotices always
        // share the same object.
        noticeList = new ArrayList<>();
    }

    public FragmentNoticeBoard() {
    }

    public void init(View view) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_board, container, false);
        init(view);

        SharedPreferences shared1 = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = shared1.getString("client_user_id", "client_user_id");
        client_client_id = shared1.getString("client_client_id", "client_client_id");
        role_role_id=shared1.getString("role_role_id","role_role_id");
        isAdmin=shared1.getString("isAdmin","isAdmin");
        token=shared1.getString("token","token");
        if(role_role_id.equals("1.0")) {
        }
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Notice Board");

        tv_no_notice=(TextView)view.findViewById(R.id.tv_no_notice);
        rl_notice = (RelativeLayout) view.findViewById(R.id.rl_notice);
        mNoticeList=(RecyclerView)view.findViewById(R.id.recycler_view_chat);
        progressBar=(ProgressBar)view.findViewById(R.id.progress_bar);
        // The views must be bound above before getNotices, since it uses mNoticeList and
        // loadNotices uses the spinner and container.
        getNotices();
        return view;

    }


    /**
     * Builds the adapter over noticeList with a plain top-down vertical layout, then loads. The
     * adapter keeps this same list instance, so loadNotices only has to change the list and notify
     * the adapter.
     */
    public void getNotices() {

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
     * Can be called again to refresh. It shows the spinner, hides the list container and sends a
     * new request with the stored ids and token, using a new RetroClient each time.
     */
    public void loadNotices() {
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllNoticesOfUser(client_user_id, client_client_id,isAdmin,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                 // A false session status logs the user out instead of showing the list. A reply
                 // with no body is handled as a failure.
                 if(response.body()==null){
                     onFailure(call, null);
                     return;
                 }
                 if(response.body().getSession_status()){
                     ArrayList<Map> noticeArrayMap = response.body().getResult();
                     rl_notice.setVisibility(View.VISIBLE);
                     // The rebuilt list always starts with this fixed Notice, whose fields are the
                     // literal key names and whose ids are 1.0, followed by one Notice per server
                     // row. Three notices from the server give the adapter four rows.
                     Notice noti=new Notice("first_name","last_name","notice_text","notice_time",1.0,1.0,"profile_image");
                     noticeList.clear();
                     noticeList.add(noti);
                     for (int i = 0; i < noticeArrayMap.size(); i++) {
                         String first_name = (String) noticeArrayMap.get(i).get("first_name");
                         String last_name = (String) noticeArrayMap.get(i).get("last_name");
                         String profile_image=(String)noticeArrayMap.get(i).get("profile_image");
                         String notice_text = (String) noticeArrayMap.get(i).get("notice_text");
                         String notice_time = (String) noticeArrayMap.get(i).get("time_of_notice");
                         // Numeric fields arrive as Double in the result maps, so both ids are
                         // cast to Double.
                         Double notice_id = (Double)noticeArrayMap.get(i).get("notice_id");
                         Double sender_id =(Double) noticeArrayMap.get(i).get("client_user_client_user_id");
                         Notice notice = new Notice(first_name, last_name, notice_text, notice_time, sender_id, notice_id, profile_image);
                         noticeList.add(notice);
                     }
                     // The adapter holds noticeList itself, so a full refresh notification is
                     // enough after the rebuild.
                     adapterNoticeBoard.notifyDataSetChanged();
                     progressBar.setVisibility(View.INVISIBLE);
                     // The empty notice depends on the server's row count, not on noticeList,
                     // which still holds the fixed first entry.
                     if(noticeArrayMap.size()==0){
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
                // Also reached with a null Throwable when the body is missing. Views and the toast
                // are touched only while the fragment is attached, so a failure after detach is
                // silent.
                if (getActivity() != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load notices", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
