/*
 * Shows chapter names as a list of tappable chips for one of two hosting screens, chosen by the
 * fromWhere string. For the question feed, index 0 acts as an "all chapters" entry, and the other
 * rows toggle their ids in chapter_id_array. Every tap reloads questions through
 * FragmentQuestionFeed.getQuestions with the class id and a bracketed id list. For the homework
 * creator, class_id decides whether rows are drawn unselected and add on tap, or selected and
 * remove on tap, with the work handed to FragmentHomeworkCreator. Each tap ends with
 * notifyDataSetChanged, so every row is rebound and repainted from the shared selection state.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {
    /**
     * fromWhere must be "fragmentQuestionFeed" or "fragmentHomeworkCreator" (case-insensitive).
     * With any other value, binding sets neither text nor style, and a tap only refreshes the
     * list.
     */
    String class_id, type, fromWhere;
    /**
     * Held as the strings "true"/"false". "true" means only row 0 is highlighted, and
     * chapter_id_array is ignored when painting.
     */
    String isAllSelected = "true";
    Context context;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    /**
     * Chapter ids currently chosen. In question-feed mode taps edit it; in homework-creator mode
     * binding itself adds or removes the bound row's id.
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();
    /**
     * Both lists are read at the same position, so they must have the same length and order;
     * getItemCount uses the name list.
     */
    ArrayList<String> chapter_name_list, chapter_id_list;
    private LayoutInflater inflater;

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
    public AdapterChapterList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        AdapterChapterList.IndexViewHolder indexViewHolder = new AdapterChapterList.IndexViewHolder(view);

        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Using the position as view type gives every row its own type, so RecyclerView never reuses a
     * holder from one position for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterChapterList.IndexViewHolder holder, final int position) {
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // In all-mode only row 0 gets the filled blue style, even if chapter_id_array still
            // holds ids.
            if (isAllSelected.equalsIgnoreCase("true")) {
                if (position == 0) {
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            } else {
                // Membership is tested with equals on the id strings.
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
            // When class_id is "1" the row is painted unselected and its id is removed from
            // chapter_id_array. Any other value paints it selected and adds the id.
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
                    // Row 0 resets to all-mode: the selection is cleared and every id except row
                    // 0's own is sent. For example, ids ["0","5","7"] send "[5, 7]", the
                    // ArrayList.toString format.
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();
                        ArrayList<String> all_chapter_id_list = new ArrayList<>();
                        all_chapter_id_list.addAll(chapter_id_list);
                        // Index 0 is the all entry, so its id is left out of the list sent.
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                    } else {
                        isAllSelected = "false";
                        // Other rows toggle, so a second tap on the same chapter takes it out
                        // again.
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));
                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));
                        }

                        // Deselecting the last chapter falls back to all-mode, so the feed is
                        // never queried with an empty selection.
                        if (chapter_id_array.size() == 0) {
                            isAllSelected = "true";
                            chapter_id_array.clear();
                            ArrayList<String> all_subject_id_list = new ArrayList<>();
                            all_subject_id_list.addAll(chapter_id_list);
                            all_subject_id_list.remove(0);
                            fragmentQuestionFeed.getQuestions(getClassId(), all_subject_id_list.toString());
                        } else {
                            // The selection is sent in tap order; tapping 7 then 5 sends "[7, 5]".
                            fragmentQuestionFeed.getQuestions(getClassId(), getChapterIds());
                        }
                    }
                } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                    // Taps only act when type is "chapter". The add/remove choice mirrors the
                    // styling branch in binding, keyed on the same class_id test.
                    if (type.equals("chapter")) {
                        if (class_id.equals("1")) {
                            fragmentHomeworkCreator.addChapter(position);
                        } else {
                            fragmentHomeworkCreator.removeChapter(position);
                        }
                    }
                }
                // Rebinds every row so the highlights follow the new selection state.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

    /**
     * Returns the bracketed, comma-separated form from ArrayList.toString, or "[]" when nothing is
     * selected.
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
