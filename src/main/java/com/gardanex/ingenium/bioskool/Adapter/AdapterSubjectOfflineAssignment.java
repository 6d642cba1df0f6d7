/*
 * Lets a teacher pick subjects for an offline assignment by tapping chips. The constructor writes
 * "marks" = "0" into every subject map, and these are the caller's own map objects. Each tap
 * toggles that subject's map in arrayListSubjectSelected. The whole current selection is then
 * handed to the activity's addSubject, together with the subjects layout and the total-marks view.
 * getFinalSubjectList exposes the same live selection list.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityAddOfflineAssignment;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubjectOfflineAssignment extends RecyclerView.Adapter<AdapterSubjectOfflineAssignment.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    LinearLayout ll_subjects;
    TextView tv_total_marks;
    /**
     * The empty list from the initializer is replaced by the caller's list in the constructor.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    /**
     * Holds the selected subject maps in tap order. Membership is tested with Map.equals, not by
     * identity.
     */
    ArrayList<Map> arrayListSubjectSelected = new ArrayList<>();
    ActivityAddOfflineAssignment activityAddOfflineAssignment;

    public AdapterSubjectOfflineAssignment(Context context, ArrayList<Map> arrayListSubject,
                                           ActivityAddOfflineAssignment activityAddOfflineAssignment,
                                           LinearLayout ll_subjects, TextView tv_total_marks) {

        this.context = context;
        this.activityAddOfflineAssignment = activityAddOfflineAssignment;
        this.arrayListSubject = arrayListSubject;
        this.ll_subjects = ll_subjects;
        this.tv_total_marks = tv_total_marks;

        inflater = LayoutInflater.from(context);

        // Any existing "marks" value in a map is overwritten with "0".
        for(int i=0; i<arrayListSubject.size(); i++){
            arrayListSubject.get(i).put("marks", "0");
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder holder = new IndexViewHolder(view);
        return holder;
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
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        // Because contains uses Map.equals, two subjects whose maps hold identical entries count
        // as the same selection.
        if (arrayListSubjectSelected.contains(arrayListSubject.get(position))) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }
        else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.tv_class_name.setText((String)arrayListSubject.get(position).get("subject_name"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // remove(Object) drops the first map equal to the tapped one, which undoes the
                // earlier add.
                if (arrayListSubjectSelected.contains(arrayListSubject.get(position)))
                    arrayListSubjectSelected.remove(arrayListSubject.get(position));
                else
                    arrayListSubjectSelected.add(arrayListSubject.get(position));

                // The activity always receives the full current selection rather than just the
                // change. An empty list is passed when the last subject is deselected.
                activityAddOfflineAssignment.addSubject(arrayListSubjectSelected, context, ll_subjects, tv_total_marks);

                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the adapter's own list, not a copy, so later taps change what the caller holds.
     */
    public ArrayList<Map> getFinalSubjectList(){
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

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
