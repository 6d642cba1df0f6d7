/*
 * Shows one numbered cell per homework question and colors each cell by the status that
 * ActivityAttemptHomework's submission map stores for that question. The selected cell is drawn
 * last in blue, over any status color. A click stores the new selection, asks the activity to show
 * that question and rebinds every cell, so the old cell goes back to its status color.
 * setSelectedPosition only stores the index, so the highlight moves at the next bind.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder> {

    Context context;
    /**
     * Index of the highlighted cell; it starts at the first question.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;
    ActivityAttemptHomework activityAttemptHomework;
    ArrayList<Map> mapArrayListQuestion;

    public AdapterQuestionPalatte(Context context, ArrayList<Map> mapArrayListQuestion, ActivityAttemptHomework activityAttemptHomework) {

        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.mapArrayListQuestion = mapArrayListQuestion;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.adapter_object_question_palatte, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(itemView);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each cell its own type, so holders are not
        // reused between positions and leftover backgrounds do not carry over.
        return position;
    }


    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_question_no.setText(String.valueOf(position + 1));
        Map submissionArray = activityAttemptHomework.getSubmissionArray();
        // question_id is read as a Double and formatted by String.valueOf, so 12 becomes "12.0";
        // the submission map must use keys in that form.
        String question_id = String.valueOf((Double) mapArrayListQuestion.get(position).get("question_id"));
        // Every question needs an entry in the submission map, with a status string.
        String status = (String) ((Map) submissionArray.get(question_id)).get("status");
        // White text is the default; "Not viewed" switches to black with no background set, and an
        // unlisted status keeps white text with no background set.
        holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));

        if (status.equals("Not viewed")) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else if (status.equals("Viewed")) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_red);
        } else if (status.equals("Attempted")) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_green);
        } else if (status.equals("Answered and review")) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.marked_and_review);
        } else if (status.equals("Review")) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_purple);
        }
        // Checked after the status colors so that the selection always wins.
        if (selectedPosition == position) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background is set at once for quick feedback, and notifyDataSetChanged then
                // rebinds all cells so that only this position stays blue.
                selectedPosition = position;
                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                activityAttemptHomework.showQuestion(position);
                notifyDataSetChanged();
            }
        });
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return mapArrayListQuestion.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_no;

        public IndexViewHolder(View view) {
            super(view);
            // The number view in the palette layout has the id tv_class_name.
            tv_question_no = (TextView) view.findViewById(R.id.tv_class_name);
        }
    }
}
