/*
 * Shows chapter names as selectable chips for one of two hosts, chosen by fromWhere. For the
 * question feed, the chip at index 0 acts as an all-chapters choice and the other chips toggle
 * their ids in chapter_id_array. Each click there calls the feed's getQuestions with the class id
 * and the chosen ids as a bracketed list. notifyDataSetChanged then rebinds every chip so its
 * colours follow the new selection. For the homework creator, class_id decides whether chips look
 * selected and whether a click calls addChapter or removeChapter.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentHomeworkCreator;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentQuestionFeed;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;

public class AdapterChapterList extends RecyclerView.Adapter<AdapterChapterList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;

    ArrayList<String> chapter_name_list;
    ArrayList<String> chapter_id_list;

    FragmentQuestionFeed fragmentQuestionFeed;
    FragmentHomeworkCreator fragmentHomeworkCreator;
    /**
     * Must match "fragmentQuestionFeed" or "fragmentHomeworkCreator", ignoring case; with any
     * other value a bind sets no text and a click only rebinds the list.
     */
    String fromWhere;
    /**
     * Only the exact value "chapter" lets homework creator clicks reach addChapter or
     * removeChapter.
     */
    String type;

    /**
     * Ids picked in the question feed, kept in click order; getChapterIds turns this into the
     * string sent to getQuestions. In homework creator mode onBindViewHolder also adds or removes
     * the bound row's id here.
     */
    ArrayList<String> chapter_id_array = new ArrayList<>();

    /**
     * Passed back with every question query; in homework creator mode the value "1" selects the
     * unselected look and the addChapter call.
     */
    String class_id;

    /**
     * Held as the text "true" or "false" and compared ignoring case; "true" highlights only the
     * index 0 chip, and chapter_id_array is not consulted while binding.
     */
    String isAllSelected = "true";

    public AdapterChapterList(Context context,
                              ArrayList<String> chapter_name_list,
                              ArrayList<String> chapter_id_list,
                              String class_id,
                              FragmentQuestionFeed fragmentQuestionFeed,
                              FragmentHomeworkCreator fragmentHomeworkCreator,
                              String type,
                              String fromWhere){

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
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }



    /**
     * Ids are plain positions, so they change if the lists are reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for a row at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{

        TextView tv_class_name ;


        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

        }

    }



    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){
            holder.tv_class_name.setText(chapter_name_list.get(position));
            if(isAllSelected.equalsIgnoreCase("true")){
                // the first entry stands for "all chapters"
                if(position==0){

                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));

                }
                else{
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));

                }
            }
            else{
                if(chapter_id_array.contains(chapter_id_list.get(position))){
                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
                    holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                }
                else{

                    holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
                    holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
                }
            }




        }

        else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            holder.tv_class_name.setText(chapter_name_list.get(position));

            // With class_id "1" the row's id is dropped from chapter_id_array and the chip is
            // drawn unselected; any other class_id adds the id and draws it selected.
            if(class_id.equals("1")){
                chapter_id_array.remove(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
                holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }
            else{
                chapter_id_array.add(chapter_id_list.get(position));
                holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
                holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);


            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromWhere.equalsIgnoreCase("fragmentQuestionFeed")){


                    // Index 0 resets to all: with chapter_id_list ["0","5","7"] the copy drops the
                    // first entry and getQuestions receives "[5, 7]" from ArrayList.toString.
                    if(position==0){

                        isAllSelected = "true";
                        chapter_id_array.clear();

                        ArrayList<String> all_chapter_id_list = new ArrayList<String>();
                        all_chapter_id_list.addAll(chapter_id_list);
                        all_chapter_id_list.remove(0);

                        fragmentQuestionFeed.getQuestions(getClassId(),all_chapter_id_list.toString());
                    }
                    else{
                        // Any other chip toggles its id, so tapping the chip for "5" twice adds it
                        // and then removes it.
                        isAllSelected = "false";
                        if(chapter_id_array.contains(chapter_id_list.get(position))){
                            chapter_id_array.remove(chapter_id_list.get(position));
                        }
                        else{
                            chapter_id_array.add(chapter_id_list.get(position));
                        }

                        // When the last chip is deselected the adapter falls back to the
                        // all-chapters query, so the feed never receives an empty list.
                        if(chapter_id_array.size()==0){

                            isAllSelected = "true";
                            chapter_id_array.clear();

                            ArrayList<String> all_subject_id_list = new ArrayList<String>();
                            all_subject_id_list.addAll(chapter_id_list);
                            all_subject_id_list.remove(0);

                            fragmentQuestionFeed.getQuestions(getClassId(),all_subject_id_list.toString());
                        }
                        else{
                            // Sends the picked ids in click order, e.g. "[7, 5]" if 7 was tapped
                            // before 5.
                            fragmentQuestionFeed.getQuestions(getClassId(),getChapterIds());
                        }


                    }

                }
                else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){

                    if ( type.equals("chapter")){


                        if(class_id.equals("1")){
                            fragmentHomeworkCreator.addChapter(position);
                        }else{
                            fragmentHomeworkCreator.removeChapter(position);
                        }


                    }
                }
                // Rebinds every row so the highlight follows isAllSelected and chapter_id_array;
                // each rebind also installs a fresh listener holding the current position.
                notifyDataSetChanged();

            }
        });
        
    }

    public String getClassId() {

        return  class_id;
    }


    /**
     * Formats the selection with ArrayList.toString: comma-space separated in brackets, or "[]"
     * when empty.
     */
    public String getChapterIds() {

        return  chapter_id_array.toString();
    }

    /**
     * The row count comes from the name list, so chapter_id_list must be index-aligned with it and
     * at least as long.
     */
    @Override
    public int getItemCount() {
        return chapter_name_list.size();
    }

}
