/*
 * Loads the Students Corner screen: a horizontal strip of recent items above a vertical list of
 * categories, both filled from one getPaperCategory request keyed by the stored user id.
 * onCreateView inflates the layout and hands it to init, which reads preferences, sets the title,
 * finds the views and starts the request. The progress bar stays visible until a response with
 * success equal to 1 arrives. At that point the scroll view is revealed and both adapters are set.
 */
package com.gardanex.ingenium.shed.Fragment.Student;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.shed.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.shed.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {
    RecyclerView rv_recent;
    RecyclerView rv_students_corner;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;
    LinearLayout ll_recent;
    ProgressBar progress_bar_fields;
    NestedScrollView nsv;
    String client_user_id;


    /**
     * init must receive the already-inflated view, because every findViewById below looks inside
     * it.
     */
    public void init(View view){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If the key is missing, the key's own name is returned as the user id and sent with the
        // request.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Students Corner");

        rv_recent = view.findViewById(R.id.rv_recent);

        rv_students_corner = view.findViewById(R.id.rv_students_corner);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, so this list
        // moves with the page rather than scrolling on its own.
        rv_students_corner.setNestedScrollingEnabled(false);

        ll_recent = view.findViewById(R.id.ll_recent);

        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        nsv = view.findViewById(R.id.nsv);

        // The request is started only after every view field is assigned, since the callback
        // writes to them.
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

                // A null body returns without touching any view, so the progress bar stays on
                // screen.
                if (response.body() == null) {
                    return;
                }
                // success is a boxed Double, and the null check comes first because comparing null
                // with 1 would throw while unboxing. A value of 1.0 shows the content; 0.0 or any
                // other value leaves the progress bar showing.
                Double success = response.body().getSuccess();
                if(success != null && success == 1) {

                    // The progress bar is swapped for the scroll view only on success, so the
                    // content never appears half-filled.
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);

                    /*Recents*/
                    ArrayList <Map> studentsCornerRecentItemsArrayList = response.body().getRecent();
                    // An empty recent list hides the whole ll_recent section rather than leaving
                    // an empty horizontal strip.
                    if(studentsCornerRecentItemsArrayList.size()!=0){
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                    }
                    else{
                        ll_recent.setVisibility(View.GONE);
                    }

                    // The category list is attached even when it is empty, unlike the recent
                    // strip.
                    ArrayList <Map> studentsCornerItemsArrayList = response.body().getResult();
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(),studentsCornerItemsArrayList);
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
