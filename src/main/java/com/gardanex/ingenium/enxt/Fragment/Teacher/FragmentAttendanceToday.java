/*
 * Shows today's attendance sheet for one batch and saves it. onCreateView reads the batch id and
 * name from the arguments and the user ids from shared preferences. getStudentsOfBatch then loads
 * the students, records each student's last value in attendanceMap, and reads status and Date,
 * which decide whether the save button submits or updates. A click sends the whole sheet from the
 * adapter. On success, each non-empty group of students marked P, A or L triggers a parent message
 * and a per-user notification, and attendanceMap and status are refreshed so the next click
 * compares against what was just saved.
 */
package com.gardanex.ingenium.enxt.Fragment.Teacher;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.BatchList;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.enxt.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be ActivityAttendance, because the action bar title is set through that
 * cast, and the arguments bundle must be present, because onCreateView reads it directly.
 */
public class FragmentAttendanceToday extends Fragment implements View.OnClickListener {

    RecyclerView rv_attendance_batch;
    TextView tv_no_student;
    Button button_save_attendance;
    /**
     * Raw student rows from the last load; each is an untyped map whose client_user_id is read as
     * a Double and whose value is read as a String.
     */
    ArrayList<Map> student_array;
    RelativeLayout rl_progress_bar;
    ProgressBar progress_bar;
    TextView tv_progress_bar;
    LinearLayout ll_attendance_today;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    String client_batch_id;
    String client_client_id;
    String client_user_id;
    /**
     * Server flag: "0" means today's sheet has not been submitted and any other value means it
     * has; it is set by the load and switched to "1" after the first successful submit.
     */
    String status;
    String batch_name;
    String Date;
    /**
     * Student id to last saved value, such as "P", "A" or "L"; this is the baseline the update
     * path compares against.
     */
    Map<String,String> attendanceMap;
    /**
     * Application context, kept so the message and notification calls can still read resources if
     * a response arrives after the fragment has detached.
     */
    Context context;

    Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Both defaults equal the key names, so a missing entry yields the literal key string
        // rather than null.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        context = getContext().getApplicationContext();
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        View view = inflater.inflate(R.layout.fragment_attendance_today, container, false);

        button_save_attendance = (Button) view.findViewById(R.id.button_save_attendance);
        button_save_attendance.setOnClickListener(this);

        //Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        // The cast above requires the Application class to be AnalyticsApplication; one screen
        // view is sent each time the view is created.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ll_attendance_today = (LinearLayout)view.findViewById(R.id.ll_attendance_today);
        tv_no_student = (TextView)view.findViewById(R.id.tv_no_student);

        //ProgressBar
        rl_progress_bar = (RelativeLayout)view.findViewById(R.id.rl_progress_bar);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tv_progress_bar = (TextView)view.findViewById(R.id.tv_progress_bar);

        rv_attendance_batch = (RecyclerView)view.findViewById(R.id.rv_attendance_batch);

        // getArguments() must be non-null here; a missing client_batch_id or batch_name key just
        // yields null. The load starts immediately, so every view it touches must already be bound
        // above.
        Bundle dataBundle = getArguments();
        client_batch_id = dataBundle.getString("client_batch_id");
        batch_name = dataBundle.getString("batch_name");

        getStudentsOfBatch(client_batch_id);

        return view;
    }


    //All the enrolled students of batch
    public void getStudentsOfBatch(String client_batch_id){

        // The sheet stays hidden behind the progress overlay until the response arrives.
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        final ApiService api = retroClient.getApiService();
        final Call<BatchList> call = api.getStudentsOfBatch(client_batch_id);

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {

                // A response without a body, such as an HTTP error, is handled like a network
                // failure, with a null Throwable that onFailure never reads.
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }

                student_array = response.body().getResult();

                attendanceMap = new HashMap<>();
                for(int i=0;i<student_array.size();i++){

                    Map studentMap = student_array.get(i);
                    // The cast means the parsed id arrives as a Double, so id 42 becomes the key
                    // "42.0". The update path looks this map up with the adapter's client_user_id
                    // string, so both sides must produce the same form.
                    String student_id = String.valueOf((Double)studentMap.get("client_user_id"));
                    String last_attendance = (String) studentMap.get("value");
                    attendanceMap.put(student_id,last_attendance);
                }

                status = response.body().getStatus();
                Date = response.body().getDate();

                // With status "0" the button keeps its layout label and the title is just the
                // date; otherwise the title gains " (Submitted)" and the button reads Update.
                if(status.equals("0")){ // Submit
                    if(getActivity()!=null){
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date);
                    }

                }else{ // Update
                    if(getActivity()!=null){
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");
                    }
                    button_save_attendance.setText("Update");
                }


                // Views are touched only while the fragment is attached, since a late response can
                // arrive after the user has left. student_array, attendanceMap, status and Date
                // are stored either way.
                if(getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);

                    // An empty batch leaves the sheet GONE and shows tv_no_student instead.
                    if(student_array.size() != 0) {
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    }else{
                        tv_no_student.setVisibility(View.VISIBLE);
                    }

                    // This is the only place the adapter is created, so onClick and filterList
                    // rely on a load that succeeded while the fragment was attached.
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(), student_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

                // Also reached for an empty body; the sheet stays hidden, so the user sees only
                // the toast.
                if(getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(),"Could not load students",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



    @Override
    public void onClick(View v) {

        switch (v.getId()){

            //Save attendance
            case R.id.button_save_attendance:

                // The button stays unclickable until one of the three response paths re-enables
                // it, which blocks a second save while one is in flight.
                button_save_attendance.setClickable(false);
                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);
                // The adapter owns the edited values; this local client_batch_id shadows the field
                // with the adapter's copy.
                final ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                final String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();

                // Each mark gets an id list, used for notifications, and a list of name and
                // user_user_id maps, used for parent messages.
                final ArrayList<String> present_ids = new ArrayList<>();
                final ArrayList<String> absent_ids = new ArrayList<>();
                final ArrayList<String> late_ids = new ArrayList<>();
                final ArrayList<Map> presentMapArray = new ArrayList<>();
                final ArrayList<Map> absentMapArray = new ArrayList<>();
                final ArrayList<Map> lateMapArray = new ArrayList<>();

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();

                // First submit: every student marked P, A or L is grouped. A row with any other
                // value joins no group but is still sent in attendance_array.
                if(status.equals("0")){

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

                        // For example, a row with value "P", first_name A and last_name B adds its
                        // id to present_ids and a map with name "A B" and its user_user_id to
                        // presentMapArray.
                        if(value.equals("P")){

                            present_ids.add(student_id);
                            Map<String,String> presentMap = new HashMap<>();
                            presentMap.put("name",first_name+" "+last_name);
                            presentMap.put("user_user_id",user_user_id);
                            presentMapArray.add(presentMap);

                        }else if(value.equals("A")){

                            absent_ids.add(student_id);
                            Map<String, String> absentMap = new HashMap<>();
                            absentMap.put("name", first_name + " " + last_name);
                            absentMap.put("user_user_id", user_user_id);
                            absentMapArray.add(absentMap);

                        }else if(value.equals("L")){

                            late_ids.add(student_id);
                            Map<String,String> lateMap = new HashMap<>();
                            lateMap.put("name",first_name+" "+last_name);
                            lateMap.put("user_user_id",user_user_id);
                            lateMapArray.add(lateMap);
                        }
                    }

                }else {

                    // Update path: the whole sheet is still sent, but only changed students are
                    // grouped, so parents hear only about changes.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance updated")
                            .build());

                    tv_progress_bar.setText("Updating attendance...");

                    // Only students whose attendance changed are collected
                    for (int i = 0; i < attendance_array.size(); i++) {

                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        // The comparison uses the values from the last load or successful save.
                        // A successful save refreshes attendanceMap, so a later update is
                        // compared against the values from that save.
                        String previou_value = attendanceMap.get(student_id);

                        // A student marked P at load who is still P is skipped; one changed from A
                        // to L goes into the late group. Every id in attendance_array must be a
                        // key in attendanceMap for this lookup to work.
                        if(!previou_value.equals(value)){

                            if (value.equals("P")) {

                                present_ids.add(student_id);
                                Map<String, String> presentMap = new HashMap<>();
                                presentMap.put("name", first_name + " " + last_name);
                                presentMap.put("user_user_id", user_user_id);
                                presentMapArray.add(presentMap);

                            } else if (value.equals("A")) {

                                absent_ids.add(student_id);
                                Map<String, String> absentMap = new HashMap<>();
                                absentMap.put("name", first_name + " " + last_name);
                                absentMap.put("user_user_id", user_user_id);
                                absentMapArray.add(absentMap);

                            } else if (value.equals("L")) {

                                late_ids.add(student_id);
                                Map<String, String> lateMap = new HashMap<>();
                                lateMap.put("name", first_name + " " + last_name);
                                lateMap.put("user_user_id", user_user_id);
                                lateMapArray.add(lateMap);
                            }
                        }

                    }
                }

                // The request carries every row, not just the changed ones; ArrayList.toString
                // joins the JSONObjects as "[{...}, {...}]".
                Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance(attendance_array.toString(),client_batch_id);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        // A missing body or a null success field counts as failure; success is
                        // unboxed and compared numerically, so 1.0 passes.
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if(success != null && success == 1){

                            //Sending message to parent
                            if(present_ids.size() != 0) {
                                // status is passed before it is switched to "1" below, so the
                                // message endpoint receives "0" for a first submit and the loaded
                                // flag for an update.
                                sendAttendnaceMessage("P",presentMapArray,batch_name,status);
                                // The id list goes in its toString form, for example "[12, 15]",
                                // which sendAttendnaceNotification splits back apart; the title
                                // says "updated" even on a first submit.
                                sendAttendnaceNotification("Attendance updated to Present for " + batch_name, "Attendance", present_ids.toString());
                            }

                            if(absent_ids.size() != 0) {
                                sendAttendnaceMessage("A",absentMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Absent for " + batch_name, "Attendance", absent_ids.toString());
                            }

                            if(late_ids.size() != 0) {
                                sendAttendnaceMessage("L",lateMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Late for " + batch_name, "Attendance", late_ids.toString());
                            }

                            // Every sent row becomes the new baseline, including rows whose value
                            // is not P, A or L.
                            for(int i=0;i<attendance_array.size();i++){
                                JSONObject savedObject = attendance_array.get(i);
                                attendanceMap.put(savedObject.optString("client_user_id"), savedObject.optString("value"));
                            }
                            // Messages, notifications and the baseline are handled before this
                            // check, so they take effect even if the user has left the screen.
                            if(getActivity() == null) return;

                            if(status.equals("0")){
                                // From here on, clicks take the update path.
                                status = "1";
                                Toast.makeText(getContext(),"Attendance submitted",Toast.LENGTH_SHORT).show();
                            }else {
                                 Toast.makeText(getContext(),"Attendance updated",Toast.LENGTH_SHORT).show();
                            }

                            button_save_attendance.setText("Update");
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                            ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");


                        }else {

                            // A rejected save leaves attendanceMap and status untouched, so a
                            // retry compares against the same baseline as before.
                            if(getActivity() == null) return;
                            if(status.equals("0")){
                                Toast.makeText(getContext(),"Submission failed",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getContext(),"Update failed",Toast.LENGTH_SHORT).show();
                            }

                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                        }

                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                        // Same UI restore as a rejected save; nothing else changes.
                        if(getActivity() == null) return;
                        if(status.equals("0")){
                            Toast.makeText(getContext(),"Submission failed",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(),"Update failed",Toast.LENGTH_SHORT).show();
                        }

                        rl_progress_bar.setVisibility(View.INVISIBLE);
                        ll_attendance_today.setVisibility(View.VISIBLE);
                        button_save_attendance.setClickable(true);
                    }
                });

                break;


        }
    }



    //Sends notification to the topics of the given users
    public void sendAttendnaceNotification(String message,String title, String id_array){

        ArrayList<String> topic_array= new ArrayList<>();
        // id_array is a List.toString such as "[12, 15]"; stripping the brackets and spaces gives
        // "12,15", which splits into "12" and "15".
        String c = id_array.replace("[", "");
        String k = c.replace(" ", "");
        String array_without_brackets = k.replace("]", "");
        // An empty list "[]" would become a single empty id and a bare "productionuser" or
        // "developmentuser" topic; onClick only calls this with non-empty lists.
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(array_without_brackets.split(",")));
        for(int i=0;i<myList.size();i++) {
            String id = myList.get(i);
            // The resource picks the topic prefix: "Production" turns id 12 into
            // "productionuser12" and "Development" into "developmentuser12". Any other value adds
            // no topic, which leaves json as "[]".
            String ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
            if(ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionuser"+id);
            }else if(ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentuser"+id);
            }
        }

        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Both the raw id_array string and the topic JSON are sent. Both callbacks are empty, so
        // the outcome is never shown to the user.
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
     * Posts one attendance value and its students to the parent message endpoint, along with the
     * app_name and client_id resources. Gson turns each map into an object with name and
     * user_user_id keys. is_updated receives the caller's status string.
     */
    public void sendAttendnaceMessage(String attendance_value, ArrayList<Map> map_array, String batch_name, String is_updated){

        Gson gson = new Gson();
        String json = gson.toJson(map_array);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        String app_name = context.getResources().getString(R.string.app_name);
        String client_id = context.getResources().getString(R.string.client_id);

        Call<ClassSubjectResponse> call1 = apiService.sendAttendanceMessageToParent(attendance_value,json,app_name,client_id,is_updated);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The result is read and discarded; neither outcome is shown to the user.
                if(response.body() == null){
                    return;
                }
                response.body().getResult();

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });

    }


    /**
     * Needs a loaded sheet: before then the adapter field is null and this call throws a
     * NullPointerException.
     */
    public void filterList(String text) {
        adapterAttendanceSheetToday.getFilter().filter(text);
    }

    //Get the first visible position of the attendance recyclerView
    public int getPosition(){

        // The new manager is replaced at once by the RecyclerView's own manager. The returned
        // position is RecyclerView.NO_POSITION (-1) when no item is visible, and 0 while no sheet
        // has loaded.
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        myLayoutManager = (LinearLayoutManager)rv_attendance_batch.getLayoutManager();
        int scrollPosition = myLayoutManager == null ? 0 : myLayoutManager.findFirstVisibleItemPosition();
        return scrollPosition;

    }


}
