/*
 * Draws a row of subject chips where row 0 stands for "all subjects" and the other rows can be
 * toggled one by one. After each tap it asks the owning fragment to reload chapters, through
 * getChapters(classId, ids), for either every subject or just the picked ones. The fromWhere
 * string chooses which of the two fragment references is called, so the matching one must be
 * non-null. The state behind this is the isAllSelected flag and the subject_id_array of picked
 * ids, and every tap ends with notifyDataSetChanged so the chip colours are redrawn from that
 * state.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    String class_id;
    /**
     * Both lists are indexed by the same adapter position, so name i and id i must describe the
     * same subject, and index 0 is the "all" entry.
     */
    ArrayList<String> subject_name_list, subject_id_list;
    String fromWhere;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    /**
     * Holds the ids picked one at a time, in click order; it stays empty while "all" is active.
     */
    ArrayList<String> subject_id_array = new ArrayList<String>();
    /**
     * A string flag holding "true" or "false", always compared ignoring case; "true" means row 0
     * is highlighted and the whole subject list is in effect.
     */
    String isAllSelected = "true";

    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list, ArrayList<String> subject_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.subject_name_list = subject_name_list;
        this.subject_id_list = subject_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // In the homework creator no chip is highlighted at first, because isAllSelected is
        // "false" and subject_id_array is empty.
        if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // In "all" mode only row 0 is filled blue with white text; otherwise a row is filled only
        // if its id is in subject_id_array.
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

        // The listener keeps the position from its bind; the notifyDataSetChanged at the end
        // rebinds every row, so each listener picks up a fresh position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping row 0 drops any individual picks and asks for chapters of every real
                // subject.
                if (position == 0) {
                    isAllSelected = "true";
                    subject_id_array.clear();
                    ArrayList<String> all_subject_id_list = new ArrayList<String>();
                    all_subject_id_list.addAll(subject_id_list);
                    // Removing index 0 leaves out the "all" entry's id, so ids [x, 5, 7] are sent
                    // as the string "[5, 7]".
                    all_subject_id_list.remove(0);
                    // Only these two fromWhere values trigger a reload; any other value just
                    // repaints the chips.
                    if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                        fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                    } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                        fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                    }
                } else {
                    isAllSelected = "false";
                    // Tapping a chip that is already picked removes it, and tapping one that is
                    // not picked adds it.
                    if (subject_id_array.contains(subject_id_list.get(position))) {
                        subject_id_array.remove(subject_id_list.get(position));
                    } else {
                        subject_id_array.add(subject_id_list.get(position));
                    }
                    // Removing the last individual pick falls back to "all" mode and sends the
                    // same full-list request as tapping row 0.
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
                            // This sends only the picked ids, in the order they were tapped:
                            // picking 7 and then 5 sends "[7, 5]".
                            fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    public String getSubjectIds() {
        // Uses ArrayList.toString(), so the ids come out bracketed and comma-space separated, for
        // example "[3, 9]".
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
