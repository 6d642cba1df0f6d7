/*
 * Draws a numbered palette of questions for ActivityAttemptHomework, colouring each cell by the
 * status the activity stores for that question. The status comes from the activity's submission
 * map, looked up with the question id as a string. The selected cell is always drawn blue on top
 * of its status colour. A tap updates the selection, asks the activity to show that question and
 * redraws every cell.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder> {

    /**
     * Starts at 0, so the first question is highlighted until the selection changes.
     */
    int selectedPosition = 0;
    ArrayList<Map> mapArrayListQuestion;
    Context context;
    ActivityAttemptHomework activityAttemptHomework;
    private LayoutInflater inflater;


    public AdapterQuestionPalatte(Context context, ArrayList<Map> mapArrayListQuestion, ActivityAttemptHomework activityAttemptHomework) {
        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.mapArrayListQuestion = mapArrayListQuestion;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        final View view = inflater.inflate(R.layout.adapter_object_question_palatte, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView keeps holders per position and never
        // rebinds one position's holder to another.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_question_no.setText(String.valueOf(position + 1));

        Map submissionArray = activityAttemptHomework.getSubmissionArray();
        // The id is cast to Double, so String.valueOf turns 12 into "12.0"; submission map keys
        // must use that same form.
        String question_id = String.valueOf((Double) mapArrayListQuestion.get(position).get("question_id"));
        String status = (String) ((Map) submissionArray.get(question_id)).get("status");

        //set color according to question status

        holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
        // "Not viewed" restores black text and the layout's original background saved in the
        // holder; the other statuses swap the drawable and keep the white text set just above.
        if (status.equals("Not viewed")) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.black));
            ViewCompat.setBackground(holder.tv_question_no, holder.defaultBackground);
        } else if (status.equals("Viewed")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_red);
        } else if (status.equals("Attempted")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_green);
        } else if (status.equals("Answered and review")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.marked_and_review);
        } else if (status.equals("Review")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_purple);
        }

        // The selection is applied last so it overrides any status background.
        if (selectedPosition == position) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged repaints every cell, so the previously selected cell goes
                // back to its status colour.
                selectedPosition = position;
                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                activityAttemptHomework.showQuestion(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only stores the position; the caller has to notify the adapter for the highlight to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return mapArrayListQuestion.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_no;
        Drawable defaultBackground;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_class_name);
            // Saved before any status drawable is applied, so "Not viewed" can put back the
            // layout's own background.
            defaultBackground = tv_question_no.getBackground();
        }
    }

}
