/*
 * Lists offline tests with name, maximum marks, date and an optional description, and opens the
 * student list for a test when its row is tapped. Binding stores each row's position as the tag of
 * its name view, and the click handler reads that tag back to pick the test map and pass it on in
 * the Intent.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.gurukul.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {

    ArrayList<Map> offline_assignment_array;
    Context context;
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
        // Every row gets its own view type, so a pooled holder is only rebound to the position it
        // was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map offline_assignment = offline_assignment_array.get(position);
        holder.tv_name.setText((String) offline_assignment.get("test_name"));
        // The click handler reads this tag to find which test was tapped.
        holder.tv_name.setTag(position);
        holder.tv_maximum_marks.setText("Maximum Marks - " + (String) offline_assignment.get("total_marks"));
        holder.tv_date.setText((String) offline_assignment.get("test_date"));
        String assignment_description = (String) offline_assignment.get("test_details");
        // TextUtils.isEmpty covers both null and "", and either one hides the description line.
        // Otherwise test_details is parsed as HTML, so markup in it is rendered rather than shown
        // as text.
        if (!TextUtils.isEmpty(assignment_description)) {
            holder.tv_description.setText(Html.fromHtml("Description : " + assignment_description));
            holder.tv_description.setVisibility(View.VISIBLE);
        } else {
            holder.tv_description.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_maximum_marks, tv_date, tv_description;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);

            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // Only this layout reacts to taps; onClick's switch acts on its id alone.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    Map offline_assignment = offline_assignment_array.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityOfflineAssignmentStudents.class);
                    // The map's runtime class must implement Serializable, or this cast throws.
                    intent.putExtra("test_map", (Serializable) offline_assignment);
                    intent.putExtra("fromWhere", "Normal");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
