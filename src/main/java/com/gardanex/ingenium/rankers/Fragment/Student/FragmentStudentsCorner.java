/*
 * Loads the students corner: a horizontal strip of recent items above a vertical list of items.
 * onCreateView inflates the layout and calls init. init reads the user id from the "Mydata"
 * preferences, sets the title, binds the views and starts getStudentsCornerItems. That method
 * sends only the user id to getPaperCategory. A reply whose success value equals 1 hides the
 * progress bar, reveals the scroll view and fills both lists. An empty body or any other success
 * value goes through the same onFailure handler as a network error. The load runs once per view
 * creation.
 */
package com.gardanex.ingenium.rankers.Fragment.Student;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.rankers.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.rankers.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {

    /**
     * A missing preference key gives the key's own name as the id sent to the server.
     */
    String client_user_id;
    RecyclerView rv_recent, rv_students_corner;
    LinearLayout ll_recent;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;
    ProgressBar progress_bar_fields;
    NestedScrollView nsv;

    /**
     * init needs the inflated view to bind from, and it binds every field before starting the
     * load, because the reply handlers use those fields.
     */
    public void init(View view) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Students Corner");

        rv_recent = view.findViewById(R.id.rv_recent);
        rv_students_corner = view.findViewById(R.id.rv_students_corner);
        // The list sits inside the NestedScrollView, so its own nested scrolling is off and the
        // outer view scrolls the whole page.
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

                if (response.body() == null) {
                    // A null throwable is passed because onFailure never reads it; this just
                    // reuses the shared failure handling for an empty body.
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();

                // Success is a Double compared to 1. A missing or other value takes the failure
                // path below.
                if (success != null && success == 1) {
                    // On success, the progress bar gives way to the scroll area that holds both
                    // lists.
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);

                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();

                    // An empty recent list hides the whole recent section rather than leaving a
                    // blank strip.
                    if (studentsCornerRecentItemsArrayList.size() != 0) {
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    } else {
                        ll_recent.setVisibility(View.GONE);
                    }

                    ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();

                    // The main list gets an adapter whatever its size, so an empty result shows an
                    // empty list with no message.
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(), studentsCornerItemsArrayList);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

                } else {
                    onFailure(call, null);
                }

            }

            // A failed request or an error reply hides the progress bar and shows a short message;
            // nothing retries the load.
            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {
                // nsv is not touched here, so on failure the scroll area keeps the visibility the
                // layout gave it.
                progress_bar_fields.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Could not load students corner", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
