package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;

/**
 * This class implements a custom {@link RecyclerView.Adapter}.
 * This adapter displays the List of Chapters in the Chapter Section.
 * Use the fromWhere attribute to tell from where the control has come.
 **/

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {

    /**
     * Holds the chapters picked in the Question Feed and is filled during binding in the Homework
     * Creator, so its contents depend on which rows have been bound, not only on clicks.
     */
    Context context;
    String class_id;
    ArrayList<String> chapter_id_list;
    ArrayList<String> chapter_id_array = new ArrayList<>();
    ArrayList<String> chapter_name_list;
    String type;
    /**
     * Kept as the string "true" or "false"; while it is "true" only row 0, the "All" entry, is
     * drawn as selected.
     */
    String isAllSelected = "true";
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;
    private LayoutInflater inflater;

    public AdapterChapterList(Context context, ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list,
                              String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator,
                              String type, String fromWhere) {

        this.context = context;
        this.class_id = class_id;
        this.chapter_id_list = chapter_id_list;
        this.chapter_name_list = chapter_name_list;
        this.type = type;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator = fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterChapterList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        AdapterChapterList.IndexViewHolder indexViewHolder = new AdapterChapterList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids and view types both equal the position, so every row gets its own view type and
        // holders are never shared between rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterChapterList.IndexViewHolder holder, final int position) {

        // Any fromWhere value other than the two names compared here leaves the row text and
        // colours unset.
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {

            holder.tv_class_name.setText(chapter_name_list.get(position));

            if (isAllSelected.equalsIgnoreCase("true")) {
                if (position == 0) {
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            } else {

                // With a chapter selection active, a row is drawn as selected only when its id is
                // in chapter_id_array.
                if (chapter_id_array.contains(chapter_id_list.get(position))) {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                } else {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

                }
            }

        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) { //this is from the homework section

            holder.tv_class_name.setText(chapter_name_list.get(position));
            /**
             *  setting up the selected chapter color and deselected chapter color..
             **/
            if (class_id.equals("1")) {
                chapter_id_array.remove(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

            } else {
                chapter_id_array.add(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            }

        }

        // A new listener is set on every bind so the captured position matches the row currently
        // shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {

                    /** When in the chapter row the 0th ID i.e. All chapter of that subject is selected the other chapters's individual selection is erased
                     * and all chapters of particular subjects are selected.
                     * **/
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();

                        /** the following lines of code remove the 0th chapter id i.e the ALL Chapter option which is fixed
                         * and then call the function getQuestions to get the questions based on the selected chapters.
                         **/

                        ArrayList<String> all_chapter_id_list = new ArrayList<>();
                        all_chapter_id_list.addAll(chapter_id_list);
                        // Index 0 is the fixed "All" entry and is not a real chapter, so it is
                        // dropped before the ids are sent. For ids [all, 7, 9], the call receives
                        // "[7, 9]".
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());

                    } else {

                        /**When  a non 0th chapter is clicked
                         * the function first check weather ArrayList chapter_id_array contains the selected chapter id,
                         * then if present removes else adds the selected chapter id>
                         **/

                        isAllSelected = "false";

                        // Clicking a chapter toggles it, so a second click on the same chapter
                        // deselects it.
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));
                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));
                        }

                        /**
                         * when size of ArrayList chapter_id_array is zero then all the chapters of the particular Subject are used,
                         * other wise the getQuestions method is called and chapters ids are sent from the list chapter_id_array.
                         **/
                        if (chapter_id_array.size() == 0) {
                            isAllSelected = "true";
                            chapter_id_array.clear();

                            ArrayList<String> all_subject_id_list = new ArrayList<>();
                            all_subject_id_list.addAll(chapter_id_list);
                            all_subject_id_list.remove(0);
                            fragmentQuestionFeed.getQuestions(getClassId(), all_subject_id_list.toString());
                        } else {
                            fragmentQuestionFeed.getQuestions(getClassId(), getChapterIds());
                        }
                    }

                } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {

                    // Only the "chapter" type reacts to clicks in the Homework Creator; other
                    // types redraw without calling the fragment.
                    if (type.equals("chapter")) { //When want to fill the chapter containers of homework

                        if (class_id.equals("1")) {

                            /** when a non selected chapter is clicked
                             * the addChapter function is called for it.
                             **/
                            fragmentHomeworkCreator.addChapter(position);

                        } else {

                            /** when a selected chapter is clicked again
                             * the removeChapter function is called for it.
                             **/
                            fragmentHomeworkCreator.removeChapter(position);
                        }

                    }

                }
                // Redraws every row because one click can change the look of row 0 and of the
                // clicked row together.
                notifyDataSetChanged();
            }
        });

    }

    public String getClassId() {
        return class_id;
    }

    /**
     * Sent in ArrayList.toString() form, for example "[7, 9]", the same form as the all-chapter
     * list.
     */
    public String getChapterIds() {
        return chapter_id_array.toString();
    }

    @Override
    public int getItemCount() {
        return chapter_name_list.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }

}
