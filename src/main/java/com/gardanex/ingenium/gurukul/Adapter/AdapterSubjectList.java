/*
 * Shows a row of subject chips whose selection decides which subject ids are sent to a fragment's
 * getChapters. Row 0 stands for the whole list: tapping it clears individual picks and sends every
 * id except the first. Other rows toggle in and out of subject_id_array. Whenever that set
 * empties, it falls back to the whole-list request. fromWhere picks which of the two fragment
 * references receives the call, and each tap rebinds every row so the highlights match the new
 * state.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;

public class AdapterSubjectList
        extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {
    Context context;
    ArrayList<String> subject_name_list;
    ArrayList<String> subject_id_list;
    /**
     * Holds the ids of individually picked rows. It never gets duplicates, because add runs only
     * after a failed contains. It is emptied whenever the whole-list mode is chosen.
     */
    ArrayList<String> subject_id_array = new ArrayList<>();
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;
    private LayoutInflater inflater;
    String class_id;
    /**
     * Works as a flag with the values "true" and "false". "true" means row 0 is highlighted and
     * the whole list is the current filter.
     */
    String isAllSelected = "true";

    /**
     * subject_name_list and subject_id_list are parallel by index. The item count comes from the
     * names, so the id list must be at least as long.
     */
    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list, ArrayList<String> subject_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.subject_name_list = subject_name_list;
        this.subject_id_list = subject_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // The homework creator starts with no chip highlighted, while the question feed starts
        // with row 0 highlighted.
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
    public void onBindViewHolder(AdapterSubjectList.IndexViewHolder holder, final int position) {
        // In whole-list mode only row 0 looks selected, even if ids were picked earlier. Otherwise
        // a row looks selected when its id is in subject_id_array.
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

        // A new listener is set on every bind and captures this bind's position, which stays
        // stable because each position has its own view type.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with ids ["0","5","7"], tapping row 0 sends "[5, 7]". The list is
                // copied first so that removing index 0 leaves subject_id_list intact.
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
                    // Any tap on a row other than 0 leaves whole-list mode and toggles that row's
                    // id.
                    isAllSelected = "false";
                    if (subject_id_array.contains(subject_id_list.get(position))) {
                        subject_id_array.remove(subject_id_list.get(position));
                    } else {
                        subject_id_array.add(subject_id_list.get(position));
                    }
                    // Example: with ids ["0","5","7"], tapping row 1 sends "[5]"; tapping it again
                    // empties the set, and the request goes back to "[5, 7]".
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
                        // When fromWhere matches neither name, no getChapters call is made, but
                        // the selection state still changes. Only the fragment that matches
                        // fromWhere is ever dereferenced.
                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                        }
                    }
                }
                // Rebinds every row, because a tap can change the highlight of rows other than the
                // one tapped, such as row 0.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    public String getSubjectIds() {
        // Uses ArrayList's text form, so picks "5" and "7" give "[5, 7]".
        return subject_id_array.toString();
    }

    @Override
    public int getItemCount() {
        return subject_name_list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
