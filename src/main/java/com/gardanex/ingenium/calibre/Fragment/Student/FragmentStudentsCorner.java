/*
 * Builds the Students Corner screen from one request keyed by the stored user id: a horizontal
 * strip of recent items above a vertical list of all items, inside a NestedScrollView. init,
 * called from onCreateView, binds the views and then starts getStudentsCornerItems. The callback
 * swaps the progress bar for the scroll view only when success equals 1, and hides the recent
 * section if it is empty. There is no refresh path, so data is fetched again only when the view is
 * recreated.
 */
package com.gardanex.ingenium.calibre.Fragment.Student;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.calibre.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.calibre.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {
    RecyclerView rv_recent, rv_students_corner;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;
    String client_user_id;
    LinearLayout ll_recent;
    ProgressBar progress_bar_fields;
    NestedScrollView nsv;

    /**
     * Must run while attached, since it calls getContext() and casts the host activity for the
     * title.
     */
    public void init(View view){
        // Only the user id is read, and no token is sent with this request. When nothing is
        // stored, the key name itself is the value.
        client_user_id = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_user_id","client_user_id");

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Students Corner");
        rv_recent = view.findViewById(R.id.rv_recent);
        rv_students_corner = view.findViewById(R.id.rv_students_corner);
        // Leaves all scrolling to the outer NestedScrollView, so the vertical list moves with the
        // page instead of scrolling inside it.
        rv_students_corner.setNestedScrollingEnabled(false);
        ll_recent = view.findViewById(R.id.ll_recent);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        nsv = view.findViewById(R.id.nsv);

        // Called last, after every view field is assigned, because the callback writes to them.
        getStudentsCornerItems();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_students_corner,container,false);
        init(view);
        return view;
    }

    public void getStudentsCornerItems(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ResponseStudentsCorner> call = apiService.getPaperCategory(client_user_id);
        call.enqueue(new Callback<ResponseStudentsCorner>() {
            @Override
            public void onResponse(Call<ResponseStudentsCorner> call, Response<ResponseStudentsCorner> response) {
                // success is a boxed Double. A missing body or value reads as false.
                if (response.body() == null) return;
                Double success = response.body().getSuccess();

                // Comparing a Double with 1 unboxes it, hence the null check first. A value of 1.0
                // passes, while 0.0 or a missing value leaves the progress bar showing.
                if(success != null && success == 1) {
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);

                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();
                    // An empty recent list hides the whole recent section, not just its
                    // RecyclerView.
                    if (studentsCornerRecentItemsArrayList.size() != 0){
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    } else{
                        ll_recent.setVisibility(View.GONE);
                    }

                    // The main list is bound whatever its size.
                    ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();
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
