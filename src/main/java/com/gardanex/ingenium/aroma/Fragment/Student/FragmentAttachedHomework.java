/*
 * Shows a student's attachments as a pull-to-refresh list fetched from the server. onCreateView
 * reads the stored user id and token, wires the swipe layout and posts a first load. onResume and
 * each swipe gesture call getHomework again. getHomework sends both credentials through
 * ApiService. On a valid session it hands the result maps to AdapterHomeworkList in attachment
 * mode, or shows an empty-list message; a false session status logs the user out instead. The
 * spinner, the message view and the list are fields shared by the setup code and the asynchronous
 * callback.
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

public  class FragmentAttachedHomework extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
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
		// A missing key falls back to its own key name, so before anything is stored the server
		// receives those literal strings rather than null.
		client_user_id = preferences.getString("client_user_id", "client_user_id");
		token = preferences.getString("token", "token");
		tv_request_pending = view.findViewById(R.id.tv_request_pending);
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
		getResources().getColor(android.R.color.primary_text_dark);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
		// Posting defers the first load until the layout is attached, so setRefreshing(true) shows
		// the spinner; by the time the Runnable runs, the list field below has also been assigned.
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
	 * The swipe gesture already shows the spinner itself; hiding the message clears any earlier
	 * empty-list text before the new result arrives.
	 */
	public void onRefresh() {
		tv_request_pending.setVisibility(View.INVISIBLE);
		getHomework();
	}
	@Override
	public void onResume() {
		super.onResume();
		// This load comes on top of the posted first load, so the list is fetched again each time
		// the fragment resumes.
		getHomework();
	}
	public void getHomework(){
		RetroClient retroClient = new RetroClient();
		ApiService apiService = retroClient.getApiService();
		Call<ClassSubjectResponse> call = apiService.getAttachmentsOfStudent(client_user_id,token);
		call.enqueue(new Callback<ClassSubjectResponse>() {
			@Override
			public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
				if (response.body() == null){
					// A missing body is routed to the failure path with a null throwable, which
					// stops the spinner and shows a toast.
					onFailure(call, null);
					return;
				}
				if (response.body().getSession_status()){
					ArrayList<Map> homeworkArray = response.body().getResult();
					if (homeworkArray.size()!=0){
						// The callback can arrive after the fragment has been detached, and the
						// adapter needs an activity context, so the list is filled only while an
						// activity is attached.
						if (getActivity()!=null){
							AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "attachment");
							rv_homework_list.setAdapter(adapterHomeworkList);
							rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
						}
					}else {
						tv_request_pending.setVisibility(View.VISIBLE);
						tv_request_pending.setText("No attachment available");
					}
					// The spinner is cleared here on a valid session, and also when the response
					// has no body or the request fails.
					swipeRefreshLayout.setRefreshing(false);
				}else {
					// Any response whose session status is false goes to Utility.logout instead of
					// updating the list.
					Utility.logout(getContext());
				}

			}

			@Override
			public void onFailure(Call<ClassSubjectResponse> call, Throwable throwable) {
				swipeRefreshLayout.setRefreshing(false);
				// The toast needs a live activity, so it is skipped once the fragment is detached;
				// the spinner is still stopped first.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "Could not load attachments", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
