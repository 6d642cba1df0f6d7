/*
 * Lists offline tests, one row per map, showing name, maximum marks, date and an optional HTML
 * description. Tapping a row opens ActivityOfflineAssignmentStudents with that test's whole map
 * and a "fromWhere" value of "Normal". The tapped row is found through a position tag set on
 * tv_name during binding.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {
    Context context;
    /**
     * Each map must hold String or null values for test_name, total_marks, test_date and
     * test_details, and must be Serializable for the click handler's cast.
     */
    ArrayList<Map> offline_assignment_array;
    private LayoutInflater inflater;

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
        Map offline_assignment = offline_assignment_array.get(position);
        holder.tv_name.setText((String) offline_assignment.get("test_name"));
        // onClick reads this tag to find the tapped test, so it is set again on every bind.
        holder.tv_name.setTag(position);
        holder.tv_maximum_marks.setText("Maximum Marks - " + (String) offline_assignment.get("total_marks"));
        holder.tv_date.setText((String) offline_assignment.get("test_date"));
        String assignment_description = (String) offline_assignment.get("test_details");
        // Reset to visible first because a reused holder may still be GONE from an earlier row
        // without a description.
        holder.tv_description.setVisibility(View.VISIBLE);
        // A null or empty description hides the view; otherwise the text is parsed as HTML, so
        // markup in test_details is rendered rather than shown as text.
        if (!TextUtils.isEmpty(assignment_description))
            holder.tv_description.setText(Html.fromHtml("Description : " + assignment_description));
        else
            holder.tv_description.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_date, tv_maximum_marks, tv_description;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // Only object_layout gets this listener, and onClick handles only that id.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout: {
                    Map map = offline_assignment_array.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityOfflineAssignmentStudents.class);
                    // The map goes in as a Serializable extra, so the started activity receives it
                    // under the key "test_map".
                    intent.putExtra("test_map", (Serializable) map);
                    intent.putExtra("fromWhere", "Normal");
                    // NEW_TASK lets startActivity succeed even when the adapter's context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
            }
        }
    }
}
