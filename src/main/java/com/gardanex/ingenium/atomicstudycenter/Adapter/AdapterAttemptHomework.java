/*
 * Shows a homework attempt as a scrolling list of questions and records the student's picks.
 * Single and multiple choice questions get an option layout whose four option texts respond to
 * taps. Other types get a layout that only shows text, and for subjective questions it also shows
 * the stored answer. Each tap updates studentAnswers, which starts at "E" for every question, and
 * appends an entry to that question's selection log. The getters then compare studentAnswers index
 * by index with the answers read from the question maps, so both lists must keep one entry per
 * question in question order.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads "question_type", "question_text" and "question_answer" from each question map, and for
 * choice questions also "option_array", which needs at least four option maps holding "text".
 */
public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Question maps in display order; its size sets the item count and the size of the
     * per-question lists built in the constructor.
     */
    ArrayList<Map> mapQuestions;
    /**
     * At each index this holds the same map object as mapSelections, so both lists see the same
     * tap log.
     */
    ArrayList<Map> mapAnswer = new ArrayList<>();
    /**
     * Per question, a map from an Integer tap counter (0, 1, 2, ...) to a map with "marked" and
     * "time"; each tap adds the next key.
     */
    ArrayList<Map> mapSelections = new ArrayList<Map>();
    /**
     * Current letter per question, "A" to "D", or "E" when nothing is marked.
     */
    ArrayList<String> studentAnswers  = new ArrayList<>();
    ArrayList<String> notAttempted = new ArrayList<>();
    ArrayList<String> wrongAnswers = new ArrayList<>();
    /**
     * Correct answers as strings, one per question; String.valueOf turns a missing
     * "question_answer" into "null", which never matches a letter.
     */
    List<String> Answers = new ArrayList<>();
    List<String> Questions;
    List<String> OptionA;
    List<String> OptionB;
    List<String> OptionC;
    List<String> OptionD;
    /**
     * Recomputed from zero by each getScore call.
     */
    int Score = 0;

    public AdapterAttemptHomework(Context context, ArrayList<Map> mapQuestions) {
        // With stable ids on, getItemId must give each item a fixed id; here the id is the
        // position.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
        for(int i=0; i<mapQuestions.size(); i++){
            // Every question starts as "E", so before any tap all questions count as not
            // attempted, apart from one whose answer is itself "E".
            studentAnswers.add("E");
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }

        for(int i=0; i<mapQuestions.size(); i++){
            // One new map per question is added to both lists, so mapSelections.get(i) and
            // mapAnswer.get(i) are the same object.
            Map map = new HashMap();
            mapSelections.add(i, map);
            mapAnswer.add(i, map);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns 0 or 1, so one of these cases always sets holder.
        switch(viewType) {
            case 0:  View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_student_homework_mcq_question, parent, false);
                holder = new SingleViewHolder(itemView);
                break;
            case 1: View itemView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_subjective_question, parent, false);
                holder = new SubjectiveViewHolder(itemView1);
                break;
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 0 for single and multiple choice questions, 1 for every other question type
    @Override
    public int getItemViewType(int position) {
        // A null question type falls through to 0, the option layout, and onBindViewHolder then
        // sets no text for that row.
        if (mapQuestions != null) {
            String type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                return (type.equals("single") || type.equals("multiple")) ? 0 : 1;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }

    /**
     * Repaints the four options from a stored letter, because holders are reused across rows and
     * keep their old colors. For "E" all four stay black.
     */
    private void showSelection(SingleViewHolder holder, String marked) {
        int black = context.getResources().getColor(R.color.black);
        int blue = context.getResources().getColor(R.color.blue);
        holder.tv_option_a.setTextColor(marked.equals("A") ? blue : black);
        holder.tv_option_b.setTextColor(marked.equals("B") ? blue : black);
        holder.tv_option_c.setTextColor(marked.equals("C") ? blue : black);
        holder.tv_option_d.setTextColor(marked.equals("D") ? blue : black);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The question type is read as text, and a row without one is left as inflated.
        Object questionType = mapQuestions.get(position).get("question_type");
        String type = questionType != null ? questionType.toString() : null;
        if (type != null) {
            // Types other than these three are left as inflated, with no text set.
            switch(type) {
                case "single":
                    // This local list of option maps is not the mapAnswer field; its entries 0 to
                    // 3 fill options A to D.
                    ArrayList<Map> mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position+1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer.get(3).get("text")));
                    // Colors come from studentAnswers rather than the holder, so a row scrolled
                    // back into view shows its stored pick.
                    showSelection((SingleViewHolder) holder, studentAnswers.get(position));
                    break;
                // Multiple choice is bound exactly like single choice, and a tap stores one
                // letter, so only one option can be marked.
                case "multiple":
                    ArrayList<Map> mapAnswer2 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position+1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer2.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer2.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer2.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer2.get(3).get("text")));
                    showSelection((SingleViewHolder) holder, studentAnswers.get(position));
                    break;
                // Subjective rows show the stored answer; "question_text" and "question_answer"
                // must both be present, since toString is called on them.
                case "subjective":
                    ((SubjectiveViewHolder) holder).tv_question_text.setText(String.valueOf(position+1) + ".  " +
                            mapQuestions.get(position).get("question_text").toString());
                    ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString());
                    break;
            }
        }


    }

    /**
     * Holder for choice questions; it listens to taps on its four options and finds the question
     * from the tag on tv_question_text.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_question_text, tv_question_no, tv_option_a, tv_option_b, tv_option_c, tv_option_d, tv_question_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_question_no);
            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            // The question text is colored once here, since its color doesn't depend on the
            // answer.
            tv_question_text.setTextColor(context.getResources().getColor(R.color.blue));
            tv_option_a = (TextView) itemView.findViewById(R.id.tv_option_a);
            tv_option_b = (TextView) itemView.findViewById(R.id.tv_option_b);
            tv_option_c = (TextView) itemView.findViewById(R.id.tv_option_c);
            tv_option_d = (TextView) itemView.findViewById(R.id.tv_option_d);
            tv_option_a.setOnClickListener(this);
            tv_option_b.setOnClickListener(this);
            tv_option_c.setOnClickListener(this);
            tv_option_d.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag holds the position set in onBindViewHolder, so the tap applies to the
            // question this holder shows now, not the one it was created for.
            final int position = Integer.parseInt(tv_question_text.getTag().toString());
            switch (v.getId()) {
                case R.id.tv_option_a:
                    // The same map object sits in mapAnswer at this position, so appending here
                    // also changes mapAnswer.
                    Map mapA = mapSelections.get(position);
                    // The log's size is the next key: with taps already stored under 0 and 1, this
                    // one goes under 2.
                    int sA = mapA.size();
                    String previousA = studentAnswers.get(position);
                    // Tapping the option that is already marked clears it: tap A on question 3 and
                    // then A again, and studentAnswers holds "E" while the log has "A" under 0 and
                    // "E" under 1.
                    if(previousA.equals("A")){
                        Map ma = new HashMap();
                        ma.put("marked", "E"); // "E" represents empty string
                        ma.put("time", "time");
                        mapA.put(sA, ma);
                        studentAnswers.set(position, "E");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    }else{
                        Map ma = new HashMap();
                        ma.put("marked", "A");
                        ma.put("time", "time");
                        mapA.put(sA, ma);
                        studentAnswers.set(position, "A");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.blue));
                    }

                    // Only one option is blue at a time, so the other three are reset whatever was
                    // marked before.
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    // set replaces the entry, so mapAnswer keeps one entry per question and its
                    // indexes match question positions.
                    mapAnswer.set(position,mapA);
                    // The question text stays shown.
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                // Options B, C and D follow the same steps as A, each with its own letter.
                case R.id.tv_option_b:
                    Map mapB = mapSelections.get(position);
                    int sB = mapB.size();
                    String previousB = studentAnswers.get(position);
                    if(previousB.equals("B")){
                        Map mb = new HashMap();
                        mb.put("marked", "E"); // "E" represents empty string
                        mb.put("time", "time");
                        mapB.put(sB, mb);
                        studentAnswers.set(position, "E");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    }else{
                        Map mb = new HashMap();
                        mb.put("marked", "B");
                        mb.put("time", "time");
                        mapB.put(sB, mb);
                        studentAnswers.set(position, "B");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.blue));
                    }

                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.set(position,mapB);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                case R.id.tv_option_c:
                    Map mapC = mapSelections.get(position);
                    int c = mapC.size();
                    String previousC = studentAnswers.get(position);
                    if(previousC.equals("C")){
                        Map mc = new HashMap();
                        mc.put("marked", "E"); // "E" represents empty string
                        mc.put("time", "time");
                        mapC.put(c, mc);
                        studentAnswers.set(position, "E");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    }else{
                        Map mc = new HashMap();
                        mc.put("marked", "C");
                        mc.put("time", "time");
                        mapC.put(c, mc);
                        studentAnswers.set(position, "C");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.blue));
                    }

                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.set(position,mapC);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                case R.id.tv_option_d:
                    Map mapD = mapSelections.get(position);
                    int d = mapD.size();
                    String previousD = studentAnswers.get(position);
                    if(previousD.equals("D")){
                        Map md = new HashMap();
                        md.put("marked", "E"); // "E" represents empty string
                        md.put("time", "time");
                        mapD.put(d, md);
                        studentAnswers.set(position, "E");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    }else{
                        Map md = new HashMap();
                        md.put("marked", "D");
                        md.put("time", "time");
                        mapD.put(d, md);
                        studentAnswers.set(position, "D");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.blue));
                    }

                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.set(position,mapD);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
            }
        }
    }

    /**
     * Returns the adapter's own list, so later taps show up in a list that was already handed out.
     */
    public ArrayList<String> getStudentAnswers(){
        return studentAnswers;
    }

    /**
     * Answers holds each question's "question_answer", read in the constructor. Question
     * numbers are 1-based; with answers "A","B" and student answers "A","C" the result is ["2"].
     */
    public ArrayList<String> getWrongAnswers(){ // attempted questions whose answer doesn't match are added to the wrong list
        // The list is cleared first, so each call lists each wrong question once.
        wrongAnswers.clear();
        // Answers and studentAnswers both got one entry per question in the constructor, so index
        // i is the same question in both.
        for(int i=0; i<Answers.size(); i++){
            if(!Answers.get(i).equals(studentAnswers.get(i)) && !studentAnswers.get(i).equals("E")){ // not equal
                wrongAnswers.add(String.valueOf(i+1));
            }
        }
        return wrongAnswers;
    }

    /**
     * Clears and rebuilds the same list each call. A question whose correct answer is itself "E" is
     * never listed, because it counts as matching.
     */
    public ArrayList<String> getNotAttempted(){ // unanswered questions are added to the not attempted list
        notAttempted.clear();
        for(int i=0; i<Answers.size(); i++){
            // With answers "A","B" and student answers "E","B" the result is ["1"].
            if(!Answers.get(i).equals(studentAnswers.get(i)) && studentAnswers.get(i).equals("E")){ // not equal
                notAttempted.add(String.valueOf(i+1));
            }
        }
        return notAttempted;
    }

    /**
     * Score is reset at the start of each call, so two calls with 3 correct answers both return
     * 3.
     */
    public int getScore(){ // the counting of score
        Score = 0;

        // Each exact match adds one, and nothing is taken off for wrong picks; with answers
        // "A","B","C" and student answers "A","E","C" the score is 2.
        for(int i=0; i<Answers.size(); i++){
            if(Answers.get(i).equals(studentAnswers.get(i))){ // equal
                Score++;
            }
        }

        return Score;
    }
    /**
     * Holder for every type other than single and multiple; it has no click handling, so these
     * questions are never marked and stay "E".
     */
    public class SubjectiveViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_text, tv_question_answer;

        public SubjectiveViewHolder(View itemView) {
            super(itemView);
            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            tv_question_answer = (TextView) itemView.findViewById(R.id.tv_question_answer);
        }
    }


}
