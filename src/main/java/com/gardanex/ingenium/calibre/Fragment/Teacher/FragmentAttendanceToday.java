/*
 * Shows one batch's attendance sheet for the current day and lets a teacher submit it the first
 * time or update it later. On creation it reads user and client ids from shared preferences and
 * the batch id from the fragment arguments, then fetches the students asynchronously. The fetched
 * status string decides whether the sheet is new ("0") or already submitted; it drives the action
 * bar title, the button label and which branch the save handler takes. On save, the adapter's
 * marks are posted as a whole, and after a successful reply parent messages and push notifications
 * go out grouped by P, A and L. On an update, only students whose mark differs from the one loaded
 * at fetch time are grouped. The save handler reads status, attendanceMap and the adapter, all set
 * in the fetch callback, so the fetch reply must arrive before the button is used.
 */
package com.gardanex.ingenium.calibre.Fragment.Teacher;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.BatchList;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.calibre.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendanceToday extends Fragment implements View.OnClickListener
{
    RecyclerView rv_attendance_batch;
    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    /**
     * Student rows from the fetch reply as raw maps; the cast at the id read below treats numeric
     * ids in them as Double.
     */
    ArrayList<Map> student_array;
    Button button_save_attendance;
    TextView tv_no_student;
    RelativeLayout rl_progress_bar;
    TextView tv_progress_bar;
    ProgressBar progress_bar;
    LinearLayout ll_attendance_today;
    String client_user_id;
    String client_client_id;
    String batch_name;
    /**
     * "0" means today's sheet has not been submitted; any other value takes the update path. Set
     * from the fetch reply and changed to "1" after the first successful submission.
     */
    String status;
    String client_batch_id;
    /**
     * Maps each student's id to the mark loaded at fetch time, so an update can tell which marks
     * changed. Keys come from String.valueOf on a Double, so an id of 42 is stored as "42.0".
     */
    Map<String, String> attendanceMap;
    /**
     * Date string from the fetch reply, used as the action bar title.
     */
    String Date;
    Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // If a key is missing, the default value returned is the key's own name.
        SharedPreferences preferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id  = preferences.getString("client_user_id","client_user_id");
        client_client_id  = preferences.getString("client_client_id","client_client_id");

        View view = inflater.inflate(R.layout.fragment_attendance_today, container, false);

        button_save_attendance = (Button) view.findViewById(R.id.button_save_attendance);
        button_save_attendance.setOnClickListener(this);

        // The cast requires the application class to be AnalyticsApplication; a screen view is
        // sent each time the view is created.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ll_attendance_today = (LinearLayout) view.findViewById(R.id.ll_attendance_today);
        tv_no_student = (TextView) view.findViewById(R.id.tv_no_student);
        rl_progress_bar = (RelativeLayout) view.findViewById(R.id.rl_progress_bar);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tv_progress_bar = (TextView) view.findViewById(R.id.tv_progress_bar);

        rv_attendance_batch = (RecyclerView) view.findViewById(R.id.rv_attendance_batch);

        // The fragment must be created with arguments carrying client_batch_id and batch_name,
        // since both are read without a check.
        Bundle bundle = getArguments();
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");

        // The fetch is asynchronous, so the view is returned with the spinner showing and the
        // sheet hidden until the rows arrive.
        getStudentsOfBatch(client_batch_id);
        return view;
    }

    /**
     * Hides the sheet, shows the spinner and requests the batch's students; the callback fills
     * student_array, attendanceMap, status and Date, sets the title and button label, and attaches
     * a new adapter.
     */
    public void getStudentsOfBatch(String client_batch_id)
    {
        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getStudentsOfBatch(client_batch_id);
        call.enqueue(new Callback<BatchList>()
        {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response)
            {
                student_array = response.body().getResult();
                attendanceMap = new HashMap<String, String>();
                // Remember each student's current attendance so updates can send only changes
                for(int i = 0;i<student_array.size();i++)
                {
                    Map map = student_array.get(i);

                    // Example: a client_user_id parsed as 42.0 becomes the key "42.0", and its
                    // "value" entry, such as "P", is stored against it.
                    String client_user_id = String.valueOf((Double) map.get("client_user_id"));
                    String last_attendance = (String)map.get("value");

                    attendanceMap.put(client_user_id,last_attendance);
                }

                status = response.body().getStatus();
                Date = response.body().getDate();

                // For a new sheet the title is just the date; otherwise the title gains "
                // (Submitted)" and the button reads "Update", matching the update branch in
                // onClick.
                if(status.equals("0"))
                {
                        if(getActivity()!=null)
                        {
                            ActivityAttendance activityAttendance = (ActivityAttendance) getActivity();
                            android.support.v7.app.ActionBar supportActionBar = activityAttendance.getSupportActionBar();
                            supportActionBar.setTitle(Date);
                        }
                }
                else
                {
                        ActivityAttendance activityAttendance = (ActivityAttendance) getActivity();
                        android.support.v7.app.ActionBar supportActionBar = activityAttendance.getSupportActionBar();
                        supportActionBar.setTitle(Date+" (Submitted)");
                    button_save_attendance.setText("Update");
                }

                // The reply can arrive after the fragment has left its activity; in that case the
                // view changes below are skipped.
                if(getActivity()!=null)
                {
                    rl_progress_bar.setVisibility(View.INVISIBLE);

                    // An empty list shows the no-student text instead of the sheet, but an adapter
                    // is still attached so later calls on it find one.
                    if(student_array.size()!=0)
                    {
                        ll_attendance_today.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tv_no_student.setVisibility(View.VISIBLE);
                    }
                    // The batch id is handed to the adapter so onClick can read it back through
                    // getClientBatchId.
                    adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(),student_array,client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false ));
                }
            }

            // On a failed fetch nothing changes: the spinner stays visible and no adapter is
            // attached.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }

    /**
     * Handles the save button: locks it, shows the spinner, sorts the students into present,
     * absent and late groups, posts the whole sheet, and on a success reply notifies each
     * non-empty group.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_save_attendance:
                // Making the button unclickable stops further taps from sending more requests;
                // every callback path below makes it clickable again.
                button_save_attendance.setClickable(false);
                rl_progress_bar.setVisibility(View.VISIBLE);
                ll_attendance_today.setVisibility(View.INVISIBLE);

                // Each object carries client_user_id, value, user_user_id, first_name and
                // last_name, as read in the loops below.
                final ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
                final String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();

                // The id lists feed the push notifications; the map lists, each entry holding name
                // and user_user_id, feed the parent messages.
                final ArrayList<String> present_ids = new ArrayList<String>();
                final ArrayList<String> absent_ids = new ArrayList<String>();
                final ArrayList<String> late_ids = new ArrayList<String>();

                final ArrayList<Map> presentMapArray = new ArrayList<Map>();
                final ArrayList<Map> absentMapArray = new ArrayList<Map>();
                final ArrayList<Map> lateMapArray = new ArrayList<Map>();

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();

                // First submission: every student marked P, A or L is placed in a group, and any
                // other value is left out of all three.
                if(status.equals("0"))
                {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance saved")
                            .build());

                    tv_progress_bar.setText("Submitting attendance...");
                    for(int i = 0;i<attendance_array.size();i++)
                    {
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        // Example: marks P, A, P give present_ids two entries, absent_ids one and
                        // late_ids none, so only two notifications are sent later.
                        if(value.equals("P"))
                        {
                            present_ids.add(student_id);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            presentMapArray.add(map);
                        }
                        else if(value.equals("A"))
                        {
                            absent_ids.add(student_id);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            absentMapArray.add(map);
                        }
                        else if(value.equals("L"))
                        {
                            late_ids.add(student_id);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("name",first_name+" "+last_name);
                            map.put("user_user_id",user_user_id);
                            lateMapArray.add(map);
                        }
                    }
                }
                else
                {
                    // Update: the same grouping, limited to students whose mark changed since the
                    // fetch.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Attendance updated")
                            .build());

                    tv_progress_bar.setText("Updating attendance...");
                    for(int i = 0;i<attendance_array.size();i++)
                    {
                        JSONObject jsonObject = attendance_array.get(i);
                        String student_id = jsonObject.optString("client_user_id");
                        String value = jsonObject.optString("value");
                        String user_user_id = jsonObject.optString("user_user_id");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");

                        // The mark as it was when the sheet was fetched, looked up by the id
                        // string from the adapter's object.
                        String previou_value = attendanceMap.get(student_id);

                        // On update, only students whose attendance changed are notified
                        if(!previou_value.equals(value))
                        {
                            if(value.equals("P"))
                            {
                                present_ids.add(student_id);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                presentMapArray.add(map);
                            }
                            else if(value.equals("A"))
                            {
                                absent_ids.add(student_id);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                absentMapArray.add(map);
                            }
                            else if(value.equals("L"))
                            {
                                late_ids.add(student_id);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name",first_name+" "+last_name);
                                map.put("user_user_id",user_user_id);
                                lateMapArray.add(map);
                            }
                        }
                    }
                }

                // The full sheet is posted on both paths; only the notifications are limited to
                // changed students.
                Call<SignUpAfterOtpResponse> call = apiService.submitOrUpdateAttendance(attendance_array.toString() , client_batch_id);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response)
                    {
                        // success is a Double compared with the int 1, so only an unboxed value of
                        // exactly 1.0 counts as success.
                        Double success = response.body().getSuccess();
                        if(success == 1)
                        {
                            // Each non-empty group gets a parent message and a push notification;
                            // status is passed as is_updated before it is changed below, so a
                            // first submission sends "0".
                            if(present_ids.size()!=0)
                            {
                                sendAttendnaceMessage("P" , presentMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Present for "+batch_name,"Attendance",present_ids.toString());
                            }
                            if(absent_ids.size()!=0)
                            {
                                sendAttendnaceMessage("A",absentMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Absent for "+batch_name,"Attendance",absent_ids.toString());
                            }
                            if(late_ids.size()!=0)
                            {
                                sendAttendnaceMessage("L" , lateMapArray,batch_name,status);
                                sendAttendnaceNotification("Attendance updated to Late for "+batch_name,"Attendance",late_ids.toString());
                            }

                            // After the first submission status becomes "1", so the next tap takes
                            // the update path and the title shows the sheet as submitted.
                            if(status.equals("0"))
                            {
                                status = "1";
                                Toast.makeText(getContext(), "Attendance submitted", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(getContext(), "Attendance updated", Toast.LENGTH_SHORT).show();
                            }

                            button_save_attendance.setText("Update");
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);

                            // Same title as a sheet that was already submitted when fetched.
                            ActivityAttendance activityAttendance = (ActivityAttendance) getActivity();
                            android.support.v7.app.ActionBar supportActionBar = activityAttendance.getSupportActionBar();
                            supportActionBar.setTitle(Date+" (Submitted)");
                        }
                        else
                        {
                            // A reply without success restores the sheet and button so the teacher
                            // can try again.
                            if(status.equals("0"))
                            {
                                Toast.makeText(getContext(), "Submission failed", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(getContext(), "Update failed", Toast.LENGTH_SHORT).show();
                            }
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            button_save_attendance.setClickable(true);
                        }
                    }
                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        // A network failure takes the same recovery path, with the message chosen
                        // by whether this was a submission or an update.
                        if(status.equals("0"))
                        {
                            Toast.makeText(getContext(), "Submission failed", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(getContext(), "Update failed", Toast.LENGTH_SHORT).show();
                        }
                        rl_progress_bar.setVisibility(View.INVISIBLE);
                        ll_attendance_today.setVisibility(View.VISIBLE);
                        button_save_attendance.setClickable(true);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Turns a bracketed id list into per-user topic names for the current environment and posts
     * them with the message, title and the sender's client and user ids.
     */
    public void sendAttendnaceNotification(String message,String title,String id_array)
    {
        final ArrayList<String> topic_array = new ArrayList<>();


        // Example: "[12, 15]" loses its brackets and spaces to become "12,15", which splits into
        // "12" and "15".
        String c = id_array.replace("[", "").replaceAll(" ","")
                .replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

        for(int i = 0;i<myList.size();i++)
        {
            String id = myList.get(i);

            // The string resource picks the topic prefix, for example "productionuser12"; any
            // value other than Production or Development adds no topic for that id.
            String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
            if(ProductionOrDevelopment.equals("Production"))
            {
                topic_array.add("productionuser"+id);
            }
            else if(ProductionOrDevelopment.equals("Development"))
            {
                topic_array.add("developmentuser"+id);
            }
        }

        Gson gson = new Gson();
        String json = gson.toJson(topic_array);
        ApiService apiService = new RetroClient().getApiService();
        // Both the raw bracketed id string and the JSON topic list are sent, along with the ids
        // read from preferences in onCreateView.
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(message,title,"attendance_notification",id_array,json,client_client_id,client_user_id);

        // The reply is not inspected; success and failure both leave the screen unchanged.
        call1.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Serialises one group's maps to a JSON list of name and user_user_id pairs and sends it with
     * the mark letter, the app name and client id resources, and the is_updated flag.
     */
    public void sendAttendnaceMessage(String attendance_value , ArrayList<Map> map_array,String batch_name,String is_updated)
    {
        Gson gson = new Gson();
        String json = gson.toJson(map_array);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        String app_name = getContext().getResources().getString(R.string.app_name);
        String client_id = getContext().getResources().getString(R.string.client_id);
        Call<ClassSubjectResponse> call1 = apiService.sendAttendanceMessageToParent(attendance_value,json,app_name,client_id,is_updated);
        call1.enqueue(new Callback<ClassSubjectResponse>()
        {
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
     * Forwards the search text to the adapter's filter; the adapter exists only once the fetch
     * reply has been handled.
     */
    public void filterList(String query)
    {
        adapterAttendanceSheetToday.getFilter().filter(query);
    }

    /**
     * Returns the index of the first visible row in the student list.
     */
    public int getPosition()
    {
        new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.VERTICAL,
                false);
        // The cast relies on the LinearLayoutManager attached in the fetch callback;
        // findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when no row is shown.
        LinearLayoutManager myLayoutManager = ((LinearLayoutManager)rv_attendance_batch.getLayoutManager());
        int scrollPosition = myLayoutManager.findFirstVisibleItemPosition();

        return scrollPosition;
    }
}
