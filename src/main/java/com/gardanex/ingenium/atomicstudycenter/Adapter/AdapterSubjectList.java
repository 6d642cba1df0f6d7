/*
 * Shows a row of subject chips where row 0 stands for all subjects and the other rows toggle one
 * by one, and asks the owning fragment for chapters whenever the choice changes. Selection is held
 * in two pieces of state: the isAllSelected string flag and subject_id_array, which holds the ids
 * currently picked. Each tap updates that state and calls getChapters on FragmentQuestionFeed or
 * FragmentHomeworkCreator, chosen by fromWhere, passing the ids as a bracketed list string. It
 * then rebinds every row so the highlighting follows.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    String class_id;
    ArrayList<String> subject_name_list;
    /**
     * Parallel to subject_name_list; index 0 is the all-subjects entry, and its id is never sent
     * to getChapters.
     */
    ArrayList<String> subject_id_list;
    /**
     * Ids picked one by one, in tap order; cleared whenever the adapter falls back to all
     * subjects.
     */
    ArrayList<String> subject_id_array = new ArrayList<>();
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere, isAllSelected = "true";

    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list, ArrayList<String> subject_id_list,
                              String class_id, FragmentQuestionFeed fragmentQuestionFeed,
                              FragmentHomeworkCreator fragmentHomeworkCreator, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.subject_name_list = subject_name_list;
        this.subject_id_list = subject_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // The homework creator starts with nothing highlighted, since the flag is false and
        // subject_id_array is empty; other callers start with row 0 highlighted.
        if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            isAllSelected = "false";
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // In all mode only row 0 is solid blue; otherwise a row is blue exactly when its id is in
        // subject_id_array.
        if (isAllSelected.equalsIgnoreCase("true")) {
            if (position == 0) {
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        } else {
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
                // Tapping row 0 drops any picks and sends every id except row 0's, e.g. ids
                // ["0","5","7"] send "[5, 7]".
                if (position == 0) {
                    isAllSelected = "true";
                    subject_id_array.clear();
                    ArrayList<String> all_subject_id_list = new ArrayList<>();
                    all_subject_id_list.addAll(subject_id_list);
                    all_subject_id_list.remove(0);
                    if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                        fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                    } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                        fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                    }
                } else {
                    isAllSelected = "false";
                    // Toggle: a second tap on a picked row removes it.
                    if (subject_id_array.contains(subject_id_list.get(position))) {
                        subject_id_array.remove(subject_id_list.get(position));
                    } else {
                        subject_id_array.add(subject_id_list.get(position));
                    }
                    // Removing the last pick falls back to all subjects rather than sending an
                    // empty list. For example, with ["0","5","7"], tapping row 2 sends "[7]" and
                    // tapping it again sends "[5, 7]".
                    if (subject_id_array.size() == 0) {
                        isAllSelected = "true";
                        subject_id_array.clear();
                        ArrayList<String> all_subject_id_list = new ArrayList<>();
                        all_subject_id_list.addAll(subject_id_list);
                        all_subject_id_list.remove(0);
                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                        }
                    } else {
                        // A fromWhere matching neither fragment still updates the selection but
                        // requests no chapters.
                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                        }
                    }
                }
                // A full rebind is required because a tap can change the highlight of any row,
                // including row 0. It also re-creates each click listener with its current
                // position.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    /**
     * Formats the picks with ArrayList.toString, e.g. "[5, 7]", or "[]" when nothing is picked.
     */
    public String getSubjectIds() {
        return subject_id_array.toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between rows.
        return position;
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
