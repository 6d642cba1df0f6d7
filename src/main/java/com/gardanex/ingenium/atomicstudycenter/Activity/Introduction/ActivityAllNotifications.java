/*
 * Shows the signed-in user's notifications in a list. onCreate reads the client and user ids from
 * the Mydata preferences and then calls getFeedbacks, which attaches a reversed
 * LinearLayoutManager and the adapter to the RecyclerView. getFeedbacks then calls loadNotices,
 * which asks the backend for the user's notifications asynchronously. The callback turns each
 * result map into a Notification, appends it to the list the adapter was given, and switches
 * between the progress bar and the empty-state text.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Introduction;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.Notification;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterNotificationList;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllNotifications extends AppCompatActivity {
    RecyclerView rv_notification_list;
    AdapterNotificationList adapterNotificationList;

    String client_client_id, client_user_id,role_role_id;
    private LinearLayoutManager mLinearLayout;
    /**
     * This list is handed to the adapter once in getFeedbacks. loadNotices appends to the same
     * list without clearing it and then notifies the adapter.
     */
    private final ArrayList<Notification> notificationList = new ArrayList<>();
    ProgressBar progressBar;
    TextView tv_no_notification;


    /**
     * For every item, onBackPressed runs and true is returned, which marks the event as handled.
     * The home item also calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If a key is missing, getString returns the key's own name as the default, so that
        // literal string is what gets sent to the server.
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        role_role_id = preferences.getString("role_role_id", "role_role_id");

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_no_notification = (TextView) findViewById(R.id.tv_no_notification);
        rv_notification_list = (RecyclerView) findViewById(R.id.rv_notification_list);
        // This must run after the views are looked up, because getFeedbacks uses the RecyclerView
        // and loadNotices uses the progress bar and the empty text.
        getFeedbacks();
    }

    public void getFeedbacks() {

        adapterNotificationList = new AdapterNotificationList(getApplicationContext(), notificationList);
        mLinearLayout = new LinearLayoutManager(this);
        rv_notification_list.setHasFixedSize(true);
        rv_notification_list.setLayoutManager(mLinearLayout);
        // Reverse layout together with stack-from-end shows the items in reverse order, so the
        // last element of the list appears at the top.
        mLinearLayout.setReverseLayout(true);
        mLinearLayout.setStackFromEnd(true);
        rv_notification_list.setAdapter(adapterNotificationList);
        loadNotices();
    }

    public void loadNotices() {
        // The spinner is shown and the empty text hidden before the request, because an earlier
        // result may have left them the other way round.
        progressBar.setVisibility(View.VISIBLE);
        tv_no_notification.setVisibility(View.GONE);
        //Create a retrofit object.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The request is keyed by client id and user id. Retrofit runs it off the main thread and
        // delivers the callbacks on the main thread, so views can be changed inside them.
        Call<ClassSubjectResponse> call = apiService.getAllNotificationsOfUser(client_client_id,client_user_id
        );
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                ArrayList<Map> feedbackArrayMap;
                // An error status or an empty body is treated like having no notifications: the
                // spinner is hidden, the empty text is shown, and nothing is added.
                if (!response.isSuccessful() || response.body() == null) {
                    progressBar.setVisibility(View.GONE);
                    tv_no_notification.setVisibility(View.VISIBLE);
                    return;
                }
                // Each element is an untyped map decoded by Gson, so text values arrive as Strings
                // and numbers arrive as Doubles. That is why notification_id is cast to Double.
                feedbackArrayMap = response.body().getResult();

                // For an empty result the empty text is shown, the loop adds nothing, and the
                // spinner is still hidden below.
                if(feedbackArrayMap.size()==0)
                {
                    tv_no_notification.setVisibility(View.VISIBLE);
                }

                //Fetch values from array.
                for (int i = 0; i < feedbackArrayMap.size(); i++) {

                    String first_name = (String) feedbackArrayMap.get(i).get("first_name");
                    String last_name = (String) feedbackArrayMap.get(i).get("last_name");

                    String notification_text = (String) feedbackArrayMap.get(i).get("notification_text");
                    String time_of_notification = (String) feedbackArrayMap.get(i).get("time_of_notification");
                    String notification_title = (String) feedbackArrayMap.get(i).get("notification_title");
                    Double notification_id = (Double) feedbackArrayMap.get(i).get("notification_id");

                    // The sender is first and last name joined by one space, so X and Y give "X
                    // Y". A missing part appears as the text "null".
                    Notification notification = new Notification(notification_text, first_name+" "+last_name, time_of_notification,notification_title,notification_id);

                    //Add notification to ArrayList.
                    notificationList.add(notification);
                }

                // A single notifyDataSetChanged after the loop redraws the whole list.
                adapterNotificationList.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A network or parsing failure leaves the views in the same state as an
                // unsuccessful response.
                progressBar.setVisibility(View.GONE);
                tv_no_notification.setVisibility(View.VISIBLE);
            }
        });


    }

}
