/*
 * Shows one row per batch map, with the batch name and its student, test and homework counts. The
 * counts arrive as Double values and are truncated to int before display.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterProfileBatchList extends RecyclerView.Adapter<AdapterProfileBatchList.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * Held by reference, not copied; getItemCount and binding read this list directly.
     */
    ArrayList<Map> batch_array;

    public AdapterProfileBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.adapter_profile_batch_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        // Each batch map must hold student_count, test_count and homework_count as Double values,
        // or the cast or the intValue call throws.
        Map batch = batch_array.get(position);

        Double s_count = (Double) batch.get("student_count");
        // intValue drops the fraction, so 12.0 displays as "12" rather than "12.0".
        int stu_count = s_count.intValue();

        Double t_count = (Double) batch.get("test_count");
        int tes_count = t_count.intValue();

        Double h_count = (Double) batch.get("homework_count");
        int hom_count = h_count.intValue();


        holder.tv_batch_name.setText((String) batch.get("batch_name"));
        holder.tv_students_count.setText(String.valueOf(stu_count));
        holder.tv_homeworks_count.setText(String.valueOf(hom_count));
        holder.tv_tests_count.setText(String.valueOf(tes_count));
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_batch_name, tv_students_count,tv_lectures_count,tv_tests_count,tv_homeworks_count;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            tv_students_count = (TextView) itemView.findViewById(R.id.tv_students_count);
            tv_lectures_count = (TextView) itemView.findViewById(R.id.tv_lectures_count);
            tv_tests_count = (TextView) itemView.findViewById(R.id.tv_tests_count);
            tv_homeworks_count = (TextView) itemView.findViewById(R.id.tv_homeworks_count);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
