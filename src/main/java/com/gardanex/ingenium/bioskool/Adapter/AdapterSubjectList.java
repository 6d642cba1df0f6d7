/*
 * Draws a row of subject chips and keeps track of which subjects are selected. After every tap it
 * asks the owning fragment to reload chapters for the new selection. Row 0 acts as an "all" entry:
 * tapping it clears the selection and requests chapters for every subject except the id at index
 * 0. Tapping any other row adds or removes that subject's id in subject_id_array. Removing the
 * last one falls back to the "all" state. The string flag isAllSelected and subject_id_array
 * together decide which chips are highlighted. fromWhere picks which of the two fragments receives
 * getChapters.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    ArrayList<String> subject_name_list, subject_id_list;
    /**
     * Holds the ids of the tapped subjects in tap order. It is kept empty while the "all" entry is
     * active.
     */
    ArrayList<String> subject_id_array = new ArrayList<>();
    String fromWhere, class_id;
    /**
     * A string flag. While it is "true", only row 0 is drawn highlighted and subject_id_array is
     * ignored.
     */
    String isAllSelected = "true";
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;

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

        // The homework creator starts with "false" and an empty selection, so no chip is
        // highlighted until the first tap.
        if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            isAllSelected = "false";
        }
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_subject_list, parent, false);
        IndexViewHolder holder = new IndexViewHolder(view);
        return holder;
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
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        if(isAllSelected.equalsIgnoreCase("true")) {
            if (position == 0) {
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }
        else {
            // contains compares ids with String.equals, so the same id string anywhere in the
            // selection highlights this row.
            if (subject_id_array.contains(subject_id_list.get(position))) {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            } else {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }
        }

        holder.tv_class_name.setText(subject_name_list.get(position));

        // A new listener is attached on every bind and captures that bind's position. Because the
        // view type equals the position, a holder never shows a different position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(position == 0){
                    isAllSelected = "true";
                    subject_id_array.clear();

                    ArrayList<String> all_subject_id_list = new ArrayList<>();
                    all_subject_id_list.addAll(subject_id_list);
                    // Copying and then removing index 0 leaves the "all" entry's id out. For
                    // example, ids ["0","5","7"] become the string "[5, 7]".
                    all_subject_id_list.remove(0);

                    // If fromWhere matches neither fragment name, no chapters are requested, but
                    // the highlight state still changes.
                    if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
                    fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                    else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
                    fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                }
                else{

                    isAllSelected = "false";

                // Toggle: a second tap on the same subject removes its id, and a first tap appends
                // it.
                if (subject_id_array.contains(subject_id_list.get(position))) {
                    subject_id_array.remove(subject_id_list.get(position));
                }
                else
                    subject_id_array.add(subject_id_list.get(position));

                    // Deselecting the last subject would leave nothing chosen, so the code repeats
                    // the "all" path and requests every subject.
                    if (subject_id_array.size() == 0)
                    {
                        isAllSelected = "true";
                        subject_id_array.clear();

                        ArrayList<String> all_subject_id_list = new ArrayList<>();
                        all_subject_id_list.addAll(subject_id_list);
                        all_subject_id_list.remove(0);

                        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
                        fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                        else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
                        fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                    }
                    else
                    {
                        // Only the chosen ids are sent, in tap order. For example, tapping 7 and
                        // then 5 sends "[7, 5]".
                        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
                        fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
                        fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                    }
            }

                // Every row is redrawn because one tap can change the highlight of row 0 and of
                // the tapped row together.
                notifyDataSetChanged();
            }
        });

    }

    public String getClassId(){
        return class_id;
    }

    /**
     * List.toString gives the format "[a, b]", and "[]" when nothing is selected.
     */
    public String getSubjectIds(){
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
