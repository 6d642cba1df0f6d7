/*
 * Lists offline tests, one row each, showing name, maximum marks, date and an optional HTML
 * description. Binding tags the name view with the row position. A tap on the row layout uses that
 * tag to pick the test's map and open the student list activity with it.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.bioskool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {
    /**
     * Values in each map are cast to String, so every key read here must hold a string or null.
     */
    ArrayList<Map> offline_assignment_array;



    Context context;
    private LayoutInflater inflater;


    public AdapterOfflineTests(Context context, ArrayList<Map> offline_assignment_array)
    {
        this.context=context;
        this.offline_assignment_array = offline_assignment_array;

        inflater = LayoutInflater.from(context);
    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_offline_tests, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a recycled holder only
        // comes back to the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterOfflineTests.IndexViewHolder holder, int position) {
        Map offline_assignment = offline_assignment_array.get(position);

        holder.tv_name.setText((String)offline_assignment.get("test_name"));
        holder.tv_name.setTag(position);

        holder.tv_maximum_marks.setText("Maximum Marks - "+(String)offline_assignment.get("total_marks"));
        holder.tv_date.setText((String)offline_assignment.get("test_date"));

        String assignment_description = (String)offline_assignment.get("test_details");
        // Html.fromHtml renders any markup in the description; an empty or null description hides
        // the view instead.
        if (!TextUtils.isEmpty(assignment_description)){
            holder.tv_description.setText(Html.fromHtml("Description : "+assignment_description));
        }else {
            holder.tv_description.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        TextView tv_name,tv_date,tv_maximum_marks,tv_description;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);

            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            // Only the row layout gets this listener; onClick still checks the view's id against
            // it.
            object_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // The tag set in onBindViewHolder links this holder back to its current test
                    // entry.
                    Map map =offline_assignment_array.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent=new Intent(context, ActivityOfflineAssignmentStudents.class);
                    // The map must be Serializable at runtime, or this cast throws
                    // ClassCastException.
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
