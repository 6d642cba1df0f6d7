/*
 * Loads the current user's notices from the server and shows them in a vertical list. onCreateView
 * reads the ids, admin flag and token from the "Mydata" preferences, finds the views and calls
 * getFeedbacks. getFeedbacks attaches an adapter to noticeList and then calls loadNotices. When
 * the response arrives, loadNotices refills that shared list in place and notifies the adapter, or
 * logs the user out when the response's session status is false.
 */
package com.gardanex.ingenium.tangent.Fragment.Teacher;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.Notice;
import com.gardanex.ingenium.tangent.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {

    /**
     * Cleared and refilled on every load.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    /**
     * Created once in getFeedbacks over noticeList. loadNotices changes that list and notifies
     * this adapter, so getFeedbacks must run before loadNotices.
     */
    private AdapterNoticeBoard adapterNoticeBoard;
    RecyclerView mNoticeList;
    /**
     * A missing preference key defaults to its own name, and that string is sent to the server as
     * is.
     */
    String client_user_id, client_client_id, role_role_id, isAdmin, token;
    TextView tv_no_notice ;
    RelativeLayout rl_notice ;
    ProgressBar progressBar ;
    private LinearLayoutManager mLinearLayout;

    public void init(View view) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_notice_board, container, false);
        init(view);
        // getActivity must be non-null here. Further down it must also be an
        // ActivityBottomNavigationHamburger, or the cast used to set the title fails.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        token = sharedPreferences.getString("token", "token");
        if (role_role_id.equals("1.0")) {

        }
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Notice Board");
        // These views must be found before getFeedbacks, which uses mNoticeList, rl_notice and
        // progressBar.
        tv_no_notice = (TextView) view.findViewById(R.id.tv_no_notice) ;
        rl_notice = (RelativeLayout) view.findViewById(R.id.rl_notice) ;
        mNoticeList = (RecyclerView) view.findViewById(R.id.recycler_view_chat);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar) ;
        getFeedbacks();

        return view;
    }


    /**
     * Reverse layout and stack-from-end are both off, so the first entry is drawn at the top and
     * the list grows downward.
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
     * Hides the notice area and shows the spinner until the callback runs. A new RetroClient is
     * built on each call.
     */
    public void loadNotices() {
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient() ;
        ApiService apiService = retroClient.getApiService() ;
        Call<ClassSubjectResponse> call = apiService.getAllNoticesOfUser(client_user_id, client_client_id, isAdmin, token) ;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body takes the failure path with a null Throwable, so both cases hide the
                // spinner and show the same toast.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Boolean session = response.body().getSession_status() ;
                // A false session status calls Utility.logout instead of touching the list.
                if (session) {
                    ArrayList<Map> noticeArrayMap = response.body().getResult() ;
                    rl_notice.setVisibility(View.VISIBLE);
                    // The list is the adapter's data, so it is cleared and refilled in place
                    // rather than replaced. Clearing first keeps repeated loads from stacking
                    // entries.
                    noticeList.clear();
                    // An entry built from literal strings and ids of 1.0 always comes first, so n
                    // server rows give n + 1 list entries.
                    Notice notice1 = new Notice("first_name", "last_name", "notice_text", "notice_time", 1.0, 1.0, "profile_image");
                    noticeList.add(notice1);
                    for (int i = 0 ; i < noticeArrayMap.size() ; i++) {
                        String first_name = (String) noticeArrayMap.get(i).get("first_name") ;
                        String last_name = (String) noticeArrayMap.get(i).get("last_name") ;
                        String profile_image = (String) noticeArrayMap.get(i).get("profile_image") ;
                        String notice_text = (String) noticeArrayMap.get(i).get("notice_text") ;
                        String notice_time = (String) noticeArrayMap.get(i).get("time_of_notice") ;
                        Double notice_id = (Double) noticeArrayMap.get(i).get("notice_id") ;
                        Double sender_id = (Double) noticeArrayMap.get(i).get("client_user_client_user_id") ;
                        // Notice takes sender_id before notice_id, the reverse of the order in
                        // which they are read above. Both ids arrive as Double.
                        Notice notice = new Notice(first_name, last_name, notice_text, notice_time, sender_id, notice_id, profile_image) ;
                        noticeList.add(notice) ;
                    }
                    adapterNoticeBoard.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);
                    // Checks the server row count rather than noticeList, which still holds the
                    // fixed first entry when no rows came back.
                    if (noticeArrayMap.size() == 0) {
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                } else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // INVISIBLE keeps the bar's space in the layout, unlike GONE.
                progressBar.setVisibility(View.INVISIBLE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Could not load notices", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
