/*
 * Shows each chapter's performance as a named progress bar whose progress layer is tinted by score
 * band. Each row map supplies a chapter name and a performance percentage held as a string. That
 * string is parsed to an int, which is used both for the bar value and for the colour choice.
 */
package com.gardanex.ingenium.tangent.Adapter;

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

import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder> {

    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;

    public AdapterChapterAnalysisStudent(Context context, ArrayList<Map> batch_array){
        this.context = context;
        this.batch_array = batch_array;

        inflater = LayoutInflater.from(context);

    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view = inflater.inflate(R.layout.adapter_chapter_percentage_list, parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    public long getItemId (int position) {
        return position;
    }


    /**
     * Because the position is returned as the view type, each position gets its own holder, which
     * is reused only for that position.
     */
    public int getItemViewType (int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        Map hashMap = batch_array.get(position);

        // The performance is stored as text, so a value such as "45.5", or a missing key, makes
        // parseInt throw.
        String chapter_performance = (String) hashMap.get("chapter_performance");

        holder.tv_name.setText((String) hashMap.get("chapter_name"));

        // ProgressBar clamps the value to its own range, but the colour choice below uses the
        // unclamped number.
        holder.progressBar.setProgress(Integer.parseInt(chapter_performance));

        // Tints only the third layer of the bar's LayerDrawable, which relies on the bar's
        // drawable being a LayerDrawable with at least three layers.
        Drawable progressDrawable = ((LayerDrawable) holder.progressBar.getProgressDrawable()).getDrawable(2);

        int percentage = Integer.parseInt(chapter_performance);

        // Bands are ten points wide and include their upper bound. A score of 10 or less,
        // including a negative one, gets the first colour; 35 and 40 both get the fourth, 41 gets
        // the fifth, and above 100 no filter is set. Using & instead of && gives the same result
        // here, because both sides are plain comparisons.
        if(percentage <= 10){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if(percentage > 10 & percentage <= 20){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if(percentage > 20 & percentage <= 30){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if(percentage > 30 & percentage <= 40){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if(percentage > 40 & percentage <= 50){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if(percentage > 50 & percentage <= 60){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if(percentage > 60 & percentage <= 70){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if(percentage > 70 & percentage <= 80){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if(percentage > 80 & percentage <= 90){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if(percentage > 90 & percentage <= 100){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {

        return batch_array.size();
    }

    /**
     * Looks up only the name and the progress bar, which are the two views that onBindViewHolder
     * writes into.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_name;
        ProgressBar progressBar;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView)itemView.findViewById(R.id.tv_name);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_percentage);



        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

            }
        }
    }

}
