/*
 * Shows one batch's attendance sheet for the current day and saves it. onCreateView reads the
 * logged-in ids from shared preferences and the batch id and name from the arguments.
 * getStudentsOfBatch then fetches the students, records each one's last value in attendanceMap,
 * sets the action bar title from the server date and binds the adapter. Pressing the save button
 * sends the adapter's full sheet, and status decides between submitting every student and updating
 * only those whose value differs from attendanceMap. After a successful save, each present, absent
 * or late group gets a parent message and a push notification, and attendanceMap and status are
 * refreshed for the next press.
 */
package com.gardanex.ingenium.rankers.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.BatchList;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.rankers.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, so save-button presses arrive in onClick. The hosting
 * activity must be an ActivityAttendance, because the action bar title is set through that cast.
 */
public class FragmentAttendanceToday extends Fragment implements View.OnClickListener {

    ProgressBar progress_bar;
    TextView tv_no_student, tv_progress_bar;
    LinearLayout ll_attendance_today;
    Button button_save_attendance;
    RecyclerView rv_attendance_batch;
    RelativeLayout rl_progress_bar;
    /**
     * Rows returned for the batch, each a Gson-parsed map holding at least client_user_id and
     * value. The same list is handed to the adapter.
     */
    ArrayList<Map> student_array;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    /**
     * status is the server's flag for today: "0" means not yet submitted, and any other value is
     * treated as submitted. Date is the server's date string shown in the title. client_user_id
     * and client_client_id identify the logged-in user for notifications.
     */
    String client_batch_id, status, client_user_id, client_client_id, Date, batch_name;
    Tracker mTracker;
    /**
     * Maps each student's id to the value last known to be stored on the server. It is filled on
     * load and overwritten with the sent values after each successful save.
     */
    Map<String, String> attendanceMap;
    /**
     * Application context, kept so the message and notification calls can still read resources
     * when a save finishes after the fragment has detached and getContext() would return null.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // When a key is missing, the default is the key's own name, so these fields are never
        // null.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        context = getContext().getApplicationContext();

        View view = inflater.inflate(R.layout.fragment_attendance_today, container, false);

        button_save_attendance = (Button) view.findViewById(R.id.button_save_attendance);
        button_save_attendance.setOnClickListener(this);

        // The cast requires the application class to be AnalyticsApplication. One screen view is
        // sent each time the view is created.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //initialize
        ll_attendance_today = (LinearLayout) view.findViewById(R.id.ll_attendance_today);
        tv_no_student = (TextView) view.findViewById(R.id.tv_no_student);
        rl_progress_bar = (RelativeLayout) view.findViewById(R.id.rl_progress_bar);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tv_progress_bar = (TextView) view.findViewById(R.id.tv_progress_bar);
        rv_attendance_batch = (RecyclerView) view.findViewById(R.id.rv_attendance_batch);

        //get bundle
        Bundle bundle = getArguments();
        // getArguments() must carry client_batch_id and batch_name, and the load starts straight
        // away with this id.
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");

        getStudentsOfBatch(client_batch_id);

        return view;
    }

    /**
     * Fetches the batch's students asynchronously. The response sets student_array, attendanceMap,
     * status and Date, which onClick later reads, so a save relies on this response having arrived
     * first.
     */
    public void getStudentsOfBatch(String client_batch_id) {

        // The sheet stays hidden until the student list is bound. If the request fails, the
        // progress view is hidden and a message is shown.
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getStudentsOfBatch(client_batch_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A null body, as Retrofit gives for a non-2xx HTTP status, takes the same path as
                // a network failure.
                if (response.body() == null) {
                    showStudentsLoadFailed();
                    return;
                }
                student_array = response.body().getResult();

                // A fresh map is built on each load, so students no longer in the batch drop out
                // of the comparison base.
                attendanceMap = new HashMap<>();
                for (int i = 0; i < student_array.size(); i++) {
                    Map map = student_array.get(i);
                    // Gson parses JSON numbers in an untyped map as Double, so an id of 12 becomes
                    // the key "12.0". This local client_user_id shadows the field of the same
                    // name.
                    String client_user_id = String.valueOf((Double) map.get("client_user_id"));
                    String last_attendance = (String) map.get("value");
                    attendanceMap.put(client_user_id, last_attendance);
                }

                status = response.body().getStatus();
                Date = response.body().getDate();
                //set title
                if (status.equals("0")) {

                    if (getActivity() != null) {
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date);
                    }
                } else {
                    if (getActivity() != null) {
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");
                    }
                    button_save_attendance.setText("Update");
                }

                // The callback may arrive after the fragment has detached. In that case
                // getActivity() is null and no view is touched.
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // With no students the sheet stays hidden and the empty message shows, but the
                    // adapter is still bound, so a save sends an empty array.
                    if (student_array.size() != 0) {
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_student.setVisibility(View.VISIBLE);
                    }
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(), student_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                showStudentsLoadFailed();
            }
        });
    }

    /**
     * Used by both the null-body path and the failure path. The sheet stays hidden, since it was
     * hidden before the request started.
     */
    private void showStudentsLoadFailed() {
        if (getActivity() != null) {
            rl_progress_bar.setVisibility(View.INVISIBLE);
            Toast.makeText(getContext(), "Could not load students", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save_attendance:
                // Blocks further presses while the request runs. Each callback path that still has
                // an activity makes the button clickable again.
                button_save_attendance.setClickable(false);
                rl_progress_bar.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the list's space in the layout while the
                // progress view shows.
                ll_attendance_today.setVisibility(View.INVISIBLE);

                // The adapter holds the edited sheet as one JSONObject per student, carrying the
                // client_user_id, value, user_user_id, first_name and last_name fields read below.
                ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();

                //to store ids that are to be sent the attendance message
                final ArrayList<String> present_ids = new ArrayList<>();
                final ArrayList<String> absent_ids = new ArrayList<>();
                final ArrayList<String> late_ids = new ArrayList<>();
                // These hold a name and user_user_id per student for the parent messages, while
                // the id lists feed the push notifications.
                ArrayList<Map> presentMapArray = new ArrayList<>();
                ArrayList<Map> absentMapArray = new ArrayList<>();
                ArrayList<Map> lateMapArray = new ArrayList<>();

                RetroClient retroClient = new RetroClient();
                final ApiService apiService = retroClient.getApiService();
                // In submit mode every student is grouped by value. A value other than "P", "A" or
                // "L" goes into no group and gets no message, though it is still sent in the
                // sheet.
                if (status.equals("0")) { //if attendance is not submitted for a day

                    //send user data to analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance saved")
                            .build());

                    tv_progress_bar.setText("Submitting attendance...");

                    for (int i = 0; i < attendance_array.size(); i++) {
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");

                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        if (value.equals("P")) {
                            present_ids.add(student_id);

                            Map<String, String> map = new HashMap<>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);
                            presentMapArray.add(map);
                        } else if (value.equals("A")) {
                            absent_ids.add(student_id);

                            Map<String, String> map = new HashMap<>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);
                            absentMapArray.add(map);
                        } else if (value.equals("L")) {
                            late_ids.add(student_id);

                            Map<String, String> map = new HashMap<>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);
                            lateMapArray.add(map);
                        }
                    }

                } else {
                    //send user data to analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance updated")
                            .build());

                    tv_progress_bar.setText("Updating attendance...");

                    for (int i = 0; i < attendance_array.size(); i++) {
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        // This is the value from the last load or successful save. It is what
                        // decides whether a student counts as changed in update mode.
                        String previou_value = attendanceMap.get(student_id);

                        // Only changed students are grouped, so parents are messaged just for
                        // corrections. Example: a previous "A" that is now "P" puts the student in
                        // the present group, while "P" to "P" puts them in no group.
                        if (!previou_value.equals(value)) { //means attendance has been changed

                            if (value.equals("P")) {
                                present_ids.add(student_id);

                                Map<String, String> map = new HashMap<>();
                                map.put("name", first_name + " " + last_name);
                                map.put("user_user_id", user_user_id);
                                presentMapArray.add(map);
                            } else if (value.equals("A")) {
                                absent_ids.add(student_id);

                                Map<String, String> map = new HashMap<>();
                                map.put("name", first_name + " " + last_name);
                                map.put("user_user_id", user_user_id);
                                absentMapArray.add(map);
                            } else if (value.equals("L")) {
                                late_ids.add(student_id);

                                Map<String, String> map = new HashMap<>();
                                map.put("name", first_name + " " + last_name);
                                map.put("user_user_id", user_user_id);
                                lateMapArray.add(map);
                            }
                        }
                    }
                }

                // Snapshot of each student's value as sent. It is applied to attendanceMap only
                // once the server confirms the save, so a failed save leaves the comparison base
                // as it was.
                final Map<String, String> sentMap = new HashMap<>();
                for (JSONObject sent : attendance_array) {
                    sentMap.put(sent.optString("client_user_id"), sent.optString("value"));
                }

                // Both modes send the full sheet; the grouping above only decides who is messaged
                // and notified.
                Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance(attendance_array.toString(), client_batch_id);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // success arrives as a Double. A null body or a missing field counts as
                        // failure, and only a value of 1 (1.0) counts as success.
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success == 1) {

                            //send attendance message
                            if (present_ids.size() != 0) {
                                // status has not been flipped yet at this point, so it is still
                                // "0" on a first submit and tells the message call whether this
                                // save was a submit or an update.
                                sendAttendnaceMessage("P", presentMapArray, batch_name, status);

                                // present_ids.toString() gives a form such as "[5, 9]", which
                                // sendAttendnaceNotification parses back into single ids. The text
                                // says "updated" in both modes.
                                sendAttendnaceNotification("Attendance updated to Present for " + batch_name, "Attendance", present_ids.toString());
                            }
                            if (absent_ids.size() != 0) {
                                sendAttendnaceMessage("A", absentMapArray, batch_name, status);

                                sendAttendnaceNotification("Attendance updated to Absent for " + batch_name, "Attendance", absent_ids.toString());
                            }
                            if (late_ids.size() != 0) {
                                sendAttendnaceMessage("L", lateMapArray, batch_name, status);

                                sendAttendnaceNotification("Attendance updated to Late for " + batch_name, "Attendance", late_ids.toString());
                            }

                            // After the first successful submit, status becomes "1", so the next
                            // press takes the update path and is compared against attendanceMap.
                            // attendanceMap is filled by getStudentsOfBatch and refreshed after
                            // each successful save.
                            attendanceMap.putAll(sentMap);
                            // A save answered after the screen is gone has still messaged the
                            // parents; only the screen's updates are skipped.
                            if (getActivity() == null) {
                                return;
                            }
                            // Flipping status to "1" here makes the next press take the update
                            // path.
                            if (status.equals("0")) {
                                status = "1";
                                Toast.makeText(getContext(), "Attendance submitted", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "Attendance updated", Toast.LENGTH_SHORT).show();
                            }
                            // After either kind of success the button reads "Update" and the title
                            // is marked submitted, which matches what a reload with a non-"0"
                            // status shows.
                            button_save_attendance.setText("Update");
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                            ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");
                        } else {
                            // The failure paths leave status and attendanceMap untouched, so a
                            // retry runs in the same mode against the same previous values.
                            if (getActivity() == null) {
                                return;
                            }
                            if (status.equals("0")) {
                                Toast.makeText(getContext(), "Submission failed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "Update failed", Toast.LENGTH_SHORT).show();
                            }
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (status.equals("0")) {
                            Toast.makeText(getContext(), "Submission failed", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "Update failed", Toast.LENGTH_SHORT).show();
                        }
                        rl_progress_bar.setVisibility(View.INVISIBLE);
                        ll_attendance_today.setVisibility(View.VISIBLE);
                        button_save_attendance.setClickable(true);
                    }
                });
                break;
        }
    }

    /**
     * Turns the bracketed id list into per-user topic names and posts them with the message.
     * Example: "[5, 9]" becomes "5,9", then the ids "5" and "9", then the topics "productionuser5"
     * and "productionuser9" when production_or_development is "Production". If that resource is
     * neither value, the topic list is empty and its JSON is "[]". The raw id_array string is also
     * sent, and the reply and any failure are ignored.
     */
    public void sendAttendnaceNotification(String message, String title, String id_array) {

        //get topic_array from id_array
        ArrayList<String> topic_array = new ArrayList<>();
        String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);

            String ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionuser" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentuser" + id);
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(message, title, "attendance_notification", id_array, json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Serialises one group's name and user_user_id maps to JSON and posts them with the group's
     * value, the app_name and client_id resources, and is_updated, which onClick fills with
     * status. It reads resources through the stored application context, so it still runs after
     * the fragment detaches.
     */
    public void sendAttendnaceMessage(String attendance_value, ArrayList<Map> map_array, String batch_name, String is_updated) {
        Gson gson = new Gson();
        String json = gson.toJson(map_array);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        String app_name = context.getResources().getString(R.string.app_name);
        String client_id = context.getResources().getString(R.string.client_id);
        Call<ClassSubjectResponse> call1 = apiService.sendAttendanceMessageToParent(attendance_value, json, app_name, client_id, is_updated);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() != null) {
                    response.body().getResult();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Passes the query to the adapter's Filter, which filters asynchronously. It relies on the
     * adapter that the load response binds.
     */
    public void filterList(String query) {
        adapterAttendanceSheetToday.getFilter().filter(query);
    }

    /**
     * Returns the adapter index of the first visible row, taken from the layout manager set in the
     * load response, or RecyclerView.NO_POSITION (-1) when no row is visible.
     */
    public int getPosition() {
        int scrollPosition = 0;
        new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager myLayoutManager = (LinearLayoutManager) rv_attendance_batch.getLayoutManager();
        scrollPosition = myLayoutManager.findFirstVisibleItemPosition();

        return scrollPosition;
    }
}
