/*
 * Shows chapter names as tappable chips and tracks which chapter ids are selected, in one of two
 * modes chosen by fromWhere. In question-feed mode, row 0 acts as an "all chapters" entry. It is
 * highlighted while isAllSelected is "true", and tapping it, or clearing every other chip, asks
 * FragmentQuestionFeed to load questions for all ids after the first. Otherwise, taps toggle ids
 * in chapter_id_array and send that set. In homework-creator mode, class_id decides whether rows
 * draw unselected or selected and whether a tap calls addChapter or removeChapter on
 * FragmentHomeworkCreator. Every tap ends with notifyDataSetChanged, so all rows redraw from the
 * shared state.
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

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {
    /**
     * Kept as the string "true" or "false" rather than a boolean, and compared case-insensitively
     * in bind and click.
     */
    String isAllSelected = "true";
    /**
     * Selected chapter ids, shared by bind and click; getChapterIds turns it into the list string
     * sent to the question feed.
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    ArrayList<String> chapter_name_list, chapter_id_list;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere, type, class_id;


    public AdapterChapterList(Context context, ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed,FragmentHomeworkCreator fragmentHomeworkCreator, String type,String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.chapter_id_list = chapter_id_list;
        this.chapter_name_list = chapter_name_list;
        this.type = type;
        this.fragmentQuestionFeed = fragmentQuestionFeed;
        this.fragmentHomeworkCreator= fragmentHomeworkCreator;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // fromWhere must be "fragmentQuestionFeed" or "fragmentHomeworkCreator", in any letter
        // case; any other value leaves the row's text unset.
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // In "all" mode only row 0 is highlighted, whatever chapter_id_array holds.
            if (isAllSelected.equalsIgnoreCase("true")) {
                if (position == 0) {
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            } else {
                // Outside "all" mode, a row is highlighted exactly when its id is in the selected
                // set.
                if (chapter_id_array.contains(chapter_id_list.get(position))) {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                } else {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                }
            }

        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // class_id is compared to "1" here, not to a chapter id: "1" draws the row unselected
            // and drops its id from chapter_id_array, while any other value draws it selected and
            // appends the id.
            if(class_id.equals("1")){
                chapter_id_array.remove(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }else {
                chapter_id_array.add(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    // position is the value captured at bind time, so a tap acts on the row as it
                    // was when last bound.
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();
                        ArrayList<String> all_chapter_id_list = new ArrayList<>();
                        // Example: ids ["0","5","7"] are copied to a new list, the first entry is
                        // dropped, and "[5, 7]" is sent; chapter_id_list itself keeps all three.
                        all_chapter_id_list.addAll(chapter_id_list);
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                    } else {
                        isAllSelected = "false";
                        // Tapping a chip toggles its id: a selected id is removed and an
                        // unselected one is added.
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));
                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));
                        }
                        // Deselecting the last chip falls back to "all" mode and sends every id
                        // after the first, just as a tap on row 0 would.
                        if (chapter_id_array.size() == 0) {
                            isAllSelected = "true";
                            chapter_id_array.clear();
                            ArrayList<String> all_subject_id_list = new ArrayList<>();
                            all_subject_id_list.addAll(chapter_id_list);
                            all_subject_id_list.remove(0);
                            fragmentQuestionFeed.getQuestions(getClassId(), all_subject_id_list.toString());
                        } else {
                            // For example, after tapping the chips for "5" and then "7",
                            // getChapterIds gives "[5, 7]".
                            fragmentQuestionFeed.getQuestions(getClassId(), getChapterIds());
                        }
                    }
                }else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
                    // In homework-creator mode taps only act when type is "chapter". The choice
                    // between add and remove again rests on class_id, and the fragment receives
                    // the row position rather than an id.
                    if(type.equals("chapter")) {
                        if (class_id.equals("1")) {
                            fragmentHomeworkCreator.addChapter(position);
                        } else {
                            fragmentHomeworkCreator.removeChapter(position);
                        }
                    }
                }
                // Redraws every row so highlights match the updated isAllSelected and
                // chapter_id_array; in homework-creator mode the rebind also reruns the add or
                // remove on chapter_id_array.
                notifyDataSetChanged();

            }
        });

    }

    public String getClassId() {
        return class_id;
    }

    public String getChapterIds() {
        // Uses the ArrayList.toString form, e.g. "[5, 7]", or "[]" when nothing is selected.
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
