/*
 * Shows one row per batch with its name and its counts of students, tests and homework, read from
 * the maps in batch_array. Each count is stored as a Double and cut to an int before it is shown.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterProfileBatchList extends RecyclerView.Adapter<AdapterProfileBatchList.IndexViewHolder>{
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> batch_array;

    /**
     * The list is kept by reference, so changes to it show once the adapter is notified.
     */
    public AdapterProfileBatchList(Context context, ArrayList<Map> batch_array) {
        this.context=context;
        this.batch_array=batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterProfileBatchList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View adapter_profile = inflater.inflate(R.layout.adapter_profile_batch_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(adapter_profile);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for rows at the same
        // position.
        return position;
    }
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        Map batch=batch_array.get(position);
        // The cast needs a Double; intValue drops any fraction, so 12.0 displays as "12".
        Double s_count=(Double)batch.get("student_count");
        int stu_count=s_count.intValue();

        Double t_count=(Double)batch.get("test_count");
        int tes_count=t_count.intValue();

        Double h_count=(Double)batch.get("homework_count");
        int hom_count=h_count.intValue();

        // "batch_name" must be a String or the cast fails.
        holder.tv_batch_name.setText((String)batch.get("batch_name"));
        holder.tv_students_count.setText(String.valueOf(stu_count));
        holder.tv_homeworks_count.setText(String.valueOf(hom_count));
        holder.tv_tests_count.setText(String.valueOf(tes_count));

    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout object_layout;
        TextView tv_batch_name,tv_students_count,tv_lectures_count,tv_tests_count,tv_homeworks_count;
        public IndexViewHolder(View itemView) {
            super(itemView);
            // All five views are looked up once here, so binding only sets their text.
            tv_batch_name=(TextView)itemView.findViewById(R.id.tv_batch_name);
            tv_students_count=(TextView)itemView.findViewById(R.id.tv_students_count);
            tv_lectures_count=(TextView)itemView.findViewById(R.id.tv_lectures_count);
            tv_tests_count=(TextView)itemView.findViewById(R.id.tv_tests_count);
            tv_homeworks_count=(TextView)itemView.findViewById(R.id.tv_homeworks_count);

        }

        @Override
        public void onClick(View v) {

        }
    }
    @Override
    public int getItemCount() {
        // One row for each map in batch_array.
        return batch_array.size();
    }


}
