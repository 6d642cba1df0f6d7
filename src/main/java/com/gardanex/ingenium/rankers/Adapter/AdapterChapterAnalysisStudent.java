/*
 * Shows each chapter's performance as a named progress bar whose fill color is chosen by which
 * tenth of the 0–100 range the value falls in. Each row map supplies "chapter_name" and
 * "chapter_performance", where the performance is an integer written as a string. Binding parses
 * that number once for the bar's progress and again to pick the tint.
 */
package com.gardanex.ingenium.rankers.Adapter;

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

import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder> {
    /**
     * Each map needs "chapter_name" and "chapter_performance", both as Strings.
     */
    ArrayList<Map> batch_array;
    Context context;
    private LayoutInflater inflater;

    public AdapterChapterAnalysisStudent(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterChapterAnalysisStudent.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_chapter_percentage_list, parent, false);
        AdapterChapterAnalysisStudent.IndexViewHolder indexViewHolder = new AdapterChapterAnalysisStudent.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps holders from being reused across positions, so a
        // tint set here stays with its row.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterChapterAnalysisStudent.IndexViewHolder holder, final int position) {
        Map batch = batch_array.get(position);

        String chapter_performance = (String) batch.get("chapter_performance");

        holder.tv_name.setText((String) batch.get("chapter_name"));
        // parseInt accepts only whole numbers, so a value like "45.5", or a missing value, throws
        // NumberFormatException.
        holder.progressBar.setProgress(Integer.parseInt(chapter_performance));

        //the third layer of the progress drawable is tinted by percentage
        LayerDrawable layerDrawable =
                (LayerDrawable) holder.progressBar.getProgressDrawable();
        // The progress drawable must be a LayerDrawable with at least three layers; the cast or
        // the index fails otherwise. Only the layer at index 2 is tinted.
        Drawable progressDrawable = layerDrawable.getDrawable(2);

        int percentage = Integer.parseInt(chapter_performance);

        // Each branch covers one range from just above a multiple of ten up to the next multiple.
        // For example, 35 falls in (30, 40] and gets the forty color, and 0 or any negative value
        // gets the ten color.
        if (percentage <= 10) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if (percentage > 10 && percentage <= 20) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if (percentage > 20 && percentage <= 30) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if (percentage > 30 && percentage <= 40) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if (percentage > 40 && percentage <= 50) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if (percentage > 50 && percentage <= 60) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if (percentage > 60 && percentage <= 70) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if (percentage > 70 && percentage <= 80) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if (percentage > 80 && percentage <= 90) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if (percentage > 90 && percentage <= 100) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor, which is held by reference.
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout;
        TextView tv_name;
        ProgressBar progressBar;

        /**
         * Only the name and the progress bar are looked up.
         */
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_percentage);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }
}
