/*
 * Lists offline tests as cards showing the name, maximum marks, date and an optional HTML
 * description, and opens ActivityOfflineAssignmentStudents for the tapped test. onBindViewHolder
 * stores each row's position in tv_name's tag, and the holder's click handler reads it back to
 * pick the test map. That map is passed whole as the "test_map" extra, with "fromWhere" set to
 * "Normal".
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.iitstudyforum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterOfflineTests extends RecyclerView.Adapter<AdapterOfflineTests.IndexViewHolder> {

    Context context;
    ArrayList<Map> offline_assignment_array;
    private LayoutInflater inflater;

    public AdapterOfflineTests(Context context,ArrayList<Map> offline_assignment_array) {

        this.context = context;
        this.offline_assignment_array = offline_assignment_array;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {


        final View view = inflater.inflate(R.layout.adapter_offline_tests, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position is its own view type, so recycled holders are only reused for the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {


        Map offline_assignment = offline_assignment_array.get(position);

        holder.tv_name.setText((String) offline_assignment.get("test_name"));
        holder.tv_name.setTag(position);

        holder.tv_maximum_marks.setText("Maximum Marks - "+(String)offline_assignment.get("total_marks"));

        holder.tv_date.setText((String)offline_assignment.get("test_date"));

        String assignment_description = (String) offline_assignment.get("test_details");

        // TextUtils.isEmpty treats null and "" alike and hides the description. Otherwise
        // Html.fromHtml renders any markup after the "Description : " label.
        if(!TextUtils.isEmpty(assignment_description)) {
            holder.tv_description.setVisibility(View.VISIBLE);
            holder.tv_description.setText(Html.fromHtml("Description : "+assignment_description));
        }
        else{

            holder.tv_description.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        return offline_assignment_array.size();
    }






    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name, tv_maximum_marks,tv_date,tv_description;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_maximum_marks = (TextView) itemView.findViewById(R.id.tv_maximum_marks);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            object_layout = (LinearLayout)itemView.findViewById(R.id.object_layout);
            // Only the card's object_layout is clickable, and onClick acts only on that id.
            object_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            switch(v.getId()){

                case R.id.object_layout:

                    // The tag set during binding gives the row shown now, so the intent carries
                    // the test this card currently displays.
                    Map map = offline_assignment_array.get(Integer.parseInt(tv_name.getTag().toString()));
                    Intent intent = new Intent(context, ActivityOfflineAssignmentStudents.class);
                    // putExtra needs a Serializable here, so the map's class must implement it or
                    // the cast throws ClassCastException.
                    intent.putExtra("test_map", (Serializable) map);
                    intent.putExtra("fromWhere", "Normal");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    break;

            }

        }
    }




}
