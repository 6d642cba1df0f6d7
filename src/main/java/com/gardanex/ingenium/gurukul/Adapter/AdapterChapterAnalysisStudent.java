/*
 * Shows one row per chapter with its name and a progress bar filled to the chapter's performance
 * percentage. The bar's progress layer is then colored by the tenth of the range the value falls
 * in. Each map in the list supplies chapter_name, plus chapter_performance as a string holding a
 * whole number.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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

import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * One map per chapter row, read by position in onBindViewHolder.
     */
    ArrayList<Map> batch_array;

    public AdapterChapterAnalysisStudent(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.adapter_chapter_percentage_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a recycled holder, and the tint already set on
        // its bar, is only reused for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map obj_batch = batch_array.get(position);
        // chapter_performance must be an integer string such as "45". A decimal like "45.5" or a
        // null value would make Integer.parseInt throw.
        String percentage = (String) obj_batch.get("chapter_performance");
        holder.tv_name.setText((String) obj_batch.get("chapter_name"));
        // Sets the fill to the parsed number, so "45" fills the bar to 45. ProgressBar clamps
        // values outside its own range.
        holder.progressBar.setProgress(Integer.parseInt(percentage));
        LayerDrawable layerDrawable = (LayerDrawable) holder.progressBar.getProgressDrawable();
        // Layer 2 is taken from the bar's current progress drawable, so that drawable must be a
        // LayerDrawable with at least three layers.
        Drawable foregroundDrawable = layerDrawable.getDrawable(2);
        // Tint the progress layer by the 10% band the performance falls into
        if (Integer.parseInt(percentage) <= 10) {
            // Bands include their upper end. Ten or below, negatives included, gets the
            // ten-percent color, 11 gets the twenty-percent color, and 45 falls in the band above
            // 40 up to 50, which gets the fifty-percent color.
            foregroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (Integer.parseInt(percentage) > 10 && Integer.parseInt(percentage) <= 20) {
            foregroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (Integer.parseInt(percentage) > 20 && Integer.parseInt(percentage) <= 30) {
            foregroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (Integer.parseInt(percentage) > 30 && Integer.parseInt(percentage) <= 40) {
            foregroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (Integer.parseInt(percentage) > 40 && Integer.parseInt(percentage) <= 50) {
            foregroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (Integer.parseInt(percentage) > 50 && Integer.parseInt(percentage) <= 60) {
            foregroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (Integer.parseInt(percentage) > 60 && Integer.parseInt(percentage) <= 70) {
            foregroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (Integer.parseInt(percentage) > 70 && Integer.parseInt(percentage) <= 80) {
            foregroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (Integer.parseInt(percentage) > 80 && Integer.parseInt(percentage) <= 90) {
            foregroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (Integer.parseInt(percentage) > 90 && Integer.parseInt(percentage) <= 100) {
            // A value above 100 matches no band, so the drawable keeps whatever color filter it
            // already had.
            foregroundDrawable.setColorFilter(ContextCompat.getColor(context, R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout;
        TextView tv_name;
        ProgressBar progressBar;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_percentage);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            }
        }
    }
}
