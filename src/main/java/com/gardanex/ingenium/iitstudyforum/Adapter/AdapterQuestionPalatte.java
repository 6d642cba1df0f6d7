/*
 * Shows a numbered palette of questions in a RecyclerView. Each number is coloured by the status
 * the attempt screen keeps for that question, and the selected number is highlighted. Every bind
 * looks up the question's id in the map returned by ActivityAttemptHomework.getSubmissionArray. A
 * tap stores the position, asks the activity to show that question, and rebinds all items so the
 * highlight moves.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first question is highlighted at first. setSelectedPosition does not
     * notify, so its callers must trigger a rebind themselves.
     */
    int selectedPosition=0;
    Context context;
    ArrayList<Map> mapArrayListQuestion;
    ActivityAttemptHomework activityAttemptHomework;
    public AdapterQuestionPalatte(Context context, ArrayList<Map> mapArrayListQuestion, ActivityAttemptHomework activityAttemptHomework){
        this.context=context;
        this.activityAttemptHomework = activityAttemptHomework;
        this.mapArrayListQuestion=mapArrayListQuestion;
        this.inflater=LayoutInflater.from(context);
    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.adapter_object_question_palatte,parent,false);
        IndexViewHolder indexViewHolder=new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each item its own view type, so RecyclerView never reuses
        // one position's view for another position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_question_no.setText(String.valueOf(position+1));
        Map submissionArray = activityAttemptHomework.getSubmissionArray();
        // The id is read as a Double and turned into a string, so an id of 12 becomes the key
        // "12.0". The submission map must be keyed the same way.
        String question_id = String.valueOf((Double)mapArrayListQuestion.get(position).get("question_id"));
        String status = (String)((Map)submissionArray.get(question_id)).get("status");
        // Text starts white. Only "Not viewed" makes it black, and the other listed statuses set a
        // coloured background instead.
        holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.white));
        if(status.equals("Not viewed")){holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.black));}
        else if(status.equals("Viewed"))holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_red);
        else if(status.equals("Attempted"))holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_green);
        else if(status.equals("Answered and review"))holder.tv_question_no.setBackgroundResource(R.drawable.marked_and_review);
        else if(status.equals("Review"))holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_purple);
        // The selection check runs after the status colours, so the selected item is always blue
        // with white text.
        if(selectedPosition==position){
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final value captured at bind time. notifyDataSetChanged rebinds
                // every item, so the old selection returns to its status colours.
                selectedPosition=position;
                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                activityAttemptHomework.showQuestion(position);
                notifyDataSetChanged();
            }
        });
    }
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }
    @Override
    public int getItemCount() {
        return mapArrayListQuestion.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_no;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
