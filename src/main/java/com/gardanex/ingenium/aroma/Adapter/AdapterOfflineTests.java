/*
 * Lists offline tests, one row per map, with name, maximum marks, date and an optional description
 * rendered from HTML. Binding keeps the row position in the name view's tag. Tapping the row
 * layout uses that position to look up the map and opens ActivityOfflineAssignmentStudents with
 * it.
 */
package com.gardanex.ingenium.aroma.Adapter;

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

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.aroma.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {
    private LayoutInflater inflater;
    /**
     * Only read here; each map needs string values under "test_name", "total_marks" and
     * "test_date", and optionally "test_details".
     */
    ArrayList<Map> offline_assignment_array;
    Context context;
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
            // Only the row layout is wired to this holder's click handler; the switch in onClick
            // ignores any other view id.
            object_layout.setOnClickListener(this);
        }

           @Override
           public void onClick(View v) {
               switch (v.getId()) {
                   case R.id.object_layout:
                       // The tag holds the Integer position set in onBindViewHolder.
                       Map map = offline_assignment_array.get(Integer.parseInt(tv_name.getTag().toString()));
                       Intent intent = new Intent(context, ActivityOfflineAssignmentStudents.class);
                       // The cast requires the map's runtime class to be Serializable, otherwise
                       // it throws ClassCastException; the receiving activity gets a serialized
                       // copy, so its edits do not reach this list.
                       intent.putExtra("test_map",(Serializable)map);
                       intent.putExtra("fromWhere","Normal");
                       // Starting an activity from a context that is not an Activity requires
                       // FLAG_ACTIVITY_NEW_TASK, and the adapter only holds a plain Context.
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       context.startActivity(intent);
                       break;
                   default:
                       break;
               }
           }

    }

    public AdapterOfflineTests(Context context, ArrayList<Map> offline_assignment_array) {
        this.context = context;
        this.offline_assignment_array = offline_assignment_array;
        inflater = LayoutInflater.from(context);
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
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterOfflineTests.IndexViewHolder holder, int position) {
        Map offline_assignment = offline_assignment_array.get(position);
        holder.tv_name.setText((String) offline_assignment.get("test_name"));
        holder.tv_name.setTag(position);
        holder.tv_maximum_marks.setText("Maximum Marks - "+(String) offline_assignment.get("total_marks"));
        holder.tv_date.setText((String) offline_assignment.get("test_date"));
        String assignment_description = (String) offline_assignment.get("test_details");
        // An empty or null description hides the field; a non-empty one shows it again on a
        // reused view.
        if (!TextUtils.isEmpty(assignment_description)) {
            holder.tv_description.setVisibility(View.VISIBLE);
            // Html.fromHtml renders markup in the description, so tags in test_details show as
            // formatting rather than as text.
            holder.tv_description.setText(Html.fromHtml("Description : " + assignment_description));
        }else{
            holder.tv_description.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }


}
