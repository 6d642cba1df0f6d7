/*
 * Shows a class's subjects as selectable chips, keeps a multi-selection of subject ids, and
 * reports every change to one of two chapter-loading fragments. Row 0 is the "all subjects" entry.
 * While isAllSelected is "true", only that row is highlighted, and choosing it clears the
 * selection and requests every id except the first. Any other row toggles its id in
 * subject_id_array; when that list becomes empty, the adapter falls back to the all-subjects
 * state. fromWhere decides which fragment's getChapters receives the request, and ids are sent in
 * List.toString form, such as "[3, 5]". After every click, notifyDataSetChanged redraws all rows.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder>{
    private LayoutInflater inflater;
    ArrayList<String> subject_name_list;
    ArrayList<String> subject_id_list;
    /**
     * Ids of individually chosen subjects, in tap order; this list is empty whenever the
     * all-subjects state is active.
     */
    ArrayList<String> subject_id_array=new ArrayList<>();
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    /**
     * A text flag, "true" or "false", marking the all-subjects state; it starts as "true" except
     * when opened from the homework creator.
     */
    String isAllSelected="true";
    Context context;
    String fromWhere;
    String class_id;
    /**
     * The name and id lists are parallel, so index i in both must describe the same subject, and
     * index 0 is the all-subjects entry. Only the fragment matching fromWhere is ever called, so
     * the other may be null. fromWhere itself must not be null.
     */
    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list, ArrayList<String> subject_id_list, String class_id, final FragmentQuestionFeed fragmentQuestionFeed, final FragmentHomeworkCreator fragmentHomeworkCreator, String fromWhere){
        this.context =context;
        this.class_id =class_id;
        this.subject_name_list=subject_name_list;
        this.subject_id_list=subject_id_list;
        this.fragmentQuestionFeed=fragmentQuestionFeed;
        this.fragmentHomeworkCreator=fragmentHomeworkCreator;
        this.fromWhere=fromWhere;
        inflater= LayoutInflater.from(context);
        // From the homework creator, the flag is "false" and the selection is empty, so no row is
        // highlighted at first.
        if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            isAllSelected="false";
        }

    }
    @Override
    public AdapterSubjectList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list,parent,false);
        AdapterSubjectList.IndexViewHolder indexViewHolder = new AdapterSubjectList.IndexViewHolder(view);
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
    public void onBindViewHolder(AdapterSubjectList.IndexViewHolder holder, final int position) {
        // In the all-subjects state, row 0 is filled and every other row is outlined, whatever the
        // selection list holds.
        if(isAllSelected.equalsIgnoreCase("true")){
            if (position==0) {
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
            else{
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }

        else {
            // Selection is decided by String equality of ids, so two rows with the same id
            // highlight together.
            if (subject_id_array.contains(subject_id_list.get(position))) {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            } else {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }
        }
        holder.tv_class_name.setText(subject_name_list.get(position));
        // The listener captures the position from this bind; notifyDataSetChanged after each click
        // rebinds every row with fresh listeners.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position 0 stands for "all subjects"; its id is left out of the request
                if(position==0){
                    isAllSelected="true";
                    subject_id_array.clear();
                    ArrayList<String> all_subject_id_list=new ArrayList<>();
                    all_subject_id_list.addAll(subject_id_list);
                    // remove(int) drops by index, not by value. For ids ["x","3","5"], the request
                    // becomes "[3, 5]".
                    all_subject_id_list.remove(0);
                    if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                        fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                    }
                    else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                        fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                    }
                }
                else {
                    isAllSelected="false";
                    // A tap toggles the id: a second tap on the same subject removes it again.
                    if (subject_id_array.contains(subject_id_list.get(position))) {
                        subject_id_array.remove(subject_id_list.get(position));
                    } else {
                        subject_id_array.add(subject_id_list.get(position));
                    }
                    // Deselecting the last chosen subject sends the same all-subjects request as
                    // tapping row 0 and highlights row 0 again.
                    if(subject_id_array.size()==0){
                        isAllSelected="true";
                        subject_id_array.clear();
                        ArrayList<String> all_subject_id_list=new ArrayList<>();
                        all_subject_id_list.addAll(subject_id_list);
                        all_subject_id_list.remove(0);
                        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                        }
                        else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                        }
                    }else{
                        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            // The selected ids are sent in tap order: tapping subject 5 and then 3
                            // sends "[5, 3]".
                            fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        }
                        else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                        }
                    }
                }
                // A full redraw is needed because one tap can change both row 0's highlight and
                // the other rows' highlights.
                notifyDataSetChanged();
            }
        });

    }

    public String getClassId(){
        return class_id;
    }
    public String getSubjectIds(){
        // The result uses ArrayList's "[a, b]" format with ", " between ids, and "[]" when nothing
        // is selected.
        return subject_id_array.toString();
    }


    @Override
    public int getItemCount() {
        return subject_name_list.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView)itemView.findViewById(R.id.tv_class_name);
        }
    }
}
