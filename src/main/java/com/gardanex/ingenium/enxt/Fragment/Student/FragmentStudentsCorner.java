/*
 * Shows the students-corner screen: a horizontal "recent" row and a vertical list, both filled
 * from one ApiService.getPaperCategory request keyed only by client_user_id. onCreateView inflates
 * the layout and calls init, which sets the title, finds the views and starts the request. While
 * it runs, progress_bar_fields stays as the layout sets it. A success value of 1.0 swaps it for
 * the NestedScrollView and fills both lists. A missing body or a failed call goes to
 * showLoadError.
 */
package com.gardanex.ingenium.enxt.Fragment.Student;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.enxt.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.enxt.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {

    NestedScrollView nsv;
    ProgressBar progress_bar_fields;
    LinearLayout ll_recent;
    String client_user_id;
    RecyclerView rv_recent,rv_students_corner;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;


    public void init(View view) {

        // Uses the same "Mydata" preferences as the homework pages. When the key is absent, its
        // own name is returned and sent as the id.
        client_user_id = getContext().getSharedPreferences("Mydata",Context.MODE_PRIVATE).getString("client_user_id","client_user_id");
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Students Corner");

        rv_recent = view.findViewById(R.id.rv_recent);
        rv_students_corner = view.findViewById(R.id.rv_students_corner);
        // The list sits inside the NestedScrollView, so turning off its own nested scrolling lets
        // the outer view scroll the recent row and this list together.
        rv_students_corner.setNestedScrollingEnabled(false);
        ll_recent =view.findViewById(R.id.ll_recent);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        nsv = view.findViewById(R.id.nsv);
        // Called last because the callback uses every view found above.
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
        Call<ResponseStudentsCorner> call = apiService.getPaperCategory(client_user_id);
        call.enqueue(new Callback<ResponseStudentsCorner>() {
            @Override
            public void onResponse(Call<ResponseStudentsCorner> call, Response<ResponseStudentsCorner> response) {
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // The Double is unboxed for the comparison. Only exactly 1.0 updates the screen;
                // for example, 0.0 leaves the progress bar and scroll view as they were.
                Double success = response.body().getSuccess();
                if (success==1.0){
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);

                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();
                    // With, say, five recent maps, a horizontal list is bound. With zero, the
                    // whole ll_recent section is removed from the layout with GONE.
                    if (studentsCornerRecentItemsArrayList.size()!=0){
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(),studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                    }else {
                        ll_recent.setVisibility(View.GONE);
                    }

                    // Bound without a size check, so an empty result gives an empty vertical list
                    // rather than a message.
                    ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(),studentsCornerItemsArrayList);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

                }
            }

            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Shared by the missing-body and failure paths. It ends loading the same way success does and
     * adds a toast only while attached.
     */
    private void showLoadError(){
        progress_bar_fields.setVisibility(View.GONE);
        nsv.setVisibility(View.VISIBLE);
        if (getActivity() != null)
            Toast.makeText(getActivity(), "Could not load students corner", Toast.LENGTH_SHORT).show();
    }

}
