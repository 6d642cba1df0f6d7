/*
 * Shows a list of notifications fetched from the backend for the client and user ids kept in the
 * "Mydata" preferences. onCreate reads those ids and finds the views, getFeedbacks binds the
 * adapter to notificationList, and loadNotices enqueues the request. The Retrofit callback turns
 * each result map into a Notification, appends it to that same list and tells the adapter to
 * redraw, so the adapter must be bound before the response arrives. A missing body or a network
 * error ends in a toast.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Introduction;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.Notification;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterNotificationList;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllNotifications extends AppCompatActivity {

    /**
     * Shared by reference with the adapter: the callback appends here and notifyDataSetChanged
     * makes the adapter draw the new rows.
     */
    private final ArrayList<Notification> notificationList = new ArrayList<>();
    RecyclerView rv_notification_list;
    AdapterNotificationList adapterNotificationList;
    String client_client_id, client_user_id, role_role_id;
    private LinearLayoutManager mLinearLayout;
    ProgressBar progressBar;
    TextView tv_no_notification;

    /**
     * Any selected item, home or not, reaches onBackPressed and returns true, so every item counts
     * as handled; for home, finish runs first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_notifications);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // When a key is absent the default is the key name itself, so the literal text
        // "client_user_id" would be sent as the id.
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_no_notification = (TextView) findViewById(R.id.tv_no_notification);

        rv_notification_list = (RecyclerView) findViewById(R.id.rv_notification_list);
        getFeedbacks();
    }

    public void getFeedbacks() {
        // The adapter gets the application context and the same list instance that loadNotices
        // fills later.
        adapterNotificationList = new AdapterNotificationList(getApplicationContext(), notificationList);
        mLinearLayout = new LinearLayoutManager(this);

        rv_notification_list.setHasFixedSize(true);
        rv_notification_list.setLayoutManager(mLinearLayout);
        // With reverse layout position 0 is drawn at the bottom, so the last notification in the
        // server's result ends up at the top of the screen.
        mLinearLayout.setReverseLayout(true);
        mLinearLayout.setStackFromEnd(true);
        rv_notification_list.setAdapter(adapterNotificationList);
        loadNotices();
    }

    public void loadNotices() {
        // Shows the spinner and hides the empty-state text before the request; both are settled
        // again in the callback.
        progressBar.setVisibility(View.VISIBLE);
        tv_no_notification.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();

        // get APiService
        ApiService mAPIService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = mAPIService.getAllNotificationsOfUser(
                client_client_id,
                client_user_id
        );

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Retrofit leaves the body null for non-2xx replies, so these go through
                // onFailure; it never reads the Throwable, so passing null is not dereferenced.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> noticeArrayMap = response.body().getResult();

                // For an empty result only the empty-state text is shown; the loop below then adds
                // nothing and the spinner is still hidden.
                if (noticeArrayMap.size() == 0) {
                    tv_no_notification.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < noticeArrayMap.size(); i++) {
                    String first_name = (String) noticeArrayMap.get(i).get("first_name");
                    String last_name = (String) noticeArrayMap.get(i).get("last_name");
                    String notification_text = (String) noticeArrayMap.get(i).get("notification_text");
                    String time_of_notification = (String) noticeArrayMap.get(i).get("time_of_notification");
                    String notification_title = (String) noticeArrayMap.get(i).get("notification_title");
                    // Gson reads untyped JSON numbers in a Map as Double, so an id of 42 arrives
                    // as 42.0; a cast to Integer would throw ClassCastException.
                    Double notification_id = (Double) noticeArrayMap.get(i).get("notification_id");


                    // The sender is first and last name joined by a space; string concatenation
                    // turns a missing part into "null", e.g. "X null".
                    Notification notification = new Notification(notification_text, first_name + " " + last_name, time_of_notification, notification_title, notification_id);
                    notificationList.add(notification);

                }
                // Notifies once after the whole batch is appended rather than per item.
                adapterNotificationList.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ActivityAllNotifications.this, "Unable to load notifications", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
