/*
 * Lists offline tests with their name, maximum marks, date and an optional description. Tapping a
 * row opens ActivityOfflineAssignmentStudents for that test. The row index travels from binding to
 * the click handler through the tag on tv_name.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {
    Context context;
    /**
     * The adapter reads from this list but never changes it. Each map is expected to hold the test
     * fields as String values.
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

    /**
     * Each position gets its own view type, so holders are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map offline_assignment = offline_assignment_array.get(position);

        holder.tv_name.setText((String) offline_assignment.get("test_name"));
        // The click handler reads this tag to find which test was tapped. It is refreshed on every
        // bind, so a reused holder opens its current test.
        holder.tv_name.setTag(position);
        holder.tv_maximum_marks.setText("Maximum Marks - " + (String) offline_assignment.get("total_marks"));
        holder.tv_date.setText((String) offline_assignment.get("test_date"));
        String assignment_description = (String) offline_assignment.get("test_details");
        // The description is shown as HTML with a label. Visibility is set on every bind, since a
        // holder may be rebound at this position after the data changes.
        if (!TextUtils.isEmpty(assignment_description)) {
            holder.tv_description.setVisibility(View.VISIBLE);
            holder.tv_description.setText(Html.fromHtml("Description : " + assignment_description));
        } else {
            holder.tv_description.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }

    /**
     * The only click target is object_layout. Clicks on other views do not reach onClick.
     */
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

            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout: {
                    // The position comes from the tag set in onBindViewHolder, not from the
                    // holder's adapter position.
                    int position = Integer.parseInt(tv_name.getTag().toString());
                    Map map = offline_assignment_array.get(position);
                    Intent intent = new Intent(context, ActivityOfflineAssignmentStudents.class);
                    // The whole test map is passed to the next screen. The cast works only if its
                    // runtime class is Serializable, as HashMap is.
                    intent.putExtra("test_map", (Serializable) map);
                    intent.putExtra("fromWhere", "Normal");
                    // Android requires this flag when startActivity is called from a context that
                    // is not an Activity. With it, the call works whichever context the adapter
                    // was given.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
            }
        }
    }
}
