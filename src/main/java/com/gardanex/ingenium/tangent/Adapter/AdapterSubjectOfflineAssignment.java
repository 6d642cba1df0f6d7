/*
 * Lets the user pick several subjects for an offline assignment from a list of subject maps,
 * toggling each row between highlighted and plain. Every click updates arrayListSubjectSelected
 * and hands the whole selection to the activity's addSubject, along with the layout and
 * total-marks view given at construction. It then redraws all rows. The selection can be read back
 * at the end through getFinalSubjectList.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment  extends  RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {

    /**
     * arrayListSubjectSelected holds references to the same maps as arrayListSubject, in the order
     * they were picked.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<Map>(), arrayListSubjectSelected = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;

    ActivityAddOfflineAssignment activityAddOfflineAssignment;
    LinearLayout ll_subjects;
    TextView tv_total_marks;

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }

    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject, ActivityAddOfflineAssignment activityAddOfflineAssignment, LinearLayout ll_subjects, TextView tv_total_marks) {
        this.context = context;
        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;
        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;
        inflater = LayoutInflater.from(context);

        // Writes marks "0" into every map before any row is shown. The maps are the caller's own
        // objects, so the caller sees this entry too.
        for (int i = 0; i < arrayListSubject.size(); i++) {
            arrayListSubject.get(i).put("marks","0");
        }

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list , parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // contains compares maps with Map.equals, so two subjects whose entries are all equal
        // count as one.
        if(arrayListSubjectSelected.contains(arrayListSubject.get(position))){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.tv_class_name.setText((String) arrayListSubject.get(position).get("subject_name"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the row: a picked subject is removed and an unpicked one is appended, so
                // picking A, B then A again leaves [B].
                if(arrayListSubjectSelected.contains(arrayListSubject.get(position))){
                    arrayListSubjectSelected.remove(arrayListSubject.get(position));
                }else{
                    arrayListSubjectSelected.add(arrayListSubject.get(position));
                }
                // The activity gets the full current selection after every toggle, including when
                // the selection becomes empty.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected,context,ll_subjects,tv_total_marks);

                notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns the live selection list rather than a copy, so later clicks still change it.
     */
    public ArrayList<Map> getFinalSubjectList(){
         return arrayListSubjectSelected;
    }

    @Override
    public int getItemCount() {
        return arrayListSubject.size();
    }
}
