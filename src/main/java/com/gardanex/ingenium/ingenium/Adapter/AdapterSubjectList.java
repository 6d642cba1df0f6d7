/*
 * Renders a row of subject chips where index 0 acts as an "all subjects" entry and the rest can be
 * toggled on or off, then asks the owning fragment to reload chapters for the current choice.
 * Selection lives in two fields: isAllSelected, a "true"/"false" string, and subject_id_array, the
 * ids picked by hand. Each tap updates both fields. It then calls getChapters, with the class id
 * and a bracketed id list, on whichever of the two fragments matches fromWhere. Finally it redraws
 * every chip through notifyDataSetChanged so the highlights follow the new state.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {
    /**
     * subject_id_list and subject_name_list are parallel by index, with index 0 holding the all
     * entry; subject_id_array holds only the ids the user has toggled on.
     */
    ArrayList<String> subject_id_list, subject_name_list, subject_id_array = new ArrayList<>();
    Context context;
    String class_id, isAllSelected = "true";
    private LayoutInflater inflater;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;

    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list, ArrayList<String> subject_id_list,
                              String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.subject_name_list = subject_name_list;
        this.subject_id_list = subject_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // In homework-creator mode no chip starts highlighted, because isAllSelected begins as
        // "false" with an empty selection; other modes start with the all chip lit.
        if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            isAllSelected = "false";
        }
    }

    @Override
    public AdapterSubjectList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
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
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // While all is selected, only position 0 is drawn blue; otherwise each chip is blue when
        // its id appears in the manual selection.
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
                // position is captured at bind time; since each position has its own view type, a
                // holder is never rebound to another index, so the captured value stays right.
                if (position == 0) {
                    isAllSelected = "true";
                    subject_id_array.clear();
                    ArrayList<String> all_subject_id_list = new ArrayList<>();
                    all_subject_id_list.addAll(subject_id_list);
                    // Drops the all entry's id so only real subjects are sent; for ids
                    // ["0","5","7"], getChapters receives "[5, 7]".
                    all_subject_id_list.remove(0);
                    // Only the two known fromWhere values trigger a reload; any other value just
                    // updates the highlight.
                    if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                        fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                    } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                        fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                    }
                } else {
                    isAllSelected = "false";
                    if (subject_id_array.contains(subject_id_list.get(position))) {
                        subject_id_array.remove(subject_id_list.get(position));
                    } else {
                        subject_id_array.add(subject_id_list.get(position));
                    }
                    // Removing the last hand-picked subject falls back to the all state and sends
                    // the full list again rather than an empty "[]".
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
                        // Tapping id "5" and then "7" makes getSubjectIds yield "[5, 7]", in tap
                        // order.
                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                        }
                    }
                }
                // Redraws every chip because a tap can change the highlight of chips other than
                // the one tapped, such as the all chip.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    public String getSubjectIds() {
        // Uses ArrayList.toString, so the result has square brackets and comma-space separators,
        // the same shape as the all list.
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
