/*
 * Shows a list of offline tests as tappable cards with name, maximum marks, date and an optional
 * description. A tap on a card opens the student list for that test and passes the test's map
 * along. The card's row index is carried in the tag on the name view, from binding to the click
 * handler.
 */
package com.gardanex.ingenium.shed.Adapter;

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

import com.gardanex.ingenium.shed.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.shed.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {
    Context context;
    /**
     * Each element's text values are read as Strings, and the click handler passes the map itself
     * as a Serializable extra.
     */
    ArrayList<Map> offline_assignment_array;
    private LayoutInflater inflater;
    public AdapterOfflineTests(Context context, ArrayList<Map> offline_assignment_array) {
        this.context = context;
        this.offline_assignment_array = offline_assignment_array;
        inflater = LayoutInflater. from(context);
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
     * One view type per position means each holder is only reused for its own row, so a
     * description hidden at one position never carries over to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map offline_assignment = offline_assignment_array.get(position);
        holder.tv_name.setText((String)offline_assignment.get("test_name"));
        holder.tv_name.setTag(position);
        holder.tv_maximum_marks.setText("Maximum Marks - "+(String)offline_assignment.get("total_marks"));
        holder.tv_date.setText((String)offline_assignment.get("test_date"));
        String assignment_description =  (String) offline_assignment.get("test_details");
        // An empty or null description hides the view; otherwise the text is rendered with
        // Html.fromHtml, so any markup in it is interpreted.
        if (!TextUtils.isEmpty(assignment_description)) {
            holder.tv_description.setText(Html.fromHtml("Description : "+assignment_description));
        }
        else {
            holder.tv_description.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name,tv_date,tv_maximum_marks,tv_description;
        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_maximum_marks = (TextView)itemView.findViewById(R.id.tv_maximum_marks);
            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_description = (TextView)itemView.findViewById(R.id.tv_description);
            object_layout = (LinearLayout)itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // The index comes from the tag set in onBindViewHolder.
                    int position = Integer.parseInt(tv_name.getTag().toString());
                    Map map = offline_assignment_array.get(position);
                    Intent intent = new Intent(context,ActivityOfflineAssignmentStudents.class);
                    // The cast needs the map to be Serializable at runtime; any other Map type
                    // throws ClassCastException here.
                    intent.putExtra("test_map", (Serializable) map);
                    intent.putExtra("fromWhere","Normal");
                    // The new-task flag lets startActivity work even when the adapter's context is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }

}
