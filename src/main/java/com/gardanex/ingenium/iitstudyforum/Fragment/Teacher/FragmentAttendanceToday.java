/*
 * Shows today's attendance sheet for one batch and sends the teacher's marks to the server, either
 * as a first submission or as an update. getStudentsOfBatch loads the students, records each one's
 * last value in attendanceMap, reads the submitted flag into status and installs the list adapter.
 * The save click reads the edited rows back from that adapter, groups them by P, A and L, and
 * posts the whole sheet. After a successful post it messages parents and pushes notifications per
 * group, then refreshes attendanceMap and status. The save handler relies on a finished load,
 * since it reads the adapter and status that the load sets.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.BatchList;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;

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
     * The ids read from shared preferences, plus the batch id and name taken from the fragment
     * arguments. The batch name is also used in the notification text.
     */
    String client_user_id, client_client_id, client_batch_id, batch_name;
    RecyclerView rv_attendance_batch;
    RelativeLayout rl_progress_bar;
    /**
     * Raw student rows from the server, shared with the adapter, which is built over this same
     * list.
     */
    ArrayList<Map> student_array;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    ProgressBar progress_bar;
    TextView tv_progress_bar, tv_no_student;
    Button button_save_attendance;
    Tracker mTracker;
    LinearLayout ll_attendance_today;
    /**
     * Date label from the last load, shown as the action bar title, with "(Submitted)" added once
     * attendance exists.
     */
    String Date;
    /**
     * Submitted flag from the server: "0" means nothing saved yet for this date, and any other
     * value means a save exists. It picks the submit or update branch on click and is set to "1"
     * after the first successful submit.
     */
    String status;
    /**
     * Last known value per student id, filled at load and overwritten after each successful save.
     * The update branch compares against it to find changed students.
     */
    Map<String, String> attendanceMap;
    /**
     * Application context kept for resource lookups in the send methods. Those run from a network
     * callback before the detach check, when getContext() may already return null.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // If a key is missing, the stored id falls back to the key name itself.
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        context=getContext().getApplicationContext();
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");


        View view = inflater.inflate(R.layout.fragment_attendance_today, container, false);
        button_save_attendance=view.findViewById(R.id.button_save_attendance);
        button_save_attendance.setOnClickListener(this);

        // This cast assumes the app's Application class is AnalyticsApplication. Otherwise it
        // throws ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ll_attendance_today=view.findViewById(R.id.ll_attendance_today);
        tv_no_student=view.findViewById(R.id.tv_no_student);
        rl_progress_bar=view.findViewById(R.id.rl_progress_bar);
        progress_bar=view.findViewById(R.id.progress_bar);
        tv_progress_bar=view.findViewById(R.id.tv_progress_bar);
        rv_attendance_batch=view.findViewById(R.id.rv_attendance_batch);

        // The arguments must carry client_batch_id and batch_name. A fragment created without
        // arguments throws here on the null bundle.
        Bundle bundle = this.getArguments();
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");
        getStudentsOfBatch(client_batch_id);

        return view;
    }

    /**
     * Hides the sheet and shows the spinner, then enqueues the fetch. The response fills the
     * shared state that onClick later reads.
     */
    public  void getStudentsOfBatch(final String client_batch_id){

        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient=new RetroClient();
        ApiService api=retroClient.getApiService();
        Call<BatchList> call=api.getStudentsOfBatch(client_batch_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A reply with no body goes through the same path as a network error, with a null
                // throwable, so the spinner hides and the toast shows.
                if (response.body()==null){
                    onFailure(call, null);
                    return;
                }

                student_array = response.body().getResult();
                // Rebuilt on every load, so values from an earlier batch or date never linger.
                attendanceMap=new HashMap<>();

                for(int i=0;i<student_array.size();i++){

                    Map attendance_map=student_array.get(i);
                    // The id arrives as a Double, and String.valueOf keeps the decimal part, so id
                    // 42 becomes the key "42.0".
                    String client_user_id=String.valueOf((Double)attendance_map.get("client_user_id"));
                    String last_attendance= (String) attendance_map.get("value");
                    attendanceMap.put(client_user_id,last_attendance);
                }

                status = response.body().getStatus();
                Date = response.body().getDate();

                // Status "0" shows the bare date. Any other value marks the day as submitted and
                // relabels the button, so the next click takes the update branch.
                if (status.equals("0")){
                    if(getActivity()!=null) ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date);
                }
                else {
                    if(getActivity()!=null) ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date+" (Submitted)");
                    button_save_attendance.setText("Update");
                }

                // View changes are skipped once the fragment has left its activity, because the
                // callback can arrive after the user navigates away.
                if (getActivity()!=null) {

                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // A non-empty list shows the sheet. An empty one shows only the no-student
                    // text, and the save button stays hidden with the sheet.
                    if (student_array.size() != 0)
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    else
                        tv_no_student.setVisibility(View.VISIBLE);

                    // The adapter gets the batch id here, and onClick reads it back through
                    // getClientBatchId.
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(), student_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // The sheet stays hidden after a failed load, and nothing retries it. Only the
                // spinner is removed.
                if (getActivity()!=null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(),"Could not load students", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){

            case R.id.button_save_attendance:

                // Disabling the button blocks a second submit while this one is in flight. Every
                // branch of the callback turns it back on, except a success or error reply that
                // arrives after detach.
                button_save_attendance.setClickable(false);
                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);
                // Rows as currently edited in the adapter. Each row is a JSON object whose
                // client_user_id, value, names and user_user_id are read below.
                final ArrayList<JSONObject> attendance_array=adapterAttendanceSheetToday.getAttendanceArray();
                final String client_batch_id=adapterAttendanceSheetToday.getClientBatchId();
                final ArrayList<String> present_ids=new ArrayList<>();
                final ArrayList<String> absent_ids=new ArrayList<>();
                final ArrayList<String> late_ids=new ArrayList<>();
                final ArrayList<Map> presentMapArray=new ArrayList<>();
                final ArrayList<Map> absentMapArray=new ArrayList<>();
                final ArrayList<Map> lateMapArray=new ArrayList<>();
                RetroClient retroClient=new RetroClient();
                final ApiService apiService=retroClient.getApiService();

                // On a first submission every student is grouped, so all of them get notified.
                if (status.equals("0")) {

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance saved").build());

                    tv_progress_bar.setText("Submitting attendance...");

                    for(int i=0;i<attendance_array.size();i++){

                        JSONObject jsonObject=attendance_array.get(i);
                        String student_id=jsonObject.optString("client_user_id");
                        String value=jsonObject.optString("value");
                        String user_user_id=jsonObject.optString("user_user_id");
                        String first_name=jsonObject.optString("first_name");
                        String last_name=jsonObject.optString("last_name");


                        // Only P, A and L are grouped. A row with any other or empty value is
                        // still posted but triggers no message or notification.
                        if(value.equals("P")){
                            present_ids.add(student_id);
                            Map<String,String> map=new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            presentMapArray.add(map);
                        }

                        else if(value.equals("A")){
                            absent_ids.add(student_id);
                            Map<String,String> map=new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            absentMapArray.add(map);
                        }

                        else if(value.equals("L")){
                            late_ids.add(student_id);
                            Map<String,String> map=new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            lateMapArray.add(map);
                        }
                    }
                }

                else{

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance updated").build());

                    tv_progress_bar.setText("Updating attendance...");


                    for(int i=0;i<attendance_array.size();i++){

                        JSONObject jsonObject=attendance_array.get(i);
                        String student_id=jsonObject.optString("client_user_id");
                        String value=jsonObject.optString("value");
                        String user_user_id=jsonObject.optString("user_user_id");
                        String first_name=jsonObject.optString("first_name");
                        String last_name=jsonObject.optString("last_name");

                        // Only students whose value differs from the one last loaded or saved are
                        // collected, so a later update notifies just the changed ones. The map is
                        // keyed by the id string built at load time and is refreshed after each
                        // successful save.
                        String previou_value= attendanceMap.get(student_id);

                        // On update, only students whose attendance changed are notified
                        if(! value.equals(previou_value)) {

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

                // The full sheet is posted in both branches, not just the changed rows. The server
                // receives every student's current value as one JSON array string.
                Call<SignUpAfterOtpResponse> call=apiService.submitOrUpdateAttendance(attendance_array.toString(),client_batch_id);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        Double success=response.body()==null ? null : response.body().getSuccess();
                        // Auto-unboxing the Double compares its numeric value, so 1.0 counts as
                        // success; a reply with no body takes the failure branch.
                        if(success!=null && success==1){

                            // Each non-empty group causes two requests: a message to parents built
                            // from the name maps, and a push notification to the students' topics
                            // built from the id list.
                            if(present_ids.size()!=0){
                                // status still holds its pre-save value here, because the flip to
                                // "1" comes later. The parent message can therefore tell a first
                                // submission ("0") from an update.
                                sendAttendnaceMessage("P",presentMapArray, batch_name, status);
                                sendAttendnaceNotification("Attendance updated to Present for "+batch_name,"Attendance",present_ids.toString());
                            }

                            if(absent_ids.size()!=0){
                                sendAttendnaceMessage("A",absentMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Absent for "+batch_name,"Attendance",absent_ids.toString());
                            }

                            if(late_ids.size()!=0){
                                sendAttendnaceMessage("L",lateMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Late for "+batch_name,"Attendance",late_ids.toString());
                            }

                            // The sent values become the new baseline, so a following update
                            // notifies only students changed after this save. This runs before the
                            // detach check, so it happens even if the view is gone.
                            for(int i=0;i<attendance_array.size();i++){
                                attendanceMap.put(attendance_array.get(i).optString("client_user_id"),attendance_array.get(i).optString("value"));
                            }
                            if(getActivity()==null) return;

                            // Flipping status to "1" makes the next click take the update branch
                            // without reloading.
                            if(status.equals("0")) {
                                status = "1";
                                Toast.makeText(getContext(),"Attendance submitted", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getContext(),"Attendance updated", Toast.LENGTH_SHORT).show();
                            }
                            button_save_attendance.setText("Update");


                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                            ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date+" (Submitted)");


                        }else {

                            // On failure, attendanceMap and status are left alone. A retry
                            // compares against the same earlier values and repeats the same
                            // branch.
                            if(getActivity()==null) return;
                            if(status.equals("0")){
                                Toast.makeText(getContext(),"Submission failed", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getContext(),"Update failed", Toast.LENGTH_SHORT).show();
                            }

                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                        // A transport error gets the same handling as a rejected reply: a toast
                        // matching the branch, the sheet shown again and the button re-enabled.
                        if(getActivity()==null) return;
                        if(status.equals("0")){
                            Toast.makeText(getContext(),"Submission failed", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getContext(),"Update failed", Toast.LENGTH_SHORT).show();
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
     * Turns a list's toString text into per-user topic names. For example, "[7, 9]" loses its
     * brackets and spaces to become "7,9", splits into 7 and 9, and becomes
     * ["productionuser7","productionuser9"] when the build string is "Production".
     */
    public void sendAttendnaceNotification(String message, String title, String id_array) {

        ArrayList<String> topic_array=new ArrayList<>();
        String c = id_array.replace("[", "");
        c = c.replace(" ", "");
        c = c.replace("]", "");


        ArrayList<String> myList =new ArrayList<>( Arrays.asList(c.split(",")));
        for(int j=0;j<myList.size();j++)
        {
            String i=myList.get(j);
            // If the build string is neither "Production" nor "Development", no topics are added.
            // The request then carries an empty JSON array.
            String ProductionOrDevelopment=context.getResources().getString(R.string.production_or_development);
            if(ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionuser" + i);
            }
            else if(ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentuser" + i);
            }
        }
        Gson gson=new Gson();
        String json=gson.toJson(topic_array);

        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        // Both the raw bracketed id text and the topic JSON are sent. The reply is ignored either
        // way, so a failed notification leaves no trace in the UI.
        Call<ClassSubjectResponse> call1=apiService.sendNotificationForUser(message,title,"attendance_notification",id_array,json,client_client_id,client_user_id);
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
     * Posts one group to the parent-message endpoint. The group is serialized as a JSON array of
     * objects holding name and user_user_id. attendance_value is the group's letter, and
     * is_updated is the status passed by the caller.
     */
    public void sendAttendnaceMessage(String attendance_value, ArrayList<Map> map_array , String batch_name, String is_updated){

        Gson gson=new Gson();
        String json=gson.toJson(map_array);

        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        // The app name and client id come from string resources, not from the stored preferences
        // used elsewhere in this class.
        String app_name=context.getResources().getString(R.string.app_name);
        String client_id=context.getResources().getString(R.string.client_id);
        Call<ClassSubjectResponse> call1=apiService.sendAttendanceMessageToParent(attendance_value,json,app_name,client_id,is_updated);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body()==null){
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
     * Passes the search text to the adapter's filter. This needs a finished load, because the
     * adapter is only created in the load response.
     */
    public void filterList(String query){
        adapterAttendanceSheetToday.getFilter().filter(query);
    }

    /**
     * Returns the first visible row of the list, using the layout manager that was set when the
     * sheet loaded, or 0 while no sheet has loaded.
     */
    public int getPosition(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        linearLayoutManager=(LinearLayoutManager)rv_attendance_batch.getLayoutManager();
        return linearLayoutManager==null ? 0 : linearLayoutManager.findFirstVisibleItemPosition();
    }
}
