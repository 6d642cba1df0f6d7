/*
 * Shows a palette of numbered question buttons for ActivityAttemptHomework and colours each one by
 * the status stored for that question in the activity's submission map. The question at
 * selectedPosition is drawn white on blue on top of its status colour. Tapping a number marks it
 * as selected, asks the activity to show that question, and rebinds the whole list so the
 * highlight moves.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder> {
    ArrayList<Map> mapArrayListQuestion;
    int selectedPosition = 0;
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
        // Returning the position gives every row its own view type, so RecyclerView never reuses
        // the holder of one position for another.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_question_no.setText(String.valueOf(position + 1));
        Map submissionArray = activityAttemptHomework.getSubmissionArray();
        // Ids are keyed by the String form of a Double, so a question_id of 12 is looked up as
        // "12.0". The submission map must hold an entry with a status for every question.
        String question_id = String.valueOf((Double) mapArrayListQuestion.get(position).get("question_id"));
        //Submission of questions
        Map questionMap = (Map) submissionArray.get(question_id);
        String status = (String) questionMap.get("status");
        // White text is the default for the coloured statuses; only Not viewed switches to black,
        // and an unknown status keeps whatever background the row already had.
        holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
        if(status.equals("Not viewed")){
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        else if (status.equals("Viewed"))
        {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_red);
        }
        else if (status.equals("Attempted"))
        {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_green);
        }
        else if (status.equals("Answered and review"))
        {
            holder.tv_question_no.setBackgroundResource(R.drawable.marked_and_review);
        }
        else if (status.equals("Review"))
        {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_purple);
        }

        // set current question index
        if (selectedPosition == position)
        {
            // This block runs after the status colours are applied, so the selection overrides
            // them.
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position captured at bind time. notifyDataSetChanged then
                // rebinds every row, so the row selected before returns to its status colour.
                selectedPosition = position;
                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                activityAttemptHomework.showQuestion(position);
                notifyDataSetChanged();
            }
        });

    }
    public void setSelectedPosition(int position)
    {
        // Only stores the index; the rows show it the next time they are bound, for example after
        // a notify call.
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
            // The question number is shown in the view with id tv_class_name from the palette
            // layout.
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
