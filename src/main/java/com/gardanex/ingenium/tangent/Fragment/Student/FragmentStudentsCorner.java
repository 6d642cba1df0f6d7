/*
 * Loads the Students Corner screen once per view creation: a horizontal strip of recent items
 * above a vertical list. onCreateView hands the inflated view to init, which reads the user id,
 * binds the views and starts getStudentsCornerItems. That request sends only the user id to
 * getPaperCategory. Its callback swaps the progress bar for the scroll view and builds the two
 * adapters from the reply's recent and result lists. Nothing reloads the data until the view is
 * created again.
 */
package com.gardanex.ingenium.tangent.Fragment.Student;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.tangent.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.tangent.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {

    RecyclerView rv_recent, rv_students_corner;
    LinearLayout ll_recent;
    ProgressBar progress_bar_fields;
    NestedScrollView nsv;
    String client_user_id;

    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;

    /**
     * Needs the fragment attached, since it calls getContext and casts getActivity to
     * ActivityBottomNavigationHamburger; calling it from onCreateView meets that.
     */
    public void init(View view){

        SharedPreferences dataPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing id falls back to the literal string "client_user_id", and that string is what
        // gets sent.
        client_user_id = dataPreferences.getString("client_user_id", "client_user_id");

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Students Corner");

        rv_recent = (RecyclerView)view.findViewById(R.id.rv_recent);
        rv_students_corner = (RecyclerView)view.findViewById(R.id.rv_students_corner);
        // With nested scrolling off, this list scrolls along with the surrounding NestedScrollView
        // instead of scrolling on its own.
        rv_students_corner.setNestedScrollingEnabled(false);

        ll_recent = (LinearLayout)view.findViewById(R.id.ll_recent);
        progress_bar_fields = (ProgressBar)view.findViewById(R.id.progress_bar_fields);
        nsv = (NestedScrollView)view.findViewById(R.id.nsv);

        // Must come after the views are bound, because the callback writes to every one of them.
        getStudentsCornerItems();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_students_corner,container, false);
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

                // A reply with no body goes to the failure path; the null throwable is never read
                // there.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                // Only a success value equal to 1 reveals the content; for any other value this
                // callback changes no view and shows no message.
                if (success == 1){

                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);

                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();
                    // A non-empty recent list gets a horizontal strip; an empty one hides the
                    // whole ll_recent container instead of leaving a blank row.
                    if (studentsCornerRecentItemsArrayList.size() != 0){
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }else{
                        ll_recent.setVisibility(View.GONE);
                    }

                    // The main list gets an adapter even when its result list is empty; no notice
                    // is shown in that case.
                    ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(), studentsCornerItemsArrayList);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }
            }

            // A failed request or an error reply hides the progress bar and shows a short message;
            // nothing retries the load.
            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                // Skips the toast once the fragment has no context, which happens when the reply
                // arrives after it is detached.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Could not load students corner", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
