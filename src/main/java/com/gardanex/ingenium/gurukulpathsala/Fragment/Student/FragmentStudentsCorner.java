/*
 * Loads the Students Corner screen: a horizontal strip of recent items above a vertical list of
 * categories. onCreateView inflates the layout and calls init, which reads the user id, finds the
 * views and starts getStudentsCornerItems. The request goes to ApiService.getPaperCategory with
 * only the user id. Its callback either hides the progress bar, shows the scroll view and fills
 * both lists, or routes to showLoadError. The adapters are kept in fields, but each response
 * replaces them.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Student;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {

    LinearLayout ll_recent;
    RecyclerView rv_recent, rv_students_corner;
    String client_user_id;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;
    ProgressBar progress_bar_fields;
    NestedScrollView nsv;

    /**
     * Must be called with the freshly inflated view while the fragment is attached, since it reads
     * preferences through getContext and casts getActivity; the request is started only after
     * every view field has been assigned.
     */
    public void init(View view) {

        // Only the user id is read here, with the key name string returned when nothing is stored;
        // this screen sends no token.
        client_user_id = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE).
                getString("client_user_id", "client_user_id");

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Students Corner");

        //Declaration
        rv_recent = view.findViewById(R.id.rv_recent);
        rv_students_corner = view.findViewById(R.id.rv_students_corner);
        // Nested scrolling is turned off for the vertical list only; rv_recent keeps its default
        // setting.
        rv_students_corner.setNestedScrollingEnabled(false);
        ll_recent = view.findViewById(R.id.ll_recent);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        // nsv holds the loaded content and progress_bar_fields the loading state; the callback
        // switches between them.
        nsv = view.findViewById(R.id.nsv);

        //Method Calling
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

        // The response carries a numeric success value and two lists of maps, recent items and
        // results.
        Call<ResponseStudentsCorner> call = apiService.getPaperCategory(client_user_id);

        call.enqueue(new Callback<ResponseStudentsCorner>() {
            @Override
            public void onResponse(Call<ResponseStudentsCorner> call, Response<ResponseStudentsCorner> response) {

                // body() is null on an error response; that case is reported as a load error.
                if (response.body() == null) {
                    showLoadError();
                    return;
                }
                // A boxed Double may be null when the value is absent, which the next check
                // handles before unboxing.
                Double status = response.body().getSuccess();

                // Only a success value of 1 shows the content; any other value is reported as a
                // load error.
                if (status != null && status == 1) {

                    // status == 1 unboxes and compares as 1.0, so a success value of 1.0 reaches
                    // here while 0.0 or null goes to showLoadError; nsv is made visible only on
                    // this path.
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);

                    ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();

                    // An empty recent list hides its whole container, ll_recent, instead of
                    // leaving an empty horizontal strip.
                    if (studentsCornerRecentItemsArrayList.size() != 0) {
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    } else {
                        ll_recent.setVisibility(View.GONE);
                    }
                    // Unlike the recent strip, the main list gets an adapter even when the result
                    // list is empty.
                    ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();
                    adapterStudentsCorner = new AdapterStudentsCorner(getContext(), studentsCornerItemsArrayList);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                } else {
                    showLoadError();
                }
            }

            // Failures are reported as a load error.
            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {
                showLoadError();
            }
        });

    }

    /**
     * Shared by the null-body, non-1 status and failure paths. It hides the progress bar in all
     * three cases but shows the Toast only while a context is available, since getContext is null
     * after detachment.
     */
    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getContext() != null) {
            Toast.makeText(getContext(), "Unable to load Students Corner", Toast.LENGTH_SHORT).show();
        }
    }

}
