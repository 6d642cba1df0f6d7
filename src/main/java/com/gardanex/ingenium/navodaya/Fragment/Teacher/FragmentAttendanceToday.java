/*
 * Shows a teacher the roster of one batch for the day and submits or updates its attendance. On
 * creation it reads the user and client ids from preferences and the batch id and name from the
 * fragment arguments, then fetches the roster. That response fills the adapter, the map of
 * previous marks and the status that tells a first submission from an update. The save button
 * sends the whole sheet from the adapter, and on success it sends parent messages and topic
 * notifications grouped by mark, then refreshes the previous-marks map and the status. The adapter
 * and status are set only when the roster loads, so the save handler and filterList depend on that
 * load having finished.
 */
package com.gardanex.ingenium.navodaya.Fragment.Teacher;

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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.BatchList;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, so onClick dispatches on the view id; the save button is
 * the only view registered here.
 */
public class FragmentAttendanceToday extends Fragment implements View.OnClickListener{
    String client_batch_id;
    Button button_save_attendance;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    RecyclerView rv_attendance_batch;
    /**
     * A status of "0" means the day has not been submitted yet, and any other value means it has.
     * It comes from the roster response and becomes "1" after a first successful save. It picks
     * the tracker event, progress text, grouping rule and toast wording.
     */
    String status;
    /**
     * The server-given date, shown as the action bar title with " (Submitted)" appended once
     * attendance exists.
     */
    String Date;
    String batch_name;
    String client_client_id,client_user_id;
    /**
     * Student id to last known mark. It is built from the roster and rebuilt from the adapter's
     * sheet after each successful save, and the update path uses it to find the students whose
     * mark changed.
     */
    Map<String,String> attendanceMap;
    Tracker mTracker;
    ArrayList<Map> student_array;
    LinearLayout ll_attendance_today;
    TextView tv_no_student;
    RelativeLayout rl_progress_bar;
    ProgressBar progress_bar;
    TextView tv_progress_bar;
    /**
     * The application context, not the fragment's, so the helper methods can still read resources
     * when a network callback finishes after the fragment has been detached.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // If a key is missing, its default is the key name itself, so the ids are never null but
        // may be placeholder text.
        SharedPreferences prefs = getContext().getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        context = getContext().getApplicationContext();
        client_user_id = prefs.getString("client_user_id","client_user_id");
        client_client_id = prefs.getString("client_client_id","client_client_id");



        View view = inflater.inflate(R.layout.fragment_attendance_today,container,false);

        button_save_attendance = (Button)view.findViewById(R.id.button_save_attendance);
        button_save_attendance.setOnClickListener(this);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();


        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ll_attendance_today = (LinearLayout)view.findViewById(R.id.ll_attendance_today);
        tv_no_student = (TextView)view.findViewById(R.id.tv_no_student);
        rl_progress_bar = (RelativeLayout)view.findViewById(R.id.rl_progress_bar);
        progress_bar = (ProgressBar)view.findViewById(R.id.progress_bar);
        tv_progress_bar = (TextView)view.findViewById(R.id.tv_progress_bar);

        rv_attendance_batch = (RecyclerView)view.findViewById(R.id.rv_attendance_batch);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments holding the batch id and name, because the
        // bundle is used without a null check.
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");

        // The request is asynchronous, so the view is returned before any roster data exists.
        // Until the callback runs, the adapter and status are still null.
        getStudentsOfBatch(client_batch_id);



        return view;
    }

    public void getStudentsOfBatch(final String client_batch_id)
    {
        // The list stays hidden and the progress overlay stays up until the response arrives.
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService Api = retroClient.getApiService();
        final Call<BatchList> call = Api.getStudentsOfBatch(client_batch_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {



                if (response.body() == null) {
                    // A null body, from an error status or an empty reply, goes down the same path
                    // as a network failure and shows the "Could not load students" toast.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                student_array = response.body().getResult();

                // populating map that will be later used to compare


                attendanceMap = new HashMap<String, String>();



                for(int i=0; i< student_array.size(); i++)
                {
                    Map map = student_array.get(i);
                    // The id is cast to Double and turned into text, so a numeric id 42 becomes
                    // the key "42.0".
                    String client_user_id = String.valueOf((Double)map.get("client_user_id"));
                    String last_attendance = (String) map.get("value");

                    attendanceMap.put(client_user_id,last_attendance);

                }



                status = response.body().getStatus();
                Date = response.body().getDate();

                // Status "0" shows the bare date. Any other status marks the title as submitted
                // and relabels the button, so the next click takes the update path.
                if (status.equals("0"))
                {
                    if (getActivity()!=null) {
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date);
                    }
                }
                else
                {
                    if (getActivity()!=null) {
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");
                    }
                    button_save_attendance.setText("Update");
                }

                // Retrofit delivers this callback on the main thread, possibly after the fragment
                // has left its activity. The check skips the view work then, but the fields above
                // are still filled.
                if(getActivity()!=null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // An empty roster shows the "no student" text and keeps the list hidden. The
                    // adapter is still attached, so the save handler has something to read.
                    if(student_array.size()!=0)
                    {
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tv_no_student.setVisibility(View.VISIBLE);
                    }
                    // The batch id handed to the adapter here is the one onClick reads back when
                    // it saves.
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

        switch (v.getId())
        {

            case R.id.button_save_attendance:

                // The button is made unclickable so a second tap cannot start another save while
                // the request runs. Every response path that still has an activity turns it back
                // on.
                button_save_attendance.setClickable(false);

                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);

                // The adapter's sheet holds one JSON object per student with the mark currently
                // chosen on screen. It is sent whole, whatever the grouping below selects.
                final ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                final String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();





                // These id lists, and the name maps that follow, split students by mark. They
                // decide who gets notifications and parent messages, not what is saved.
                final ArrayList<String> present_ids = new ArrayList<String>();
                final ArrayList<String> absent_ids = new ArrayList<String>();
                final ArrayList<String> late_ids = new ArrayList<String>();



                final ArrayList<Map> presentMapArray = new ArrayList<Map>();
                final ArrayList<Map> absentMapArray = new ArrayList<Map>();
                final ArrayList<Map> lateMapArray = new ArrayList<Map>();

                    /* RETROFIT */
                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                if (status.equals("0")) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance saved")
                            .build());

                    tv_progress_bar.setText("Submitting attendance...");


                    // On a first submission every student goes into a group. A value other than P,
                    // A or L, including the empty string optString returns for a missing key, puts
                    // the student in no group.
                    for (int i = 0; i < attendance_array.size(); i++) {
                        JSONObject jsonObject = attendance_array.get(i);



                        String student_id = jsonObject.optString("client_user_id");

                        String value = jsonObject.optString("value");

                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        if (value.equals("P")) {
                            present_ids.add(student_id);

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);
                            presentMapArray.add(map);
                        } else if (value.equals("A")) {
                            absent_ids.add(student_id);

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);
                            absentMapArray.add(map);
                        } else if (value.equals("L")) {
                            late_ids.add(student_id);

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);
                            lateMapArray.add(map);
                        }


                    }
                } else {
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


                        // This is the value last loaded from or saved to the server. It is
                        // compared with the current choice so that only students whose mark
                        // changed get a message or notification.
                        String previou_value = attendanceMap.get(student_id);

                        // A student with no entry in the map has a null previous value, which
                        // never equals the current mark, so that student is treated as changed.
                        if (!value.equals(previou_value)) {


                            if (value.equals("P")) {
                                present_ids.add(student_id);

                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name", first_name + " " + last_name);
                                map.put("user_user_id", user_user_id);
                                presentMapArray.add(map);
                            } else if (value.equals("A")) {
                                absent_ids.add(student_id);

                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name", first_name + " " + last_name);
                                map.put("user_user_id", user_user_id);
                                absentMapArray.add(map);
                            } else if (value.equals("L")) {
                                late_ids.add(student_id);

                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name", first_name + " " + last_name);
                                map.put("user_user_id", user_user_id);
                                lateMapArray.add(map);
                            }




                        }
                    }

                }



                // ArrayList.toString joins each JSONObject's JSON text with ", " inside brackets,
                // so the server receives a JSON array of the full sheet.
                final Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance(attendance_array.toString(), client_batch_id);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        if (response.body() == null) {
                            onFailure(call, new Exception("HTTP " + response.code()));
                            return;
                        }
                        Double success = response.body().getSuccess();

                        // The Double from the response is unboxed and compared with 1. Any other
                        // value takes the failure branch below.
                        if (success == 1)
                        {

                            if (present_ids.size()!=0)
                            {
                                // The status passed here is its value before the flip further
                                // down, so the messages from a first submission carry "0" and
                                // those from later updates carry the non-zero status.
                                sendAttendnaceMessage("P",presentMapArray,batch_name,status);

                                // The text says "updated" on first submissions as well. The ids
                                // list's toString, such as "[12, 15]", becomes the recipient
                                // string.
                                sendAttendnaceNotification("Attendance updated to Present for "+batch_name,"Attendance",present_ids.toString());
                            }
                            if (absent_ids.size()!=0)
                            {
                                sendAttendnaceMessage("A",absentMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Absent for "+batch_name,"Attendance",absent_ids.toString());
                            }
                            if (late_ids.size()!=0)
                            {
                                sendAttendnaceMessage("L",lateMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Late for "+batch_name,"Attendance",late_ids.toString());
                            }


                            // The map is refreshed from the sheet just saved, so the next update
                            // only notifies about marks changed after this save.
                            for (int i = 0; i < attendance_array.size(); i++) {
                                JSONObject jsonObject = attendance_array.get(i);
                                attendanceMap.put(jsonObject.optString("client_user_id"), jsonObject.optString("value"));
                            }
                            // Messages, notifications and the map refresh have already run. Only
                            // the UI work below is skipped when the fragment is detached.
                            if (getActivity() == null) return;

                            if (status.equals("0")) {
                                // After this flip, later clicks take the update branch and only
                                // notify about changed marks.
                                status = "1";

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
                            // If the server answers without success, nothing changes. The status,
                            // the map and the sheet on screen stay as they were, so the user can
                            // try again.
                            if (getActivity() == null) return;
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

                        // A failed save also leaves the status and map untouched. When the
                        // fragment is detached, the button stays unclickable, but its view is gone
                        // anyway.
                        if (getActivity() == null) return;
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
     * Turns a bracketed id list into per-user notification topics and posts one notification
     * request with both the raw ids and the topic list. The server response is ignored.
     */
    public void sendAttendnaceNotification(final String message, final String title, final String id_array)
    {

        final ArrayList<String> topic_array = new ArrayList<String>();

        // The brackets and every space are removed, so "[12, 15]" becomes "12,15".
        String c = id_array.replace("[", "").replace(" ", "").replace("]","");


        // The split yields ["12", "15"]. An input of "[]" would give one empty id, but the callers
        // only call this with a non-empty list.
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

        for (int i=0;i<myList.size();i++) {

            String id = myList.get(i);

            String ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);

            // With the resource set to "Production", id 12 becomes "productionuser12", and with
            // "Development" it becomes "developmentuser12". Any other value adds no topic for that
            // id.
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionuser" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentuser" + id);
            }
        }

        Gson gson = new Gson();
        // For example, the topics serialize to ["productionuser12","productionuser15"].
        String json = gson.toJson(topic_array);


        ApiService apiService = new RetroClient().getApiService();
        // The sender's client and user ids come from the preferences read when the view was
        // created.
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(
                message,title,"attendance_notification",id_array,json,client_client_id,client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            // The outcome is not checked. A failed notification leaves the saved attendance and
            // the UI unchanged.
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Posts one request per mark group so the server can message the parents listed in the name
     * maps. The is_updated argument passes the attendance status through unchanged.
     */
    public void sendAttendnaceMessage(String attendance_value, ArrayList<Map> map_array, String batch_name, String is_updated)
    {
        Gson gson = new Gson();
        // Each entry serializes to an object such as {"name":"First Last","user_user_id":"7"}. The
        // key order follows HashMap iteration, not insertion order.
        String json = gson.toJson(map_array);

        final RetroClient  retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();

        String app_name = context.getResources().getString(R.string.app_name);
        String client_id = context.getResources().getString(R.string.client_id);




        // The app name and client id come from string resources, not from preferences like the ids
        // used for notifications.
        final Call<ClassSubjectResponse> call1 = apiService.sendAttendanceMessageToParent(attendance_value,json,app_name,client_id,is_updated);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The result is read and discarded, so a failed message has no effect on the
                // screen or on the saved attendance.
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
     * Forwards the query to the adapter's filter. The adapter exists only after the roster has
     * loaded, so this must not be called before that.
     */
    public void filterList(String s)
    {
        adapterAttendanceSheetToday.getFilter().filter(s);
    }

    /**
     * This returns the index of the first visible row, or -1 when none is visible. It relies on
     * the layout manager set once the roster loaded, and gives 0 while no roster has loaded.
     */
    public int getPosition()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        // The cast holds because the only manager set on this list is the vertical
        // LinearLayoutManager attached when the roster loads.
        LinearLayoutManager myLayoutManager = (LinearLayoutManager)rv_attendance_batch.getLayoutManager();

        int scrollPosition = myLayoutManager == null ? 0 : myLayoutManager.findFirstVisibleItemPosition();

        return scrollPosition;
    }

}
