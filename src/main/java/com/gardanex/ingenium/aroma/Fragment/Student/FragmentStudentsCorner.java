/*
 * Builds the students' corner screen from one request that returns a recent list and a main list.
 * init reads the stored user id, sets the title, finds the views and starts
 * getStudentsCornerItems; onCreateView only inflates the layout and calls init. On a reply whose
 * success value equals 1.0, the progress bar is hidden and the scroll view shown. Recent items
 * then go to a horizontal list, or their section is hidden when there are none, and the main items
 * go to a vertical list. Any other reply or a failed call leaves the progress bar showing.
 */
package com.gardanex.ingenium.aroma.Fragment.Student;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.aroma.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.aroma.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStudentsCorner extends Fragment {
	NestedScrollView nsv;
	RecyclerView rv_recent, rv_students_corner;
	AdapterStudentsCornerRecent adapterStudentsCornerRecent;
	AdapterStudentsCorner adapterStudentsCorner;
	LinearLayout ll_recent;
	ProgressBar progress_bar_fields;
	String client_user_id;
	public void init(View view) {
		// With no stored id the literal key name is sent; unlike the homework tabs, only the user
		// id is passed and no token.
		client_user_id = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_user_id", "client_user_id");
		((ActivityBottomNavigationHamburger)getActivity()).setTitle("Students Corner");
		rv_recent = view.findViewById(R.id.rv_recent);
		rv_students_corner = view.findViewById(R.id.rv_students_corner);
		// The list sits inside the NestedScrollView, so its own nested scrolling is turned off and
		// the outer view scrolls the whole page.
		rv_students_corner.setNestedScrollingEnabled(false);
		ll_recent = view.findViewById(R.id.ll_recent);
		progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
		nsv = view.findViewById(R.id.nsv);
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
		Call<ResponseStudentsCorner>call = apiService.getPaperCategory(client_user_id);
		call.enqueue(new Callback<ResponseStudentsCorner>() {
			@Override
			public void onResponse(Call<ResponseStudentsCorner> call, Response<ResponseStudentsCorner> response) {
				// A body-less reply returns without changing any view, so the progress bar keeps
				// spinning.
				if (response.body() == null) return;
				Double success = response.body().getSuccess();
				// Success arrives as a Double, so it is compared with 1.0; any other value leaves
				// the screen in its loading state.
				if (success==1.0) {
					progress_bar_fields.setVisibility(View.GONE);
					nsv.setVisibility(View.VISIBLE);
					ArrayList<Map> studentsCornerRecentItemsArrayList = response.body().getRecent();
					if (studentsCornerRecentItemsArrayList.size()!=0) {
						adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getContext(), studentsCornerRecentItemsArrayList);
						rv_recent.setAdapter(adapterStudentsCornerRecent);
						rv_recent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
					}else {
						// With no recent items the whole recent section, not just its list, is
						// removed from the layout.
						ll_recent.setVisibility(View.GONE);
					}
					ArrayList<Map> studentsCornerItemsArrayList = response.body().getResult();
					// The main list is bound even when it is empty; there is no separate empty
					// message for it.
					adapterStudentsCorner = new AdapterStudentsCorner(getContext(), studentsCornerItemsArrayList);
					rv_students_corner.setAdapter(adapterStudentsCorner);
					rv_students_corner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
				}
			}

			// Failures are ignored, leaving the progress bar visible and the content hidden.
			@Override
			public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {

			}
		});
	}
}
