/*
 * Shows one row per batch, reading each batch's name and its student, test and homework counts
 * from a map in the list given to the constructor. The list is kept by reference and read at bind
 * time, so each bind uses whatever the list holds then.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterProfileBatchList extends RecyclerView.Adapter<AdapterProfileBatchList.IndexViewHolder> {

    private LayoutInflater inflater;

    Context context;

    ArrayList<Map> batch_array;

    public AdapterProfileBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_profile_batch_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not shared between rows.
        return position;
    }


    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {

        Map batch = batch_array.get(position);

        // counts arrive as Double values and are shown as ints
        Double s_count=(Double)batch.get("student_count");
        // intValue truncates, so 12.0 shows as "12". A missing count is null, and unboxing it
        // throws a NullPointerException.
        int stu_count=s_count.intValue();
        Double t_count=(Double)batch.get("test_count");
        int tes_count=t_count.intValue();
        Double h_count=(Double)batch.get("homework_count");
        int hom_count=h_count.intValue();

        // batch_name must be a String, or the cast throws a ClassCastException.
        holder.tv_batch_name.setText((String)batch.get("batch_name"));
        holder.tv_students_count.setText(String.valueOf(stu_count));

        //change this later
        holder.tv_homeworks_count.setText(String.valueOf(hom_count));
        // The homework view shows homework_count and the tests view shows test_count.
        holder.tv_tests_count.setText(String.valueOf(tes_count));

    }

    @Override
    public int getItemCount() {
        // One row per map in batch_array; an empty list shows no rows.
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_tests_count, tv_students_count, tv_lectures_count, tv_homeworks_count, tv_batch_name;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_batch_name = itemView.findViewById(R.id.tv_batch_name);
            tv_students_count = itemView.findViewById(R.id.tv_students_count);
            tv_lectures_count = itemView.findViewById(R.id.tv_lectures_count);
            tv_tests_count = itemView.findViewById(R.id.tv_tests_count);
            tv_homeworks_count = itemView.findViewById(R.id.tv_homeworks_count);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
