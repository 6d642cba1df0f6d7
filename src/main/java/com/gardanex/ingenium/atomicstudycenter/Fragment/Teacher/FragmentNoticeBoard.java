/*
 * Shows the signed-in user's notices in a vertical list. onCreateView reads the user ids and token
 * from "Mydata", sets the host activity's title, binds the views and calls getFeedbacks.
 * getFeedbacks attaches an adapter over the shared noticeList and calls loadNotices. The
 * loadNotices callback refills that same list and notifies the adapter, and it logs the user out
 * when the server reports the session as ended.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.Notice;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends Fragment {
    /**
     * Read from the "Mydata" preferences in onCreateView; each missing value falls back to its own
     * key name as text.
     */
    String client_user_id, client_client_id, role_role_id, isAdmin;

    /**
     * The adapter holds this same list object, so refilling it and calling notifyDataSetChanged
     * updates the screen without building a new adapter.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    private LinearLayoutManager mLinearLayout;
    private AdapterNoticeBoard adapterNoticeBoard;

    RecyclerView mNoticeList;

    ProgressBar progressBar;

    TextView tv_no_notice;
    RelativeLayout rl_notice;
    /**
     * Sent with the notice request together with the user and client ids.
     */
    String token;
    public FragmentNoticeBoard() {

    }

    public void init(View view){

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
        if ( role_role_id.equals("1.0") ){


        }
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Notice Board");

        tv_no_notice = view.findViewById(R.id.tv_no_notice);
        rl_notice = view.findViewById(R.id.rl_notice);
        mNoticeList = view.findViewById(R.id.recycler_view_chat);
        progressBar = view.findViewById(R.id.progress_bar);

        getFeedbacks();

        return view;
    }

    /**
     * Builds the adapter over noticeList with the "forum" tag and sets a top-to-bottom linear
     * layout (not reversed, not stacked from the end). It must run after the views are bound, then
     * it starts the load.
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
        // The notice container stays hidden until a response with an active session arrives.
        rl_notice.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllNoticesOfUser(client_user_id, client_client_id, isAdmin, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A null body (non-2xx reply) is handled as a failure, before the session check.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status calls Utility.logout and leaves the list and the spinner
                // untouched.
                if (response.body().getSession_status()) {

                    ArrayList<Map> noticeArrayMap = response.body().getResult();

                    rl_notice.setVisibility(View.VISIBLE);

                    // This fixed entry takes position 0, ahead of the server notices, on every
                    // successful load.
                    Notice notice1 = new Notice("first_name", "last_name", "notice_text", "notice_time", 1.0, 1.0, "profile_image");
                    // noticeList is a final field that outlives the view, so it is cleared before
                    // each fill to keep one placeholder and one copy of each notice.
                    noticeList.clear();
                    noticeList.add(notice1);

                    for (int i = 0; i < noticeArrayMap.size(); i++) {

                        // Each field is cast from the untyped map, and numeric ids arrive as
                        // Double. The Notice constructor takes the sender id before the notice id,
                        // the reverse of the order they are read here.
                        String first_name = (String) noticeArrayMap.get(i).get("first_name");
                        String last_name = (String) noticeArrayMap.get(i).get("last_name");
                        String profile_image = (String) noticeArrayMap.get(i).get("profile_image");
                        String notice_text = (String) noticeArrayMap.get(i).get("notice_text");
                        String notice_time = (String) noticeArrayMap.get(i).get("time_of_notice");
                        Double notice_id = (Double) noticeArrayMap.get(i).get("notice_id");
                        Double sender_id = (Double) noticeArrayMap.get(i).get("client_user_client_user_id");

                        Notice notice = new Notice(first_name, last_name, notice_text, notice_time, sender_id, notice_id, profile_image);
                        noticeList.add(notice);
                    }

                    // The adapter is notified once, after the whole list has been rebuilt.
                    adapterNoticeBoard.notifyDataSetChanged();
                    progressBar.setVisibility(View.INVISIBLE);

                    // The empty check counts only server notices, so a reply with none shows the
                    // message even though the list still holds the fixed first entry.
                    if ( noticeArrayMap.size() == 0 ) {
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                }else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The spinner and the toast are skipped when the fragment has been detached before
                // the reply arrives.
                if (getActivity() != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load notices", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
