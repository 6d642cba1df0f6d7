/*
 * Loads the students of one batch from the API, shows them in a list for marking, and sends the
 * marks back as a single submit or update. The load callback fills the fields that the save button
 * reads later: status, Date, attendanceMap (each student's previous mark) and the adapter. So
 * onClick, filterList and getPosition depend on that callback having run first. After a successful
 * save, each non-empty Present, Absent or Late group gets one parent message and one push
 * notification. On the first save every marked student goes into a group. On later saves only
 * students whose mark changed do.
 */
package com.gardanex.ingenium.aroma.Fragment.Teacher;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.BatchList;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.aroma.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendanceToday extends Fragment implements View.OnClickListener {

    RecyclerView rv_attendance_batch;

    /**
     * Raw student rows from the batch response; each Map is read for "client_user_id" (a Double)
     * and "value" (the last mark), and the same list is handed to the adapter.
     */
    ArrayList<Map> student_array;

    AdapterAttendanceSheetToday adapterAttendanceSheetToday;

    Button button_save_attendance;

    ProgressBar progress_bar;
    TextView tv_progress_bar;

    RelativeLayout rl_progress_bar;

    LinearLayout ll_attendance_today;

    TextView tv_no_student;

    String client_batch_id, batch_name;

    Tracker mTracker;

    /**
     * status is the server flag where "0" means today's attendance has not been submitted, and any
     * other value selects the update path; Date is the day label shown in the action bar title.
     */
    String status, Date;

    /**
     * Student id to previous mark, used on the update path to decide who changed; replaced on each
     * load and refreshed after each successful save.
     */
    Map<String, String> attendanceMap;

    /**
     * Read from SharedPreferences in onCreateView and sent with every notification request.
     */
    String client_client_id, client_user_id;

    /**
     * Application context, so sendAttendnaceMessage and sendAttendnaceNotification can read string
     * resources without relying on the fragment's own context.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Mode 0 is MODE_PRIVATE; when a key is missing the default is the key's own name, so the
        // ids are never null.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata",0);
        // Kept separately because the message and notification helpers run from network callbacks.
        context = getContext().getApplicationContext();
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");

        View view = inflater.inflate(R.layout.fragment_attendance_today, container, false);

        button_save_attendance = (Button) view.findViewById(R.id.button_save_attendance);
        button_save_attendance.setOnClickListener(this);

        // Analytics code

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        // The tracker comes from the application object, so the cast assumes the app's Application
        // class is AnalyticsApplication.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ll_attendance_today = (LinearLayout) view.findViewById(R.id.ll_attendance_today);
        tv_no_student = (TextView) view.findViewById(R.id.tv_no_student);

        rl_progress_bar = (RelativeLayout) view.findViewById(R.id.rl_progress_bar);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tv_progress_bar = (TextView) view.findViewById(R.id.tv_progress_bar);

        rv_attendance_batch =(RecyclerView) view.findViewById(R.id.rv_attendance_batch);
        // The fragment must be created with arguments holding client_batch_id and batch_name; the
        // load starts at once, before the view is returned.
        Bundle bundle = getArguments();
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");
        getStudentsOfBatch(client_batch_id);

        return view;
    }

    /**
     * Starts an asynchronous load of the batch's students. The callbacks on the main thread set
     * the shared state and install the adapter, either filled or empty.
     */
    public void getStudentsOfBatch(final String client_batch_id){
        // The list stays hidden and the progress overlay shows until a callback settles the
        // screen.
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getStudentsOfBatch(client_batch_id);

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A response without a body is sent through onFailure, so it gets the same toast
                // and empty adapter as a network error.
                if (response.body() == null) {
                    onFailure(call, new Throwable("Empty response"));
                    return;
                }
                student_array = response.body().getResult();

                attendanceMap = new HashMap<>();


                // Builds attendanceMap from every row, keyed by the id as String.valueOf of a
                // Double, so an id of 7 becomes the key "7.0".
                for(int i=0; i < student_array.size(); i++){
                    Map map = student_array.get(i);
                    // JSON numbers are parsed as Double, so the id is converted through Double to String
                    String client_user_id = String.valueOf((Double)map.get("client_user_id"));
                    String last_attendance = (String) map.get("value");
                    attendanceMap.put(client_user_id, last_attendance);
                }


                status = response.body().getStatus();
                Date = response.body().getDate();
                // With "0" the title shows only the date; otherwise it shows "(Submitted)" and the
                // button reads "Update", which matches the update path in onClick.
                if (status.equals("0")) {
                    if (getActivity() != null) {
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date);
                    }

                } else {

                    if (getActivity() != null) {
                        ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");
                    }

                    button_save_attendance.setText("Update");
                }

                // Only the view work is guarded: the response may arrive after the fragment is
                // detached, while the fields above are always set.
                if (getActivity() != null)
                {
                    rl_progress_bar.setVisibility(View.INVISIBLE);

                    // Exactly one of the list container or the no-students text becomes visible.
                    if(student_array.size() != 0){
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    }
                    else{
                        tv_no_student.setVisibility(View.VISIBLE);
                    }

                    // The adapter is created with the loaded students here, or empty if the load
                    // fails. onClick and filterList both depend on it.
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(),student_array,client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                }

            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // On failure the adapter is built over an empty list, so the fragment still has an
                // adapter; status and attendanceMap stay as they were before this load.
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(),"Could not load students",Toast.LENGTH_SHORT).show();
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(),new ArrayList<Map>(),client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                }
            }


        });
    }

    @Override
    public void onClick(View view) {
        // Only the save button is registered with this listener, so the switch has a single case.
        switch (view.getId()){
            case R.id.button_save_attendance:
                // Disabling the button blocks a second submit while one is in flight; every
                // outcome of the submit callback turns it back on.
                button_save_attendance.setClickable(false);
                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);
                // Each entry is a JSONObject with client_user_id, value, user_user_id, first_name
                // and last_name, as read below.
                final ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();

                // The id lists feed the push notifications, and the name maps, each holding "name"
                // and "user_user_id", feed the parent messages; they are final because the
                // callback reads them.
                final ArrayList<String> present_ids = new ArrayList<>();
                final ArrayList<String> absent_ids = new ArrayList<>();
                final ArrayList<String> late_ids = new ArrayList<>();

                final ArrayList<Map> presentMapArray = new ArrayList<>();
                final ArrayList<Map> absentMapArray = new ArrayList<>();
                final ArrayList<Map> lateMapArray = new ArrayList<>();

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();

                // First submission: every student marked "P", "A" or "L" goes into a group; any
                // other value, such as an empty one, is sent to the server but gets no message or
                // notification.
                if(status.equals("0")){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance saved")
                            .build());

                    tv_progress_bar.setText("Submitting attendance...");

                    for(int i=0; i < attendance_array.size() ; i++){

                        JSONObject jsonObject = attendance_array.get(i);

                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        // Example: a row with value "A", first_name "Sam" and last_name "Lee" adds
                        // its id to absent_ids and a map with name "Sam Lee" to absentMapArray.
                        if(value.equals("P")){
                            present_ids.add(student_id);
                            Map<String, String> map = new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            presentMapArray.add(map);
                        }else if (value.equals("A")){
                            absent_ids.add(student_id);
                            Map<String, String> map = new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            absentMapArray.add(map);

                        }else if (value.equals("L")){
                            late_ids.add(student_id);
                            Map<String, String> map = new HashMap<>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            lateMapArray.add(map);

                        }
                    }
                }else {


                    // The analytics event tells an update apart from a first submission, and the
                    // progress text is changed to match.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance updated")
                            .build());



                    tv_progress_bar.setText("Updating attendance...");
                    // Same grouping as the first submission, but a row is skipped when its value
                    // equals the stored previous mark.
                    for(int i=0; i < attendance_array.size() ; i++){

                        JSONObject jsonObject = attendance_array.get(i);

                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");

                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");


                        String previou_value = attendanceMap.get(student_id);

                        // Only students whose mark differs from the last loaded or saved one go
                        // into the message and notification lists. The ids compared here come from
                        // JSONObject.optString, while the map keys were built from Double values,
                        // so the adapter must emit ids in the same form (for example "12.0") for
                        // the lookup to find a value.
                        if(!previou_value.equals(value)){


                            if(value.equals("P")){
                                present_ids.add(student_id);

                                Map<String, String> map = new HashMap<>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                presentMapArray.add(map);

                            }else if (value.equals("A")){
                                absent_ids.add(student_id);

                                Map<String, String> map = new HashMap<>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                absentMapArray.add(map);

                            }else if (value.equals("L")){
                                late_ids.add(student_id);

                                Map<String, String> map = new HashMap<>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                lateMapArray.add(map);

                            }
                        }

                    }
                }


                // The whole attendance array is sent whether or not rows changed; the groups only
                // decide who gets messages and notifications.
                Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance(attendance_array.toString(),client_batch_id);



                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // A missing body gives null and is treated like any other non-success
                        // reply.
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if(success != null && success == 1){

                            // Each group is sent separately, so a save with changes in two groups
                            // makes two message calls and two notification calls; empty groups
                            // send nothing.
                            if (present_ids.size() != 0){

                                // The current status is passed as is_updated, so the server gets
                                // "0" for a first submission and the loaded or updated status
                                // otherwise.
                                sendAttendnaceMessage("P",presentMapArray,batch_name, status);

                                sendAttendnaceNotification("Attendance updated to Present for "+batch_name,"Attendance",present_ids.toString());
                            }
                            if (absent_ids.size() != 0){

                                sendAttendnaceMessage("A",absentMapArray,batch_name, status);

                                sendAttendnaceNotification("Attendance updated to Absent for "+batch_name,"Attendance",absent_ids.toString());
                            }
                            if (late_ids.size() != 0){


                                sendAttendnaceMessage("L",lateMapArray,batch_name, status);
                                sendAttendnaceNotification("Attendance updated to Late for "+batch_name,"Attendance",late_ids.toString());
                            }

                            // After the first successful submit the status becomes "1", so later
                            // taps on the same screen take the update path and compare against the
                            // last saved marks.
                            for (JSONObject saved : attendance_array) {
                                attendanceMap.put(saved.optString("client_user_id"), saved.optString("value"));
                            }
                            // The saved marks go into attendanceMap before this check, so the
                            // state stays correct even when the fragment is detached and the UI is
                            // left alone.
                            if (getActivity() == null) return;
                            if(status.equals("0")){

                                // attendanceMap now holds the saved marks, so a later update
                                // compares against them.
                                status = "1";

                                Toast.makeText(getContext(),"Attendance submitted",Toast.LENGTH_SHORT).show();
                            }
                            else{

                                Toast.makeText(getContext(),"Attendance updated",Toast.LENGTH_SHORT).show();
                            }
                            // The screen now looks like a loaded, already submitted day: list
                            // visible, button enabled and titled "Update", title marked
                            // "(Submitted)".
                            button_save_attendance.setText("Update");
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                            ((ActivityAttendance) getActivity()).getSupportActionBar().setTitle(Date + " (Submitted)");
                        }
                        else{
                            // The toast wording follows status, which is still its pre-save value
                            // because a failure never changes it.
                            if (getActivity() == null) return;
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
                        // A network failure restores the same controls as a rejected reply, so the
                        // teacher can retry with the marks still in the adapter.
                        if (getActivity() == null) return;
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
     * id_array is the toString of a List, such as "[7, 9]". Removing the brackets and spaces gives
     * "7,9", and splitting on commas gives "7" and "9". Each id becomes a topic such as
     * "productionuser7" or "developmentuser7", chosen by the production_or_development string.
     */
    public void sendAttendnaceNotification(String message,String title,String id_array){

        ArrayList<String> topic_array = new ArrayList<>();


        String c = id_array.replace("[","").replace(" ","").replace("]","");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

        for (int i=0;i<myList.size();i++){
            String id = myList.get(i);

            // If the resource is neither "Production" nor "Development", no topic is added and the
            // topic JSON is "[]".
            String ProductionOrDevelopment = context.getResources().getString(R.string.production_or_development);
            if (ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionuser"+id);
            }else if (ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentuser"+id);
            }

        }


        // Gson turns the topic list into a JSON array string, for example
        // ["productionuser7","productionuser9"].
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();



        // The raw bracketed id string and the topic JSON are both sent, together with the ids read
        // from SharedPreferences; the reply is ignored and failures are silent.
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
     * Sends one group of students to the parent-message endpoint; map_array is serialized by Gson
     * into a JSON array of objects with "name" and "user_user_id", for example [{"name":"Sam
     * Lee","user_user_id":"42"}].
     */
    public void sendAttendnaceMessage(String attendance_value,ArrayList<Map> map_array,String batch_name, String is_updated){

        Gson gson = new Gson();
        String json = gson.toJson(map_array);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // App name and client id come from string resources through the stored application
        // context, not from SharedPreferences.
        String app_name = context.getResources().getString(R.string.app_name);
        String client_id = context.getResources().getString(R.string.client_id);

        Call<ClassSubjectResponse> call1 = apiService.sendAttendanceMessageToParent(attendance_value,json, app_name, client_id, is_updated);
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

    /**
     * Filtering is delegated to the adapter's Filter, so the adapter must already be set by one of
     * the load callbacks.
     */
    public void filterList(String query){

        adapterAttendanceSheetToday.getFilter().filter(query);

    }

    /**
     * Returns the adapter index of the first visible row from the layout manager set in the load
     * callbacks, or RecyclerView.NO_POSITION (-1) when no row is visible.
     */
    public int getPosition(){

        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        LinearLayoutManager vlayout = (LinearLayoutManager)rv_attendance_batch.getLayoutManager();
        int scrollPosition = vlayout.findFirstVisibleItemPosition();

        return scrollPosition;
    }
}
