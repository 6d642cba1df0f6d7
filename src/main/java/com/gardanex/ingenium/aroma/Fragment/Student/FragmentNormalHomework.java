/*
 * Shows a student's regular homework as a pull-to-refresh list loaded from getHomeworkOfStudent.
 * onCreateView reads the stored user id and token from the "Mydata" preferences, sets the swipe
 * colour and listener, and posts a first load with the spinner on. onResume and each swipe call
 * getHomework again. The callback builds an AdapterHomeworkList in "homework" mode from the result
 * maps, shows "No homeworks available" when the result is empty, or calls Utility.logout with the
 * activity on a false session status. A missing body or a failed call stops the spinner and shows
 * a toast.
 */
package com.gardanex.ingenium.aroma.Fragment.Student;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterHomeworkList;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class FragmentNormalHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	String client_user_id,token;
	TextView tv_request_pending;
	RecyclerView rv_homework_list;
	private SwipeRefreshLayout swipeRefreshLayout;
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_normal_homework,container,false);
		((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
		setHasOptionsMenu(true);
		SharedPreferences preferences =getActivity().getSharedPreferences("Mydata",Context.MODE_PRIVATE);
		// Each missing value defaults to its own key name, not null, so the API call always
		// receives a string.
		client_user_id = preferences.getString("client_user_id", "client_user_id");
		token = preferences.getString("token", "token");
		tv_request_pending = view.findViewById(R.id.tv_request_pending);
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
		getResources().getColor(android.R.color.primary_text_dark);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
		// Deferring through post lets the spinner appear once the layout is attached; the
		// RecyclerView field is assigned later in this method but before the Runnable runs.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				tv_request_pending.setVisibility(View.INVISIBLE);
				getHomework();
			}
		});
		rv_homework_list = view.findViewById(R.id.rv_homework_list);
		return view;
	}
	/**
	 * Only the message is reset here, since the swipe gesture has already turned the spinner on.
	 */
	public void onRefresh() {
		tv_request_pending.setVisibility(View.INVISIBLE);
		getHomework();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume refetches, in addition to the load posted from onCreateView.
		getHomework();
	}
	public void getHomework(){
		RetroClient retroClient = new RetroClient();
		ApiService apiService = retroClient.getApiService();
		Call<ClassSubjectResponse> call = apiService.getHomeworkOfStudent(client_user_id,token);
		call.enqueue(new Callback<ClassSubjectResponse>() {
			@Override
			public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
				if (response.body() == null) {
					// With no body there is nothing to read, so the failure path is reused with a
					// null throwable.
					onFailure(call, null);
					return;
				}
				// The result list is read before the session check here, so it is fetched even
				// when the branch below logs out.
				ArrayList<Map> homeworkArray = response.body().getResult();
				if (response.body().getSession_status()){
					if (homeworkArray.size()!=0){
						// The response can land after detachment; the adapter is built only while
						// an activity is attached.
						if (getActivity()!=null){
							AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
							rv_homework_list.setAdapter(adapterHomeworkList);
							rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
						}
					}else {
						tv_request_pending.setVisibility(View.VISIBLE);
						tv_request_pending.setText("No homeworks available");
					}
					swipeRefreshLayout.setRefreshing(false);
				}else {
					// Unlike the other two tabs, logout is given the activity rather than
					// getContext().
					Utility.logout(getActivity());
				}
			}

			@Override
			public void onFailure(Call<ClassSubjectResponse> call, Throwable throwable) {
				// Stopping the spinner comes before the activity check, so it happens even when no
				// toast can be shown.
				swipeRefreshLayout.setRefreshing(false);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "Could not load homeworks", Toast.LENGTH_SHORT).show();

			}
		});
	}
}
