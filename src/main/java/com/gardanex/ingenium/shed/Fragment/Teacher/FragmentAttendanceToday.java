/*
 * Shows one batch's attendance sheet for the date the server returns, lets the teacher submit it
 * or later update it, and then sends message and notification requests for the marked students.
 * onCreateView reads stored ids and the batch arguments, then calls getStudentsOfBatch, which
 * fetches the students, records each one's current value in attendanceMap, reads status and date,
 * and attaches the adapter that holds the marks. The save button sends the adapter's whole list to
 * the server, sorts students into P, A and L groups, and on success calls sendAttendnaceMessage
 * and sendAttendnaceNotification for each non-empty group. The save relies on status,
 * attendanceMap and the adapter, which only a finished load sets.
 */
package com.gardanex.ingenium.shed.Fragment.Teacher;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.BatchList;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.shed.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendanceToday extends Fragment implements View.OnClickListener{
    Button button_save_attendance;
    /**
     * Student rows as untyped maps from the server; the same list is handed to the adapter, which
     * builds the marks that are later saved.
     */
    ArrayList<Map> student_array;
    /**
     * status is "0" while the sheet has not been submitted for Date; any other value means it was
     * submitted, which makes the button an update. A successful first submit sets it to "1".
     */
    String client_batch_id,client_user_id,client_client_id,status,Date,batch_name;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    LinearLayout ll_attendance_today;
    TextView tv_no_student,tv_progress_bar;
    RelativeLayout rl_progress_bar;
    ProgressBar progress_bar;
    RecyclerView rv_attendance_batch;
    Tracker mTracker;
    /**
     * Maps each student's id to the value stored on the server. Update mode compares against it so
     * only changed students are notified, and each successful save refreshes it.
     */
    Map<String,String> attendanceMap;
    /**
     * The application context stays valid after the fragment detaches, so the send methods can
     * still read string resources from network callbacks.
     */
    Context context;

    public FragmentAttendanceToday() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A missing key returns its own name as the default, e.g. an absent "client_user_id"
        // yields the text "client_user_id".
        SharedPreferences preferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        context = getContext().getApplicationContext();
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");

        View rootView = inflater.inflate(R.layout.fragment_attendance_today, container, false);
        button_save_attendance = rootView.findViewById(R.id.button_save_attendance);
        button_save_attendance.setOnClickListener(this);

        // The cast requires the app's Application class to be AnalyticsApplication; the screen
        // view is reported each time the view is created.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ll_attendance_today = rootView.findViewById(R.id.ll_attendance_today);
        tv_no_student = rootView.findViewById(R.id.tv_no_student);
        rl_progress_bar = rootView.findViewById(R.id.rl_progress_bar);
        progress_bar = rootView.findViewById(R.id.progress_bar);
        tv_progress_bar = rootView.findViewById(R.id.tv_progress_bar);
        rv_attendance_batch = rootView.findViewById(R.id.rv_attendance_batch);

        // The fragment must be created with arguments holding "client_batch_id" and "batch_name";
        // batch_name is later used in notification text and message requests.
        Bundle bundle = getArguments();
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");

        // Loading starts here, so the sheet is fetched again every time the view is recreated.
        getStudentsOfBatch(client_batch_id);
        return rootView;
    }

    /*
    * Get students in a particular batch
    * */
    public void getStudentsOfBatch(String client_batch_id){
        // The list stays hidden and the spinner shows until the response arrives; on error only
        // the spinner is hidden.
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getStudentsOfBatch(client_batch_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList>call, Response<BatchList> response){
                // A response with no body (e.g. an HTTP error) is treated like a network failure.
                if(response.body() == null){
                    showLoadError();
                    return;
                }
                student_array = response.body().getResult();

                attendanceMap = new HashMap<>();
                for(int i = 0; i< student_array.size();i++){
                    Map map = student_array.get(i);
                    // The cast expects the id as a Double, so an id of 12 becomes the key "12.0"
                    // through String.valueOf.
                    String client_user_id = String.valueOf((Double)map.get("client_user_id"));
                    String last_attendance = (String)map.get("value");
                    attendanceMap.put(client_user_id,last_attendance);
                }

                // status and Date are assigned even when the fragment has detached, so a later
                // save still sees them.
                status = response.body().getStatus();
                Date = response.body().getDate();

                // The host activity must be ActivityAttendance for the title cast to work.
                if(status.equals("0")){
                    if(getActivity() != null){
                        ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date);
                    }

                }else{
                    if(getActivity() != null){
                        ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date+" (Submitted)");
                    }
                    button_save_attendance.setText("Update");
                }

                // Views are touched only while attached; the callback can arrive after the user
                // has left the screen.
                if(getActivity()!= null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // An empty batch shows the "no student" text but still gets an (empty)
                    // adapter, so filterList and onClick find one.
                    if(student_array.size()!=0){
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    }else{
                        tv_no_student.setVisibility(View.VISIBLE);
                    }
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(),student_array,client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
                }
            }
            @Override
            public void onFailure(Call<BatchList>call, Throwable t) {
                showLoadError();
            }
        });
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_save_attendance:
                // Disabling the button stops a second save while one is in flight; each outcome
                // branch that reaches the views enables it again.
                button_save_attendance.setClickable(false);
                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);

                // The marks come from the adapter, not from student_array, so they include the
                // teacher's edits; the batch id is the one passed to the adapter at load time.
                final ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();

                // The id lists drive the notifications and the map lists drive the messages; both
                // are filled now but used only after the server accepts the save.
                final ArrayList<String> present_ids = new ArrayList<>();
                final ArrayList<String> absent_ids = new ArrayList<>();
                final ArrayList<String> late_ids = new ArrayList<>();

                final ArrayList<Map> presentMapArray = new ArrayList<>();
                final ArrayList<Map> absentMapArray = new ArrayList<>();
                final ArrayList<Map> lateMapArray = new ArrayList<>();

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();

                // First submission: every student whose value is P, A or L is grouped; any other
                // value is sent to the server but triggers no message or notification.
                if(status.equals("0")){
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance saved").build());
                    tv_progress_bar.setText("Submitting attendance...");

                    for(int i = 0; i<attendance_array.size(); i++){
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        if(value.equals("P")){
                            present_ids.add(student_id);
                            Map<String,String> map = new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            presentMapArray.add(map);
                        }else if(value.equals("A")){
                            absent_ids.add(student_id);
                            Map<String,String> map = new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            absentMapArray.add(map);
                        }else if(value.equals("L")){
                            late_ids.add(student_id);
                            Map<String,String> map = new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            lateMapArray.add(map);
                        }
                    }
                }else{
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance updated").build());
                    tv_progress_bar.setText("Updating attendance...");

                    // Update: a student is grouped only if the value differs from attendanceMap,
                    // e.g. stored "A" now "P" adds the student to the present groups, while an
                    // unchanged "P" adds nothing.
                    for(int i = 0; i<attendance_array.size(); i++){
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");
                        // This looks up the value stored when the list was loaded or last saved,
                        // keyed by the adapter's "client_user_id" string. When that string has a
                        // different form than the keys built on load, the lookup returns null.
                        String previou_value = attendanceMap.get(student_id);

                        if(!previou_value.equals(value)){
                            if(value.equals("P")){
                                present_ids.add(student_id);
                                Map<String,String> map = new HashMap<>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                presentMapArray.add(map);
                            }else if(value.equals("A")){
                                absent_ids.add(student_id);
                                Map<String,String> map = new HashMap<>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                absentMapArray.add(map);
                            }else if(value.equals("L")){
                                late_ids.add(student_id);
                                Map<String,String> map = new HashMap<>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                lateMapArray.add(map);
                            }
                        }

                    }

                }



                // The full list is always sent, whatever the mode; List.toString on JSONObjects
                // gives a JSON array text such as [{"client_user_id":"12","value":"P"}, ...].
                Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance(attendance_array.toString(),client_batch_id);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // A missing body counts as success 0, so it takes the failure branch.
                        Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);

                        if(success == 1){

                            // Messages go out before status changes below, so a first submission
                            // passes "0" as is_updated and later updates pass "1".
                            if(present_ids.size()!=0){
                                sendAttendnaceMessage("P",presentMapArray,batch_name,status);

                                // present_ids.toString() gives text such as "[5, 9]", which
                                // sendAttendnaceNotification turns back into separate ids.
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


                            // Refreshing the baseline means the next update only reports changes
                            // made after this save.
                            for(int i = 0; i<attendance_array.size(); i++){
                                JSONObject jsonObject = attendance_array.get(i);
                                attendanceMap.put(jsonObject.optString("client_user_id"),jsonObject.optString("value"));
                            }
                            // Flipping status makes the next press take the update path without
                            // reloading the sheet.
                            if(status.equals("0")){
                                status= "1";
                                if(getContext() != null){
                                    Toast.makeText(getContext(), "Attendance submitted", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                if(getContext() != null){
                                    Toast.makeText(getContext(), "Attendance updated", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // These view calls are not guarded by getActivity, unlike the failure
                            // branch below.
                            button_save_attendance.setText("Update");
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                            if(getActivity() != null){
                                ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date+" (Submitted)");
                            }
                        }else{
                            // When detached, the spinner and disabled button are left as they are,
                            // since the views are no longer shown.
                            if(getActivity() == null) return;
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
                        // Network failures get the same handling as a rejected save: a toast
                        // chosen by mode, then the list and button restored.
                        if(getActivity() == null) return;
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

    /*
    * Send notification to student for attendance updation
    * */
    public void sendAttendnaceNotification(String message,String title,String id_array){

        ArrayList<String> topic_array = new ArrayList<>();

        // Reverses List.toString: "[5, 9]" becomes "5,9", then split gives "5" and "9".
        String c = id_array.replace("[", "").replace(" ","").replace("]", "");

        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

        for (int i = 0;i< myList.size();i++){
            String id = myList.get(i);

            // The resource picks the topic prefix: "Production" gives "productionuser5",
            // "Development" gives "developmentuser5"; any other value adds no topic for that id.
            String ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);

            if(ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionuser"+id);
            }else if(ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentuser"+id);
            }
        }

        Gson gson = new Gson();
        // The topic list is sent as a JSON array, e.g. ["productionuser5","productionuser9"]; the
        // original bracketed id text is sent alongside it.
        String json = gson.toJson(topic_array);

        ApiService apiService = new RetroClient().getApiService();
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(message,title,"attendance_notification",id_array,json,client_client_id,client_user_id);
        // The request is sent and its result ignored; neither outcome reaches the UI.
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /*
    * Send message for attendance marked
    * */
    public void sendAttendnaceMessage(String attendance_value,ArrayList<Map> map_array,String batch_name,String is_updated){

        Gson gson = new Gson();
        // Each entry carries a full name and user id, e.g. [{"name":"First
        // Last","user_user_id":"7"}]; the value letter is sent separately as attendance_value, so
        // one call covers one group.
        String json = gson.toJson(map_array);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // Read through the application context so this still works when the fragment has detached
        // before the save callback runs.
        String app_name = context.getResources().getString(R.string.app_name);
        String client_id = context.getResources().getString(R.string.client_id);

        Call<ClassSubjectResponse>call1 = apiService.sendAttendanceMessageToParent(attendance_value,json,app_name,client_id,is_updated);
        call1.enqueue(new Callback<ClassSubjectResponse>(){
            @Override
            public void onResponse(Call<ClassSubjectResponse>call, Response<ClassSubjectResponse>response){
                // The result is read but not used, so neither success nor failure of the message
                // is shown.
                if(response.body() != null){
                    response.body().getResult();
                }

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse>call, Throwable t){

            }});
    }

    /**
     * The list stays hidden after a failed load, so the screen shows only the toast; a retry
     * requires reloading the fragment.
     */
    private void showLoadError(){
        if(getActivity() != null){
            rl_progress_bar.setVisibility(View.INVISIBLE);
            Toast.makeText(getContext(), "Could not load students", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works only after getStudentsOfBatch has attached the adapter; the query is passed to the
     * adapter's own filter.
     */
    public void filterList(String query){
        adapterAttendanceSheetToday.getFilter().filter(query);
    }

    /**
     * Returns the index of the first visible row, 0 when no layout manager is set, or
     * RecyclerView.NO_POSITION (-1) when the list shows no rows.
     */
    public int getPosition(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);

        LinearLayoutManager myLayoutManager = (LinearLayoutManager) rv_attendance_batch.getLayoutManager();
        int scrollPosition = myLayoutManager == null ? 0 : myLayoutManager.findFirstVisibleItemPosition();

        return scrollPosition;
    }

}
