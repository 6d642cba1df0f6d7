/*
 * Binds a list of batch maps to rows that show each batch's name and its student, homework and
 * test counts. Counts arrive as Double values and are shown as whole numbers.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterProfileBatchList extends RecyclerView.Adapter<AdapterProfileBatchList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> batch_array;

    /**
     * The list is kept by reference, so later changes to it appear once the adapter is told to
     * refresh.
     */
    public AdapterProfileBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        this.inflater = LayoutInflater.from(context);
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

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for a row at that same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        Map batch = batch_array.get(position);
        // Numeric fields arrive as Double; intValue drops the fraction, so 12.0 displays as "12".
        Double s_count = (Double) batch.get("student_count");
        int stu_count = s_count.intValue();
        Double t_count = (Double) batch.get("test_count");
        int tes_count = t_count.intValue();
        Double h_count = (Double) batch.get("homework_count");
        int hom_count = h_count.intValue();
        // The batch name is cast straight to String, so the map must hold a string under
        // "batch_name".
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
     * Looks up the row's text views once, so binding only sets their text.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_batch_name;
        TextView tv_students_count;
        TextView tv_lectures_count;
        TextView tv_tests_count;
        TextView tv_homeworks_count;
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
