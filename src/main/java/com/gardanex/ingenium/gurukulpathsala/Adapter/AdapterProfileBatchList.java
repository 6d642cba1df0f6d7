/*
 * Shows one row per batch map, with the batch name and its student, homework and test counts. Each
 * map holds the counts as Double values, which are truncated to int for display, so 12.0 shows as
 * "12".
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterProfileBatchList extends RecyclerView.Adapter<AdapterProfileBatchList.IndexViewHolder>  {
    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;
    /**
     * Keeps the caller's list by reference, so later changes to it show once the adapter is
     * notified.
     */
    public AdapterProfileBatchList(Context context, ArrayList<Map> batch_array) {
        this.context=context;
        this.batch_array=batch_array;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.adapter_profile_batch_list, parent, false);
        IndexViewHolder indexViewHolder=new IndexViewHolder(view);
        return indexViewHolder;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Every position is its own view type, so a holder is only reused for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch=batch_array.get(position);
        // These casts require each count to be a Double. A missing key yields null, and intValue
        // then throws.
        Double s_count=(Double) batch.get("student_count");
        int stu_count=s_count.intValue();
        Double t_count=(Double) batch.get("test_count");
        int tes_count=t_count.intValue();
        Double h_count=(Double) batch.get("homework_count");
        int hom_count=h_count.intValue();
        holder.tv_batch_name.setText((String) batch.get("batch_name"));
        holder.tv_students_count.setText(String.valueOf(stu_count));
        holder.tv_homeworks_count.setText(String.valueOf(hom_count));
        holder.tv_tests_count.setText(String.valueOf(tes_count));
    }
    @Override
    public int getItemCount() {
        return batch_array.size();
    }
    /**
     * Looks up the row's views once per holder, so binding only has to set their text.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout;
        TextView tv_batch_name,tv_students_count,tv_homeworks_count,tv_tests_count,tv_lectures_count;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_batch_name=itemView.findViewById(R.id.tv_batch_name);
            tv_students_count=itemView.findViewById(R.id.tv_students_count);
            tv_lectures_count=itemView.findViewById(R.id.tv_lectures_count);
            tv_tests_count=itemView.findViewById(R.id.tv_tests_count);
            tv_homeworks_count=itemView.findViewById(R.id.tv_homeworks_count);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
