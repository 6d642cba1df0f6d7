/*
 * Shows a row of subject chips for a class, where row 0 stands for "all subjects" and the other
 * rows can be toggled on and off together. Selection state is the isAllSelected string flag plus
 * subject_id_array, which holds the ids picked by hand. Each tap updates that state and then asks
 * the owning fragment for chapters. The fragment is the question feed or the homework creator,
 * chosen by fromWhere, and it gets the class id and a bracketed id list. It then redraws every row
 * so the highlights match the new state.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {

    Context context;
    ArrayList<String> subject_name_list, subject_id_list;
    /**
     * isAllSelected holds the text "true" or "false"; when it is "true", only row 0 is
     * highlighted, whatever subject_id_array contains.
     */
    String class_id, fromWhere, isAllSelected = "true";
    private LayoutInflater inflater;
    ArrayList<String> subject_id_array = new ArrayList<String>();
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;

    /**
     * subject_name_list and subject_id_list must line up by index, and index 0 of subject_id_list
     * belongs to the "all" row. For any fromWhere other than the two fragment names, taps change
     * the highlight but load no chapters.
     */
    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list, ArrayList<String> subject_id_list, String class_id, FragmentQuestionFeed questionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.subject_name_list = subject_name_list;
        this.subject_id_list = subject_id_list;
        this.fragmentQuestionFeed = questionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // The homework creator starts in manual mode with an empty selection, so no row is
        // highlighted until the user taps one; the question feed starts with "all" highlighted.
        if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            isAllSelected = "false";
        }
    }

    @Override
    public AdapterSubjectList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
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
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        if (isAllSelected.equalsIgnoreCase("true")) {
            if (position == 0) {
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        } else {
            // In manual mode a row is highlighted exactly when its id is in subject_id_array; row
            // 0's id is never added there, so the "all" row stays plain.
            if (subject_id_array.contains(subject_id_list.get(position))) {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            } else {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }
        }

        holder.tv_class_name.setText(subject_name_list.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping "all" drops the manual picks and requests every real subject. For ids
                // ["0","5","7"], removing index 0 leaves [5, 7], and toString sends "[5, 7]".
                if (position == 0) {
                    isAllSelected = "true";
                    subject_id_array.clear();
                    ArrayList<String> all_subject_id_list = new ArrayList<String>();
                    all_subject_id_list.addAll(subject_id_list);
                    all_subject_id_list.remove(0);
                    if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                        fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                    } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                        fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                    }
                } else {
                    isAllSelected = "false";

                    // A second tap on the same subject removes it, so each id appears at most once
                    // in subject_id_array.
                    if (subject_id_array.contains(subject_id_list.get(position))) {
                        subject_id_array.remove(subject_id_list.get(position));
                    } else {
                        subject_id_array.add(subject_id_list.get(position));
                    }

                    // Unticking the last manual pick falls back to "all". For example, with ids
                    // ["0","5","7"], tapping row 1 sends "[5]", and tapping it again empties the
                    // list and sends "[5, 7]".
                    if (subject_id_array.size() == 0) {
                        isAllSelected = "true";
                        subject_id_array.clear();
                        ArrayList<String> all_subject_id_list = new ArrayList<String>();
                        all_subject_id_list.addAll(subject_id_list);
                        all_subject_id_list.remove(0);
                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                        }
                    } else {
                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                        }
                    }
                }
                // The highlight of every row can change, including row 0 and rows off screen, so
                // the whole list is rebound instead of one item.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    /**
     * This gives ArrayList.toString form, such as "[5, 9]" for two picks, in the order they were
     * tapped.
     */
    public String getSubjectIds() {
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
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
