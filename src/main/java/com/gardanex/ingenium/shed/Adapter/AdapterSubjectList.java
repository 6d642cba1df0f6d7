/*
 * Renders subject chips for a class: position 0 is an "all subjects" entry, and every later
 * position can be toggled on its own. The names and ids sit in two parallel lists indexed by
 * position. subject_id_array holds the ids picked so far, and isAllSelected, kept as the text
 * "true" or "false", says whether the all entry is active. Each tap updates that state and calls
 * getChapters on fragmentQuestionFeed or fragmentHomeworkCreator, chosen by fromWhere, passing
 * class_id and a bracketed id list. It then rebinds every row so the highlights follow.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {
    Context context;
    /**
     * Picked ids in tap order; emptied whenever the all entry becomes active.
     */
    ArrayList<String> subject_id_array = new ArrayList<>();
    String class_id;
    /**
     * Parallel to subject_id_list by index, with index 0 as the all entry whose id is dropped
     * whenever the full list is sent.
     */
    ArrayList<String> subject_name_list;
    ArrayList<String> subject_id_list;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;
    /**
     * Starts as "true" so row 0 is highlighted first, except for the homework creator, where no
     * row starts highlighted.
     */
    String isAllSelected = "true";

    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list,ArrayList<String> subject_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.subject_name_list = subject_name_list;
        this.subject_id_list = subject_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // fromWhere is dereferenced here, so it must not be null. Its value also picks which
        // fragment gets the getChapters calls later.
        if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            isAllSelected = "false";
        }
    }

    private LayoutInflater inflater;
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
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // While all is active only row 0 gets the filled blue style; otherwise a row is filled
        // exactly when its id is in subject_id_array.
        if (isAllSelected.equalsIgnoreCase("true")) {
            if (position == 0) {
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
            else {
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }
        else {
            if (subject_id_array.contains(subject_id_list.get(position))) {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            }
            else {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }
        }

        holder.tv_class_name.setText(subject_name_list.get(position));

        // A new listener is attached on every bind and captures this bind's position, which stays
        // current because each tap ends by rebinding all rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    isAllSelected = "true";
                    subject_id_array.clear();
                    // Example: subject_id_list [x, 5, 7] gives [5, 7], which toString sends as
                    // "[5, 7]".
                    ArrayList<String> all_subject_id_list = new ArrayList<>();
                    all_subject_id_list.addAll(subject_id_list);
                    all_subject_id_list.remove(0);
                    if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                        fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                    } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                        fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                    }
                }
                else {
                    isAllSelected = "false";
                    // A second tap on a picked subject unpicks it.
                    if (subject_id_array.contains(subject_id_list.get(position))) {
                        subject_id_array.remove(subject_id_list.get(position));
                    }
                    else {
                        subject_id_array.add(subject_id_list.get(position));
                    }
                    // Unpicking the last subject falls back to the all state and sends the full
                    // list, so the fragment is never asked for an empty id list.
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
                    }
                    else {
                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            // Sends only the picked ids; tapping 7 and then 5 sends "[7, 5]".
                            fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                        }
                    }
                }
                // A single tap can change the style of row 0 and of the tapped row, so every row
                // is rebound.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    /**
     * ArrayList.toString gives "[a, b]" with comma-space separators, the same format used for the
     * full list.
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
