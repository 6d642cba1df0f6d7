/*
 * Lists offline tests as tappable rows showing name, maximum marks, date and an optional
 * description, each read as a String from the map at that position. Tapping a row looks the map up
 * again by the index stored in tv_name's tag and opens ActivityOfflineAssignmentStudents with that
 * map as "test_map" and "Normal" as "fromWhere".
 */
package com.gardanex.ingenium.rankers.Adapter;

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

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.rankers.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> offline_assignment_array;
    public AdapterOfflineTests(Context c,ArrayList<Map> offline_assignment_param ) {
        context = c;
        offline_assignment_array = offline_assignment_param;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_offline_tests, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;

    }


    @Override
    public long getItemId(int position) {
        // The id equals the position, so it identifies the slot rather than the test.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means a holder is only reused for its own row, so a
        // description hidden for one test is not carried onto another.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        TextView tv_maximum_marks;
        TextView tv_date;
        TextView tv_description;
        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.object_layout:
                    // The tag set in onBindViewHolder gives the index. The map is passed as
                    // Serializable, so its runtime class must implement that interface or the cast
                    // throws.
                    Map map = offline_assignment_array.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityOfflineAssignmentStudents.class);
                    intent.putExtra("test_map",(Serializable) map);
                    intent.putExtra("fromWhere","Normal");
                    // Starting an activity from a Context that is not an Activity requires this
                    // new-task flag, and the adapter only holds a plain Context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map offline_assignment = offline_assignment_array.get(position);
        holder.tv_name.setText( (String) offline_assignment.get("test_name"));
        // Stored so the click handler can find this row's map without keeping the position in a
        // field.
        holder.tv_name.setTag(position);
        holder.tv_maximum_marks.setText("Maximum Marks - " + (String)  offline_assignment.get("total_marks"));
        holder.tv_date.setText( (String) offline_assignment.get("test_date"));
        String assignment_description = (String) offline_assignment.get("test_details");
        // Html.fromHtml renders any markup in test_details after the "Description : " prefix; a
        // null or empty value hides the view instead.
        if(!TextUtils.isEmpty(assignment_description)) {
            holder.tv_description.setText(Html.fromHtml("Description : "+(String) offline_assignment.get("test_details")));
        } else {
            holder.tv_description.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }

}
