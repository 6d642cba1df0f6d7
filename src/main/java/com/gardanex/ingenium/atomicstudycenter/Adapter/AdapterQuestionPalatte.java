/*
 * Draws a numbered grid of question buttons for ActivityAttemptHomework, colouring each by the
 * status recorded in that activity's submission map and marking the selected one blue. Tapping a
 * number stores it as selectedPosition, asks the activity to show that question, and redraws every
 * row with the new selection. The activity can also move the highlight through
 * setSelectedPosition.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder> {
    Context context;
    ActivityAttemptHomework activityAttemptHomework;
    ArrayList<Map> mapArrayListQuestion;
    int selectedPosition = 0;
    private LayoutInflater inflater;

    public AdapterQuestionPalatte(Context context, ArrayList<Map> mapArrayListQuestion, ActivityAttemptHomework activityAttemptHomework) {
        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.mapArrayListQuestion = mapArrayListQuestion;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_question_palatte, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override

    public int getItemViewType(int position) {

        // Giving each position its own view type means RecyclerView only rebinds a holder to the
        // row it was created for, so a background set for one question is not carried to another.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_question_no.setText(String.valueOf(position + 1));

        Map subMissionArray = this.activityAttemptHomework.getSubmissionArray();
        // question_id is stored as a Double, so the submission key is its decimal form: an id of
        // 12 looks up 12.0. The submission map must hold an entry with a status for every listed
        // question.
        String question_id = String.valueOf((Double) mapArrayListQuestion.get(position).get("question_id"));
        String status = (String) ((Map) subMissionArray.get(question_id)).get("status");

        // White text is the default; Not viewed switches to black, the other known statuses keep
        // white on a coloured background, and an unknown status changes neither.
        holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));

        if (status.equals("Not viewed")) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            if (status.equals("Viewed")) {
                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_red);
            } else {
                if (status.equals("Attempted")) {
                    holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_green);
                } else {
                    if (status.equals("Answered and review")) {
                        holder.tv_question_no.setBackgroundResource(R.drawable.marked_and_review);
                    } else {
                        if (status.equals("Review")) {
                            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_purple);
                        }
                    }
                }
            }
        }

        // The selected row overrides any status colour with white on blue.
        if (selectedPosition == position) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; notifyDataSetChanged then rebinds all
                // rows so the previous selection gets its status colour back.
                selectedPosition = position;
                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                activityAttemptHomework.showQuestion(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only stores the index, and rows repaint on their next bind, so a caller needs to notify the
     * adapter for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return mapArrayListQuestion.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_no;

        public IndexViewHolder(View itemView) {
            super(itemView);
            // The number view has the id tv_class_name in the palette layout.
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }

}
