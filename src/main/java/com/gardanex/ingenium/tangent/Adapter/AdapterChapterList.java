/*
 * Renders a row of chapter chips whose highlighting and click behaviour depend on the fromWhere
 * string passed in. For the question feed, position 0 stands for all chapters, and any other row
 * toggles its id in chapter_id_array. Every change there calls fragmentQuestionFeed.getQuestions
 * with the class id and a list string of chapter ids, then redraws all rows. For the homework
 * creator, class_id "1" or any other value decides whether rows are drawn unselected or selected,
 * and whether a tap calls addChapter or removeChapter. Binding and clicking both read and write
 * the shared isAllSelected and chapter_id_array state.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {
    Context context;
    String class_id;
    ArrayList<String> chapter_name_list;
    /**
     * Ids of the chapters currently selected; getChapterIds serialises it. In homework-creator
     * mode, binding itself adds or removes ids, so the contents follow which rows have been bound.
     * Because an ArrayList keeps duplicates, rebinding a row with class_id other than "1" adds its
     * id again.
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();
    ArrayList<String> chapter_id_list;
    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    String type;
    String fromWhere;
    /**
     * String flag compared case-insensitively against "true". While it is "true", only row 0 is
     * drawn highlighted and chapter_id_array is ignored when drawing.
     */
    String isAllSelected = "true";

    // Create the basic adapter extending from RecyclerView.Adapter
    // Note that we specify the custom ViewHolder which gives us access to our views
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }
    private LayoutInflater inflater;
    public AdapterChapterList(Context context, ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list, String class_id, FragmentQuestionFeed fragmentQuestionFeed, FragmentHomeworkCreator fragmentHomeworkCreator, String type, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        // Both lists are kept by reference and indexed by the same position. In question-feed
        // mode, index 0 is the all-chapters entry, whose id is dropped before querying.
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
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterChapterList.IndexViewHolder holder, final int position) {

        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
            holder.tv_class_name.setText(chapter_name_list.get(position));
            if(isAllSelected.equalsIgnoreCase("true")) {
                if(position == 0) {
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            } else {
                // A row is highlighted when its id at the same position is in the selection, e.g.
                // ids [a, b, c] with selection [c] highlights only row 2.
                if (chapter_id_array.contains(chapter_id_list.get(position))) {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                } else {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                }
            }
        } else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // class_id "1" draws every row as unselected and removes its id from the selection.
            // Any other value draws it selected and adds its id. The same test chooses addChapter
            // or removeChapter on click.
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

        // The position is captured when the row is bound. Each click ends with
        // notifyDataSetChanged, which rebinds all rows and refreshes these captured values.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    // Position 0 is the "all chapters" entry
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();
                        // Copies the list before remove(0) so chapter_id_list keeps its
                        // placeholder. remove(0) takes an int, so it removes by index: ids [a, b,
                        // c] send "[b, c]".
                        ArrayList<String> all_chapter_id_list = new ArrayList<>();
                        all_chapter_id_list.addAll(chapter_id_list);
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());
                    } else {
                        isAllSelected = "false";
                        // Toggles membership. With selection [b], tapping b empties it, and
                        // tapping c makes it [b, c].
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));
                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));
                        }
                        // Deselecting the last chapter falls back to all chapters, with the same
                        // reset and query as tapping row 0.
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
                } else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
                    // Homework-creator taps reach the fragment only when type is "chapter".
                    // Otherwise the click only redraws the list.
                    if(type.equals("chapter")) {
                        if(class_id.equals("1")) {
                            fragmentHomeworkCreator.addChapter(position);
                        } else {
                            fragmentHomeworkCreator.removeChapter(position);
                        }
                    }
                }
                // Rebinds every row so the highlights match the new state. In homework-creator
                // mode, this also reruns the add and remove on chapter_id_array.
                notifyDataSetChanged();
            }
        });
    }

    public String getClassId() {
        return class_id;
    }
    /**
     * Uses ArrayList.toString, e.g. "[7, 9]". getQuestions receives this string as is.
     */
    public String getChapterIds() {
        return chapter_id_array.toString();
    }

    @Override
    public int getItemCount() {
        // The count follows chapter_name_list, so chapter_id_list must be at least as long or id
        // lookups throw IndexOutOfBoundsException.
        return chapter_name_list.size();
    }
}
