/*
 * Shows one numbered cell per homework question and colours each cell from that question's status
 * in the activity's submission map. The selected cell is always drawn blue. Tapping a cell stores
 * it as selected, asks ActivityAttemptHomework to show that question and rebinds every cell.
 * setSelectedPosition only stores the index, so the highlight moves on the next rebind.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionPalatte extends RecyclerView.Adapter<AdapterQuestionPalatte.IndexViewHolder> {
    /**
     * Starts at 0, so the first question is highlighted until another cell is chosen.
     */
    int selectedPosition = 0;
    Context context;
    ActivityAttemptHomework activityAttemptHomework;
    ArrayList<Map> mapArrayListQuestion;
    private LayoutInflater inflater;

    public AdapterQuestionPalatte(Context context, ArrayList<Map> mapArrayListQuestion, ActivityAttemptHomework activityAttemptHomework) {
        this.context = context;
        this.activityAttemptHomework=activityAttemptHomework;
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
        // Every position gets its own view type, so a holder is only reused for the same position
        // it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_question_no.setText(String.valueOf(position + 1));

        Map submission_array=activityAttemptHomework.getSubmissionArray();
        // question_id is read as a Double and turned into a string key. For example, id 5 becomes
        // "5.0", so the submission map must use keys in that form.
        String question_id= String.valueOf((Double) mapArrayListQuestion.get(position).get("question_id"));

        Map map=(Map)submission_array.get(question_id);
        String status= (String) map.get("status");
        // White text is the default, and "Not viewed" switches it to black. The other statuses
        // only set a background drawable.
        holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.white));
        if(status.equals("Not viewed")){
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.black));
        }else if(status.equals("Viewed")){
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_red);
        }else if(status.equals("Attempted")){
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_green);
        }else if(status.equals("Answered and review")){
            holder.tv_question_no.setBackgroundResource(R.drawable.marked_and_review);
        }else if(status.equals("Review")){
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_purple);
        }
        // The selection check runs after the status colours, so the selected cell shows blue
        // whatever its status.
        if (selectedPosition == position) {
            holder.tv_question_no.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when this cell was bound.
                    selectedPosition=position;
                    holder.tv_question_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    activityAttemptHomework.showQuestion(position);
                    // Rebinds all cells so the previously selected cell goes back to its status
                    // colours.
                    notifyDataSetChanged();

                }
            });
    }
    /**
     * Does not trigger a rebind, so the caller must refresh the adapter to see the change.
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
            // The cell's number is shown in the view with id tv_class_name.
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
