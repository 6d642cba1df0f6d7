/*
 * Shows a grid of question numbers for ActivityAttemptHomework and colours each one by its status
 * in the activity's submission map. The current question's cell is highlighted in blue. Tapping a
 * cell stores it in selectedPosition, tells the activity to show that question, and redraws every
 * cell so only one stays blue. The activity can set the selection through setSelectedPosition,
 * which takes effect at the next bind.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayListQuestion;
    ActivityAttemptHomework activityAttemptHomework;

    public AdapterQuestionPalatte(Context context, ArrayList<Map> mapArrayListQuestion,
                                  ActivityAttemptHomework activityAttemptHomework) {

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
        // Returning the position gives every row its own view type, so a holder is never reused
        // for a different position.
        return position;
    }

    /**
     * Shared by the click handler and setSelectedPosition; it starts at the first question.
     */
    int selectedPosition = 0;

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // setting text/question no. in the view

        holder.tv_question_no.setText(String.valueOf(position + 1));


        // status of this question in the submission

        Map submissionArray = activityAttemptHomework.getSubmissionArray();

        // question_id is stored as a Double, so an id of 12 becomes the key "12.0" used to look up
        // the submission map.
        String question_id = String.valueOf((Double) mapArrayListQuestion.get(position).get("question_id"));

        String status = (String) ((Map) submissionArray.get(question_id)).get("status");

        // Text starts white and turns black for "Not viewed". The other statuses only change the
        // background, and an unrecognised status leaves the background as it was.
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

        // The selected cell's blue background and white text override any status colours set
        // above.
        if(selectedPosition == position)
        {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tapped position, then the full refresh rebinds every cell so the
                // earlier selection loses its blue background.
                selectedPosition = position;
                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                activityAttemptHomework.showQuestion(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only stores the position; the cells change at the next bind.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public int getItemCount() {
        return mapArrayListQuestion.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_no;

        public IndexViewHolder(View itemView) {
            super(itemView);

            // The number is shown in the view with id tv_class_name in
            // adapter_object_question_palatte.
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_class_name);

        }
    }
}
