/*
 * Shows the notices of the logged-in user in a list. onCreateView reads the user and client ids,
 * role, admin flag and token from the "Mydata" preferences, sets the host activity's title and
 * binds the views. getFeedbacks then attaches an adapter over the shared noticeList and calls
 * loadNotices. On a successful reply with a live session, loadNotices refills noticeList in place
 * and notifies the adapter; a reply whose session status is false triggers Utility.logout.
 */
package com.gardanex.ingenium.ingenium.Fragment.Teacher;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.Notice;
import com.gardanex.ingenium.ingenium.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {
    RecyclerView mNoticeList;
    RelativeLayout rl_notice;
    TextView tv_no_notice;
    ProgressBar progressBar;
    private AdapterNoticeBoard adapterNoticeBoard;
    /**
     * This list is final and is cleared before each refill. Each successful call to loadNotices
     * adds the placeholder and all notices.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    private LinearLayoutManager mLinearLayout;
    String client_client_id,client_user_id,role_role_id,isAdmin,token;
    public void init(View view) {
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_board, container, false);
        init(view);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        token = sharedPreferences.getString("token", "token");
        if (role_role_id.equals("1.0")) {
        }
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Notice Board");
        tv_no_notice = (TextView) view.findViewById(R.id.tv_no_notice);
        rl_notice = (RelativeLayout) view.findViewById(R.id.rl_notice);
        mNoticeList = (RecyclerView) view.findViewById(R.id.recycler_view_chat);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        getFeedbacks();
        return view;
    }

    /**
     * Attaches a new adapter over noticeList to the RecyclerView, then starts loadNotices. The
     * adapter must exist before the reply arrives, because the reply only notifies it and does not
     * rebuild it.
     */
    public void getFeedbacks() {

        adapterNoticeBoard = new AdapterNoticeBoard(getActivity(), noticeList,"forum");
        mLinearLayout = new LinearLayoutManager(getActivity());
        // Declares that content changes do not alter the RecyclerView's own size, so it can skip
        // relayout of itself on updates.
        mNoticeList.setHasFixedSize(true);
        mNoticeList.setLayoutManager(mLinearLayout);
        // No reversal and no stacking from the end, so index 0, the placeholder entry, is drawn at
        // the top.
        mLinearLayout.setReverseLayout(false);
        mLinearLayout.setStackFromEnd(false);
        mNoticeList.setAdapter(adapterNoticeBoard);
        loadNotices();
    }
    public void loadNotices(){
        // The progress bar shows and the content area stays hidden until the reply or failure
        // handler restores it.
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The stored token is sent with the ids on every notice request.
        Call<ClassSubjectResponse> call = apiService.getAllNoticesOfUser(client_user_id, client_client_id, isAdmin,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, as after an HTTP error, is treated as a failed load. A false session
                // status means a logout.
                if (response.body() == null) {
                    // The failure handler never reads its Throwable, so passing null works.
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status())
                {
                    ArrayList<Map> noticeArrayMap = response.body().getResult();
                    rl_notice.setVisibility(View.VISIBLE);
                    // placeholder entry added before the real notices
                    noticeList.clear();
                    // The list ends up with n+1 entries for n notices; for example, 3 notices give
                    // 4 rows.
                    Notice notice = new Notice("first_name", "last_name", "notice_text", "notice_time", 1.0, 1.0, "profile_image");
                    noticeList.add(notice);
                    for (int i = 0; i < noticeArrayMap.size(); i++) {
                        String first_name = (String) noticeArrayMap.get(i).get("first_name");
                        String last_name = (String) noticeArrayMap.get(i).get("last_name");
                        String profile_image = (String) noticeArrayMap.get(i).get("profile_image");
                        String notice_text = (String) noticeArrayMap.get(i).get("notice_text");
                        String notice_time = (String) noticeArrayMap.get(i).get("time_of_notice");
                        // Both id casts need numeric fields that arrive as Double; a value of
                        // another type throws ClassCastException. The constructor takes sender_id
                        // before notice_id.
                        Double notice_id = (Double) noticeArrayMap.get(i).get("notice_id");
                        Double sender_id = (Double) noticeArrayMap.get(i).get("client_user_client_user_id");
                        notice = new Notice(first_name, last_name, notice_text, notice_time, sender_id, notice_id, profile_image);
                        noticeList.add(notice);
                    }
                    adapterNoticeBoard.notifyDataSetChanged();
                    // INVISIBLE rather than GONE keeps the bar's layout space.
                    progressBar.setVisibility(View.INVISIBLE);
                    // Checks the server's count rather than noticeList, which always holds the
                    // placeholder; an empty reply shows the message alongside the placeholder row.
                    if (noticeArrayMap.size() == 0) {
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                }
                else
                {
                    Utility.logout(getContext());
                }

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // noticeList is left as it was, so rows from an earlier successful load stay
                // visible under the message.
                progressBar.setVisibility(View.INVISIBLE);
                rl_notice.setVisibility(View.VISIBLE);
                tv_no_notice.setVisibility(View.VISIBLE);
                tv_no_notice.setText("Could not load notices");
            }
        });
    }
}
