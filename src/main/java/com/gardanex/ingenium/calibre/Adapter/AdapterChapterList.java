/*
 * Shows chapter names as tappable chips for one of two host fragments, chosen by the fromWhere
 * string. In question feed mode, row 0 acts as an "all" entry. While isAllSelected is "true", only
 * row 0 is highlighted. Tapping any other row toggles its id in chapter_id_array and asks
 * FragmentQuestionFeed for questions by class_id and the bracketed id string. When the selection
 * becomes empty, it falls back to every id except row 0's. In homework creator mode, the highlight
 * follows class_id ("1" plain, anything else highlighted), and taps pass the row position to
 * addChapter or removeChapter when type is "chapter". Every tap rebinds all rows through
 * notifyDataSetChanged.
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

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {

    private LayoutInflater inflater;
    /**
     * Parallel lists: index i of the names labels index i of the ids. In question feed mode, index
     * 0 is the "all" entry, and its id is removed before any request.
     */
    ArrayList<String> chapter_name_list, chapter_id_list;
    Context context;
    String class_id;
    /**
     * Chapter ids currently chosen, sent through getChapterIds as ArrayList.toString, so ids "4"
     * and "7" become "[4, 7]". In homework creator mode, binding itself adds or removes entries.
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();
    /**
     * Kept as a String and compared case-insensitively with "true". It starts "true", so the first
     * bind highlights only row 0.
     */
    String isAllSelected = "true";
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String fromWhere;

    /**
     * Only the value "chapter" lets homework creator taps reach the fragment.
     */
    String type;

    public AdapterChapterList(Context context, final ArrayList<String> chapter_name_list, final ArrayList<String> chapter_id_list, String class_id,
                              FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String type, String fromWhere) {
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
     * Returning the position makes every row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Any fromWhere other than the two known values binds no text or style, and a tap then
        // only triggers the rebind.
        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
            holder.tv_class_name.setText((chapter_name_list.get(position)));
            // While "all" is on, chapter_id_array is ignored and only row 0 is drawn solid.
            if (isAllSelected.equalsIgnoreCase("true")) {
                if (position == 0) {
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            } else if (chapter_id_array.contains(chapter_id_list.get(position))) {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            } else {
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }
        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            holder.tv_class_name.setText((chapter_name_list.get(position)));
            // Binding changes chapter_id_array as a side effect: class_id "1" removes this row's
            // id, anything else adds it. The set therefore depends on which rows have been bound
            // so far.
            if ((class_id).equals("1")) {
                chapter_id_array.remove(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            } else {
                chapter_id_array.add(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
            }
        }

        // The listener captures the position given at bind time. This stays correct because each
        // tap rebinds every row and sets fresh listeners.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    // Tapping row 0 resets to "all". With ids ["0","4","7"], it clears the
                    // selection and requests "[4, 7]".
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();
                        ArrayList<String> all_chapter_id_list = new ArrayList<>();
                        all_chapter_id_list.addAll(chapter_id_list);
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                    } else {
                        // Any other row leaves "all" mode and toggles its own id. With ids
                        // ["0","4","7"] and "4" chosen, tapping row 2 requests "[4, 7]".
                        isAllSelected = "false";
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));
                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));
                        }
                        // Deselecting the last chosen chapter returns to "all". For example, with
                        // only "4" chosen, tapping it again requests every id except row 0's.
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
                    if (type.equals("chapter")) {
                        // The position, not the chapter id, is handed to the fragment. class_id
                        // "1" adds and any other value removes, matching how the row was drawn.
                        if ((class_id).equals("1")) {
                            fragmentHomeworkCreator.addChapter(position);
                        } else {
                            fragmentHomeworkCreator.removeChapter(position);
                        }
                    }
                }
                // A full rebind is needed because one tap can change the highlight of row 0 and of
                // every other row.
                notifyDataSetChanged();
            }
        });

    }

    public String getClassId() {
        return class_id;
    }

    /**
     * Gives the bracketed list form, for example "[4, 7]", or "[]" when nothing is chosen.
     */
    public String getChapterIds() {
        return chapter_id_array.toString();
    }

    @Override
    public int getItemCount() {
        return chapter_name_list.size();
    }

    /**
     * Holds the single TextView used for both the chapter name and its selected or plain style.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
}
