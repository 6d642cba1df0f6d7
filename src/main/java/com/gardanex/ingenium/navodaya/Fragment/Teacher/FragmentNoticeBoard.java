/*
 * Shows the notice board. It reads the user's stored ids and session token, sets the screen title,
 * and loads every notice for that user into a vertical list. getFeedbacks attaches one adapter to
 * the fixed noticeList and then calls loadNotices. loadNotices refills that same list from each
 * reply and tells the adapter to redraw. The host activity must be
 * ActivityBottomNavigationHamburger, because onCreateView casts to it to set the title.
 */
package com.gardanex.ingenium.navodaya.Fragment.Teacher;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.Notice;
import com.gardanex.ingenium.navodaya.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {
    /**
     * Read in onCreateView. token is sent with each notice request, and a missing key yields the
     * key name itself as the value.
     */
    String role_role_id, token;
    private AdapterNoticeBoard adapterNoticeBoard;
    String client_user_id, client_client_id, isAdmin;
    /**
     * This list is final. Each successful loadNotices call clears it and fills it again, so
     * reloading on the same instance does not duplicate the entries.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    TextView tv_no_notice;
    RelativeLayout rl_notice;
    ProgressBar progressBar;
    private LinearLayoutManager mLinearLayout;
    RecyclerView mNoticeList;

    public FragmentNoticeBoard() {
    }

    public void init(View view) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_board, container, false);
        init(view);
        // Getting User Credentials
        SharedPreferences sharedPreferences;
        sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        token = sharedPreferences.getString("token", "token");
        if (role_role_id.equals("1.0")) {
        }
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Notice Board");

        // Initializing
        tv_no_notice = view.findViewById(R.id.tv_no_notice);
        rl_notice = view.findViewById(R.id.rl_notice);
        mNoticeList = view.findViewById(R.id.recycler_view_chat);
        progressBar = view.findViewById(R.id.progress_bar);

        // The views must be bound before this call, since getFeedbacks and loadNotices use
        // mNoticeList, rl_notice and progressBar straight away.
        getFeedbacks();
        return view;
    }

    /**
     * Sets up the list once per view. The adapter wraps noticeList itself, so later changes to
     * that list need only notifyDataSetChanged. The layout manager shows notices top down in reply
     * order.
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

    /**
     * Fetches the notices with the stored ids and token. The content area stays hidden and the
     * spinner shown until a reply arrives. Each call makes its own RetroClient.
     */
    public void loadNotices() {
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllNoticesOfUser(client_user_id, client_client_id, isAdmin, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A false session_status logs the user out. A null body, from an HTTP error,
                // stops the loading before this check.
                if (response.body() == null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                if (response.body().getSession_status()) {
                    ArrayList<Map> noticeArrayMap;
                    noticeArrayMap = response.body().getResult();
                    rl_notice.setVisibility(View.VISIBLE);

                    // A fixed Notice, built with the field names as its text and 1.0 for both ids,
                    // goes at index 0 ahead of the server's notices. The list therefore always
                    // holds one more entry than the reply.
                    Notice fakeNotice = new Notice("first_name", "last_name", "notice_text", "notice_time", Double.valueOf(1), Double.valueOf(1), "profile_image");
                    noticeList.clear();
                    noticeList.add(fakeNotice);

                    for (int i = 0; i < noticeArrayMap.size(); i++) {
                        String first_name = (String) noticeArrayMap.get(i).get("first_name");
                        String last_name = (String) noticeArrayMap.get(i).get("last_name");
                        String profile_image = (String) noticeArrayMap.get(i).get("profile_image");
                        String notice_text = (String) noticeArrayMap.get(i).get("notice_text");
                        String notice_time = (String) noticeArrayMap.get(i).get("time_of_notice");
                        Double notice_id = (Double) noticeArrayMap.get(i).get("notice_id");
                        Double sender_id = (Double) noticeArrayMap.get(i).get("client_user_client_user_id");
                        // The constructor takes the sender id before the notice id, which is the
                        // reverse of the order they are read above. Both ids are read from the map
                        // as Double.
                        Notice notice = new Notice(first_name, last_name, notice_text, notice_time, sender_id, notice_id, profile_image);
                        noticeList.add(notice);
                    }

                    adapterNoticeBoard.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    // This tests the reply size, not noticeList, because noticeList is never empty
                    // while it holds the fixed first entry.
                    if (noticeArrayMap.size() == 0) {
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                } else {
                    Utility.logout(getContext());
                }
            }

            // On failure the progress bar is hidden and the user is told the notices did not load.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                // getContext returns null once the fragment is detached, which can happen before a
                // slow request fails. The check keeps the Toast from being built without a
                // context.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load notices", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
