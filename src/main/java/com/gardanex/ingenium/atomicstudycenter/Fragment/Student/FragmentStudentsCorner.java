/*
 * Shows the students corner screen: a horizontal "recent" strip and a vertical list of items, both
 * loaded in one backend request. onCreateView inflates the layout and calls init, which reads the
 * user id, finds the views and starts getStudentsCornerItems. The progress bar stays up until the
 * response arrives; only a success value of 1 hides it and reveals the scroll view with the lists.
 * A null body or any other value goes through the same onFailure path as a network error.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Student;

import android.content.Context;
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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {
    /**
     * Read in init from the "Mydata" preferences; a missing key falls back to the key's own name.
     */
    String client_user_id;
    RecyclerView rv_students_corner, rv_recent;
    AdapterStudentsCorner adapterStudentsCorner;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    LinearLayout ll_recent;
    ProgressBar progress_bar_fields;
    NestedScrollView nsv;
    /**
     * Must run after the layout is inflated, because it looks up views in it and then starts the
     * request that will use them.
     */
    public void init(View view) {
        client_user_id = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_user_id", "client_user_id");
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Students Corner");
        rv_recent = view.findViewById(R.id.rv_recent);
        rv_students_corner = view.findViewById(R.id.rv_students_corner);
        // Turning off nested scrolling lets the vertical list scroll together with the surrounding
        // NestedScrollView instead of on its own.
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

    public void getStudentsCornerItems(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // This request sends only the user id, with no token.
        Call<ResponseStudentsCorner> call = apiService.getPaperCategory(client_user_id);
        call.enqueue(new Callback<ResponseStudentsCorner>() {
            @Override
            public void onResponse(Call<ResponseStudentsCorner> call, Response<ResponseStudentsCorner> response) {
                // A null body is passed to onFailure with a null throwable; onFailure does not
                // read the throwable, so passing null is harmless.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                // The success value is a boxed Double, and it unboxes for the comparison; a null
                // value or any value other than 1 is handled as a failure.
                if (success != null && success == 1) {
                    // The progress bar is hidden and the content shown only on this success path.
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);
                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();
                    // An empty recent list hides the whole recent section instead of showing an
                    // empty strip.
                    if(studentsCornerRecentItemsArrayList.size()!=0) {
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        // A horizontal layout manager makes the recent items scroll sideways.
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }else{
                        ll_recent.setVisibility(View.GONE);
                    }
                    // Unlike the recent list, the main list is handed to its adapter without a
                    // size check, so an empty result shows an empty list.
                    ArrayList<Map>studentsCornerItemsArrayList = response.body().getResult();
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(), studentsCornerItemsArrayList);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                } else {
                    // Any success value other than 1, or a missing one, is treated like a failed
                    // call.
                    onFailure(call, null);
                }
            }

            // On failure the progress bar is hidden and a message is shown; the content stays
            // hidden.
            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {
                // Only the progress bar is changed here, which leaves the scroll view with the
                // lists hidden.
                progress_bar_fields.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getContext(), "Could not load students corner", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
