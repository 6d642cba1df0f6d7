/*
 * Loads the Students Corner screen: a horizontal strip of recent items above a vertical list of
 * categories. onCreateView inflates the layout and calls init, which reads the user id, finds the
 * views and starts getStudentsCornerItems. Whatever the outcome, the asynchronous callback hides
 * the progress bar and reveals the scroll view. On success it builds AdapterStudentsCornerRecent
 * and AdapterStudentsCorner; otherwise showLoadError also shows a toast.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Student;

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
import android.widget.Toast;

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {

    RecyclerView rv_recent;
    RecyclerView rv_students_corner;
    /**
     * Read in init from "Mydata". When the key is absent, the key name itself is sent as the id.
     */
    String client_user_id;
    LinearLayout ll_recent;
    AdapterStudentsCorner adapterStudentsCorner;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    ProgressBar progress_bar_fields;
    NestedScrollView nsv;

    /**
     * Looks up views in the given root, so it needs the inflated layout. The request starts last,
     * after every view the callback uses is assigned.
     */
    public void init(View view){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Students Corner");
        rv_recent = (RecyclerView) view.findViewById(R.id.rv_recent);
        rv_students_corner = (RecyclerView) view.findViewById(R.id.rv_students_corner);
        // Turns off the inner list's own scrolling so the outer NestedScrollView scrolls recent
        // items and categories together as one page.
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

    public void getStudentsCornerItems(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Unlike the homework tabs, this request sends only the user id, without a token.
        Call<ResponseStudentsCorner> call = apiService.getPaperCategory(client_user_id);
        call.enqueue(new Callback<ResponseStudentsCorner>() {
            @Override
            public void onResponse(Call<ResponseStudentsCorner> call, Response<ResponseStudentsCorner> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // Success arrives as a Double; a missing value counts as not successful.
                Double success = response.body().getSuccess();
                // Compared after unboxing, so 1.0 takes the success path and values such as 0.0 or
                // 2.0 go to showLoadError.
                if(success != null && success == 1){
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);
                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();
                    // With no recent items, the whole recent section is hidden rather than showing
                    // an empty strip.
                    if(studentsCornerRecentItemsArrayList.size() != 0){
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        // The recent items scroll horizontally, while the category list below is
                        // vertical.
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }
                    else{
                        ll_recent.setVisibility(View.GONE);
                    }

                    // The main list is bound whether it is empty or not; only the recent section
                    // gets an empty check.
                    ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(), studentsCornerItemsArrayList);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }
                else{
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Used for a null body, an unsuccessful status and a network failure. It swaps the spinner for
     * the scroll view so the screen never stays stuck loading, and skips the toast once the
     * fragment is detached.
     */
    private void showLoadError(){
        progress_bar_fields.setVisibility(View.GONE);
        nsv.setVisibility(View.VISIBLE);
        if (getActivity() != null)
            Toast.makeText(getActivity(), "Could not load students corner", Toast.LENGTH_SHORT).show();
    }
}
