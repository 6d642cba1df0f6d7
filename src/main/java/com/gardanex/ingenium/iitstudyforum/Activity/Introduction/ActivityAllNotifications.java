/*
 * Shows the signed-in user's notifications in a list. onCreate reads the client and user ids from
 * the "Mydata" preferences, then getNotifications wires the adapter and layout to notificationList
 * and calls loadNotifications. loadNotifications sends those ids in an asynchronous request. Its
 * callback turns each returned map into a Notification, appends it to the shared list and tells
 * the adapter to redraw, switching between the progress bar and the empty-state text. The ids must
 * be read before loadNotifications runs, since the request sends them.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.Notification;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterNotificationList;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllNotifications extends AppCompatActivity {

    String client_user_id, client_client_id, role_role_id;
    RecyclerView rv_notification_list;
    ProgressBar progressBar;
    TextView tv_no_notification;
    /**
     * Shared by the adapter and the network callback; it is appended to and never cleared here, so
     * each loadNotifications call adds to what is already shown.
     */
    private final ArrayList<Notification> notificationList = new ArrayList<>();
    AdapterNotificationList adapterNotificationList;
    private LinearLayoutManager mLinearLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super .onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_notifications);

        Toolbar toolbar = findViewById(R.id.toolbar);
        super.setSupportActionBar(toolbar);

        // Getting the SharedPreference
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // A missing key yields its own name as the value, e.g. "client_user_id", and that text is
        // what the request then sends.
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize resources
        progressBar = findViewById(R.id.progress_bar);
        tv_no_notification = findViewById(R.id.tv_no_notification);
        rv_notification_list = findViewById(R.id.rv_notification_list);

        getNotifications();

    }

    public void getNotifications() {

        // Built on the application context over the same list instance, so later appends show up
        // after notifyDataSetChanged.
        adapterNotificationList = new AdapterNotificationList(getApplicationContext(), notificationList);

        mLinearLayout = new LinearLayoutManager(this);
        rv_notification_list.setHasFixedSize(true);
        rv_notification_list.setLayoutManager(mLinearLayout);
        // Reverse layout puts position 0 at the bottom, so the entry appended last appears at the
        // top.
        mLinearLayout.setReverseLayout(true);
        mLinearLayout.setStackFromEnd(true);

        rv_notification_list.setAdapter(adapterNotificationList);

        loadNotifications();
    }

    public void loadNotifications() {

        progressBar.setVisibility(View.VISIBLE);
        tv_no_notification.setVisibility(View.GONE);

        RetroClient retroClient = new RetroClient();
        final ApiService service = retroClient.getApiService();

        // Start by some input parameters
        Call<ClassSubjectResponse> call = service.getAllNotificationsOfUser(client_client_id, client_user_id);

        // Call the service
        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(@NonNull Call<ClassSubjectResponse> call, @NonNull Response<ClassSubjectResponse> response) {

                // Retrofit gives a null body for non-2xx responses; this is shown as the empty
                // state.
                if (response.body() == null) {
                    progressBar.setVisibility(View.GONE);
                    tv_no_notification.setVisibility(View.VISIBLE);
                    return;
                }

                ArrayList<Map> notificationArrayMap = response.body().getResult();     // Getting the notifications as a list of maps

                // Setting the textview visibility
                if(notificationArrayMap.size() == 0) tv_no_notification.setVisibility(View.VISIBLE);

                for(int i = 0 ; i < notificationArrayMap.size() ; i++) {

                    String first_name = (String) notificationArrayMap.get(i).get("first_name");
                    String last_name = (String) notificationArrayMap.get(i).get("last_name");
                    String notification_text = (String) notificationArrayMap.get(i).get("notification_text");
                    String time_of_notification = (String) notificationArrayMap.get(i).get("time_of_notification");
                    String notification_title = (String) notificationArrayMap.get(i).get("notification_title");
                    // Gson reads untyped JSON numbers as Double, so an id of 7 arrives as 7.0; a
                    // field of another type would throw ClassCastException here.
                    Double notification_id = (Double) notificationArrayMap.get(i).get("notification_id");

                    // The sender is first and last name joined by a space; a missing last_name
                    // makes it read as the first name followed by "null".
                    Notification notification = new Notification(notification_text, first_name + " " + last_name, time_of_notification,
                            notification_title, notification_id);

                    notificationList.add(notification);
                }

                // Retrofit delivers this callback on the main thread, so the adapter can be
                // notified directly after the loop.
                adapterNotificationList.notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<ClassSubjectResponse> call, @NonNull Throwable t) {

                progressBar.setVisibility(View.GONE);
                tv_no_notification.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // For the home arrow this finishes the activity; every item, home or not, then goes
        // through super.onBackPressed and is reported as handled.
        if (id == android.R.id.home) {
            finish();
        }
        super.onBackPressed();

        return true;
    }

}
