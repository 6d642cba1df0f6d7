/*
 * Shows the Students Corner screen: a horizontal strip of recent items above a vertical main list,
 * both from one server call. onCreateView inflates the layout and hands it to init, which reads
 * the stored user id, binds the views and starts getStudentsCornerItems. The asynchronous reply
 * swaps the progress bar for the scroll view, fills or hides the recent section, and fills the
 * main list. There is no refresh, so data loads once per view creation.
 */
package com.gardanex.ingenium.gurukul.Fragment.Student;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.gurukul.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.gurukul.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {

    NestedScrollView nsv;
    LinearLayout ll_recent;
    RecyclerView rv_recent, rv_students_corner;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;
    ProgressBar progress_bar_fields;
    /**
     * Only the user id is read and sent; this request carries no token.
     */
    String client_user_id;

    public void init(View view) {
        // getContext is used directly, so init must run while the fragment is attached, as it does
        // from onCreateView.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing key yields the key name itself, which is then sent as the user id.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Students Corner");

        rv_recent = view.findViewById(R.id.rv_recent);
        rv_students_corner = view.findViewById(R.id.rv_students_corner);
        // Turns off the list's own nested scrolling so it scrolls with the enclosing
        // NestedScrollView.
        rv_students_corner.setNestedScrollingEnabled(false);
        ll_recent = view.findViewById(R.id.ll_recent);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        nsv = view.findViewById(R.id.nsv);

        getStudentsCornerItems();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_students_corner, container, false);

        init(view);

        return view;
    }

    public void getStudentsCornerItems() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        Call<ResponseStudentsCorner> call = apiService.getPaperCategory(client_user_id);
        call.enqueue(new Callback<ResponseStudentsCorner>() {
            @Override
            public void onResponse(Call<ResponseStudentsCorner> call, Response<ResponseStudentsCorner> response) {
                // Retrofit gives a null body for a non-2xx status, and this returns early with the
                // progress bar still showing.
                if (response.body() == null) {
                    return;
                }
                Double success = response.body().getSuccess();
                // success is a Double, so the comparison unboxes it and checks for exactly 1.0;
                // any other value leaves the screen untouched.
                if (success == 1) {

                    // The progress bar is hidden and the content shown only after a successful
                    // reply.
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);

                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();

                    // With no recent items, the whole recent section is hidden rather than left as
                    // an empty strip.
                    if (studentsCornerRecentItemsArrayList.size() != 0) {
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    } else {
                        ll_recent.setVisibility(View.GONE);
                    }

                    ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();

                    // The main list is given an adapter even when its result is empty.
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(), studentsCornerItemsArrayList);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }
            }

            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {
            }
        });
    }
}
