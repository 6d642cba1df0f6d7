/*
 * Lists chapters, each with a progress bar that shows a performance percentage and is tinted by
 * the ten-point band that percentage falls in. Rows come from a list of maps whose
 * chapter_performance is an integer string. Binding parses that value, sets the bar's progress and
 * recolors one layer of the bar's drawable. The holder looks up only the name view and the bar.
 */
package com.gardanex.ingenium.aroma.Adapter;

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

import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * One map per chapter; binding reads chapter_name and chapter_performance from it as Strings.
     */
    ArrayList<Map> batch_array;

    public AdapterChapterAnalysisStudent(final Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
    }

    // inflates the cell layout from xml when needed
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_chapter_percentage_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A view type per position keeps each holder, and its tinted drawable, bound to a single
        // position.
        return position;
    }

    // binds the data (ArrayList<Map> batch_array) to the views in each cell
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        Map batch = batch_array.get(position);
        // Must be an integer string such as "45"; "45.5" or null makes Integer.parseInt throw
        // NumberFormatException.
        String chapter_performance = (String)batch.get("chapter_performance");
        holder.tv_name.setText((String)batch.get("chapter_name"));
        // ProgressBar clamps values below zero or above its max to that range, but the color band
        // below uses the raw parsed number.
        holder.progressBar.setProgress(Integer.parseInt(chapter_performance));

        // The cast requires the bar's progress drawable to be a LayerDrawable, and getDrawable(2)
        // requires at least three layers; only that third layer is tinted.
        LayerDrawable progress = (LayerDrawable) holder.progressBar.getProgressDrawable();

        Drawable progressDrawable = progress.getDrawable(2);
        int percentage = Integer.parseInt(chapter_performance);
        // Bands are ten wide and closed at the top: 45 falls in the range above 40 up to 50 and
        // gets the fifty color, 50 gets fifty as well, and 51 gets sixty. Values of 10 or less,
        // negatives included, get the ten color. Values above 100 match no branch and keep
        // whatever tint the layer already had.
        if(percentage <= 10){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(percentage > 10 && percentage <= 20){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(percentage > 20 && percentage <= 30){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(percentage > 30 && percentage <= 40){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(percentage > 40 && percentage <= 50){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(percentage > 50 && percentage <= 60){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(percentage > 60 && percentage <= 70){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(percentage > 70 && percentage <= 80){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(percentage > 80 && percentage <= 90){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(percentage > 90 && percentage <= 100){
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }

    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        LinearLayout object_layout;
        ProgressBar progressBar;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_percentage);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.object_layout:

                    break;
            }
        }
    }
}
