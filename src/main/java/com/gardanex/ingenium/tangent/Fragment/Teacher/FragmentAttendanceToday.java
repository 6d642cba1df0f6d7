/*
 * Shows one batch's attendance sheet for today and submits or updates it on the server. On
 * creation it reads the user and client ids from shared preferences and the batch id from the
 * fragment arguments, then loads the batch's students. The load response fills the list adapter,
 * sets the action bar title from the returned date, and stores each student's earlier value in
 * attendanceMap. The save button sends the adapter's whole attendance array. On success, students
 * are grouped by P, A or L, and each non-empty group gets one parent-message request and one
 * push-notification request. The status field, "0" before the first submit, decides whether every
 * student is grouped or only those whose value differs from attendanceMap.
 */
package com.gardanex.ingenium.tangent.Fragment.Teacher;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.BatchList;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.tangent.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendanceToday extends Fragment implements View.OnClickListener {
    ProgressBar progress_bar;
    TextView tv_progress_bar;
    RelativeLayout rl_progress_bar;

    RecyclerView rv_attendance_batch;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;

    /**
     * Raw student rows from the load response, as untyped maps. Gson turns JSON numbers in such
     * maps into Double, which is why client_user_id is cast to Double when read.
     */
    ArrayList<Map> student_array;
    /**
     * status is "0" until the sheet has been submitted; any other value takes the update path. It
     * is set by the load response and changed to "1" after the first successful submit. Date holds
     * the response date used in the action bar title.
     */
    String client_user_id, client_client_id, client_batch_id, batch_name, status, Date;
    Tracker mTracker;
    Button button_save_attendance;
    Map<String, String> attendanceMap;    //This map contains users and their previous attendance value as a map. Then later, it is compared with new attendance value and SMS is sent accordingly.

    TextView tv_no_student;
    LinearLayout ll_attendance_today;
    /**
     * The application context, which the two send methods use to read string resources. It does
     * not depend on the fragment still being attached when their callbacks run.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        SharedPreferences sharedPreferences= getContext().getSharedPreferences("Mydata", 0);                            //This is the way to retrieve the value from SharedRefferences
        // When a key is missing, the default returned is the key name itself, so these fields are
        // never null.
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        context=getContext().getApplicationContext();

        View view=inflater.inflate(R.layout.fragment_attendance_today,container,false);

        button_save_attendance=view.findViewById(R.id.button_save_attendance);
        button_save_attendance.setOnClickListener(this);

        AnalyticsApplication application=(AnalyticsApplication)getContext().getApplicationContext();
        mTracker=application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ll_attendance_today=view.findViewById(R.id.ll_attendance_today);

        tv_no_student=view.findViewById(R.id.tv_no_student);

        //Initialize the variable for progress bar, which will be shown while loading or submitting attendance
        rl_progress_bar=view.findViewById(R.id.rl_progress_bar);
        progress_bar=view.findViewById(R.id.progress_bar);
        tv_progress_bar=view.findViewById(R.id.tv_progress_bar);

        rv_attendance_batch=view.findViewById(R.id.rv_attendance_batch);

        //Getting client_batch_id to send it to API
        Bundle bundle=getArguments();
        // The fragment must be created with arguments holding client_batch_id and batch_name,
        // because getArguments() is dereferenced directly here.
        client_batch_id=bundle.getString("client_batch_id");
        batch_name=bundle.getString("batch_name");

        // The load starts at once. The adapter and status that onClick relies on are only set when
        // this request returns with a body.
        getStudentsOfBatch(client_batch_id);

        return view;
    }

    /**
     * Fetches the batch's students and swaps the progress overlay for the sheet. The same response
     * also sets status, Date, attendanceMap and the adapter, so it must finish before the save
     * button can work.
     */
    public void getStudentsOfBatch(String client_batch_id){

        // The sheet is hidden until the response arrives, so the teacher cannot mark a stale or
        // empty list.
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient=new RetroClient();
        ApiService api= retroClient.getApiService();
        Call<BatchList> call=api.getStudentsOfBatch(client_batch_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {

                // A null body, as after an HTTP error, is passed to onFailure with a null
                // throwable. That path only hides the progress overlay and shows a toast, so
                // status and the adapter stay unset.
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }

                //getting the value into map for comparing with new value and SMS is sent accordingly
                student_array=response.body().getResult();
                attendanceMap=new HashMap<>();
                for (int i=0;i<student_array.size();i++){
                    Map map=student_array.get(i);
                    // Because Gson yields a Double, an id of 42 is stored under the key "42.0".
                    // onClick looks up previous values by the client_user_id string the adapter
                    // returns, so both must use the same form.
                    String client_user_id=String.valueOf((Double)map.get("client_user_id"));
                    String last_attendance=(String)map.get("value");
                    attendanceMap.put(client_user_id,last_attendance);
                }

                status=response.body().getStatus();
                Date=response.body().getDate();

                // A status of "0" means no sheet has been submitted today, so the title is just
                // the date. Otherwise the title gets " (Submitted)" and the button reads Update.
                if(status.equals("0")){
                    if(getActivity()!=null){
                        ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date);
                    }
                }else{
                    if(getActivity()!=null){
                        ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date+" (Submitted)");
                    }
                    button_save_attendance.setText("Update");
                }

                // The fragment may have been detached while the request was pending. In that case
                // all view and adapter work is skipped.
                if(getActivity()!=null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // An empty list shows the no-student text, and the sheet container stays
                    // hidden.
                    if(student_array.size()!=0){
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    }else{
                        tv_no_student.setVisibility(View.VISIBLE);
                    }
                    // The batch id is handed to the adapter, and onClick reads it back through
                    // getClientBatchId().
                    adapterAttendanceSheetToday=new AdapterAttendanceSheetToday(getContext(),student_array,client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    // This layout manager is the one getPosition reads the scroll position from.
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if(getActivity()!=null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load students", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_save_attendance:

                // Turning off clicks stops a second submit while the request is pending. Each
                // callback path that still has an activity turns clicks back on.
                button_save_attendance.setClickable(false);
                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);

                // The full array is sent to the server in both branches. The branches below only
                // decide which students get a message and a notification.
                final ArrayList<JSONObject> attendance_array=adapterAttendanceSheetToday.getAttendanceArray();
                String client_batch_id=adapterAttendanceSheetToday.getClientBatchId();

                // The id lists feed the push notifications. The map lists, holding name and
                // user_user_id, feed the parent messages.
                final ArrayList<String> present_ids=new ArrayList<>();
                final ArrayList<String> absent_ids=new ArrayList<>();
                final ArrayList<String> late_ids=new ArrayList<>();

                final ArrayList<Map> presentMapArray=new ArrayList<>();
                final ArrayList<Map> absentMapArray=new ArrayList<>();
                final ArrayList<Map> lateMapArray=new ArrayList<>();

                RetroClient retroClient=new RetroClient();
                ApiService apiService=retroClient.getApiService();

                // First submit: every student whose value is P, A or L joins a group. A row with
                // any other value is still sent but not notified.
                if(status.equals("0")){

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance saved").build());   //analytics

                    tv_progress_bar.setText("Submitting attendance...");

                    for(int i=0;i<attendance_array.size();i++){
                        JSONObject jsonObject=attendance_array.get(i);

                        String student_id=jsonObject.optString("client_user_id");
                        String value=jsonObject.optString("value");
                        String user_user_id=jsonObject.optString("user_user_id");
                        String first_name=jsonObject.optString("first_name");
                        String last_name=jsonObject.optString("last_name");

                        // For example, two students marked P and one marked A give present_ids
                        // with two ids and absent_ids with one; late_ids stays empty, so no Late
                        // message is sent.
                        if(value.equals("P")){
                            present_ids.add(student_id);    //This is to send notification, to send to all at once
                            Map<String,String> map=new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            presentMapArray.add(map);
                        }else if(value.equals("A")){
                            absent_ids.add(student_id);     //This is to send notification, to send to all at once
                            Map<String,String> map=new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            absentMapArray.add(map);
                        }else if(value.equals("L")){
                            late_ids.add(student_id);       //This is to send notification, to send to all at once
                            Map<String,String> map=new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            lateMapArray.add(map);
                        }
                    }
                }else{

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance updated").build());    //analytics

                    tv_progress_bar.setText("Updating attendance...");

                    for(int i=0;i<attendance_array.size();i++){
                        JSONObject jsonObject=attendance_array.get(i);

                        String student_id=jsonObject.optString("client_user_id");
                        String value=jsonObject.optString("value");
                        String user_user_id=jsonObject.optString("user_user_id");
                        String first_name=jsonObject.optString("first_name");
                        String last_name=jsonObject.optString("last_name");

                        // Update path: only students whose value differs from the value loaded or
                        // last saved are grouped. For example, a student who was "A" and is now
                        // "P" joins the present group, while a student still at "P" is skipped.
                        String previou_value=attendanceMap.get(student_id);
                        if(!previou_value.equals(value)){

                            if(value.equals("P")){
                                present_ids.add(student_id);    //This is to send notification, to send to all at once
                                Map<String,String> map=new HashMap<>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                presentMapArray.add(map);
                            }else if(value.equals("A")){
                                absent_ids.add(student_id);     //This is to send notification, to send to all at once
                                Map<String,String> map=new HashMap<>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                absentMapArray.add(map);
                            }else if(value.equals("L")){
                                late_ids.add(student_id);       //This is to send notification, to send to all at once
                                Map<String,String> map=new HashMap<>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                lateMapArray.add(map);
                            }

                        }
                    }
                }   //end of if/else

                // String.valueOf on the list joins each JSONObject's JSON text inside brackets
                // with ", " separators, giving a JSON array string such as [{...}, {...}].
                Call<SignUpAfterOtpResponse> call=apiService.submitOrUpdateAttendance(String.valueOf(attendance_array),client_batch_id);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        // Only a success value of exactly 1.0 counts as success; a null body or
                        // any other value takes the failure branch.
                        Double success=response.body()!=null?response.body().getSuccess():null;
                        if(success!=null&&success==1.0){

                            //Sending message and notification
                            if(present_ids.size()!=0){
                                sendAttendnaceMessage("P",presentMapArray,batch_name,status);
                                // String.valueOf(present_ids) gives text such as "[12, 15]", which
                                // sendAttendnaceNotification strips back into separate ids.
                                sendAttendnaceNotification("Attendance updated to Present for "+batch_name,"Attendance",String.valueOf(present_ids));
                            }
                            if(absent_ids.size()!=0){
                                sendAttendnaceMessage("A",absentMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Absent for "+batch_name,"Attendance",String.valueOf(absent_ids));
                            }
                            if(late_ids.size()!=0){
                                sendAttendnaceMessage("L",lateMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Late for "+batch_name,"Attendance",String.valueOf(late_ids));
                            }

                            // After a first successful submit, status moves to "1", so the next
                            // click on the same screen takes the update path and compares against
                            // attendanceMap, which now holds the saved values.
                            for(int i=0;i<attendance_array.size();i++){
                                JSONObject jsonObject=attendance_array.get(i);
                                attendanceMap.put(jsonObject.optString("client_user_id"),jsonObject.optString("value"));
                            }
                            // attendanceMap is refreshed even if the fragment has detached, but
                            // status, the toast and the views change only while it is attached.
                            if(getActivity()==null) return;
                            if(status.equals("0")){
                                status="1";
                                Toast.makeText(getContext(), "Attendance submitted", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getContext(), "Attendance updated", Toast.LENGTH_SHORT).show();
                            }

                            // After any successful save the button reads Update, matching the
                            // state a reload would show.
                            button_save_attendance.setText("Update");

                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);

                            button_save_attendance.setClickable(true);

                            ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date+" (Submitted)");
                        }else{

                            // On failure attendanceMap is left as it was, so a retry compares
                            // against the last saved values again.
                            if(getActivity()==null) return;
                            if(status.equals("0")){
                                Toast.makeText(getContext(), "Submission failed", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getContext(), "Update failed", Toast.LENGTH_SHORT).show();
                            }


                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);

                            button_save_attendance.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                        // A network failure leaves status and attendanceMap untouched, so the same
                        // click can simply be repeated.
                        if(getActivity()==null) return;
                        if(status.equals("0")){
                            Toast.makeText(getContext(), "Submission failed", Toast.LENGTH_SHORT).show();
                        }else{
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
     * Turns the list text back into ids and builds one topic per id. For example, "[12, 15]" loses
     * its brackets and spaces to become "12,15", which splits into 12 and 15. With the resource
     * set to Production these give the topics productionuser12 and productionuser15. A resource
     * value other than Production or Development adds no topics, so the JSON sent is "[]".
     */
    public void sendAttendnaceNotification(final String message, final String title, String id_array){

        ArrayList<String> topic_array=new ArrayList();
        String c=id_array.replace("[", "");
        String d=c.replace(" ", "");
        String e=d.replace("]","");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(e.split(",")));

        //Adding all id into single array for '/topic' on webserver
        for(int i=0;i<myList.size();i++){
            String id=myList.get(i);

            //setting production or development
            String ProductionOrDevelopment=context.getResources().getString(R.string.production_or_development);
            if(ProductionOrDevelopment.equals("Production")){
                //add into array
                topic_array.add("productionuser"+id);
            }else if (ProductionOrDevelopment.equals("Development")){
                //add into array
                topic_array.add("developmentuser"+id);
            }
        }

        Gson gson=new Gson();
        // For the example above this gives ["productionuser12","productionuser15"].
        final String json=gson.toJson(topic_array);

        //call api
        ApiService apiService=new RetroClient().getApiService();
        // Both the raw id text and the topic JSON are sent, together with the message, the title,
        // a fixed notification type, and the client and user ids from preferences.
        Call<ClassSubjectResponse> call1=apiService.sendNotificationForUser(message, title,"attendance_notification",id_array,json,client_client_id,client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            // Both callbacks are empty, so a failed notification is not reported and does not
            // affect the saved attendance.
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Asks the server to message parents about one attendance value for one group. The group is
     * sent as a JSON array of objects, each holding name and user_user_id. is_updated receives the
     * caller's status, so the server can tell a first submit, "0", from an update.
     */
    public void sendAttendnaceMessage(final String attendance_value, ArrayList<Map> map_array, final String batch_name, String is_updated){

        Gson gson = new Gson();
        final String json = gson.toJson(map_array);  //is_updated : status

        RetroClient retroClient=new RetroClient();
        ApiService apiService= retroClient.getApiService();

        // The app name and client id come from string resources here, not from the
        // client_client_id stored in preferences.
        String app_name=context.getResources().getString(R.string.app_name);
        String client_id=context.getResources().getString(R.string.client_id);

        Call<ClassSubjectResponse> call= apiService.sendAttendanceMessageToParent(attendance_value,json,app_name,client_id,is_updated);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The result is read only to touch the body. It is skipped when an HTTP error
                // leaves the body null.
                if(response.body()!=null){
                    response.body().getResult();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Passes the search text to the adapter's filter. It depends on the adapter set by a
     * successful load.
     */
    public void filterList(String query){
        adapterAttendanceSheetToday.getFilter().filter(query);
    }

    /**
     * Returns the first visible row, for example to restore the scroll position, or 0 while no
     * sheet has loaded. The new layoutManager made on the first line is never used.
     */
    public int getPosition(){
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        LinearLayoutManager myLayoutManager=((LinearLayoutManager)rv_attendance_batch.getLayoutManager());
        // With a layout manager but no rows, findFirstVisibleItemPosition returns
        // RecyclerView.NO_POSITION, which is -1, not 0.
        int scrollPosition=myLayoutManager==null?0:myLayoutManager.findFirstVisibleItemPosition();
        return scrollPosition;
    }

}
