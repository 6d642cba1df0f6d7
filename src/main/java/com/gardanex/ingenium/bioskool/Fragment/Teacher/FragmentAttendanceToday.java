/*
 * Shows today's attendance sheet for one batch and saves it. onCreateView reads the user and
 * client ids from shared preferences and the batch id and name from the fragment arguments, then
 * getStudentsOfBatch fetches the students, records each one's last value in attendanceMap and
 * builds the adapter. The save button's onClick reads the adapter's rows, sends all of them to the
 * server, and on success calls sendAttendnaceMessage and sendAttendnaceNotification once for each
 * non-empty present, absent or late group. The status field, set by the load, chooses between the
 * first-submission path and the update path. Because of that, the load must finish before onClick
 * or filterList is used.
 */
package com.gardanex.ingenium.bioskool.Fragment.Teacher;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.BatchList;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendanceToday extends Fragment implements View.OnClickListener{

    RecyclerView rv_attendance_batch;
    Button button_save_attendance;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    Tracker mTracker;
    LinearLayout ll_attendance_today;
    TextView tv_no_student, tv_progress_bar;
    RelativeLayout rl_progress_bar;
    ProgressBar progress_bar;
    /**
     * client_user_id and client_client_id come from shared preferences, and client_batch_id and
     * batch_name come from the arguments; batch_name is also put into every notification text.
     */
    String client_user_id, client_client_id, batch_name, client_batch_id ;
    /**
     * Rows of the last load held as untyped maps, so numeric fields such as client_user_id arrive
     * as Double and are cast before use.
     */
    ArrayList<Map> student_array;
    /**
     * Maps a student's client_user_id string to the attendance value last loaded or saved; the
     * update path compares each row against it.
     */
    Map<String,String> attendanceMap;
    /**
     * status is "0" while today's attendance has not been submitted and any other value once it
     * has; Date is the day label shown in the action bar title.
     */
    String status, Date;
    /**
     * Application context kept so the send methods can read string resources without calling
     * getContext().
     */
    Context context;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A missing key falls back to the key name itself, so an unset client_user_id reads as the
        // string "client_user_id".
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", 0);
        context = getContext().getApplicationContext();
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        View view = inflater.inflate(R.layout.fragment_attendance_today, container, false);

        button_save_attendance = (Button) view.findViewById(R.id.button_save_attendance);
        // The fragment itself handles the click, and onClick tells buttons apart by view id.
        button_save_attendance.setOnClickListener(this);

        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        // Obtain the shared Tracker instance.
        mTracker = application.getDefaultTracker();

        // A screen view hit is sent every time the view is created, including when it is
        // recreated.
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ll_attendance_today = (LinearLayout) view.findViewById(R.id.ll_attendance_today);
        tv_no_student = (TextView) view.findViewById(R.id.tv_no_student);
        rl_progress_bar = (RelativeLayout) view.findViewById(R.id.rl_progress_bar);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tv_progress_bar = (TextView) view.findViewById(R.id.tv_progress_bar);

        rv_attendance_batch = (RecyclerView) view.findViewById(R.id.rv_attendance_batch);

        // The load starts at once and answers later on the main thread, so status, attendanceMap
        // and the adapter stay unset until it does.
        Bundle bundle = getArguments();
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");

        getStudentsOfBatch(client_batch_id);

        return view;
    }

    /**
     * Hides the sheet and shows the progress layout before queuing the request; the callback then
     * sets the title, the button label and the adapter from the server's answer.
     */
    public void getStudentsOfBatch(String client_batch_id) {
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        final Call<BatchList> call = api.getStudentsOfBatch(client_batch_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A missing body is handled like a network failure, with a null Throwable, so the
                // user sees the same toast.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                student_array = response.body().getResult();

                // A fresh map replaces the old one on each load, so values from earlier loads do
                // not linger.
                attendanceMap = new HashMap<String, String>();

                for(int i = 0 ; i < student_array.size(); i++ ) {
                    Map map = student_array.get(i);
                    // The id is stored in Double's string form, so a value of 12 becomes "12.0".
                    String client_user_id = String.valueOf( (Double) map.get("client_user_id"));
                    String last_attendance = (String) map.get("value");
                    attendanceMap.put(client_user_id, last_attendance);
                }

                status = response.body().getStatus();
                Date = response.body().getDate();

                // Status "0" keeps the plain date title; any other value appends " (Submitted)"
                // and relabels the button Update, which is also the path onClick will take.
                if(status.equals("0")) {
                    // Callbacks can arrive after the fragment has detached, so activity and view
                    // work is skipped when there is no activity.
                    if (getActivity() != null) {
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date);
                    }
                } else {
                    if (getActivity() != null) {
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");
                    }
                    button_save_attendance.setText("Update");
                }

                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);

                    // With no students the no-student message shows and the sheet stays hidden,
                    // but the adapter is still set so onClick and filterList have one.
                    if (student_array.size() != 0) {
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_student.setVisibility(View.VISIBLE);
                    }

                    // onClick later reads the rows and the batch id back from this adapter rather
                    // than from the fields.
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(), student_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load students", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save_attendance: {

                // Clicking stays off until a callback answers, so a second request cannot start
                // while one is pending; each callback path that still has an activity turns it
                // back on.
                button_save_attendance.setClickable(false);
                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);

                // The rows and batch id come from the adapter, which exists only after
                // getStudentsOfBatch has answered.
                final ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();

                // These lists hold who is told about what; the server itself always receives the
                // whole attendance_array.
                final ArrayList<String> present_ids = new ArrayList<String>();
                final ArrayList<String> absent_ids = new ArrayList<String>();
                final ArrayList<String> late_ids = new ArrayList<String>();

                ArrayList<Map> presentMapArray = new ArrayList<Map>();
                ArrayList<Map> absentMapArray = new ArrayList<Map>();
                ArrayList<Map> lateMapArray = new ArrayList<Map>();

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();

                // The status from the load, or the one set after a successful save, picks which
                // rows produce messages.
                if(status.equals("0")) {
                    // Attendance not filled previously for today

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance saved")
                            .build());

                    tv_progress_bar.setText("Submitting attendance...");

                    // Each row with value P, A or L joins its group; a row with any other value is
                    // still sent to the server but triggers no message or notification.
                    for (int i = 0; i < attendance_array.size(); i++) {
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String  user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        if (value.equals("P")) { // Present
                            present_ids.add(student_id);

                            // Each group entry carries the full name joined with one space and the
                            // user_user_id, which sendAttendnaceMessage serialises for the parent
                            // message.
                            Map<String,String> map = new HashMap<>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);

                            presentMapArray.add(map);

                        } else if (value.equals("A")) { // Absent
                            absent_ids.add(student_id);

                            Map<String,String> map = new HashMap<>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);

                            absentMapArray.add(map);

                        } else if (value.equals("L")) { // Late
                            late_ids.add(student_id);

                            Map<String,String> map = new HashMap<>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);

                            lateMapArray.add(map);

                        }
                    }

                } else {
                    // Attendance already submitted for today

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance updated")
                            .build());

                    tv_progress_bar.setText("Updating attendance...");

                    for (int i = 0; i < attendance_array.size(); i++) {
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String  user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        // On an update only rows whose value differs from the one last loaded or
                        // saved are put in the present, absent and late lists, so parents are
                        // messaged only about changes; every row is still sent to the server below.
                        String previou_value = attendanceMap.get(student_id);
                        // For example, a row loaded as A and now marked P joins present_ids, while
                        // a row still at A is left out of every group.
                        if (!previou_value.equals(value)) {
                            // if previous value is not the same as current value then update

                            if (value.equals("P")) { // Present
                                present_ids.add(student_id);

                                Map<String,String> map = new HashMap<>();
                                map.put("name", first_name + " " + last_name);
                                map.put("user_user_id", user_user_id);

                                presentMapArray.add(map);

                            } else if (value.equals("A")) { // Absent
                                absent_ids.add(student_id);

                                Map<String,String> map = new HashMap<>();
                                map.put("name", first_name + " " + last_name);
                                map.put("user_user_id", user_user_id);

                                absentMapArray.add(map);

                            } else if (value.equals("L")) { // Late
                                late_ids.add(student_id);

                                Map<String,String> map = new HashMap<>();
                                map.put("name", first_name + " " + last_name);
                                map.put("user_user_id", user_user_id);

                                lateMapArray.add(map);

                            }
                        }
                    }
                }

                // The JSONObject list's toString gives one JSON array string, such as
                // [{"client_user_id":...,"value":"P"}, ...], and the same endpoint takes it for
                // both submit and update.
                Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance( attendance_array.toString(), client_batch_id);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        // success arrives as a Double; a null value falls to the else branch.
                        if (success != null && success == 1) {

                            // Each non-empty group gets one message and one notification; on a
                            // first submission status is still "0" here, because it only changes
                            // further down.
                            if(present_ids.size()  != 0) {
                                sendAttendnaceMessage("P", presentMapArray, batch_name, status);
                                sendAttendnaceNotification("Attendance updated to Present for " + batch_name, "Attendance", present_ids.toString());
                            }
                            if(absent_ids.size()  != 0) {
                                sendAttendnaceMessage("A", absentMapArray, batch_name, status);
                                sendAttendnaceNotification("Attendance updated to Absent for " + batch_name, "Attendance", absent_ids.toString());
                            }
                            if(late_ids.size() != 0) {
                                sendAttendnaceMessage("L", lateMapArray, batch_name, status);
                                sendAttendnaceNotification("Attendance updated to Late for " + batch_name, "Attendance", late_ids.toString());
                            }

                            // Copying the saved values into attendanceMap makes the next update
                            // compare against what was just stored, not against the first load.
                            for (int i = 0; i < attendance_array.size(); i++) {
                                JSONObject jsonObject = attendance_array.get(i);
                                attendanceMap.put(jsonObject.optString("client_user_id"), jsonObject.optString("value"));
                            }
                            // Messages, notifications and the attendanceMap refresh above happen
                            // even if the fragment has detached; only the toast and view updates
                            // are skipped.
                            if (getActivity() == null) {
                                return;
                            }

                            // Setting status to "1" sends every later click down the update path
                            // without reloading the sheet.
                            if(status.equals("0")) {
                                status = "1"; // attendance filled successfully
                                Toast.makeText(getContext(), "Attendance submitted", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "Attendance updated", Toast.LENGTH_SHORT).show();
                            }

                            button_save_attendance.setText("Update");

                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);

                            button_save_attendance.setClickable(true);

                            ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");

                        } else {
                            // A non-success or empty answer leaves status and attendanceMap
                            // unchanged, so a retry takes the same path and makes the same
                            // comparisons.
                            if (getActivity() == null) {
                                return;
                            }
                            if(status.equals("0")) {
                                Toast.makeText(getContext(),"Submission failed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(),"Update failed", Toast.LENGTH_SHORT).show();
                            }
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);

                            button_save_attendance.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                        // A network failure is reported like a rejected save, and the sheet and
                        // button are restored so the user can try again.
                        if (getActivity() == null) {
                            return;
                        }
                        if(status.equals("0")) {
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
    }

    /**
     * Turns the id list string into push topics and posts them, together with the raw id string,
     * to the user notification endpoint; the response and any failure are ignored.
     */
    public void sendAttendnaceNotification(String message, String title, String id_array) {

        ArrayList<String> topic_array = new ArrayList<String>();

        String c = id_array;
        // Strips the list's toString form, so "[12, 15]" becomes "12,15" and then splits into "12"
        // and "15".
        c = c.replace("[", "");
        c = c.replace(" ", "");
        c = c.replace("]", "");


        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

        for(int i = 0 ; i < myList.size(); i++) {
            String id = myList.get(i);

            // The resource picks the topic prefix, so id 12 becomes productionuser12 or
            // developmentuser12; any other resource value adds no topic, and the topic JSON
            // becomes [].
            String ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
            if(ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionuser" + id);
            } else if(ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentuser" + id);
            }
        }

        Gson gson = new Gson();
        // Gson writes the topics as a JSON array of strings, e.g.
        // ["productionuser12","productionuser15"].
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
     * Posts one value's group to the parent message endpoint, with the app name and client id read
     * from resources; is_updated carries the status as it was when the click happened.
     */
    public void sendAttendnaceMessage(String attendance_value, ArrayList<Map> map_array, String batch_name, String is_updated) {

        Gson gson = new Gson();
        // Each entry serialises to an object with name and user_user_id keys.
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

    public void filterList(String query) {
        // Delegates to the adapter's filter, so it only works once a load has built the adapter.
        adapterAttendanceSheetToday.getFilter().filter(query);
    }

    /**
     * Returns the first visible row index, or RecyclerView.NO_POSITION when no row is shown, or 0
     * while no sheet has loaded.
     */
    public int getPosition() {
        new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The cast relies on getStudentsOfBatch having set a LinearLayoutManager on the list.
        LinearLayoutManager myLayoutManager = (LinearLayoutManager)rv_attendance_batch.getLayoutManager();
        int scrollPosition = myLayoutManager == null ? 0 : myLayoutManager.findFirstVisibleItemPosition();
        return scrollPosition;
    }
}
