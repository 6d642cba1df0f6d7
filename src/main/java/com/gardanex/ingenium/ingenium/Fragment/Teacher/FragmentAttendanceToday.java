/*
 * Loads one batch's attendance sheet for a day and saves it back to the server. onCreateView reads
 * the stored user and client ids and the batch arguments, then getStudentsOfBatch fetches the
 * students, records each one's last value in attendanceMap, sets the title from status and hands
 * the list to the adapter. Pressing save reads the sheet from the adapter and sends all of it.
 * Students are grouped as present, absent or late: every student on a first submit, only changed
 * ones on an update. On success each non-empty group triggers a parent message and a push
 * notification. The save path reads the adapter, status and attendanceMap that the load sets, so a
 * load must complete first.
 */
package com.gardanex.ingenium.ingenium.Fragment.Teacher;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.BatchList;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;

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
    String client_batch_id;
    Button button_save_attendance;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    /**
     * Raw student maps from the server, shared with the adapter built from them.
     */
    ArrayList<Map> student_array;
    /**
     * "0" means today's sheet has not been submitted yet; any other value puts the save button
     * into update mode.
     */
    String status;
    String batch_name;
    TextView tv_no_student;
    RelativeLayout rl_progress_bar;
    ProgressBar progress_bar;
    TextView tv_progress_bar;
    LinearLayout ll_attendance_today;
    /**
     * Key is String.valueOf of the Double id the server map holds, so an id of 12 becomes "12.0".
     * Value is the last saved attendance value; update mode compares against it.
     */
    Map<String,String> attendanceMap;
    /**
     * Date text from the server, shown as the action bar title with or without " (Submitted)".
     */
    String Date;
    String client_user_id;
    String client_client_id;
    Tracker mTracker;
    /**
     * Application context, used by the send methods for resource lookups; it stays valid after the
     * fragment detaches.
     */
    Context context;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPreferences prefs = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        context = getContext().getApplicationContext();
        // Both ids fall back to their own key names when nothing is stored under "Mydata".
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        View view = inflater.inflate(R.layout.fragment_attendance_today, container, false);

        button_save_attendance = (Button)view.findViewById(R.id.button_save_attendance);
        button_save_attendance.setOnClickListener(this);
        // The cast requires the app's Application class to be AnalyticsApplication, or it throws
        // ClassCastException.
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
        // The arguments must carry client_batch_id and batch_name.
        Bundle bundle = getArguments();
        client_batch_id = (String) bundle.getString("client_batch_id");
        batch_name =  bundle.getString("batch_name");
         // The load starts only after every view is bound, because its callback touches them.
         getStudentsOfBatch(client_batch_id);

        return view;
    }

    /**
     * Hides the sheet and shows the progress bar, then fetches asynchronously. Everything else
     * happens in the callback, which rebuilds attendanceMap, status, Date and the adapter each
     * time it succeeds.
     */
    public void getStudentsOfBatch(final String client_batch_id){
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        final RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call=api.getStudentsOfBatch(client_batch_id);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {

                // A missing body, as on an error status, goes through onFailure with a null
                // throwable so the same toast shows.
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                // The server's "value" for each student is kept as the baseline for later
                // comparison. Each save in update mode is compared against this snapshot, which is
                // refreshed by calling this method again or after each successful save.
                student_array  = response.body().getResult();
                attendanceMap = new HashMap<String,String>();
                for(int i=0;i<student_array.size();i++){
                    Map map = student_array.get(i);
                    // The id is cast to Double, so the key form is "12.0", not "12". Lookups in
                    // update mode must use this same form.
                    String client_user_id = String.valueOf((Double) map.get("client_user_id"));
                    String last_attendance = (String) map.get("value");
                    attendanceMap.put(client_user_id,last_attendance);


                }
                status = response.body().getStatus();
                Date = response.body().getDate();
                // A day not yet submitted shows just the date. A submitted one gets the "
                // (Submitted)" suffix and the button reads "Update".
                if(status.equals("0")){
                    // The response can arrive after the fragment has detached, when getActivity
                    // returns null.
                    if(getActivity()!=null){

                        ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date);
                    }
                }
                else{
                    if(getActivity()!=null){
                        ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date +" (Submitted)");
                    }
                    button_save_attendance.setText("Update");
                }
                if(getActivity()!=null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // With no students the sheet stays GONE and the empty-state text shows
                    // instead.
                    if(student_array.size()!=0) {
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    }
                    else{
                        tv_no_student.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every load. It keeps the list and batch id that
                    // the save path reads back through getAttendanceArray and getClientBatchId.
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(), student_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // The sheet itself stays hidden after a failed load; only the progress bar is
                // removed.
                rl_progress_bar.setVisibility(View.INVISIBLE);
                if(getActivity()!=null) {
                    Toast.makeText(getContext(),"Could not load students",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_save_attendance:
                // Blocks repeat taps while the request is pending; the response callbacks
                // re-enable the button when the fragment is still attached.
                button_save_attendance.setClickable(false);
                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);

                // Each entry carries client_user_id, value, user_user_id, first_name and
                // last_name. optString turns a missing key into an empty string.
                final ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                final String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();
                // The id lists feed the push notifications, and the name maps feed the parent
                // messages, one pair per value.
                final ArrayList<String> present_ids = new ArrayList<>();
                final ArrayList<String> absent_ids = new ArrayList<>();
                final ArrayList<String> late_ids = new ArrayList<>();

                final ArrayList<Map> presentMapArray = new ArrayList<>();
                final ArrayList<Map> absentMapArray = new ArrayList<>();
                final ArrayList<Map> lateMapArray = new ArrayList<>();

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();

                // First submission: every student marked "P", "A" or "L" goes into a group. Any
                // other value is sent to the server but put in no group.
                if(status.equals("0")){
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance saved" ).build());
                    tv_progress_bar.setText("Submitting attendance...");

                    for(int i=0;i<attendance_array.size();i++){
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");

                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");
                        if(value.equals("P")){
                            present_ids.add(student_id);

                            Map<String,String> map = new HashMap<>();
                            // The name is "first last" joined by one space, e.g. "Asha Rao".
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            presentMapArray.add(map);

                        }
                        else if(value.equals("A")){
                            absent_ids.add(student_id);


                            Map<String,String> map = new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            absentMapArray.add(map);
                        }

                        else if(value.equals("L")){
                            late_ids.add(student_id);

                            Map<String,String> map = new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            lateMapArray.add(map);
                        }


                    }
                }
                else{
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Attendance updated" ).build());
                    tv_progress_bar.setText("Updating attendance...");
                    // Update mode groups only students whose value differs from the baseline. If
                    // the baseline for "12.0" is "A" and the sheet now says "P", that student
                    // joins the present group; a "P" that stays "P" is skipped.
                    for(int i=0;i<attendance_array.size();i++){
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");

                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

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
                            }

                            else if(value.equals("L")){
                                late_ids.add(student_id);

                                Map<String,String> map = new HashMap<>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                lateMapArray.add(map);
                            }
                        }


                    }
                }
                // The full sheet goes out in both modes, serialized with JSONObject.toString
                // inside a list's toString, e.g. [{"client_user_id":"12.0","value":"P",...}].
                Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance(attendance_array.toString(),client_batch_id);

                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // A null body counts the same as any result other than 1.
                        Double success = response.body()!=null ? response.body().getSuccess() : null;
                        if(success!=null && success==1){
                            // status is still the pre-save value here, so a first submit sends "0"
                            // as is_updated, because status becomes "1" only further down. The
                            // notification text always says "updated to", in both modes.
                            if(present_ids.size()!=0){
                                sendAttendnaceMessage("P",presentMapArray,batch_name,status);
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
                            // The baseline is refreshed from the saved sheet before the attach
                            // check, so it updates even if the fragment has detached.
                            for(int i=0;i<attendance_array.size();i++){
                                JSONObject saved = attendance_array.get(i);
                                attendanceMap.put(saved.optString("client_user_id"),saved.optString("value"));
                            }
                            if(getActivity()==null) return;
                            if(status.equals("0")){
                                // After the first successful submit, status becomes "1" so that
                                // the next save runs in update mode. attendanceMap is refreshed
                                // above from the saved sheet, so the next update compares against
                                // the values just saved.
                                status = "1";
                                Toast.makeText(getContext(),"Attendance submitted",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(getContext(),"Attendance updated",Toast.LENGTH_SHORT).show();
                            }

                            // After any success the button reads "Update" and the title shows "
                            // (Submitted)", matching what a reload of a submitted day shows.
                            button_save_attendance.setText("Update");
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                            ((ActivityAttendance)getActivity()).getSupportActionBar().setTitle(Date +" (Submitted)");
                        }
                        else{
                            // On a failed save the baseline and status stay unchanged, so a retry
                            // compares against the same values.
                            if(getActivity()==null) return;
                            if(status.equals("0")){
                                Toast.makeText(getContext(),"Submission failed",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(getContext(),"Update failed",Toast.LENGTH_SHORT).show();
                            }
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                        }

                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        // A network failure restores the sheet and the button just like a rejected
                        // save, choosing its toast by status.
                        if(getActivity()==null) return;
                        if(status.equals("0")){
                            Toast.makeText(getContext(),"Submission failed",Toast.LENGTH_SHORT).show();
                        }
                        else{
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

    /**
     * id_array is a List.toString such as "[12.0, 15.0]". Removing the brackets and spaces and
     * splitting on commas gives "12.0" and "15.0". Each id becomes a topic like
     * "productionuser12.0" or "developmentuser12.0", chosen by the production_or_development
     * string resource.
     */
    public void sendAttendnaceNotification(String message, String title,String id_array){
        ArrayList<String> topic_array = new ArrayList<>();
        String ids = id_array.replace("[","");
        ids = ids.replace(" ","");
        ids = ids.replace("]","");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(ids.split(",")));

        for(int i=0;i<myList.size();i++){
            String id = myList.get(i);
            String ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
            // With any other resource value no topics are added, and an empty JSON array "[]" is
            // sent.
            if(ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionuser" + id);
            }
            else if(ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentuser" + id);
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // The raw bracketed id string and the JSON topic array are both sent, along with the
        // stored client and user ids. The response is ignored either way.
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
     * Serializes the name and user_user_id maps with Gson, e.g. [{"name":"Asha
     * Rao","user_user_id":"7"}]. The app name and client id come from string resources, and
     * is_updated carries the status string.
     */
    public void sendAttendnaceMessage(String attendance_value, ArrayList<Map> map_array,String batch_name,String is_updated){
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

                if(response.body()==null) return;
                response.body().getResult();

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Passes the search text to the adapter's filter, so the adapter must already exist from a
     * load.
     */
    public void filterList(String text){
        adapterAttendanceSheetToday.getFilter().filter(text);
    }
    /**
     * Returns the first visible row index from the RecyclerView's own layout manager, which the
     * load set as a LinearLayoutManager. It gives RecyclerView.NO_POSITION (-1) when no row is
     * visible.
     */
    public int getPosition(){
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager myLayoutManager =  (LinearLayoutManager) rv_attendance_batch.getLayoutManager();
        int scrollPosition = myLayoutManager.findFirstVisibleItemPosition();
        return  scrollPosition;
    }

}
