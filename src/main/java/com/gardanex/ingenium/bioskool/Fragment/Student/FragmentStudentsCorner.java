/*
 * Loads the Students Corner screen: a horizontal strip of recent items and a vertical list of all
 * items, both from one server response. onCreateView inflates the layout and calls init. init
 * reads the stored user id, sets the title, finds the views and starts getStudentsCornerItems. The
 * asynchronous callback hides the progress bar and shows the scroll view on success and on
 * failure, so the loading state ends once a callback runs.
 */
package com.gardanex.ingenium.bioskool.Fragment.Student;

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
import android.widget.Toast;

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.bioskool.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.bioskool.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {
    /**
     * Read in init; a missing key gives the key name itself as the id. Only this id is sent with
     * the request, without a token.
     */
    String client_user_id;
    LinearLayout ll_recent;
    RecyclerView rv_recent, rv_students_corner;
    ProgressBar progress_bar_fields;
    NestedScrollView nsv;

    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;

    public void init(View view) {
        client_user_id = getContext().getSharedPreferences("Mydata", 0).getString("client_user_id", "client_user_id");
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Students Corner");
        rv_recent = view.findViewById(R.id.rv_recent);
        rv_students_corner = view.findViewById(R.id.rv_students_corner);
        // The inner list does not scroll on its own, so the NestedScrollView scrolls it together
        // with the recent strip.
        rv_students_corner.setNestedScrollingEnabled(false);
        ll_recent = view.findViewById(R.id.ll_recent);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        nsv = view.findViewById(R.id.nsv);
        // Loads once per view creation; this screen has no pull-to-refresh or onResume reload.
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
                if (response.body() == null) {
                    // The Throwable is passed as null; onFailure does not read it.
                    onFailure(call, null);
                    return;
                }
                // Comparing the boxed Double with 1 unboxes it, so a null success value is checked
                // first. Any value other than 1 is handled as a failure.
                Double success = response.body().getSuccess();
                if (success != null && success == 1) {
                    // The progress bar gives way to the content only once valid data has arrived.
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);
                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();
                    // With no recent items, the whole recent section is hidden rather than shown
                    // empty.
                    if (studentsCornerRecentItemsArrayList.size() != 0) {
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    } else {
                        ll_recent.setVisibility(View.GONE);
                    }
                    // The main list is set without a size check; an empty result gives an empty
                    // list while its section stays visible.
                    ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(), studentsCornerItemsArrayList);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {
                // Both views are switched even on failure, so the progress bar does not stay on
                // screen and the scroll view shows whatever it already held.
                progress_bar_fields.setVisibility(View.GONE);
                nsv.setVisibility(View.VISIBLE);
                // The toast needs an attached activity, which may be gone when a late callback
                // arrives.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Could not load students corner", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
