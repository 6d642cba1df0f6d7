/*
 * Shows a list of chapters, each with a progress bar set to its performance score. The bar is
 * tinted by the tenth of the 0 to 100 range that the score falls in. Each row map supplies
 * "chapter_name" and a "chapter_performance" string that must hold a whole number.
 */
package com.gardanex.ingenium.enxt.Adapter;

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

import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> batch_array;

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
        // Each position has its own view type, so holders are not shared between positions and a
        // tint set on one row is never shown on another.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        String chapter_performance = (String) batch_array.get(position).get("chapter_performance");

        holder.tv_name.setText((String) batch_array.get(position).get("chapter_name"));

        // parseInt throws NumberFormatException for text such as "45.5" or for a missing value.
        // ProgressBar clamps the progress to its own range.
        holder.progressBar.setProgress(Integer.parseInt(chapter_performance));
        LayerDrawable layerDrawable = (LayerDrawable) holder.progressBar.getProgressDrawable();
        // The third layer of the progress drawable is the one tinted, so the drawable must be a
        // LayerDrawable with at least three layers, or the cast or the lookup throws.
        Drawable d = layerDrawable.getDrawable(2);

        // The same score is parsed again here, this time to choose the tint.
        int color=Integer.parseInt(chapter_performance);

        // Each band includes its upper bound: 10 takes the ten colour, and 45 falls in the band
        // above 40 up to 50 and takes the fifty colour. Zero and negative scores take the first
        // band. Above 100 no branch runs, and the layer keeps whatever tint it already had.
        if(color <= 10){
            d.setColorFilter(ContextCompat.getColor(context, R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(color > 10 && color <= 20){
            d.setColorFilter(ContextCompat.getColor(context, R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(color > 20 && color <= 30){
            d.setColorFilter(ContextCompat.getColor(context, R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(color > 30 && color <= 40){
            d.setColorFilter(ContextCompat.getColor(context, R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(color > 40 && color <= 50){
            d.setColorFilter(ContextCompat.getColor(context, R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(color > 50 && color <= 60){
            d.setColorFilter(ContextCompat.getColor(context, R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(color > 60 && color <= 70){
            d.setColorFilter(ContextCompat.getColor(context, R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(color > 70 && color <= 80){
            d.setColorFilter(ContextCompat.getColor(context, R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(color > 80 && color <= 90){
            d.setColorFilter(ContextCompat.getColor(context, R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(color > 90 && color <= 100){
            d.setColorFilter(ContextCompat.getColor(context, R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        LinearLayout object_layout;
        ProgressBar progressBar;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            // Only the name and the bar are looked up here, and no click listener is set on this
            // row.
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_percentage);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }

}
