/*
 * Shows each chapter's name with a progress bar filled to the student's performance in that
 * chapter. The bar is tinted by which tenth of 0 to 100 the value falls in. onBindViewHolder reads
 * chapter_performance as integer text, sets it as the bar's progress and then recolours one layer
 * of the bar's drawable.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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

import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> batch_array;
    public AdapterChapterAnalysisStudent(Context applicationcontext, ArrayList<Map> array) {
        this.context = applicationcontext;
        batch_array = array;
        inflater = LayoutInflater.from(context);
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
            view.getId();
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_chapter_percentage_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        final Map m = batch_array.get(position);
        // chapter_performance must be whole-number text such as "45". Integer.parseInt throws
        // NumberFormatException on "45.5", on an empty string and on null.
        String questions_right = (String) m.get("chapter_performance");

        holder.tv_name.setText((String) m.get("chapter_name"));
        holder.progressBar.setProgress(Integer.parseInt(questions_right));
        // Layer 2 of the bar's LayerDrawable is the one tinted, and SRC_IN keeps that layer's
        // shape while replacing its colour. The layout's drawable must be a LayerDrawable with at
        // least three layers or this line throws.
        Drawable progressDrawable = ((LayerDrawable) holder.progressBar.getProgressDrawable()).getDrawable(2);
        int progress = Integer.parseInt(questions_right);
        // Each band includes its upper end: 10 is in the first band, 11 to 20 is the second, and
        // 35 falls in the 31 to 40 band and gets fourty_percent_colorAccent. Any value at or below
        // 10, negatives included, gets the first colour.
        if (progress <= 10) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (progress > 10 && progress <= 20) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (progress > 20 && progress <= 30) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (progress > 30 && progress <= 40) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (progress > 40 && progress <= 50) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (progress > 50 && progress <= 60) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (progress > 60 && progress <= 70) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (progress > 70 && progress <= 80) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (progress > 80 && progress <= 90) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        } else if (progress > 90 && progress <= 100) {
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed to the constructor, which the adapter keeps
        // by reference rather than copying.
        return batch_array.size();
    }

}
