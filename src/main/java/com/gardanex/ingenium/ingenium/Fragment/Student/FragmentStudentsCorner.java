/*
 * Loads the Students Corner screen from ApiService.getPaperCategory, sending only the stored
 * client_user_id. onCreateView inflates the layout and hands it to init, which binds the views and
 * starts the request. On a success code of 1, the callback hides the progress bar and reveals the
 * scroll view. It then fills a horizontal "recent" list, hiding its section when that list is
 * empty, and a vertical list of all items. For any other code, a missing body or a failure, the
 * callback changes nothing, so the layout's initial state remains.
 */
package com.gardanex.ingenium.ingenium.Fragment.Student;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.ingenium.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.ingenium.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment
{
    /**
     * Both lists sit in the same NestedScrollView; rv_recent scrolls horizontally and
     * rv_students_corner vertically.
     */
    RecyclerView rv_recent,rv_students_corner;
    String client_user_id;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;
    LinearLayout ll_recent;
    NestedScrollView nsv;
    ProgressBar progress_bar_fields;


    /**
     * Must run after inflation because it looks up views in the given layout; it also starts the
     * network load, so every view the callback uses is bound before the request is sent.
     */
    public void init(View view)
    {
        // A missing preference makes the id the literal key name.
        SharedPreferences sp = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id", "client_user_id");

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Students Corner");

        rv_recent = (RecyclerView) view.findViewById(R.id.rv_recent);
        rv_students_corner  = (RecyclerView) view.findViewById(R.id.rv_students_corner);
        // Turning off nested scrolling lets the outer NestedScrollView scroll the whole page, so
        // this list scrolls with the page instead of separately.
        rv_students_corner.setNestedScrollingEnabled(false);
        ll_recent = (LinearLayout) view.findViewById(R.id.ll_recent);
        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        nsv = (NestedScrollView) view.findViewById(R.id.nsv);

        // Called last, after every view field is assigned, because the callback writes to those
        // fields.
        getStudentsCornerItems();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_students_corner,container,false);
        init(view);

        return view;
    }

    public void getStudentsCornerItems()
    {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ResponseStudentsCorner> call = apiService.getPaperCategory(client_user_id);
        call.enqueue(new Callback<ResponseStudentsCorner>()
        {
            @Override
            public void onResponse(@NonNull Call<ResponseStudentsCorner> call, @NonNull Response<ResponseStudentsCorner> response)
            {
                // Success comes back as a Double. Comparing it with 1 unboxes it, so a missing body
                // or value returns early, like a code other than 1.
                if (response.body() == null || response.body().getSuccess() == null)
                {
                    return;
                }
                Double code = response.body().getSuccess();

                if (code == 1)
                {
                    // The progress bar is replaced by the scroll view only once a success code
                    // arrives.
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);
                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();
                    // A non-empty recent list gets a horizontal adapter; an empty one hides the
                    // whole recent section instead of showing an empty strip.
                    if (studentsCornerRecentItemsArrayList.size()!=0)
                    {
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }else
                    {
                        ll_recent.setVisibility(View.GONE);
                    }

                    // The main list is set without a size check, so an empty result simply shows
                    // no rows under the recent section.
                    ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(), studentsCornerItemsArrayList);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }


            }

            @Override
            public void onFailure(@NonNull Call<ResponseStudentsCorner> call, @NonNull Throwable t)
            {

            }
        });
    }
}
