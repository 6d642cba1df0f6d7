/*
 * Lists offline tests, each row showing the test name, maximum marks, date and an optional HTML
 * description, and opens ActivityOfflineAssignmentStudents for the tapped test. The row's position
 * is stored as the tag on tv_name during binding and read back in the click handler to pick the
 * test map passed to that activity.
 */
package com.gardanex.ingenium.enxt.Adapter;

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

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.enxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * Each map is read for test_name, total_marks, test_date and test_details, all as String.
     */
    ArrayList<Map> offline_assignment_array;

    public AdapterOfflineTests(Context context, ArrayList<Map> offline_assignment_array) {
        this.context=context;
        this.offline_assignment_array=offline_assignment_array;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public AdapterOfflineTests.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_offline_tests, parent, false);
        AdapterOfflineTests.IndexViewHolder indexViewHolder = new AdapterOfflineTests.IndexViewHolder(view);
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
    public void onBindViewHolder(AdapterOfflineTests.IndexViewHolder holder, int position) {
        Map offline_assignment = offline_assignment_array.get(position);
        holder.tv_name.setText((String) offline_assignment.get("test_name"));
        holder.tv_name.setTag(position);
        holder.tv_maximum_marks.setText("Maximum Marks - "+(String) offline_assignment.get("total_marks"));
        holder.tv_date.setText((String) offline_assignment.get("test_date"));
        String assignment_description=(String) offline_assignment.get("test_details");
        // An empty or null description hides the view entirely instead of showing a bare label.
        // Otherwise the text is parsed as HTML, so tags in test_details are rendered rather than
        // shown.
        if(!TextUtils.isEmpty(assignment_description)){
            holder.tv_description.setText(Html.fromHtml("Description : "+assignment_description));
        }else{
            holder.tv_description.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_name,tv_maximum_marks,tv_description,tv_date;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_maximum_marks=(TextView)itemView.findViewById(R.id.tv_maximum_marks);
            tv_date=(TextView)itemView.findViewById(R.id.tv_date);
            tv_description=(TextView)itemView.findViewById(R.id.tv_description);
            object_layout=(LinearLayout)itemView.findViewById(R.id.object_layout);
            // Only the object_layout area reacts to taps, and the switch in onClick has no other
            // case.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.object_layout:
                    Map map = offline_assignment_array.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent=new Intent(context,ActivityOfflineAssignmentStudents.class);
                    // The cast succeeds only if the concrete map class is Serializable, as HashMap
                    // is. The receiving activity gets the whole map plus fromWhere "Normal".
                    intent.putExtra("test_map", (Serializable) map);
                    intent.putExtra("fromWhere","Normal");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
