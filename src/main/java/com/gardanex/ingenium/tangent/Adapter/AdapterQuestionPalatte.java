/*
 * Shows one numbered cell per question and colours it by that question's status in the attempt
 * activity's submission map, with the selected cell highlighted in blue. Tapping a cell records it
 * as selected, asks ActivityAttemptHomework to show that question, and rebinds every cell so the
 * previous highlight falls back to its status colour.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayListQuestion;
    /**
     * Index of the highlighted cell; it starts at the first question.
     */
    int selectedPosition = 0;
    private LayoutInflater inflater;
    ActivityAttemptHomework activityAttemptHomework;

    public AdapterQuestionPalatte(Context context, ArrayList<Map> mapArrayListQuestion, ActivityAttemptHomework activityAttemptHomework) {
        this.context = context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.mapArrayListQuestion = mapArrayListQuestion;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_question_palatte,parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a pooled holder is only rebound to the position
        // it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_question_no.setText(String.valueOf(position+1));

        // The submission map is keyed by the question id written as a Double's string. Example: an
        // id of 12.0 looks up the key "12.0". That entry must exist and hold a non-null status, or
        // the lookups below throw.
        Map submissionArray =  activityAttemptHomework.getSubmissionArray();
        String question_id = String.valueOf((Double) mapArrayListQuestion.get(position).get("question_id"));
        String status = (String) ((Map)submissionArray.get(question_id)).get("status");

        // Text is reset to white first, and only "Not viewed" switches it to black. A status not
        // listed below keeps white text and gets no new background.
        holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.white));

         if(status.equals("Not viewed")) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.black));
        }
        else if(status.equals("Viewed")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_red);

        } else if(status.equals("Attempted")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_green);

        } else if(status.equals("Answered and review")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.marked_and_review);
        }
        else if(status.equals("Review")) {
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_purple);
        }

        // Selection is applied last, so it overrides the status colours.
        if(selectedPosition == position) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this cell was bound. notifyDataSetChanged then
                // rebinds every cell, so only the new selection stays blue.
                selectedPosition = position; /* FOr highlighting the selected blue*/
                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                activityAttemptHomework.showQuestion(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only stores the index; callers must refresh the adapter for the highlight to move.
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
            // The number view is found under the tv_class_name id in the palette layout.
            tv_question_no = (TextView)itemView.findViewById(R.id.tv_class_name);
        }
    }
}
