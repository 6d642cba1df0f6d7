/*
 * Shows chapter names as tappable chips in a RecyclerView and tracks which chapter ids are picked,
 * serving two screens chosen by the fromWhere string. For the question feed, row 0 stands for all
 * chapters. Tapping it clears the picks and asks FragmentQuestionFeed for questions across every
 * other id. Tapping another row toggles its id in chapter_id_array and asks for questions for the
 * picks, falling back to all chapters when none remain. For the homework creator, the highlight
 * follows class_id, and a tap calls addChapter or removeChapter on FragmentHomeworkCreator; every
 * tap then rebinds all rows.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder>{

    Context context;
    /**
     * chapter_id_list and chapter_name_list are parallel: index i of each describes the same row,
     * and getItemCount uses the name list's size.
     */
    ArrayList<String> chapter_id_list;
    ArrayList<String> chapter_name_list;
    /**
     * Ids currently picked; its ArrayList.toString form, such as "[4, 7]", is what getChapterIds
     * hands to the fragment.
     */
    ArrayList<String> chapter_id_array=new ArrayList<>();
    FragmentQuestionFeed fragmentQuestionFeed;
    /**
     * In homework-creator mode the value "1" selects the plain style and addChapter on tap; any
     * other value selects the highlighted style and removeChapter.
     */
    String class_id;
    String type;
    /**
     * Held as the string "true" or "false" and compared ignoring case; "true" means row 0 is
     * highlighted instead of individual picks.
     */
    String isAllSelected="true";
    String fromWhere;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    /**
     * Keeps references to the caller's lists, not copies, so the caller's later edits show on the
     * next rebind; only the fragment matching fromWhere is ever called.
     */
    public AdapterChapterList(Context context, ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list,String class_id,FragmentQuestionFeed fragmentQuestionFeed,FragmentHomeworkCreator fragmentHomeworkCreator,String type,String fromWhere){
        this.context=context;
        this.class_id=class_id;
        this.chapter_id_list=chapter_id_list;
        this.chapter_name_list=chapter_name_list;
        this.type=type;
        this.fragmentQuestionFeed=fragmentQuestionFeed;
        this.fragmentHomeworkCreator=fragmentHomeworkCreator;
        this.fromWhere=fromWhere;
        inflater = LayoutInflater.from(context);

    }
    private LayoutInflater inflater;
    @Override
    public AdapterChapterList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent,false);
        AdapterChapterList.IndexViewHolder indexViewHolder = new AdapterChapterList.IndexViewHolder(view);
        return indexViewHolder;
    }
    public long getItemId(int position) {
        return (long)position;
    }
    /**
     * Returning the position gives every row its own view type, so a holder bound at one position
     * is never reused at another; onCreateViewHolder ignores the type and inflates the same
     * layout.
     */
    public int getItemViewType(int position) {
        return position ;
    }
    @Override
    public void onBindViewHolder(final AdapterChapterList.IndexViewHolder holder, final int position) {
        // fromWhere is matched ignoring case; a value matching neither screen sets no text and no
        // style here.
        if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed"))
        {
            holder.tv_class_name.setText(chapter_name_list.get(position));
            if(isAllSelected.equalsIgnoreCase("true")) {
                // position 0 is the "all chapters" entry
                if (position == 0) {
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));

                }
            }
            else
            {
                // With individual picks active, a row is highlighted only if its id is in
                // chapter_id_array.
                if (chapter_id_array.contains(chapter_id_list.get(position))) {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);


                } else {
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                }
            }

        }
        else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
        {
            holder.tv_class_name.setText(chapter_name_list.get(position));
            // Binding itself edits chapter_id_array here: class_id "1" removes this row's id and
            // draws it plain, otherwise the id is added and the row highlighted, so all rows share
            // one look.
            if(class_id.equals("1")){
                chapter_id_array.remove(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);

            }
            else {
                chapter_id_array.add(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromWhere.equalsIgnoreCase("fragmentQuestionFeed")) {
                    if (position == 0) {
                        isAllSelected = "true";
                        chapter_id_array.clear();
                        // Copies every id and drops index 0, the all-chapters entry itself; with
                        // ids [a, b, c] the fragment receives "[b, c]".
                        ArrayList<String> all_chapter_id_list = new ArrayList<>();
                        all_chapter_id_list.addAll(chapter_id_list);
                        all_chapter_id_list.remove(0);
                        fragmentQuestionFeed.getQuestions(getClassId(), all_chapter_id_list.toString());

                    } else {
                        isAllSelected = "false";
                        // Toggle: a picked id is removed and an unpicked one added; remove(Object)
                        // drops only the first equal entry.
                        if (chapter_id_array.contains(chapter_id_list.get(position))) {
                            chapter_id_array.remove(chapter_id_list.get(position));

                        } else {
                            chapter_id_array.add(chapter_id_list.get(position));

                        }
                        // When the last pick is toggled off, the feed falls back to all chapters
                        // exactly as a tap on row 0 would, and row 0 becomes highlighted again.
                        if (chapter_id_array.size() == 0) {
                            isAllSelected = "true";
                            chapter_id_array.clear();
                            ArrayList<String> all_subject_id_list = new ArrayList<>();
                            all_subject_id_list.addAll(chapter_id_list);
                            all_subject_id_list.remove(0);
                            fragmentQuestionFeed.getQuestions(getClassId(), all_subject_id_list.toString());

                        } else {
                            // Picks are sent in tap order: tapping the rows with ids 7 then 4
                            // sends "[7, 4]".
                            fragmentQuestionFeed.getQuestions(getClassId(), getChapterIds());

                        }
                    }
                }
                else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
                {
                    // Only lists of type "chapter" react here, and the fragment receives the row
                    // position rather than the id.
                    if(type.equals("chapter")) {
                        if (class_id.equals("1")) {
                            fragmentHomeworkCreator.addChapter(position);
                        } else {
                            fragmentHomeworkCreator.removeChapter(position);
                        }
                    }
                }
                // Rebinds every row so each highlight follows the updated picks.
                notifyDataSetChanged();
            }
        });

    }
    public String getClassId(){
        return class_id;
    }
    /**
     * Returns "[]" when nothing is picked.
     */
    public String getChapterIds(){
        return chapter_id_array.toString();
    }
    @Override
    public int getItemCount() {
        return chapter_name_list.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_class_name;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView)itemView.findViewById(R.id.tv_class_name);
        }
    }
}
