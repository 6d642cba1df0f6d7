/*
 * Shows a numbered palette of questions for ActivityAttemptHomework, colouring each cell by the
 * status stored for that question in the activity's submission map and highlighting the selected
 * one. Tapping a number stores it as selected, asks the activity to show that question and rebinds
 * every cell; the activity can also move the highlight through setSelectedPosition.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder> {

    ArrayList<Map> mapArrayListQuestion;
    Context context;
    /**
     * Index of the highlighted cell; it starts at the first question.
     */
    int selectedPosition=0;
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

        // Each position is its own view type, so a holder is reused only for the same index.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_question_no.setText(String.valueOf(position+1));
        Map submissionArray = activityAttemptHomework.getSubmissionArray();
        // The id is read as a Double and turned into text, so an id of 12 becomes the key "12.0"
        // used to find this question's entry in the submission map.
        String question_id = String.valueOf((Double)mapArrayListQuestion.get(position).get("question_id"));



        String status = (String) ((Map)submissionArray.get(question_id)).get("status");

        // White text is the default; only "Not viewed" switches to black, and each other listed
        // status sets its own background drawable. Any other status keeps white text and the
        // existing background.
        holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
        if (status.equals("Not viewed")){

            holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.black));

        }else if(status.equals("Viewed")){
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_red);
        }else if(status.equals("Attempted")){
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_green);
        }else if(status.equals("Answered and review")){
            holder.tv_question_no.setBackgroundResource(R.drawable.marked_and_review);
        }else if(status.equals("Review")){
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_purple);
        }

       // The selection check runs after the status colouring, so the blue background and white
       // text override it.
       if(selectedPosition ==position){
           holder.tv_question_no.setTextColor(ContextCompat.getColor(context, R.color.white));
           holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
       }




        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition =position;

                holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                activityAttemptHomework.showQuestion(position);
                // Rebinding all cells removes the blue highlight from the previously selected
                // cell.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only the index is stored; the caller must trigger a rebind for the highlight to move.
     */
    public void setSelectedPosition(int position) {

        selectedPosition =position;
    }

    @Override
    public int getItemCount() {

       return mapArrayListQuestion.size();

    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{
        TextView tv_question_no;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }

}
