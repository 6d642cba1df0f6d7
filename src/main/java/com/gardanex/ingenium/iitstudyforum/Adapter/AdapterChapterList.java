/*
 * Shows a list of chapter names and tracks which ones are picked, in one of two modes chosen by
 * fromWhere. In the question-feed mode, row 0 stands for all chapters. Tapping it, or deselecting
 * every other row, asks FragmentQuestionFeed.getQuestions for all ids except the first. Tapping
 * any other row toggles its id in chapter_id_array and requests only the picked ids. In the
 * homework-creator mode, class_id decides both how rows look and whether a tap calls addChapter or
 * removeChapter on FragmentHomeworkCreator. Each tap ends with notifyDataSetChanged, which rebinds
 * every row from the shared selection state.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String class_id;
    ArrayList<String> chapter_id_list;
    ArrayList<String> chapter_name_list;
    String type;
    FragmentQuestionFeed fragmentQuestionFeed;
    /**
     * Holds the chapter ids picked in question-feed mode, in the order they were tapped;
     * getChapterIds sends its list form. In homework-creator mode, each bind adds or removes the
     * bound row's id.
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();
    /**
     * Held as the text "true" or "false" and compared ignoring case. "true" means the all-chapters
     * row 0 is highlighted instead of single picks, and it is also the starting state.
     */
    String isAllSelected = "true";
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;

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
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so RecyclerView never
        // reuses one row's holder for another position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Both lists are read at the same position, so chapter_id_list must be at least as long as
        // chapter_name_list. A fromWhere that matches neither mode leaves the row text unset.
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
                if (chapter_id_array.contains(chapter_id_list.get(position))) {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                } else {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                }
            }
        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // Here class_id works only as a flag. "1" draws the row unselected and drops its id;
            // any other value draws it selected and adds its id.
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
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {


                    // Tapping position 0 resets to all chapters and drops any single picks before
                    // the request.
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();

                        ArrayList<String> all_chapter_id_list = new ArrayList<String>();

                        all_chapter_id_list.addAll(chapter_id_list);
                        // Dropping index 0 removes the all-chapters entry's own id, so ids ["0",
                        // "5", "7"] are sent as "[5, 7]".
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                    } else {

                        isAllSelected = "false";

                        // A tap toggles the chapter: a picked id is removed and an unpicked one is
                        // appended.
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));
                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));
                        }

                        // Deselecting the last picked chapter falls back to the all-chapters
                        // request, as if row 0 had been tapped.
                        if (chapter_id_array.size() == 0) {
                            isAllSelected = "true";
                            chapter_id_array.clear();

                            ArrayList<String> all_chapter_id_list = new ArrayList<String>();

                            all_chapter_id_list.addAll(chapter_id_list);
                            all_chapter_id_list.remove(0);
                            fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                        } else {
                            fragmentQuestionFeed.getQuestions(getClassId(), getChapterIds());
                        }
                    }
                } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {


                    // Only taps with type "chapter" reach the fragment. The flag value "1" maps to
                    // addChapter and anything else maps to removeChapter.
                    if (type.equals("chapter")) {
                        if (class_id.equals("1")) {
                            fragmentHomeworkCreator.addChapter(position);
                        } else {
                            fragmentHomeworkCreator.removeChapter(position);
                        }

                    }
                }
                // Rebinding all rows restyles every row from the updated selection, not just the
                // tapped one.
                notifyDataSetChanged();

            }
        });


    }

    public String getClassId() {
        return class_id;
    }

    public String getChapterIds() {
        // Returns the picks in ArrayList text form, for example "[5, 7]" after tapping chapters 5
        // and then 7.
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
