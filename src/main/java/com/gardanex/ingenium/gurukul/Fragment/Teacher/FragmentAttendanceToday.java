/*
 * Loads one batch's students from the backend, stores each student's last mark, and shows them in
 * a RecyclerView whose adapter collects the teacher's edits. Tapping save sends the adapter's
 * whole attendance array and sorts students into present, absent and late groups. On success, each
 * non-empty group triggers one parent-message request and one push-notification request. The
 * shared status field, set by the load, chooses between the submit and update paths and becomes
 * "1" after the first successful submit. attendanceMap holds the marks the update path compares
 * against. getStudentsOfBatch must finish before the save button or filterList can use the
 * adapter.
 */
package com.gardanex.ingenium.gurukul.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows today's attendance sheet for one batch and submits it. The first save sends every mark;
 * later saves send change notices only for students whose mark differs from the last loaded or saved one.
 */
public class FragmentAttendanceToday extends Fragment implements View.OnClickListener {

    LinearLayout ll_attendance_today;
    TextView tv_no_student;
    RecyclerView rv_attendance_batch;
    Button button_save_attendance;
    RelativeLayout rl_progress_bar;
    TextView tv_progress_bar;
    ProgressBar progress_bar;
    /**
     * Batch id from the fragment arguments. The load uses it, while onClick reads the id back from
     * the adapter instead.
     */
    String client_batch_id;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    /**
     * "0" means the sheet for Date has not been submitted yet. Any other value is treated as
     * already submitted.
     */
    String status;
    /**
     * Raw rows from the load. The same list is handed to the adapter.
     */
    ArrayList<Map> student_array;
    /**
     * Maps a student id string to the last loaded or saved mark. The update path reads it, and
     * each successful save rewrites it.
     */
    Map<String, String> attendanceMap;
    /**
     * Date string from the load, used as the action bar title with or without the " (Submitted)"
     * suffix.
     */
    String Date;
    Tracker mTracker;
    String client_user_id;
    String client_client_id;
    String batch_name;
    /**
     * Application context, which outlives the fragment, so toasts inside network callbacks need no
     * attachment check.
     */
    Context appContext;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // When an id is missing from the "Mydata" preferences, the default returned is the key
        // name itself.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        appContext = getContext().getApplicationContext();
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        View view = inflater.inflate(R.layout.fragment_attendance_today, container, false);

        button_save_attendance = (Button) view.findViewById(R.id_2.button_save_attendance);
        button_save_attendance.setOnClickListener(this);

        // The cast requires the app's Application class to be AnalyticsApplication. One screen
        // view is sent each time the view is created.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // link the xml file
        ll_attendance_today = (LinearLayout) view.findViewById(R.id_2.ll_attendance_today);
        tv_no_student = (TextView) view.findViewById(R.id_2.tv_no_student);
        rl_progress_bar = (RelativeLayout) view.findViewById(R.id_2.rl_progress_bar);
        progress_bar = (ProgressBar) view.findViewById(R.id_2.progress_bar);
        tv_progress_bar = (TextView) view.findViewById(R.id_2.tv_progress_bar);
        rv_attendance_batch = (RecyclerView) view.findViewById(R.id_2.rv_attendance_batch);

        // The fragment must be created with arguments holding client_batch_id and batch_name.
        Bundle bundle = this.getArguments();
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");

        // The load is asynchronous, so the view is returned with the progress overlay showing and
        // the list hidden.
        getStudentsOfBatch(client_batch_id);
        return view;
    }

    /**
     * Fetches the batch's students and fills status, Date, student_array and attendanceMap before
     * building the adapter. The list stays hidden until the response arrives.
     */
    public void getStudentsOfBatch (final String client_batch_id) {
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getStudentsOfBatch(client_batch_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A null body, as with a non-2xx response, is routed to onFailure with a null
                // Throwable. That handler only disables saving and shows a toast.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                student_array = response.body().getResult();
                attendanceMap = new HashMap<>();
                for(int i=0; i<student_array.size(); i++) {

                    Map map = student_array.get(i);
                    // For raw Maps, Gson parses JSON numbers as Double, so an id of 12 becomes the
                    // key "12.0" here.
                    Double d = (Double) map.get("client_user_id");
                    String client_user_id = String.valueOf(d);
                    String last_attendance = (String) map.get("value");
                    attendanceMap.put(client_user_id, last_attendance);
                }
                status = response.body().getStatus();
                Date = response.body().getDate();

                // Status "0" keeps the plain date title and the default button text. Any other
                // status marks the sheet as submitted and relabels the button "Update".
                if(status.equals("0")) {

                    if(getActivity() != null) {
                        ActionBar actionBar = ((ActivityAttendance)getActivity()).getSupportActionBar();
                        actionBar.setTitle(Date);
                    }

                } else {
                    if(getActivity() != null) {
                        ActionBar actionBar = ((ActivityAttendance)getActivity()).getSupportActionBar();
                        actionBar.setTitle(Date + " (Submitted)");
                    }
                    button_save_attendance.setText("Update");
                }

                // The callback can arrive after the fragment has detached. This check guards view
                // and context use, but status, Date and attendanceMap are set either way.
                if(getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    if (student_array.size() != 0) {
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_student.setVisibility(View.VISIBLE);
                    }
                    // The adapter gets the same student_array and the batch id, which onClick
                    // later reads back through getClientBatchId.
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(), student_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // Saving is disabled because no adapter or status exists to save from. Nothing
                // outside a save callback makes the button clickable again.
                button_save_attendance.setClickable(false);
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
            case R.id_2.button_save_attendance:

                // The button stays disabled and the list hidden until a callback restores them,
                // which blocks a second tap while the request is in flight.
                button_save_attendance.setClickable(false);
                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);

                // Each JSONObject from the adapter carries client_user_id, value, user_user_id,
                // first_name and last_name.
                final ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                final String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();
                final ArrayList<String> present_ids = new ArrayList<>();
                final ArrayList<String> absent_ids = new ArrayList<>();
                final ArrayList<String> late_ids = new ArrayList<>();
                final ArrayList<Map> presentMapArray = new ArrayList<>();
                final ArrayList<Map> absentMapArray = new ArrayList<>();
                final ArrayList<Map> lateMapArray = new ArrayList<>();

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();

                // The submit path groups every student by mark. A value other than P, A or L is
                // still sent in attendance_array but joins no group.
                if(status.equals("0")) {

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance saved").build());

                    tv_progress_bar.setText("Submitting attendance...");



                    for (int i = 0; i < attendance_array.size(); i++) {

                        JSONObject jsonObject = attendance_array.get(i);

                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");


                        // Each group keeps ids for notifications and a map for parent messages.
                        // For example, first_name "A" and last_name "B" give name "A B" alongside
                        // that student's user_user_id.
                        if(value.equals("P")) {

                            present_ids.add(student_id);
                            Map<String, String> map = new HashMap<>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);
                            presentMapArray.add(map);

                        } else if(value.equals("A")) {

                            absent_ids.add(student_id);
                            Map<String, String> map = new HashMap<>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);
                            absentMapArray.add(map);

                        } else if(value.equals("L")) {
                            late_ids.add(student_id);
                            Map<String, String> map = new HashMap<>();
                            map.put("name", first_name + " " + last_name);
                            map.put("user_user_id", user_user_id);
                            lateMapArray.add(map);
                        }
                    }

                } else {

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance updated").build());

                    tv_progress_bar.setText("Updating attendance...");

                    for (int i = 0; i < attendance_array.size(); i++) {

                        JSONObject jsonObject = attendance_array.get(i);

                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");


                        // Update path: only students whose mark differs from the last saved one are
                        // grouped. For example, if the loaded mark was "A" and the new one is "P",
                        // the student lands only in present_ids.
                        String previou_value = attendanceMap.get(student_id);

                        if(!previou_value.equals(value)) {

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

                // Both paths send the whole array, not only changed rows; the grouping only limits
                // who is messaged. ArrayList.toString renders it as "[{...}, {...}]".
                Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance(attendance_array.toString(), client_batch_id);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        // success arrives as a Double. A missing body or a missing field counts as
                        // failure.
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success == 1) {

                            if(present_ids.size() != 0) {
                                // status still holds its value from before the save here, so a
                                // first submit passes "0" as is_updated. These calls must stay
                                // ahead of the status change below.
                                sendAttendnaceMessage("P", presentMapArray, batch_name, status);
                                // present_ids.toString() yields text such as "[12, 15]", which
                                // sendAttendnaceNotification parses back into ids.
                                sendAttendnaceNotification("Attendance updated to Present for " + batch_name, "Attendance",  present_ids.toString());
                            }
                            if(absent_ids.size() != 0) {
                                sendAttendnaceMessage("A", absentMapArray, batch_name, status);
                                sendAttendnaceNotification("Attendance updated to Absent for " + batch_name, "Attendance",  absent_ids.toString());
                            }

                            if(late_ids.size() != 0) {
                                sendAttendnaceMessage("L", lateMapArray, batch_name, status);
                                sendAttendnaceNotification("Attendance updated to Late for " + batch_name, "Attendance",  late_ids.toString());
                            }

                            // After the first successful submit, status becomes "1" so the next
                            // tap takes the update path. attendanceMap is refreshed with the saved marks.
                            for (int i = 0; i < attendance_array.size(); i++) {
                                JSONObject saved = attendance_array.get(i);
                                attendanceMap.put(saved.optString("client_user_id"), saved.optString("value"));
                            }
                            if (status.equals("0")) {
                                status = "1";
                                Toast.makeText(appContext, "Attendance submitted", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(appContext, "Attendance updated", Toast.LENGTH_SHORT).show();
                            }

                            // The UI is restored even when the fragment is detached; only the
                            // title change needs the activity.
                            button_save_attendance.setText("Update");
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                            if (getActivity() != null) {
                                ActionBar actionBar = ((ActivityAttendance) getActivity()).getSupportActionBar();
                                actionBar.setTitle(Date + " (Submitted)");
                            }

                        } else {

                            // status and attendanceMap stay unchanged, so a retry takes the same
                            // path with the same comparison marks.
                            if (status.equals("0")) {
                                Toast.makeText(appContext, "Submission failed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(appContext, "Update failed", Toast.LENGTH_SHORT).show();
                            }

                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                        // A transport failure gets the same handling as an unsuccessful response,
                        // re-enabling the button for a retry.
                        if (status.equals("0")) {
                            Toast.makeText(appContext, "Submission failed", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(appContext, "Update failed", Toast.LENGTH_SHORT).show();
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
     * Turns a List.toString id string into per-user topic names and posts them with the message.
     * The call is fire-and-forget and its result is ignored.
     */
    public void sendAttendnaceNotification (final String message, final String title, String id_array) {

        ArrayList<String> topic_array = new ArrayList<>();

        // The strip removes brackets and spaces before splitting: "[12, 15]" becomes "12,15" and
        // then ["12", "15"]. onClick calls this only with non-empty lists.
        String c = id_array.replace("[", "");
        String d = c.replace(" ", "");
        String e = d.replace("]", "");

        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(e.split(",")));

        for (int i = 0; i < myList.size(); i++) {

            String id = myList.get(i);
            // The resource value chooses the topic prefix. Any value other than "Production" or
            // "Development" adds no topic, leaving json as "[]".
            String ProductionOrDevelopment = appContext.getResources().getString(R.string.production_or_development);
            if (ProductionOrDevelopment.equals("Production")) {

                topic_array.add("productionuser" + id);

            } else if (ProductionOrDevelopment.equals("Development")) {

                topic_array.add("developmentuser" + id);

            }
        }

        Gson gson = new Gson();

        // With production ids 12 and 15 this gives ["productionuser12","productionuser15"].
        String json = gson.toJson(topic_array);



        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Both the raw id_array text and the topic JSON are sent, along with the client and user
        // ids read from preferences.
        Call<ClassSubjectResponse> call1 =  apiService.sendNotificationForUser(message, title, "attendance_notification", id_array, json, client_client_id, client_user_id);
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
     * Posts one parent-message request for all students sharing attendance_value. is_updated is
     * the status from before the save.
     */
    public void sendAttendnaceMessage (String attendance_value, ArrayList<Map> map_array, String batch_name, final String is_updated) {

        Gson gson = new Gson();
        // Produces a JSON list of {"name", "user_user_id"} objects built in onClick.
        String json = gson.toJson(map_array);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        String app_name = appContext.getResources().getString(R.string.app_name);
        // app_name and client_id come from string resources, not from the preference value
        // client_client_id.
        String client_id = appContext.getResources().getString(R.string.client_id);

        Call<ClassSubjectResponse> call1 =  apiService.sendAttendanceMessageToParent(attendance_value, json, app_name, client_id, is_updated);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    return;
                }
                response.body().getResult();
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {}
        });
    }

    /**
     * The adapter exists only after a successful load. Android's Filter applies the query on a
     * background thread and publishes the result later.
     */
    public void filterList(String query) {
        adapterAttendanceSheetToday.getFilter().filter(query);
    }

    /**
     * Returns the first visible row, or 0 when no layout manager is set. RecyclerView reports -1
     * (NO_POSITION) when no row is visible.
     */
    public int getPosition() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager myLayoutManager = (LinearLayoutManager)rv_attendance_batch.getLayoutManager();
        int scrollPosition = myLayoutManager == null ? 0 : myLayoutManager.findFirstVisibleItemPosition();
        return scrollPosition;
    }
}
