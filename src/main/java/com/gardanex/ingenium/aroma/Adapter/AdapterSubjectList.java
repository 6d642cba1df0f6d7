/*
 * Shows a class's subjects as a filter row in which row 0 stands for all subjects and every other
 * row toggles into a multi-selection. The selection lives in isAllSelected and subject_id_array.
 * Each tap updates them, calls getChapters(classId, ids) on whichever fragment fromWhere names,
 * and then redraws all rows so the highlight follows the new state. Ids are sent in List.toString
 * form, for example "[5, 7]". subject_name_list and subject_id_list must be parallel lists of the
 * same length, with index 0 as the all entry.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String class_id;
    /**
     * Ids of individually tapped subjects, in tap order. It is cleared whenever the all row takes
     * over.
     */
    ArrayList<String> subject_id_array = new ArrayList<>();
    /**
     * Kept as the text "true" or "false" and compared with equalsIgnoreCase. It starts as "true"
     * so row 0 is highlighted on first display.
     */
    String isAllSelected = "true";
    ArrayList<String> subject_name_list;
    ArrayList<String> subject_id_list;

    /**
     * Only the fragment that matches fromWhere is ever called, so the other one may be null.
     */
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

        // For the homework creator the row opens with nothing highlighted, because all mode is off
        // and subject_id_array starts empty.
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

        // In all mode only row 0 is drawn as selected (blue background, white text). Otherwise a
        // row is selected when its id is in subject_id_array.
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


        // A new listener is attached on every bind and captures that bind's position, which is why
        // the parameter is final.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping row 0 drops any individual picks and requests chapters for every real
                // subject.
                if (position == 0) {

                    isAllSelected = "true";
                    subject_id_array.clear();

                    ArrayList< String > all_subject_id_list = new ArrayList<>();
                    all_subject_id_list.addAll(subject_id_list);
                    // Removes index 0 so the all entry's id is not sent: ids [a, 5, 7] produce the
                    // request "[5, 7]".
                    all_subject_id_list.remove(0);

                    if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                        fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                    } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                        fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                    }

                } else {

                    isAllSelected = "false";

                    // A second tap on a selected subject deselects it.
                    if (subject_id_array.contains(subject_id_list.get(position))) {
                        subject_id_array.remove(subject_id_list.get(position));
                    } else {
                        subject_id_array.add(subject_id_list.get(position));
                    }

                    // Deselecting the last subject falls back to all mode, so a request never
                    // carries an empty "[]".
                    if (subject_id_array.size() == 0) {
                        isAllSelected = "true";
                        subject_id_array.clear();

                        ArrayList< String > all_subject_id_list = new ArrayList<>();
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
                // A full refresh is needed because one tap can change the highlight of row 0 as
                // well as the tapped row.
                notifyDataSetChanged();
            }
        });

    }

    public String getClassId() {
        return class_id;
    }

    /**
     * Builds the List.toString text in tap order: picking 7 and then 5 gives "[7, 5]".
     */
    public String getSubjectIds() {
        return subject_id_array.toString();
    }

    @Override
    public int getItemCount() {
        return subject_name_list.size();
    }

}
