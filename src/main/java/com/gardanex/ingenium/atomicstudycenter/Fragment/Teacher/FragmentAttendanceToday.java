/*
 * Shows one batch's attendance sheet for a teacher, loads its students from the server, and
 * submits or updates their marks. onCreateView reads the stored ids and the batch id and name from
 * the fragment arguments, then calls getStudentsOfBatch. That callback fills the adapter, records
 * each student's last mark in attendanceMap and stores the server status and date. The save
 * button's onClick groups the adapter's marks into present, absent and late, posts the whole
 * sheet, and on success calls sendAttendnaceMessage and sendAttendnaceNotification once for each
 * non-empty group. status and attendanceMap are shared by the load and save callbacks, so a save
 * relies on a finished load.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.BatchList;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendanceToday extends Fragment implements View.OnClickListener {
    /**
     * Read from the "Mydata" preferences, falling back to the key name itself when absent, and
     * passed with every notification request.
     */
    String client_user_id, client_client_id;

    /**
     * Taken from the fragment arguments; batch_name is put into the notification text and the
     * parent messages.
     */
    String client_batch_id, batch_name;

    RecyclerView rv_attendance_batch;

    LinearLayout ll_attendance_today;

    AdapterAttendanceSheetToday adapterAttendanceSheetToday;

    Button button_save_attendance;

    /**
     * Raw rows of the BatchList result; each map is read for a numeric "client_user_id" and a
     * string "value" mark.
     */
    ArrayList<Map> student_array;

    /**
     * Student id string to mark as last loaded or saved; the id is String.valueOf of a Double, so
     * an id of 12 becomes "12.0".
     */
    Map<String,String> attendanceMap;

    RelativeLayout rl_progress_bar;

    ProgressBar progress_bar;

    TextView tv_progress_bar,tv_no_student;

    /**
     * status "0" selects the first-submission path in onClick and any other value the update path;
     * Date is shown in the action bar title.
     */
    String status,Date;

    /**
     * Shared analytics tracker used for the screen view and the saved and updated events.
     */
    Tracker mTracker;

    /**
     * Application context, so the send methods can still read resources when a response arrives
     * after the fragment has detached.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final SharedPreferences preferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // The application context outlives the fragment, while getContext() returns null once the
        // fragment is detached.
        context = getContext().getApplicationContext();
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");

        View view = inflater.inflate(R.layout.fragment_attendance_today,container,false);

        button_save_attendance = (Button)view.findViewById(R.id.button_save_attendance);

        // The fragment is its own listener; onClick dispatches on the view id.
        button_save_attendance.setOnClickListener(this);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        // The cast requires the app's Application class to be AnalyticsApplication.
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ll_attendance_today = (LinearLayout)view.findViewById(R.id.ll_attendance_today);

        tv_no_student = (TextView)view.findViewById(R.id.tv_no_student);

        rl_progress_bar = (RelativeLayout)view.findViewById(R.id.rl_progress_bar);

        progress_bar = (ProgressBar)view.findViewById(R.id.progress_bar);

        tv_progress_bar = (TextView)view.findViewById(R.id.tv_progress_bar);

        rv_attendance_batch = (RecyclerView)view.findViewById(R.id.rv_attendance_batch);

        Bundle bundle = this.getArguments();
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");

        // Until this call's response arrives, status, attendanceMap and the adapter are unset.
        getStudentsOfBatch(client_batch_id);

        return view;

    }

    /**
     * Loads the batch's students and their last marks. It records the server status and date, then
     * builds the adapter. The list stays hidden behind the progress bar until the response
     * arrives. A failed call hides the progress bar and shows a message.
     */
    public void getStudentsOfBatch(final String client_batch_id){
        // The list stays hidden and the spinner shows until a response decides which view to
        // reveal.
        ll_attendance_today.setVisibility(View.GONE);

        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getStudentsOfBatch(client_batch_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, final Response<BatchList> response) {
                // A missing body, as from an HTTP error, is routed into onFailure with a null
                // throwable so the same cleanup runs.
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                student_array = response.body().getResult();

                attendanceMap = new HashMap<String, String>();
                for(int i=0;i<student_array.size();i++){
                    Map map = student_array.get(i);
                    // Gson parses untyped JSON numbers in a raw Map as Double, hence the cast; the
                    // key keeps the ".0" suffix.
                    String client_user_id = String.valueOf((Double)map.get("client_user_id"));
                    String last_attendance = (String)map.get("value");

                    // Records the mark as last loaded or saved. The update branch of
                    // onClick compares against it.
                    attendanceMap.put(client_user_id,last_attendance);
                }

                status = response.body().getStatus();
                Date = response.body().getDate();

                // "0" shows only the date; any other status marks the title "(Submitted)" and
                // relabels the button, matching the branch onClick will take.
                if(status.equals("0")){
                    if(getActivity() != null){
                        ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date);
                    }
                }
                else{
                    if(getActivity() != null){
                        ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");
                    }
                    button_save_attendance.setText("Update");
                }

                // status and attendanceMap are recorded even when detached, but the views are only
                // touched while an activity is attached.
                if(getActivity()!=null){

                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // An empty batch shows the no-student text instead of the list; the adapter is
                    // still attached either way.
                    if(student_array.size()!=0){
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    }
                    else{
                        tv_no_student.setVisibility(View.VISIBLE);
                    }

                    // The adapter gets the same row list and batch id; its getAttendanceArray and
                    // getClientBatchId later feed onClick.
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(),student_array,client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // The list stays hidden after a failure; only the message is shown and nothing
                // retries the load.
                if(getActivity() != null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load students", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_save_attendance: {
                // Blocks a second submit while the request is in flight; every callback path that
                // finds the fragment attached makes it clickable again.
                button_save_attendance.setClickable(false);

                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);

                // Each entry carries client_user_id, value, user_user_id, first_name and
                // last_name, as read below.
                final ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();

                // Id lists feed the push notifications; the map lists, holding name and
                // user_user_id, feed the parent messages.
                final ArrayList<String> present_ids = new ArrayList<String>();
                final ArrayList<String> absent_ids = new ArrayList<String>();
                final ArrayList<String> late_ids = new ArrayList<String>();

                final ArrayList<Map> presentMapArray = new ArrayList<Map>();
                final ArrayList<Map> absentMapArray = new ArrayList<Map>();
                final ArrayList<Map> lateMapArray = new ArrayList<Map>();

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();

                // First submission: every student marked P, A or L goes into a group; any other
                // value is still sent in the sheet but triggers no message.
                if(status.equals("0")) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance saved")
                            .build());

                    tv_progress_bar.setText("Submitting attendance...");

                    for(int i=0;i<attendance_array.size();i++){
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        // Example: marks P, A, P give two present ids, one absent id and an empty
                        // late group, so no late message or notification is sent.
                        if(value.equals("P")){
                            present_ids.add(student_id);

                            Map<String,String> map = new HashMap<String, String>();
                            map.put("name",first_name + " " + last_name);
                            map.put("user_user_id",user_user_id);

                            presentMapArray.add(map);
                        }
                        else if(value.equals("A")){
                            absent_ids.add(student_id);

                            Map<String,String> map = new HashMap<String, String>();
                            map.put("name",first_name + " " + last_name);
                            map.put("user_user_id",user_user_id);

                            absentMapArray.add(map);
                        }
                        else if(value.equals("L")){
                            late_ids.add(student_id);

                            Map<String,String> map = new HashMap<String, String>();
                            map.put("name",first_name + " " + last_name);
                            map.put("user_user_id",user_user_id);

                            lateMapArray.add(map);
                        }
                    }
                }
                else {
                    // Update path: the event and label differ, and each student is grouped only
                    // when the mark differs from attendanceMap.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance updated")
                            .build());

                    tv_progress_bar.setText("Updating attendance...");

                    for(int i=0;i<attendance_array.size();i++){
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        // attendanceMap holds the mark from the load or the last successful save;
                        // a student loaded as A and now marked P joins the present group, while an
                        // unchanged P is skipped.
                        String previou_value = attendanceMap.get(student_id);

                        // Only students whose attendance changed are notified on update
                        if(!previou_value.equals(value)){
                            if(value.equals("P")){
                                present_ids.add(student_id);

                                Map<String,String> map = new HashMap<String, String>();
                                map.put("name",first_name + " " + last_name);
                                map.put("user_user_id",user_user_id);

                                presentMapArray.add(map);
                            }
                            else if(value.equals("A")){
                                absent_ids.add(student_id);

                                Map<String,String> map = new HashMap<String, String>();
                                map.put("name",first_name + " " + last_name);
                                map.put("user_user_id",user_user_id);

                                absentMapArray.add(map);
                            }
                            else if(value.equals("L")){
                                late_ids.add(student_id);

                                Map<String,String> map = new HashMap<String, String>();
                                map.put("name",first_name + " " + last_name);
                                map.put("user_user_id",user_user_id);

                                lateMapArray.add(map);
                            }
                        }
                    }
                }

                // The whole sheet is posted, not just the changed rows; ArrayList.toString joins
                // each JSONObject's JSON text inside brackets.
                Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance(attendance_array.toString(),client_batch_id);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // A null body, such as from an error response, is handled as a failure.
                        if(response.body() == null){
                            onFailure(call, null);
                            return;
                        }
                        // The Double is unboxed and compared numerically, so a success value of
                        // 1.0 counts as success.
                        Double success = response.body().getSuccess();
                        if (success == 1) {
                            // Messages and notifications go out before the attach check, so they
                            // are sent even if the user has left the screen.
                            if(present_ids.size() != 0){
                                // status is passed as is_updated: "0" on a first submission, the
                                // stored status on an update.
                                sendAttendnaceMessage("P",presentMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Present for " + batch_name, "Attendance", present_ids.toString());
                            }

                            if(absent_ids.size() != 0){
                                sendAttendnaceMessage("A",absentMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Absent for " + batch_name, "Attendance", absent_ids.toString());
                            }

                            if(late_ids.size() != 0){
                                sendAttendnaceMessage("L",lateMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Late for " + batch_name, "Attendance", late_ids.toString());
                            }

                            // Refreshes every student's last mark from what was just sent, so the
                            // next update compares against the saved sheet.
                            for(int i=0;i<attendance_array.size();i++){
                                JSONObject sent = attendance_array.get(i);
                                attendanceMap.put(sent.optString("client_user_id"), sent.optString("value"));
                            }
                            // The save went through; the screen is only updated while attached.
                            if(getActivity() == null){
                                return;
                            }

                            // Moving status off "0" makes a later click on this screen take the
                            // update branch.
                            if(status.equals("0")){
                                status = "1";
                                Toast.makeText(getContext(),"Attendance submitted", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(getContext(),"Attendance updated", Toast.LENGTH_SHORT).show();
                            }

                            button_save_attendance.setText("Update");

                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);

                            button_save_attendance.setClickable(true);

                            ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");
                        } else {
                            // A rejected save leaves status and attendanceMap unchanged, so a
                            // retry compares against the same earlier marks.
                            if(getActivity() == null){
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
                        // Covers network errors and missing bodies alike; the sheet stays as
                        // edited and the button is re-enabled for a retry.
                        if(getActivity() == null){
                            return;
                        }
                        if(status.equals("0")) {
                            Toast.makeText(getContext(), "Submission failed", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(getContext(), "Update failed", Toast.LENGTH_SHORT).show();
                        }

                        rl_progress_bar.setVisibility(View.INVISIBLE);
                        ll_attendance_today.setVisibility(View.VISIBLE);

                        button_save_attendance.setClickable(true);
                    }
                });

            }
            break;
        }
    }

    /**
     * id_array is a List.toString result: "[12, 15]" loses brackets and spaces to "12,15", splits
     * into "12" and "15", and gives the topics "productionuser12" and "productionuser15" when the
     * resource reads "Production"; callers only pass non-empty lists.
     */
    public void sendAttendnaceNotification(String message,String title,String id_array){
        ArrayList<String> topic_array = new ArrayList<String>();

        String c = id_array.replace("[", "");
        c = c.replace(" ","");
        c = c.replace("]","");

        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

        for(int i=0;i<myList.size();i++){
            String id = myList.get(i);
            // The resource decides the topic prefix; a value other than "Production" or
            // "Development" adds no topic, leaving the JSON as "[]".
            String ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
            if(ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionuser"+id);
            }
            else if(ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentuser"+id);
            }
        }

        Gson gson = new Gson();
        // Gson turns the topic list into a JSON array of strings.
        String json = gson.toJson(topic_array);

        ApiService apiService = new RetroClient().getApiService();

        // Sends the message, title, a fixed type, the raw id string, the topic JSON and the stored
        // client and user ids; the response is ignored on both paths.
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
     * Sends one parent message request for a single mark value; map_array is serialized by Gson
     * into a JSON array of objects with name and user_user_id.
     */
    public void sendAttendnaceMessage(String attendance_value,ArrayList<Map> map_array,String batch_name,String is_updated){
        Gson gson = new Gson();
        String json = gson.toJson(map_array);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // The app name and client id come from string resources through the application context,
        // so this works after the fragment detaches.
        String app_name = context.getResources().getString(R.string.app_name);
        String client_id = context.getResources().getString(R.string.client_id);

        // is_updated carries the status string the caller passed; failures are ignored.
        Call<ClassSubjectResponse> call1 = apiService.sendAttendanceMessageToParent(attendance_value, json,app_name,client_id,is_updated);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The result is read but not used; a null body is skipped.
                if(response.body() != null){
                    response.body().getResult();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    public void filterList(String query){
        // Uses the adapter's Filter, which filters off the main thread; the adapter exists only
        // after a load finished while attached.
        adapterAttendanceSheetToday.getFilter().filter(query);
    }

    /**
     * Returns the adapter position of the first visible row. With no visible rows,
     * LinearLayoutManager returns RecyclerView.NO_POSITION (-1); before a sheet has loaded it is 0.
     */
    public int getPosition(){
        LinearLayoutManager firstPositionManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        // The layout manager is set in getStudentsOfBatch. Before that, or after a failed load, it
        // is null.
        LinearLayoutManager myLayoutManager = (LinearLayoutManager)rv_attendance_batch.getLayoutManager();
        // findFirstVisibleItemPosition also counts a row that is only partly on screen.
        int scrollPosition = myLayoutManager == null ? 0 : myLayoutManager.findFirstVisibleItemPosition();
        return scrollPosition;
    }
}
