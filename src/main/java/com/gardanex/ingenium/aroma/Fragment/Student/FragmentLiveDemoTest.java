/*
 * Shows a student's tests as a pull-to-refresh list, using the same flow as the other homework
 * tabs but calling getAllTestOfStudent. onCreateView loads the stored user id and token, sets up
 * the swipe layout and posts an initial fetch that turns the spinner on. onResume and each swipe
 * call getHomework again. The callback fills the list through AdapterHomeworkList in "homework"
 * mode, shows "No test available" for an empty result, or logs out when the session status is
 * false. Both network errors and a body-less response go to onFailure, which stops the spinner and
 * shows a toast.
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

public  class FragmentLiveDemoTest extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	String client_user_id,token;
	TextView tv_request_pending;
	RecyclerView rv_homework_list;
	private SwipeRefreshLayout swipeRefreshLayout;
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_demo_test,container,false);
		((ActivityBottomNavigationHamburger)getActivity()).setTitle("Homework");
		setHasOptionsMenu(true);
		SharedPreferences preferences =getActivity().getSharedPreferences("Mydata",Context.MODE_PRIVATE);
		// The defaults are the key names themselves, so with nothing stored the request carries
		// those literal strings as credentials.
		client_user_id = preferences.getString("client_user_id", "client_user_id");
		token = preferences.getString("token", "token");
		tv_request_pending = view.findViewById(R.id.tv_request_pending);
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
		getResources().getColor(android.R.color.primary_text_dark);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
		// The Runnable runs after the view is attached, which lets the spinner show on the first
		// load; the list field is assigned below before it runs.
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
	 * Hides the empty-result message before refetching, so a stale message does not stay on screen
	 * while the swipe spinner runs.
	 */
	public void onRefresh() {
		tv_request_pending.setVisibility(View.INVISIBLE);
		getHomework();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Together with the posted first load, this makes each resume trigger another fetch.
		getHomework();
	}
	public void getHomework(){
		RetroClient retroClient = new RetroClient();
		ApiService apiService = retroClient.getApiService();
		Call<ClassSubjectResponse> call = apiService.getAllTestOfStudent(client_user_id,token);
		call.enqueue(new Callback<ClassSubjectResponse>() {
			@Override
			public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
				if (response.body() == null) {
					// Treating a missing body as a failure reuses the toast and spinner reset; the
					// throwable passed is null.
					onFailure(call, null);
					return;
				}
				if (response.body().getSession_status()){
					ArrayList<Map> homeworkArray = response.body().getResult();
					if (homeworkArray.size()!=0){
						// The result may arrive after the fragment is detached; the list is set
						// only while an activity exists to build the adapter.
						if (getActivity()!=null){
							// The test list reuses the homework adapter and passes it the same
							// "homework" mode as FragmentNormalHomework.
							AdapterHomeworkList adapterHomeworkList = new AdapterHomeworkList(getActivity(), homeworkArray, "homework");
							rv_homework_list.setAdapter(adapterHomeworkList);
							rv_homework_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
						}
					}else {
						tv_request_pending.setVisibility(View.VISIBLE);
						tv_request_pending.setText("No test available");
					}
					// On a response, the spinner stops here only on a valid session.
					swipeRefreshLayout.setRefreshing(false);
				}else {
					// A false session status skips all list updates and hands control to
					// Utility.logout.
					Utility.logout(getContext());
				}

			}

			@Override
			public void onFailure(Call<ClassSubjectResponse> call, Throwable throwable) {
				// Runs for network errors and for body-less responses; the toast is skipped if the
				// fragment is no longer attached.
				swipeRefreshLayout.setRefreshing(false);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "Could not load tests", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
