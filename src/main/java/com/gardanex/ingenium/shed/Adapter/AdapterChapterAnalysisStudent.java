/*
 * Shows one progress bar per chapter, labelled with the chapter name, filled to the
 * chapter_performance value and tinted by ten-point band. Each row map must hold
 * chapter_performance as a string of whole-number digits, which binding parses twice. The bands
 * run from at most 10 up to above 90 and at most 100. A value above 100 matches no band, so the
 * bar keeps whatever tint it had.
 */
package com.gardanex.ingenium.shed.Adapter;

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

import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterChapterAnalysisStudent extends RecyclerView.Adapter<AdapterChapterAnalysisStudent.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;

    ArrayList<Map> batch_array;

    public AdapterChapterAnalysisStudent(Context context, ArrayList<Map> batch_array)
    {
        this.context=context;
        this.batch_array=batch_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterChapterAnalysisStudent.IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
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
        // Each position gets its own view type, so a holder is only reused for its own chapter.
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterChapterAnalysisStudent.IndexViewHolder holder, int position) {

        // Rows are plain maps, and chapter_name and chapter_performance must be Strings or the
        // casts throw ClassCastException.
        Map batch = batch_array.get(position);

        String chapter_performance=(String)batch.get("chapter_performance");

        holder.tv_name.setText((String)batch.get("chapter_name"));

        // Integer.parseInt throws NumberFormatException for text such as "47.5" or for a missing
        // value. The part of the bar that is filled is this progress divided by the bar's max.
        holder.progressBar.setProgress(Integer.parseInt(chapter_performance));

        // layer 2 of the progress drawable is the filled part
        Drawable progressDrawable = ((LayerDrawable)holder.progressBar.getProgressDrawable()).getDrawable(2);

            int percentage = Integer.parseInt(chapter_performance);
            // Each band includes its upper bound. For example, 47 is above 40 and at most 50, so
            // it gets fifty_percent_colorAccent, while 10 or below, negatives included, gets
            // ten_percent_colorAccent.
            if(percentage<=10){
                // SRC_IN paints the band colour only where the layer is drawn, so the fill keeps
                // its shape and takes the new colour.
                progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.ten_percent_colorAccent), PorterDuff.Mode.SRC_IN);

            } else if(percentage>10 && percentage<=20){
                progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.twenty_percent_colorAccent), PorterDuff.Mode.SRC_IN);

            }
            else if(percentage>20 && percentage<=30){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.thirty_percent_colorAccent), PorterDuff.Mode.SRC_IN);

            }
            else if(percentage>30 && percentage<=40){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.fourty_percent_colorAccent), PorterDuff.Mode.SRC_IN);

            }
            else if(percentage>40 && percentage<=50){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.fifty_percent_colorAccent), PorterDuff.Mode.SRC_IN);

            }
            else if(percentage>50 && percentage<=60){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.sixty_percent_colorAccent), PorterDuff.Mode.SRC_IN);

            }
            else if(percentage>60 && percentage<=70){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.seventy_percent_colorAccent), PorterDuff.Mode.SRC_IN);

            }
            else if(percentage>70 && percentage<=80){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.eighty_percent_colorAccent), PorterDuff.Mode.SRC_IN);

            }
            else if(percentage>80 && percentage<=90){
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.ninety_percent_colorAccent), PorterDuff.Mode.SRC_IN);

            }
            else if(percentage>90 && percentage<=100){
            // Values above 100 reach no branch, so no new filter is set and the drawable keeps any
            // tint it already carried.
            progressDrawable.setColorFilter(ContextCompat.getColor(context,R.color.hundred_percent_colorAccent), PorterDuff.Mode.SRC_IN);

            }



    }


    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name;
        ProgressBar progressBar;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_percentage);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout: {

                    break;
                }

            }


        }
    }
}
