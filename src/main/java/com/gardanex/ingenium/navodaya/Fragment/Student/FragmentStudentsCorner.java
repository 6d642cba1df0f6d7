/*
 * Shows the students corner screen: a horizontal row of recent items above a vertical list of
 * categories, both taken from one request. onCreateView inflates the layout and hands it to init,
 * which reads the user id, sets the title, finds the views and starts getStudentsCornerItems. The
 * callback fills both lists only when the response's success value is 1.0, and a missing body or
 * success value is routed to onFailure, which hides the progress bar and shows a toast. There is
 * no refresh, so data loads once per view creation.
 */
package com.gardanex.ingenium.navodaya.Fragment.Student;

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
import android.widget.Toast;

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.navodaya.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.navodaya.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {
    LinearLayout ll_recent;
    RecyclerView rv_recent, rv_students_corner;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;
    ProgressBar progress_bar_fields;

    /**
     * Only the user id is sent with this request; unlike the homework tabs, no token is read.
     */
    String client_user_id;
    NestedScrollView nsv;

    public void init(View view) {
        // Falls back to the key name when nothing is stored.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", getContext().MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Students Corner");

        rv_recent = (RecyclerView) view.findViewById(R.id.rv_recent);
        rv_students_corner = (RecyclerView) view.findViewById(R.id.rv_students_corner);
        // Hands scrolling to the enclosing NestedScrollView, so the vertical list scrolls together
        // with the recent row instead of on its own.
        rv_students_corner.setNestedScrollingEnabled(false);

        ll_recent = (LinearLayout) view.findViewById(R.id.ll_recent);

        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        nsv = (NestedScrollView) view.findViewById(R.id.nsv);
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
        final ApiService apiService = retroClient.getApiService();

        Call<ResponseStudentsCorner> call = apiService.getPaperCategory(client_user_id);

        call.enqueue(new Callback<ResponseStudentsCorner>() {
            @Override
            public void onResponse(Call<ResponseStudentsCorner> call, Response<ResponseStudentsCorner> response) {
                // A null body on an HTTP error, or a null success value, is handled as a failure
                // before any unboxing.
                if (response.body() == null || response.body().getSuccess() == null) {
                    // Reuses this callback's own onFailure, and passing null works because
                    // onFailure never reads the throwable.
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();

                // Unboxes the Double. A value of 1.0 shows the content, while any other value,
                // such as 0.0, does nothing, leaving the progress bar visible and the scroll view
                // unchanged.
                if (success == 1.0) {
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);

                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();

                    if (studentsCornerRecentItemsArrayList.size() != 0) {
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    } else {
                        // With no recent items the whole recent section is hidden, not just its
                        // list.
                        ll_recent.setVisibility(View.GONE);
                    }

                    ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();

                    // The category list is installed even when it is empty.
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(), studentsCornerItemsArrayList);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }

            }

            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                // The fragment may be detached by the time the call fails, and a toast needs a
                // context.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load categories", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
