/*
 * Loads the students of one batch for today's attendance, lets the teacher mark each one, and
 * saves the marks to the server. After a successful save it sends grouped parent messages and
 * per-student push notifications. onCreateView reads stored ids from preferences and the batch
 * from the fragment arguments, then getStudentsOfBatch fills the list and records each student's
 * last mark in attendanceMap, along with the server's status and date. onClick reads that shared
 * state: with status "0" it groups every mark, otherwise only marks that differ from
 * attendanceMap, and a success refreshes both attendanceMap and status for the next tap.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for one batch's attendance sheet, with a save button that first submits and afterwards
 * updates. filterList and getPosition act on the list and its adapter, so they only work once
 * onCreateView has run and the student load has succeeded.
 */
public class FragmentAttendanceToday extends Fragment implements View.OnClickListener {

    RecyclerView rv_attendance_batch;
    Button button_save_attendance;
    /**
     * client_batch_id and batch_name come from the fragment arguments, and status and Date from
     * the load response. A status of "0" selects the first-submit branches throughout; any other
     * value selects the update branches.
     */
    String client_batch_id, client_user_id, client_client_id, batch_name,status,Date;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    /**
     * Raw student rows from the server, kept as untyped maps. The load loop casts each
     * client_user_id in them to Double, so numeric ids must arrive as numbers.
     */
    ArrayList<Map> student_array;
    RelativeLayout rl_progress_bar;
    ProgressBar progress_bar;
    TextView tv_progress_bar, tv_no_student;
    LinearLayout ll_attendance_today;
    Tracker mTracker;
    /**
     * Last saved mark per student, keyed by String.valueOf of the Double id (for example 12
     * becomes "12.0"). The update branch of onClick looks ids up with the adapter's client_user_id
     * string, so both must use the same form.
     */
    Map<String, String> attendanceMap;
    /**
     * Application context captured in onCreateView; the two send methods read resources through
     * it, so they depend on onCreateView having run.
     */
    Context context;

    // This is the View which is created by inflater
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored ids for the logged-in user; when a key is missing, getString returns the fallback
        // given here, which is the key's own name.
        SharedPreferences prefs = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        context = getContext().getApplicationContext();

        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_attendance_today, container, false);

        // The fragment is the click listener itself; onClick dispatches on the view id.
        button_save_attendance = (Button) view.findViewById(R.id_2.button_save_attendance);
        button_save_attendance.setOnClickListener(this);

        // The cast requires the app's Application class to be AnalyticsApplication; one
        // screen-view hit is sent each time the view is created.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ll_attendance_today = (LinearLayout) view.findViewById(R.id_2.ll_attendance_today);
        tv_no_student = (TextView) view.findViewById(R.id_2.tv_no_student);
        rl_progress_bar = (RelativeLayout) view.findViewById(R.id_2.rl_progress_bar);
        progress_bar = (ProgressBar) view.findViewById(R.id_2.progress_bar);
        tv_progress_bar = (TextView) view.findViewById(R.id_2.tv_progress_bar);

        rv_attendance_batch = (RecyclerView) view.findViewById(R.id_2.rv_attendance_batch);

        // The arguments must carry client_batch_id and batch_name. The lookups that follow come
        // after every findViewById above because getStudentsOfBatch immediately changes the
        // visibility of those views.
        Bundle bundle = getArguments();
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");

        getStudentsOfBatch(client_batch_id);
        return view;
    }

    /**
     * Hides the sheet and shows the progress view until the student list arrives; the failure path
     * hides the progress view and reports the error.
     */
    public void getStudentsOfBatch(String client_batch_id) {
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        // A fresh client is built for each request; the call runs asynchronously and Retrofit
        // delivers the callback on the main thread.
        RetroClient retroClient = new RetroClient();
        final ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getStudentsOfBatch(client_batch_id);

        call.enqueue(new Callback<BatchList>() {

            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // An empty body, as with a non-success HTTP response, goes to the failure path
                // with a null throwable; onFailure never reads the throwable.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                student_array = response.body().getResult();

                // Rebuilt on every load, so it always mirrors the latest server marks. If an id
                // repeats, the later row's mark wins.
                attendanceMap = new HashMap<>();
                for (int i = 0; i < student_array.size(); i++) {
                    Map temp_map = student_array.get(i);
                    // A numeric id of 12 arrives as the Double 12.0 and becomes the key "12.0".
                    String client_user_id = String.valueOf((Double) temp_map.get("client_user_id")) ;
                    String last_attendance = (String)temp_map.get("value");
                    attendanceMap.put(client_user_id, last_attendance);
                }

                status = response.body().getStatus();
                Date = response.body().getDate();

                // Not yet submitted today: the title shows only the date. Otherwise the title gets
                // the "(Submitted)" suffix and the button becomes Update, which sends onClick down
                // its update branch.
                if (status.equals("0")) {
                    if (getActivity() != null){
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date);
                    }
                } else {
                    if (getActivity() != null){
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date+" (Submitted)");
                    }
                    button_save_attendance.setText("Update");
                }

                // The callback can arrive after the fragment is detached, so view and adapter work
                // is skipped then; attendanceMap, status and Date are still stored.
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);

                    // With no students the sheet stays hidden from the start of the load and only
                    // the empty-list text is shown.
                    if (student_array.size() != 0) {
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_student.setVisibility(View.VISIBLE);
                    }

                    // The adapter is created even for an empty list, so onClick, filterList and
                    // getPosition can all rely on it after any successful load.
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(), student_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // Hides the progress view but leaves the sheet hidden, so a failed load shows only
                // the toast.
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Failed to load students", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

        @Override
        public void onClick (View v){
            switch (v.getId()) {
                case R.id_2.button_save_attendance:

                    // Blocks repeat taps while the save is in flight. Every callback path makes
                    // the button clickable again unless the fragment has been detached.
                    button_save_attendance.setClickable(false);
                    rl_progress_bar.setVisibility(View.VISIBLE);
                    ll_attendance_today.setVisibility(View.INVISIBLE);

                    // Current marks as edited in the adapter; this whole array is what gets sent
                    // to the server.
                    final ArrayList<org.json.JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                    String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();
                    final ArrayList<String> present_ids = new ArrayList<String>();
                    final ArrayList<String> absent_ids = new ArrayList<String>();
                    final ArrayList<String> late_ids = new ArrayList<String>();

                    // The id lists feed the push notifications, and the name and user_user_id maps
                    // feed the parent messages, one pair of lists per mark.
                    final ArrayList<Map> presentMapArray = new ArrayList<Map>();
                    final ArrayList<Map> absentMapArray = new ArrayList<Map>();
                    final ArrayList<Map> lateMapArray = new ArrayList<Map>();

                    RetroClient retroClient = new RetroClient();
                    ApiService apiService = retroClient.getApiService();

                    // First submission: every row marked P, A or L joins its group. A row with any
                    // other value joins no group but is still part of the array sent.
                    if (status.equals("0")) {

                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance saved").build());

                        tv_progress_bar.setText("Submitting attendance...");
                        for (int i = 0; i < attendance_array.size(); i++) {
                            org.json.JSONObject jsonObject = attendance_array.get(i);

                            final String student_id = jsonObject.optString("client_user_id");
                            final String value = jsonObject.optString("value");
                            final String user_user_id = jsonObject.optString("user_user_id");
                            final String first_name = jsonObject.optString("first_name");
                            final String last_name = jsonObject.optString("last_name");

                            if (value.equals("P")) {
                                present_ids.add(student_id);
                                Map<String, String> map = new HashMap<>();
                                // The full name joins first and last name with a single space, so
                                // an empty last name leaves a trailing space.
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
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance updated").build());

                        tv_progress_bar.setText("Updating attendance...");

                        // Update path: a row joins a group only when its mark differs from the
                        // last saved one. Example: saved "A", now "P" puts the student in the
                        // present group, while an unchanged "P" is skipped, so only changed
                        // students are messaged.
                        for (int i = 0; i < attendance_array.size(); i++) {
                            org.json.JSONObject jsonObject = attendance_array.get(i);

                            final String student_id = jsonObject.optString("client_user_id");
                            final String value = jsonObject.optString("value");
                            final String user_user_id = jsonObject.optString("user_user_id");
                            final String first_name = jsonObject.optString("first_name");
                            final String last_name = jsonObject.optString("last_name");

                            //if value is updated
                            final String previou_value = attendanceMap.get(student_id);
                            if (!previou_value.equals(value)) {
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

                    // Both paths call the same endpoint with the full array, not just the changed
                    // rows; the grouping affects only who is messaged.
                    Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance(attendance_array.toString(), client_batch_id);

                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            // Success means the body's success value equals 1. A missing body or a
                            // missing success value counts as failure.
                            Double success = response.body() != null ? response.body().getSuccess() : null;

                            if (success != null && success == 1) {
                                // Messages and notifications go out only after the server accepts
                                // the save, and empty groups are skipped. status is passed as
                                // is_updated before it flips below, so a first submit sends "0".
                                if (present_ids.size() != 0) {
                                    sendAttendnaceMessage("P", presentMapArray, batch_name, status);
                                    sendAttendnaceNotification("Attendance updated to Present for "+batch_name,"Attendance", present_ids.toString());
                                }

                                if (absent_ids.size() != 0) {
                                    sendAttendnaceMessage("A", absentMapArray, batch_name, status);
                                    sendAttendnaceNotification("Attendance updated to Absent for "+batch_name,"Attendance", absent_ids.toString());
                                }

                                if (late_ids.size() != 0) {
                                    sendAttendnaceMessage("L", lateMapArray, batch_name, status);
                                    sendAttendnaceNotification("Attendance updated to Late for "+batch_name,"Attendance", late_ids.toString());
                                }

                                // Records the just-saved marks so the next update compares against
                                // them. This runs even if the fragment has since been detached.
                                for (int i = 0; i < attendance_array.size(); i++) {
                                    attendanceMap.put(attendance_array.get(i).optString("client_user_id"), attendance_array.get(i).optString("value"));
                                }

                                // Nothing beyond this point touches shared data, only views and
                                // toasts, so it is skipped when detached.
                                if (getActivity() == null) {
                                    return;
                                }

                                // After a first successful submit the status flips to "1", so the
                                // next tap on the same screen goes down the update path and
                                // compares against the marks just saved.
                                if (status.equals("0")) {
                                    status = "1";
                                    Toast.makeText(getContext(), "Attendance submitted", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), "Attendance updated", Toast.LENGTH_SHORT).show();
                                }
                                // From now on the button reads Update and the title shows
                                // "(Submitted)", matching what a reload would show.
                                button_save_attendance.setText("Update");
                                rl_progress_bar.setVisibility(View.INVISIBLE);
                                ll_attendance_today.setVisibility(View.VISIBLE);
                                button_save_attendance.setClickable(true);
                                ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date+" (Submitted)");

                            } else {
                                // Rejected save: the marks stay on screen and attendanceMap and
                                // status are left unchanged, so the same action can be retried.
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
                            // Network failure follows the same recovery as a rejected save.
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
         * Sends one push notification to a set of students. id_array is a list's toString form:
         * "[12, 15]" becomes "12,15" once the brackets and spaces are stripped, then splits into
         * "12" and "15". Each id becomes a topic name with a prefix chosen by the
         * production_or_development string resource; if that resource is neither "Production" nor
         * "Development", no topics are added.
         */
        public void sendAttendnaceNotification(String message, String title, String id_array) {

            final ArrayList<String> topic_array = new ArrayList<>();

            String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

            for (int i = 0; i < myList.size(); i++) {
                String id = myList.get(i);

                // The same resource is read on each pass, so every id in a call gets the same
                // prefix.
                final String ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);

                if (ProductionOrDevelopment.equals("Production")) {
                    topic_array.add("productionuser" + id);
                } else if (ProductionOrDevelopment.equals("Development")) {
                    topic_array.add("developmentuser" + id);
                }
            }

            // The topic names go as a JSON array string, for example
            // ["productionuser12","productionuser15"].
            Gson gson = new Gson();
            final String json = gson.toJson(topic_array);


            RetroClient retroClient1 = new RetroClient();
            ApiService apiService = retroClient1.getApiService();
            // Both the raw id list and the topic JSON are sent, along with the stored client and
            // user ids. The response is not used, so this is fire-and-forget.
            Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(message,title,"attendance_notification",id_array,json,client_client_id,client_user_id);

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
         * Sends the parent message for one mark group. map_array becomes a JSON array of objects
         * with name and user_user_id, and is_updated receives the attendance status string from
         * onClick. The app name and client id come from string resources through the application
         * context.
         */
        public void sendAttendnaceMessage(String attendance_value, ArrayList<Map> map_array, String batch_name, String is_updated) {

            Gson gson = new Gson();
            final String json = gson.toJson(map_array);


            RetroClient retroClient = new RetroClient();
            ApiService apiService = retroClient.getApiService();

            String app_name = context.getResources().getString(R.string.app_name);
            String client_id = context.getResources().getString(R.string.client_id);

            Call<ClassSubjectResponse> call1 = apiService.sendAttendanceMessageToParent(attendance_value, json, app_name, client_id, is_updated);

            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    response.body().getResult();

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });
        }

        /**
         * Filters the visible rows through the adapter's filter; this requires a completed load,
         * since the adapter is created there.
         */
        public void filterList(String text) {
            adapterAttendanceSheetToday.getFilter().filter(text);
        }

        /**
         * Returns the adapter index of the first visible row from the layout manager set after the
         * load, or RecyclerView.NO_POSITION (-1) when no row is visible.
         */
        public int getPosition () {
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            LinearLayoutManager myLayoutManager = (LinearLayoutManager) (rv_attendance_batch.getLayoutManager());
            int scrollPosition = myLayoutManager.findFirstVisibleItemPosition();
            return scrollPosition;
        }
    }
