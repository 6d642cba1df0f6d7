/*
 * Lists the subjects for an offline assignment and lets the user toggle each one in or out of a
 * selected list. The constructor writes "marks" = "0" into every subject map, so the caller's own
 * maps change. Each tap adds or removes that row's map in arrayListSubjectSelected, then passes
 * the whole current selection, together with the subjects layout and the total-marks view, to the
 * activity's addSubject, and redraws. getFinalSubjectList returns that same selection list.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder>{
    private LayoutInflater inflater;
    /**
     * This initial empty list is replaced by the constructor argument.
     */
    ArrayList<Map> arrayListSubject=new ArrayList<>();
    /**
     * Holds the same map objects as arrayListSubject, in tap order, so marks written into a map
     * later also show up here.
     */
    ArrayList<Map> arrayListSubjectSelected=new ArrayList<>();
    ActivityAddOfflineAssignment activityAddOfflineAssignment;
    LinearLayout ll_subjects;
    TextView tv_total_marks;
    Context context;
    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject, final ActivityAddOfflineAssignment activityAddOfflineAssignment, LinearLayout ll_subjects, TextView tv_total_marks){
        this.context =context;
        this.activityAddOfflineAssignment=activityAddOfflineAssignment;
        this.arrayListSubject=arrayListSubject;
        this.ll_subjects=ll_subjects;
        this.tv_total_marks=tv_total_marks;
        inflater= LayoutInflater.from(context);
        // Every map must be mutable; any existing "marks" value is overwritten with "0".
        for(int i=0;i<arrayListSubject.size();i++){
            arrayListSubject.get(i).put("marks","0");
        }

    }
    @Override
    public AdapterSubjectOfflineAssignment.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list,parent,false);
        AdapterSubjectOfflineAssignment.IndexViewHolder indexViewHolder = new AdapterSubjectOfflineAssignment.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterSubjectOfflineAssignment.IndexViewHolder holder, final int position) {
        // contains compares maps by content through Map.equals, not by identity, so a map's
        // current entries decide whether its row looks selected.
        if(arrayListSubjectSelected.contains(arrayListSubject.get(position))){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }
        holder.tv_class_name.setText((String)arrayListSubject.get(position).get("subject_name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arrayListSubjectSelected.contains(arrayListSubject.get(position))){
                    // remove(Object) deletes the first map equal to this row's map.
                    arrayListSubjectSelected.remove(arrayListSubject.get(position));
                }
                else{
                    arrayListSubjectSelected.add(arrayListSubject.get(position));
                }
                // addSubject runs after every toggle with the full current selection, including
                // when that selection has just become empty.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected,context,ll_subjects,tv_total_marks);
                notifyDataSetChanged();
            }
        });

    }


    public ArrayList<Map> getFinalSubjectList(){
       // Returns the live internal list, so taps after this call keep changing what the caller
       // holds.
       return arrayListSubjectSelected;

    }
    @Override
    public int getItemCount() {
        return arrayListSubject.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView)itemView.findViewById(R.id.tv_class_name);
        }

    }
}
