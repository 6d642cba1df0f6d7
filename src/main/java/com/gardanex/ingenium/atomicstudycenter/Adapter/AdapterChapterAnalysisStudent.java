/*
 * Lists a student's chapters, each with its name and a progress bar filled to the chapter's
 * performance percentage. The bar's progress layer is tinted in ten-point bands, from the
 * ten-percent color up to the hundred-percent color. Every value comes from the row map at the
 * bound position.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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

import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder>{

    ArrayList<Map> batch_array;
    Context context;
    private LayoutInflater inflater;

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        TextView tv_name;
        ProgressBar progressBar;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_percentage);

        }



        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.object_layout:
                    break;
            }
        }

    }

    public AdapterChapterAnalysisStudent(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_chapter_percentage_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(v);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is only rebound at the position it was created
        // for.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {

        Map batch = batch_array.get(position);
        // chapter_performance arrives as a string and must hold a whole number such as "72".
        // parseInt throws on null, an empty string or a decimal like "72.5".
        String chapter_performance = (String)batch.get("chapter_performance");

        holder.tv_name.setText((String) batch.get("chapter_name"));



        // ProgressBar clamps the value to its range, so 120 fills the bar just as 100 does.
        holder.progressBar.setProgress(Integer.parseInt(chapter_performance));
        // Layer index 2 is the one tinted, so the progress drawable must be a LayerDrawable with
        // at least three layers; otherwise the cast or the lookup fails.
        Drawable progress = ((LayerDrawable)holder.progressBar.getProgressDrawable()).getDrawable(2);

        // Each band includes its upper end. For 35, the first three tests fail and it gets
        // fourty_percent_colorAccent; 40 gets the same color, while 41 gets
        // fifty_percent_colorAccent. Zero and negative values take the ten-percent color. A value
        // above 100 matches no band, and the layer keeps whatever color filter it had.
        if(Integer.parseInt(chapter_performance)<=10) {
            // SRC_IN keeps the layer's shape and paints it in the band color.
            progress.setColorFilter(ContextCompat.getColor(context, R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(Integer.parseInt(chapter_performance) > 10 && Integer.parseInt(chapter_performance) <= 20) {
            progress.setColorFilter(ContextCompat.getColor(context, R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(Integer.parseInt(chapter_performance) > 20 && Integer.parseInt(chapter_performance) <= 30) {
            progress.setColorFilter(ContextCompat.getColor(context, R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(Integer.parseInt(chapter_performance) > 30 && Integer.parseInt(chapter_performance) <= 40) {
            progress.setColorFilter(ContextCompat.getColor(context, R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(Integer.parseInt(chapter_performance) > 40 && Integer.parseInt(chapter_performance) <= 50) {
            progress.setColorFilter(ContextCompat.getColor(context, R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(Integer.parseInt(chapter_performance) > 50 && Integer.parseInt(chapter_performance) <= 60) {
            progress.setColorFilter(ContextCompat.getColor(context, R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(Integer.parseInt(chapter_performance) > 60 && Integer.parseInt(chapter_performance) <= 70) {
            progress.setColorFilter(ContextCompat.getColor(context, R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(Integer.parseInt(chapter_performance) > 70 && Integer.parseInt(chapter_performance) <= 80) {
            progress.setColorFilter(ContextCompat.getColor(context, R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(Integer.parseInt(chapter_performance) > 80 && Integer.parseInt(chapter_performance) <= 90) {
            progress.setColorFilter(ContextCompat.getColor(context, R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
        else if(Integer.parseInt(chapter_performance) > 90 && Integer.parseInt(chapter_performance) <= 100) {
            progress.setColorFilter(ContextCompat.getColor(context, R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    public int getItemCount() {
        return batch_array.size();
    }

}
