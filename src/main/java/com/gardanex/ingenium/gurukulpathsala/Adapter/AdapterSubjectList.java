/*
 * Draws a row of subject chips where the first entry acts as an "all subjects" choice, and reloads
 * chapters in the host fragment whenever the choice changes. Names and ids come as two parallel
 * lists read by position, so both must line up and the id list must be at least as long as the
 * name list. Selection state lives in isAllSelected and subject_id_array; each click updates them,
 * calls getChapters on the fragment chosen by fromWhere with the class id and a bracketed id list,
 * and then notifyDataSetChanged redraws every chip from the new state.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {
    ArrayList<String> subject_name_list;
    ArrayList<String> subject_id_list;
    /**
     * Ids of the individually picked subjects, in click order; index 0 of subject_id_list is never
     * added, because a click on row 0 takes the "all" branch.
     */
    ArrayList<String> subject_id_array = new ArrayList<>();
    /**
     * Held as the text "true" or "false" and compared ignoring case; "true" means the all entry is
     * active.
     */
    String isAllSelected = "true";

    Context context;
    private LayoutInflater inflater;
    String class_id;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;


    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list, ArrayList<String> subject_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.subject_name_list = subject_name_list;
        this.subject_id_list = subject_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        // In homework creator mode no chip starts highlighted, while in any other mode the all
        // chip at row 0 does; fromWhere must not be null.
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
        // In all mode only row 0 is drawn solid blue with white text; otherwise a row is blue when
        // its id is in subject_id_array.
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
                // Choosing all drops any picks and sends every id except the placeholder at index
                // 0, so ids ["0","7","9"] give "[7, 9]" from List.toString.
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

                    // Tapping a picked subject unpicks it, and tapping an unpicked one picks it.
                    if (subject_id_array.contains(subject_id_list.get(position))) {
                        subject_id_array.remove(subject_id_list.get(position));
                    } else {
                        subject_id_array.add(subject_id_list.get(position));
                    }
                    // Unpicking the last subject falls back to all mode, so ids ["0","7","9"] with
                    // only "7" picked and tapped again send "[7, 9]" rather than "[]".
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
                        // Picking 7 then 9 sends "[7, 9]"; with a fromWhere other than the two
                        // known fragments the state still changes but no chapters are requested.
                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                        }

                    }
                }
                // Redraws all rows, since one click can change the highlight of rows other than
                // the tapped one.
                notifyDataSetChanged();

            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    public String getSubjectIds() {
        // Returns the picks in ArrayList.toString form, for example "[7]" or "[7, 9]".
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
