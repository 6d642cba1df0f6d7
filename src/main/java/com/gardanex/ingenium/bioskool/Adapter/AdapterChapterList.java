/*
 * Shows chapter names as selectable chips and reports the chosen chapter ids to one of two host
 * fragments, picked by the fromWhere string. In the question feed mode, row 0 acts as an "all
 * chapters" entry. isAllSelected and chapter_id_array carry the selection from click handling to
 * binding, and each click sends the class id plus a bracketed list string of chapter ids to
 * getQuestions before redrawing every row. In the homework creator mode, class_id decides whether
 * rows are drawn picked or plain and whether a click calls addChapter or removeChapter with the
 * row position. chapter_name_list and chapter_id_list are read by the same index, so they must
 * match in length and order.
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

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<String> chapter_name_list;
    /**
     * Ids picked in the feed mode; starts empty, and its toString form is what getChapterIds
     * returns.
     */
    ArrayList<String> chapter_id_array = new ArrayList<String>();
    /**
     * Parallel to chapter_name_list; in the feed mode the entry at index 0 belongs to the all row
     * and is dropped from every all-chapters request.
     */
    ArrayList<String> chapter_id_list;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    /**
     * Compared ignoring case with "fragmentQuestionFeed" and "fragmentHomeworkCreator"; any other
     * value leaves rows without text or styling and makes a click do nothing but redraw.
     */
    String fromWhere;
    String class_id;
    String type;
    /**
     * Selection flag kept as the string "true" or "false"; while it is "true" only row 0 is
     * highlighted, whatever chapter_id_array holds.
     */
    String isAllSelected = "true";

    /**
     * The lists are stored by reference, so later changes by the caller appear on the next bind;
     * only the fragment matching fromWhere is ever called.
     */
    public AdapterChapterList(Context context, ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String type, String fromWhere) {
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
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so a holder made for one position
     * is never handed to another.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {

            holder.tv_class_name.setText(chapter_name_list.get(position));

            // In the all state row 0 is drawn solid blue with white text and every other row
            // plain.
            if(isAllSelected.equalsIgnoreCase("true")){
                if (position == 0) {
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            }else{
                // Outside the all state a row is highlighted when its id is in chapter_id_array;
                // after clicking rows 2 and 3, those two rows turn blue and row 0 turns plain.
                if (chapter_id_array.contains(chapter_id_list.get(position))){
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                }else{
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                }
            }

        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            holder.tv_class_name.setText(chapter_name_list.get(position));

            // Here the highlight depends only on class_id, not on the row: "1" draws each row
            // plain and takes its id out of chapter_id_array, and any other value draws it blue
            // and appends its id, so the list changes as rows are bound.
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

        // A new listener is set on each bind and captures this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    // Clicking row 0 clears the picks and requests every chapter as a copy of
                    // chapter_id_list without its first entry; ids [a, b, c] send "[b, c]".
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();

                        ArrayList<String> all_chapter_id_list = new ArrayList<String>();
                        all_chapter_id_list.addAll(chapter_id_list);
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                    } else {
                        isAllSelected = "false";
                        // Clicking a picked row unpicks it, and clicking any other row adds it.
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));
                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));
                        }

                        // Unpicking the last chapter falls back to the all state and sends the
                        // same list as a row 0 click, rather than an empty selection.
                        if (chapter_id_array.size() == 0) {
                            isAllSelected = "true";
                            chapter_id_array.clear();

                            ArrayList<String> all_subject_id_list = new ArrayList<String>();
                            all_subject_id_list.addAll(chapter_id_list);
                            all_subject_id_list.remove(0);
                            fragmentQuestionFeed.getQuestions(getClassId(), all_subject_id_list.toString());
                        } else {
                            // Sends the picked ids in click order, for example "[4, 9]".
                            fragmentQuestionFeed.getQuestions(getClassId(), getChapterIds());
                        }
                    }
                }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {

                    // Clicks act only when type is "chapter"; otherwise they just redraw.
                    if(type.equals("chapter")) {
                        // class_id "1", where rows are drawn plain, makes a click add the chapter;
                        // any other value removes it.
                        if (class_id.equals("1")) {
                            fragmentHomeworkCreator.addChapter(position);
                        } else {
                            fragmentHomeworkCreator.removeChapter(position);
                        }
                    }
                }
                // Rebinds every row so the highlights follow the new isAllSelected and
                // chapter_id_array.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    /**
     * Gives "[]" when nothing is picked.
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

        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
