/*
 * Shows a row of subject chips where row 0 stands for all subjects and the other rows toggle
 * single subjects. Each change is reported to the fragment that fromWhere names, by calling its
 * getChapters with the class id and a bracketed id list. Selection state lives in isAllSelected
 * and subject_id_array, which every row's click handler shares. Each click updates that state,
 * notifies the fragment, then redraws all rows so the highlighting matches. The name and id lists
 * are parallel, and index 0 of subject_id_list belongs to the all row.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;

/**
 * This is adapter class for selectable list of subjects, the first item selects all subjects
 */
public class AdapterSubjectList extends  RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {

    ArrayList<String> subject_name_list,subject_id_list;
    private LayoutInflater inflater;
    Context context;
    String class_id;
    /**
     * Holds "true" or "false" as text. When it is "true" only row 0 is highlighted; otherwise rows
     * are highlighted by membership in subject_id_array.
     */
    String isAllSelected = "true";
    /**
     * Ids of individually chosen subjects in click order. It never holds the all row's id, because
     * clicks on row 0 only clear it.
     */
    ArrayList<String> subject_id_array = new ArrayList<>();
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;

    public class IndexViewHolder extends RecyclerView.ViewHolder {

         TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

        }
    }

    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list, ArrayList<String> subject_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.subject_name_list = subject_name_list;
        this.subject_id_list = subject_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);

        // The homework creator starts with nothing highlighted, because isAllSelected is "false"
        // and subject_id_array is empty; other callers start with row 0 highlighted.
        if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            isAllSelected = "false";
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

        if(isAllSelected.equalsIgnoreCase("true")) {
            if (position == 0) {
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }else{
            if(subject_id_array.contains(subject_id_list.get(position))){
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

            }else{
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

            }
        }

        holder.tv_class_name.setText(subject_name_list.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Choosing all drops the individual picks and sends every id except index 0, so
                // ids ["0","5","7"] send "[5, 7]".
                if(position == 0){
                    isAllSelected = "true";
                    subject_id_array.clear();

                    ArrayList<String> all_subject_id_list = new ArrayList<>();
                    all_subject_id_list.addAll(subject_id_list);
                    all_subject_id_list.remove(0);
                    if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                        fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                    }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
                        fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                    }
                }else{
                    isAllSelected = "false";
                    // Clicking a chosen subject removes it and clicking an unchosen one adds it,
                    // so picking 5 then 7 gives "[5, 7]" and clicking 5 again leaves "[7]".
                    if(subject_id_array.contains(subject_id_list.get(position))){
                        subject_id_array.remove(subject_id_list.get(position));
                    }else{
                        subject_id_array.add(subject_id_list.get(position));
                    }

                    // Removing the last pick falls back to the all state, so the fragment is never
                    // asked for chapters of no subjects.
                    if(subject_id_array.size() == 0){
                        isAllSelected = "true";
                        subject_id_array.clear();

                        ArrayList<String> all_subject_id_list = new ArrayList<>();
                        all_subject_id_list.addAll(subject_id_list);
                        all_subject_id_list.remove(0);
                        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                        }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
                            fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                        }
                    }else {
                        // A fromWhere that matches neither fragment name still updates the
                        // selection and highlighting, but calls no getChapters.
                        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
                            fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                        }
                    }
                }
                // Rebinds every row, which is what clears or moves the highlight on rows other
                // than the clicked one.
                notifyDataSetChanged();
            }
        });

    }

    public String getClassId(){
        return  class_id;
    }

    /**
     * Uses the list's toString form, for example "[5, 7]", which is the format getChapters
     * receives.
     */
    public String getSubjectIds(){
        return subject_id_array.toString();
    }

    @Override
    public int getItemCount() {
        return subject_name_list.size();
    }
}
