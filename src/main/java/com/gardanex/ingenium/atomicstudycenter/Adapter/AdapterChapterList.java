/*
 * Shows chapter names as toggle-style chips, keeps a set of chosen chapter ids, and reports
 * changes to one of two teacher fragments depending on fromWhere. With "fragmentQuestionFeed" the
 * first row acts as a select-everything entry. Tapping it, or clearing every other choice, asks
 * the question feed for all ids except the first one. Tapping any other row toggles its id in
 * chapter_id_array and sends that set. With "fragmentHomeworkCreator" the highlight depends only
 * on whether class_id is "1", and a tap on a "chapter" type list calls addChapter or removeChapter
 * with the row position. Every tap ends with notifyDataSetChanged, so all rows are rebound against
 * the new state.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {

    Context context;
    /**
     * Parallel lists: the name at an index belongs to the id at the same index. getItemCount uses
     * the name list, so the id list must be at least as long.
     */
    ArrayList<String> chapter_name_list, chapter_id_list;
    /**
     * Ids currently chosen in question feed mode. getChapterIds sends its toString form, so ids 3
     * and 7 give "[3, 7]".
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();
    /**
     * isAllSelected is a string flag compared case-insensitively against "true". It starts as
     * "true", so the first row is highlighted before any tap.
     */
    String class_id, isAllSelected = "true", fromWhere, type;
    private LayoutInflater inflater;

    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;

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

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView never recycles a
     * holder from one row into another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // In select-all mode only row 0 is drawn selected. Otherwise a row is selected when
            // its id is in chapter_id_array.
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

            // In this mode the bind step itself writes the selection set. When class_id equals "1"
            // the row's id is removed and the row is drawn plain; otherwise the id is added and
            // the row is drawn filled.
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
                    // Row 0 clears the set and sends every id but the first. For example, ids
                    // ["10","3","7"] are copied, index 0 is removed, and "[3, 7]" is passed to
                    // getQuestions.
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();

                        ArrayList<String> all_chapter_id_list = new ArrayList<>();
                        all_chapter_id_list.addAll(chapter_id_list);
                        all_chapter_id_list.remove(0);

                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                    } else {
                        isAllSelected = "false";
                        // Any other row leaves select-all mode and toggles its id, so a second tap
                        // on the same row removes it again.
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));
                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));
                        }

                        // If the last chosen chapter was just untoggled, fall back to select-all
                        // rather than send an empty list. This builds the same all-but-first id
                        // string as row 0.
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
                    // Only lists built with type "chapter" react to taps in this mode, and the
                    // fragment receives the position, not the id.
                    if (type.equals("chapter")) {
                        if (class_id.equals("1")) {
                            fragmentHomeworkCreator.addChapter(position);
                        } else {
                            fragmentHomeworkCreator.removeChapter(position);
                        }
                    }
                }
                // Rebinds every row so the highlights match isAllSelected and chapter_id_array
                // after the change.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }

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
