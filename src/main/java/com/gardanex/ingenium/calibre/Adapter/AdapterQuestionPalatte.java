/*
 * Shows a palette of question-number cells for a homework attempt, each coloured by that
 * question's status in the submission map returned by ActivityAttemptHomework. Binding looks up
 * each question's entry by its "question_id", maps the status string to a text colour or
 * background, and then overrides it with the blue highlight when the cell is at selectedPosition.
 * A tap stores the new selection, asks the activity to show that question, and rebinds every cell
 * so the old highlight clears.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder>{

    Context context;
    ArrayList<Map> mapArrayListQuestion;
    private LayoutInflater inflater;
    ActivityAttemptHomework activityAttemptHomework;
    /**
     * Index of the highlighted cell; it starts at the first question.
     */
    int selectedPosition = 0;

    public AdapterQuestionPalatte(Context context, ArrayList<Map> mapQuestions, ActivityAttemptHomework activityAttemptHomework) {
        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.mapArrayListQuestion = mapQuestions;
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
        // Each position returns its own view type, so RecyclerView pools holders per position and
        // a holder is never rebound to a different index.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_question_no.setText(String.valueOf(position + 1));
        Map submissionArray = activityAttemptHomework.getSubmissionArray();
        // question_id is read as a Double and converted to a String, so 12.0 becomes the key
        // "12.0"; the submission map must be keyed in that form.
        String question_id = String.valueOf((Double) mapArrayListQuestion.get(position).get("question_id"));
        Map submission_object = (Map) submissionArray.get(question_id);
        String status = (String)submission_object.get("status");

        // White text is the default. Only "Not viewed" switches to black text and keeps the
        // current background, while the other four statuses each set a background drawable.
        holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
        if (status.equals("Not viewed")) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else if (status.equals("Viewed")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_red);
        } else if (status.equals("Attempted")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_green);
        } else if (status.equals("Answered and review")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.marked_and_review);
        } else if (status.equals("Review")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_purple);
        }

        /* update layout for current position  */
        if (selectedPosition == position) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. notifyDataSetChanged rebinds every
                // cell, so the previously selected cell loses its blue background.
                selectedPosition = position;
                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                activityAttemptHomework.showQuestion(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only stores the index; the cells reflect it the next time they are bound.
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

        public IndexViewHolder(View itemView) {
            super(itemView);
            // In the palette layout, the number TextView has the id tv_class_name.
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
