/*
 * Lists chapters, each with its name and a progress bar showing the chapter's performance. The
 * progress layer of the bar is tinted with one of ten colours chosen by ten-point band. Rows are
 * maps whose chapter_performance is held as text and parsed as an integer during binding. Each
 * position has its own view type, so a holder is reused only for its own row.
 */
package com.gardanex.ingenium.calibre.Adapter;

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

import com.gardanex.ingenium.calibre.R;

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

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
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
        switch (v.getId()) {
            case R.id.object_layout:
                break;
        }
    }

}

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout (Giving a look to our rows)
        View v = inflater.inflate(R.layout.adapter_chapter_percentage_list, parent, false);
        IndexViewHolder listHolder = new IndexViewHolder(v);
        return listHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A separate view type per position means a holder is reused only for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder Vholder,  int position) {
        // Each row is read by the keys chapter_name and chapter_performance.
        Map map=batch_array.get(position);
        String chapter_performance = (String)map.get("chapter_performance");
        Vholder.tv_name.setText((String)map.get("chapter_name"));
        // The text must parse as an int, for example "45", or parseInt throws
        // NumberFormatException.
        Vholder.progressBar.setProgress(Integer.parseInt(chapter_performance));
        // Takes layer 2, the third layer, of the bar's progress drawable. The drawable must be a
        // LayerDrawable with at least three layers, and only that layer is tinted.
        Drawable progressDrawable = ((LayerDrawable) Vholder.progressBar.getProgressDrawable()).getDrawable(2);
        int i_chapter_performance = Integer.parseInt(chapter_performance);
        // Bands have an open lower end and a closed upper end. For example 45 falls in 40 to 50
        // and gets the fifty colour, 10 gets the ten colour, and any value at or below 10,
        // negatives included, uses the first band. Above 100 no branch matches, so no filter is
        // set here. SRC_IN keeps the layer's shape but draws it in the chosen colour.
        if(i_chapter_performance<=10)
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(i_chapter_performance>10 && i_chapter_performance<=20)
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(i_chapter_performance>20 && i_chapter_performance<=30)
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(i_chapter_performance>30 && i_chapter_performance<=40)
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(i_chapter_performance>40 && i_chapter_performance<=50)
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(i_chapter_performance>50 && i_chapter_performance<=60)
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(i_chapter_performance>60 && i_chapter_performance<=70)
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(i_chapter_performance>70 && i_chapter_performance<=80)
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(i_chapter_performance>80 && i_chapter_performance<=90)
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        else if(i_chapter_performance>90 && i_chapter_performance<=100)
            progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }
}
