/*
 * Shows a row of subject chips that filter which chapters a host fragment loads. Position 0 acts
 * as the select-all chip: tapping it clears the picks and sends every id except index 0. Tapping
 * any other chip toggles its id in subject_id_array. When the last pick is removed, the adapter
 * falls back to select-all. After each tap, getChapters is called on the fragment named by
 * fromWhere, and notifyDataSetChanged redraws every chip. subject_name_list and subject_id_list
 * must line up by index.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;

public class AdapterSubjectList extends RecyclerView.Adapter<AdapterSubjectList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Ids picked one by one, kept in tap order; it is empty whenever select-all is active.
     */
    ArrayList<String> subject_id_array = new ArrayList<String>();
    ArrayList<String> subject_name_list, subject_id_list;
    /**
     * Kept as the text "true" or "false" and compared ignoring case; it decides whether chip 0
     * alone is highlighted.
     */
    String isAllSelected = "true";
    String class_id;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);

        }
    }


    public AdapterSubjectList(Context context, ArrayList<String> subject_name_list, ArrayList<String> subject_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed,FragmentHomeworkCreator fragmentHomeworkCreator,String fromWhere) {

        this.context = context;
        this.class_id = class_id;
        this.subject_name_list = subject_name_list;
        this.subject_id_list = subject_id_list;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;

        inflater = LayoutInflater.from(context);

        // Homework creation starts with no chip highlighted, while the question feed starts with
        // chip 0 highlighted.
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
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // In select-all mode, individual picks are ignored when drawing, so only chip 0 shows the
        // filled blue style.
        if (isAllSelected.equalsIgnoreCase("true")) {
            if (position == 0) {
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

        } else if (subject_id_array.contains(subject_id_list.get(position))) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        } else {

            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }

        holder.tv_class_name.setText(subject_name_list.get(position));

        // A new listener is set on every bind and captures the position it was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (position == 0) {
                    isAllSelected = "true";
                    subject_id_array.clear();

                    ArrayList<String> all_subject_id_list = new ArrayList<>();

                    all_subject_id_list.addAll(subject_id_list);
                    // Drops the id at index 0. For example, ids ["0","5","7"] become [5, 7], and
                    // getChapters receives the text "[5, 7]".
                    all_subject_id_list.remove(0);

                    // If fromWhere matches neither fragment, the selection still changes and
                    // redraws, but no chapters are requested.
                    if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                        fragmentQuestionFeed.getChapters(getClassId(), all_subject_id_list.toString());
                    } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                        fragmentHomeworkCreator.getChapters(getClassId(), all_subject_id_list.toString());
                    }

                } else {
                    isAllSelected = "false";

                    // A second tap on the same chip removes its id. For example, with ids
                    // ["0","5","7"], tapping position 2 gives "[7]", and tapping it again empties
                    // the list.
                    if (subject_id_array.contains(subject_id_list.get(position))) {
                        subject_id_array.remove(subject_id_list.get(position));
                    } else {
                        subject_id_array.add(subject_id_list.get(position));
                    }

                    // An empty selection would ask for no subjects, so it switches back to
                    // select-all and sends every id after index 0.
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

                        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                            fragmentQuestionFeed.getChapters(getClassId(), getSubjectIds());
                        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                            fragmentHomeworkCreator.getChapters(getClassId(), getSubjectIds());
                        }
                    }
                }

                // Redraws every chip, because a single tap can change both chip 0 and the tapped
                // chip.
                notifyDataSetChanged();

            }
        });

    }

    public String getClassId() {
        return (class_id);
    }

    public String getSubjectIds() {
        // Uses ArrayList.toString, so picks "5" then "9" give "[5, 9]".
        return (subject_id_array.toString());
    }

    @Override
    public int getItemCount() {

        // The id list is expected to have at least as many entries as this name list.
        return subject_name_list.size();
    }

}
