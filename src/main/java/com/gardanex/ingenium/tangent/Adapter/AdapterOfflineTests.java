/*
 * Lists offline tests, one row each with the test name, maximum marks, date and an optional HTML
 * description, all read from maps in the given list. Tapping a row's object_layout opens the
 * student list activity for that test and passes it the whole test map.
 */
package com.gardanex.ingenium.tangent.Adapter;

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

import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.tangent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {

    Context context;
    ArrayList<Map> offline_assignment_array;
    private LayoutInflater inflater;

    public AdapterOfflineTests(Context context, ArrayList<Map> offline_assignment_array) {
        this.context = context;
        this.offline_assignment_array=offline_assignment_array;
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

    /**
     * Every position is its own view type, so a holder is recycled only for the same test row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        Map offline_assignment =  offline_assignment_array.get(position);

        holder.tv_name.setText((String) offline_assignment.get("test_name"));

        // onClick reads this tag to find which test the tapped row shows.
        holder.tv_name.setTag(position);

        holder.tv_maximum_marks.setText("Maximum Marks - "+(String) offline_assignment.get("total_marks"));

        holder.tv_date.setText((String) offline_assignment.get("test_date"));

        String assignment_description = (String) offline_assignment.get("test_details");

        // An empty or null test_details hides the description view entirely instead of showing an
        // empty label.
        if(!TextUtils.isEmpty(assignment_description))
        {
            // Html.fromHtml renders any markup in test_details, and the "Description : " prefix is
            // rendered along with it.
            holder.tv_description.setText(Html.fromHtml("Description : "+assignment_description));
        }

        else
        {
            holder.tv_description.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return offline_assignment_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener  {

        TextView tv_name,tv_maximum_marks,tv_date,tv_description;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            object_layout =(LinearLayout) itemView.findViewById(R.id.object_layout);

            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId())
            {
                case R.id.object_layout:
                    // The bound position is kept in tv_name's tag
                    Map map = offline_assignment_array.get(Integer.parseInt(tv_name.getTag().toString()));

                    Intent i=new Intent(context,ActivityOfflineAssignmentStudents.class);
                    // The cast requires the map to be Serializable at runtime, as HashMap is; the
                    // extra carries the whole test record to the next screen.
                    i.putExtra("test_map",(Serializable)map);
                    i.putExtra("fromWhere","Normal");
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, and the adapter only holds a plain Context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    break;
            }
        }
    }
}
