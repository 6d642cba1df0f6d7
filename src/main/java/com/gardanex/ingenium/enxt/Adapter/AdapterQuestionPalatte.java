/*
 * Draws a numbered palette of questions whose colours follow each question's status in the
 * submission map held by ActivityAttemptHomework, and a tap jumps to that question.
 * onBindViewHolder reads the status by question_id, picks a text colour or background, then
 * overrides both with blue for selectedPosition. A click stores the position, asks the activity to
 * show that question and rebinds every row. setSelectedPosition lets the activity move the
 * highlight, which rows show on their next bind.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder> {

    Context context;

    private LayoutInflater inflater;
    ActivityAttemptHomework activityAttemptHomework;
    ArrayList<Map>mapArrayListQuestion;
    int selectedPosition=0;
    public AdapterQuestionPalatte(Context context, ArrayList<Map> mapArrayListQuestion, ActivityAttemptHomework activityAttemptHomework) {
        this.context=context;
        this.activityAttemptHomework=activityAttemptHomework;
        this.mapArrayListQuestion=mapArrayListQuestion;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_question_palatte,parent,false);
        IndexViewHolder indexViewHolder =new IndexViewHolder(view);
        return indexViewHolder;
    }
    @Override
    public long getItemId(int position) {

        return position;
    }
    @Override
    public int getItemViewType(int position) {

        // Every position is its own view type, so RecyclerView never reuses a holder from one
        // position for another.
        return position;
    }

    @Override
    public int getItemCount() {
        return mapArrayListQuestion.size();

    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_question_no.setText(String.valueOf(position+1));

        Map <String,Object>mapSubmissionArray=activityAttemptHomework.getSubmissionArray();
        // question_id is read as a Double, so the key is its string form: 12.0 becomes "12.0". The
        // submission map must hold an entry with a status under that key.
        String question_id= String.valueOf(((Double) mapArrayListQuestion.get(position).get("question_id")));

        String status=(String)((Map) mapSubmissionArray.get(question_id)).get("status");

        // White text is the default; only "Not viewed" switches to black, while the other statuses
        // set a coloured background instead.
        holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.white));
        if(status.equals("Not viewed")){
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.black));
        }
        else if(status.equals("Viewed")){
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_red);
        }
        else if(status.equals("Attempted")){
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_green);

        }
        else if(status.equals("Answered and review")){
            holder.tv_question_no.setBackgroundResource(R.drawable.marked_and_review);

        }
        else if(status.equals("Review")){
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_purple);

        }

        // The selected row shows white text on blue whatever its status.
        if(selectedPosition==position){
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition=position;
                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                activityAttemptHomework.showQuestion(position);
                // Rebinding all rows removes the blue highlight from the previously selected row.
                notifyDataSetChanged();


            }
        });



    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_no;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_question_no = (TextView) itemView.findViewById(R.id.tv_class_name);

        }
    }
}
