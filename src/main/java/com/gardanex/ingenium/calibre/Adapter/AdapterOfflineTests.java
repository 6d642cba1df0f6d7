/*
 * Lists offline tests with name, maximum marks, date and an optional HTML description. Tapping a
 * row opens the student screen for that test and passes the test's map along as a Serializable
 * extra.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.calibre.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {

    private LayoutInflater inflater;
    ArrayList<Map> offline_assignment_array;
    Context context;

    public AdapterOfflineTests(Context context, ArrayList<Map> offline_assignment_array) {
        this.context = context;
        this.offline_assignment_array = offline_assignment_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_offline_tests, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        // Values are read as strings, so a non-string value in a test map fails with
        // ClassCastException when it is used.
        Map<String, String> offline_assignment = offline_assignment_array.get(position);

        holder.tv_name.setText(offline_assignment.get("test_name"));
        // onClick reads this tag to find which test map to send.
        holder.tv_name.setTag(position);
        holder.tv_maximum_marks.setText("Maximum Marks - " + offline_assignment.get("total_marks"));
        holder.tv_date.setText(offline_assignment.get("test_date"));

        String assignment_description = offline_assignment.get("test_details");

        // isEmpty covers both a null and an empty description, and either one hides the view.
        if(!TextUtils.isEmpty(assignment_description)) {
            holder.tv_description.setText(Html.fromHtml("Description : " + assignment_description));
        } else {
            // The view is never set back to VISIBLE, which holds up only because each position has
            // its own view type and its own holder.
            holder.tv_description.setVisibility(View.GONE);
        }

    }



    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_name, tv_maximum_marks,tv_date,tv_description;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // Only taps on object_layout open the test; the other views have no listener here.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    Map<String, String> map = offline_assignment_array.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityOfflineAssignmentStudents.class);
                    // The cast works only when the map really is Serializable, as a HashMap is;
                    // any other Map class throws ClassCastException.
                    intent.putExtra("test_map", (Serializable) map);
                    intent.putExtra("fromWhere", "Normal");
                    // NEW_TASK lets startActivity work when the context passed to the adapter is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

            }
        }
    }

}
