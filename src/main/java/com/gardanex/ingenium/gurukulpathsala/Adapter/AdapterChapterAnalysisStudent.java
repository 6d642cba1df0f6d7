/*
 * Shows one row per chapter with the chapter's name and a progress bar set to its performance
 * percentage. The bar's third layer is tinted with one of ten colors, chosen by which ten-point
 * band the percentage falls in. Each map in batch_array must give chapter_name and
 * chapter_performance as strings.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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

import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder> {
    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;

    public AdapterChapterAnalysisStudent(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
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

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder bound for one
        // chapter is not reused for another.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map map = batch_array.get(position);
        // The value is a string that must parse as a whole number, such as "45"; "45.5" or a
        // missing value makes parseInt throw.
        String chapter_performance = (String) map.get("chapter_performance");
        holder.tv_name.setText((String) map.get("chapter_name"));
        // ProgressBar clamps the progress it is given to the range from zero to its max.
        holder.progressBar.setProgress(Integer.parseInt(chapter_performance));
        // The progress drawable must be a LayerDrawable with at least three layers; the layer at
        // index 2 is the one tinted below.
        Drawable d = ((LayerDrawable) holder.progressBar
                .getProgressDrawable()).getDrawable(2);
        int percentage = Integer.parseInt(chapter_performance);
        // Each band includes its upper bound: 10 and anything lower get the ten color, 45 falls in
        // the band above 40 and up to 50 and gets the fifty color, and 100 gets the hundred color.
        // Above 100 no branch matches, and the layer keeps whatever filter it already had.
        if (percentage <= 10)
            d.setColorFilter(ContextCompat.getColor(context, R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(percentage>10&&percentage<=20)
            d.setColorFilter(ContextCompat.getColor(context, R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(percentage>20&&percentage<=30)
            d.setColorFilter(ContextCompat.getColor(context, R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(percentage>30&&percentage<=40)
            d.setColorFilter(ContextCompat.getColor(context, R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(percentage>40&&percentage<=50)
            d.setColorFilter(ContextCompat.getColor(context, R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(percentage>50&&percentage<=60)
            d.setColorFilter(ContextCompat.getColor(context, R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(percentage>60&&percentage<=70)
            d.setColorFilter(ContextCompat.getColor(context, R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(percentage>70&&percentage<=80)
            d.setColorFilter(ContextCompat.getColor(context, R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(percentage>80&&percentage<=90)
            d.setColorFilter(ContextCompat.getColor(context, R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(percentage>90&&percentage<=100)
            d.setColorFilter(ContextCompat.getColor(context, R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);



    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    /**
     * Holds only the chapter name and the progress bar; the row layout must contain views with the
     * ids tv_name and progress_percentage.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        ProgressBar progressBar;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_percentage);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
        }
    }
}
