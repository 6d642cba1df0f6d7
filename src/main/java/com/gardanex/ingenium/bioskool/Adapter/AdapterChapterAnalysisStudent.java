/*
 * Shows one progress bar per chapter with the chapter's name, and colors the bar by score. Each
 * row's chapter_performance text is parsed as an integer, set as the bar's progress and then
 * sorted into one of ten 10-point bands, each with its own color resource. The color is applied by
 * tinting one layer of the bar's progress drawable.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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

import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Each row holds the text fields chapter_name and chapter_performance.
     */
    ArrayList<Map> batch_array;

    public AdapterChapterAnalysisStudent(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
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
            switch (v.getId()){
            }
        }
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
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        Map batch = batch_array.get(position);
        // The score is stored as text and parsed twice below; a value such as "45.5" or a missing
        // key throws during parsing.
        String chapter_performance = (String) batch.get("chapter_performance");
        holder.tv_name.setText((String) batch.get("chapter_name"));
        // ProgressBar keeps progress within its own range, so scores outside that range are
        // clamped on the bar but not in the band checks below.
        holder.progressBar.setProgress(Integer.parseInt(chapter_performance));
        // The bar's progress drawable must be a LayerDrawable with at least three layers; the
        // third one is tinted.
        Drawable progressDrawable = ((LayerDrawable) holder.progressBar.getProgressDrawable()).getDrawable(2);
        int percentage = Integer.parseInt(chapter_performance);
        // Each band covers 10 points, with an inclusive upper bound: 45 falls in the fifty band
        // since 40 < 45 <= 50, 10 stays in the ten band, and 0 or negative values also land here.
        if(percentage<=10){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if((percentage>10)&&(percentage<=20)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if((percentage>20)&&(percentage<=30)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if((percentage>30)&&(percentage<=40)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if((percentage>40)&&(percentage<=50)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if((percentage>50)&&(percentage<=60)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if((percentage>60)&&(percentage<=70)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if((percentage>70)&&(percentage<=80)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if((percentage>80)&&(percentage<=90)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }else if((percentage>90)&&(percentage<=100)){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }
}
