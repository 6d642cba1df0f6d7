/*
 * Shows the user's notices in a vertical list. onCreateView reads the ids and session token from
 * the "Mydata" preferences, sets the host activity's title, finds the views and calls
 * getFeedbacks. getFeedbacks binds an adapter to noticeList once, and loadNotices refills that
 * same list from the server and notifies the adapter. If the session is no longer valid, the user
 * is logged out; a null body shows an error message instead.
 */
package com.gardanex.ingenium.rankers.Fragment.Teacher;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.Notice;
import com.gardanex.ingenium.rankers.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {
    TextView tv_no_notice;
    private LinearLayoutManager mLinearLayout;
    ProgressBar progressBar;
    private AdapterNoticeBoard adapterNoticeBoard;
    /**
     * Final. Each loadNotices clears it before adding the placeholder and the server's notices.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    RecyclerView mNoticeList;
    /**
     * Each value defaults to its own key name when the preference is missing, and that text is
     * then sent with the request.
     */
    String client_user_id,client_client_id, role_role_id, isAdmin, token;
    RelativeLayout rl_notice;

    public FragmentNoticeBoard() {
    }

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
        token = sharedPreferences.getString("token","token");

        if (role_role_id.equals("1.0")) {

        }
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Notice Board");

        // These views must be found before getFeedbacks, which uses mNoticeList, progressBar and
        // rl_notice at once.
        tv_no_notice = view.findViewById(R.id.tv_no_notice);
        rl_notice = view.findViewById(R.id.rl_notice);
        mNoticeList = view.findViewById(R.id.recycler_view_chat);

        progressBar = view.findViewById(R.id.progress_bar);
        getFeedbacks();
        return view;
    }

    /**
     * The adapter holds the same noticeList instance that loadNotices changes, so
     * notifyDataSetChanged is enough to refresh the display. With reverse layout and
     * stack-from-end both off, notices appear top to bottom in list order.
     */
    public void getFeedbacks() {
        adapterNoticeBoard = new AdapterNoticeBoard(getActivity(), noticeList, "forum");
        mLinearLayout = new LinearLayoutManager(getActivity());
        mNoticeList.setHasFixedSize(true);
        mNoticeList.setLayoutManager(mLinearLayout);
        mLinearLayout.setReverseLayout(false);
        mLinearLayout.setStackFromEnd(false);
        mNoticeList.setAdapter(adapterNoticeBoard);
        loadNotices();
    }

    public void loadNotices() {

        // rl_notice is hidden while loading and shown again by either outcome.
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllNoticesOfUser(client_user_id,client_client_id,isAdmin, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, which Retrofit returns for a non-2xx response, takes the same path
                // as a network failure; onFailure ignores its Throwable, so passing null is
                // allowed.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status logs out through Utility.logout and shows no list.
                if(response.body().getSession_status()){
                    ArrayList<Map> noticeArrayMap = response.body().getResult();
                    rl_notice.setVisibility(View.VISIBLE);

                    // A fixed placeholder built from literal strings and ids of 1.0 always sits at
                    // position 0, so server notices start at index 1.
                    Notice notice1 = new Notice("first_name", "last_name", "notice_text", "notice_time", 1.0, 1.0, "profile_image");
                    // Clearing before adding keeps a repeated load from duplicating entries.
                    noticeList.clear();
                    noticeList.add(notice1);

                    for (int i = 0; i < noticeArrayMap.size(); i++) {
                        // Missing keys give null fields. The ids are cast to Double, so a number
                        // of any other type in the map throws ClassCastException.
                        String first_name = (String) noticeArrayMap.get(i).get("first_name");
                        String last_name = (String) noticeArrayMap.get(i).get("last_name");
                        String profile_image = (String) noticeArrayMap.get(i).get("profile_image");
                        String notice_text = (String) noticeArrayMap.get(i).get("notice_text");
                        String notice_time = (String) noticeArrayMap.get(i).get("time_of_notice");

                        Double notice_id = (Double) noticeArrayMap.get(i).get("notice_id");
                        Double sender_id = (Double) noticeArrayMap.get(i).get("client_user_client_user_id");


                        // The sender id comes before the notice id in the constructor, so
                        // "client_user_client_user_id" fills the sender slot.
                        Notice notice = new Notice(first_name, last_name, notice_text, notice_time, sender_id, notice_id, profile_image);
                        noticeList.add(notice);
                    }
                    adapterNoticeBoard.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    // With no server notices the list still holds the placeholder, and the message
                    // is shown as well.
                    if (noticeArrayMap.size() == 0) {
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
                progressBar.setVisibility(View.INVISIBLE);
                // The message sits inside rl_notice, which the load hid.
                rl_notice.setVisibility(View.VISIBLE);
                tv_no_notice.setVisibility(View.VISIBLE);
                tv_no_notice.setText("Unable to load notices");
            }
        });
    }

}
