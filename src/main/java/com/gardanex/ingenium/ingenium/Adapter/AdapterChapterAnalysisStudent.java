/*
 * Shows performance per chapter as a list of named progress bars whose fill color depends on the
 * percentage. Each row map must hold chapter_name and chapter_performance, the latter as integer
 * text such as "35".
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder> {
    /**
     * Chapter rows, one per list item; each map needs chapter_name and chapter_performance.
     */
    ArrayList<Map> batch_array;
    Context context;
    private LayoutInflater inflater;

    public AdapterChapterAnalysisStudent(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_chapter_percentage_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array.get(position);
        // The value is stored as text and parsed with Integer.parseInt, so a decimal such as
        // "35.5" throws NumberFormatException.
        String chapter_performance = (String) batch.get("chapter_performance");
        holder.tv_name.setText((String) batch.get("chapter_name"));
        // setProgress gets the same parsed value that picks the color below.
        holder.progressBar.setProgress(Integer.parseInt(chapter_performance));
        // layer 2 of the progress drawable is the filled part that gets tinted
        LayerDrawable progress = (LayerDrawable) holder.progressBar.getProgressDrawable();
        Drawable progressDrawable = progress.getDrawable(2);
        int percentage = Integer.parseInt(chapter_performance);
        // Each band of ten points has its own color, with the upper bound inclusive: 35 falls in
        // 31 to 40 and gets the forty color, while 10 and anything below it, negatives included,
        // get the ten color.
        if (percentage <= 10) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (percentage > 10 && percentage <= 20) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (percentage > 20 && percentage <= 30) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (percentage > 30 && percentage <= 40) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (percentage > 40 && percentage <= 50) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (percentage > 50 && percentage <= 60) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (percentage > 60 && percentage <= 70) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (percentage > 70 && percentage <= 80) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (percentage > 80 && percentage <= 90) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (percentage > 90 && percentage <= 100) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    /**
     * Holds the name text and the progress bar that onBindViewHolder fills.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        ProgressBar progressBar;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_percentage);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    break;
            }
        }
    }
}
