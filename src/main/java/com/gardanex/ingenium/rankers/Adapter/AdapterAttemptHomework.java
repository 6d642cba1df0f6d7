/*
 * Shows a homework attempt as a RecyclerView list: "single" and "multiple" questions get a
 * four-option layout the student taps, and other types show the question with its stored answer.
 * The constructor reads each answer key into Answers and fills studentAnswers with "E". Each
 * option tap toggles that question's letter in studentAnswers, recolors the options and appends a
 * record to the question's selection map. Binding stores the row position in the question text's
 * tag, and the click handler reads it back. getScore, getWrongAnswers and getNotAttempted compare
 * Answers and studentAnswers index by index.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Each question map is read by the keys "question_type", "question_text", "question_answer"
     * and "option_array"; mapSelections holds one selection-log map per question at the same
     * index.
     */
    ArrayList<Map> mapQuestions, mapAnswer=new ArrayList<>(), mapSelections=new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * studentAnswers has one entry per question, indexed like mapQuestions, holding "A" to "D" or
     * "E"; the other two lists hold 1-based question numbers as strings.
     */
    ArrayList<String> studentAnswers=new ArrayList<>(), notAttempted=new ArrayList<>(), wrongAnswers=new ArrayList<>();
    List<String> Answers = new ArrayList<>(), Questions, OptionA, OptionB, OptionC, OptionD;
    int Score=0;

    public AdapterAttemptHomework(Context context, ArrayList<Map> mapQuestions) {
        // Stable ids are the positions themselves, because getItemId returns the position
        // unchanged.
        this.setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
        // "E" marks a question that has not been answered
        for(int i=0; i<mapQuestions.size(); i++){
            studentAnswers.add("E");
            // String.valueOf turns a missing "question_answer" into the text "null", so that key
            // never equals any of the letters "A" to "D".
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }
        // The same new HashMap is stored at index i of both mapSelections and mapAnswer, so
        // records put through one list's element are visible through the other.
        for(int i=0;i<mapQuestions.size(); i++){
            Map map = new HashMap();
            mapSelections.add(i, map);
            mapAnswer.add(i, map);
        }

    }
    /**
     * One multiple-choice row; the holder is the click listener for all four options, and it keeps
     * the student's choices in adapter state (studentAnswers, mapSelections) instead of its own
     * fields, so a recycled holder shows the right marks once rebound.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_question_text, tv_option_a, tv_option_b, tv_option_c, tv_option_d, tv_question_answer;
        TextView tv_question_no;
        public SingleViewHolder(View itemView) {
            super(itemView);
            tv_question_no = itemView.findViewById(R.id.tv_question_no);
            tv_question_text = itemView.findViewById(R.id.tv_question_text);
            tv_question_text.setTextColor(context.getResources().getColor(R.color.blue));
            tv_option_a = itemView.findViewById(R.id.tv_option_a);
            tv_option_b = itemView.findViewById(R.id.tv_option_b);
            tv_option_c = itemView.findViewById(R.id.tv_option_c);
            tv_option_d = itemView.findViewById(R.id.tv_option_d);
            tv_option_a.setOnClickListener(this);
            tv_option_b.setOnClickListener(this);
            tv_option_c.setOnClickListener(this);
            tv_option_d.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the Integer tag that onBindViewHolder puts on the question
            // text, so the holder always acts on the question it is currently bound to.
            int position = Integer.parseInt(tv_question_text.getTag().toString());
            Map mapS=null;
            String previous=null;
            // All four cases follow one toggle. Tapping the option already marked clears it to "E"
            // and turns it black; tapping any other option marks it and turns it blue; the other
            // three are always reset to black. Example: with "B" marked, tapping A stores "A",
            // logs a record with marked "A" and leaves only A blue; tapping A again stores "E" and
            // leaves all four black.
            switch (v.getId()) {
                case R.id.tv_option_a:
                    mapS = mapSelections.get(position);
                    // The log map's current size is the next key, so records get keys 0, 1, 2 and
                    // so on in tap order, and earlier records are never overwritten.
                    int sA = mapS.size();
                    previous = studentAnswers.get(position);
                    if (previous.equals("A")) {
                        Map ma = new HashMap();
                        // Unmarking is logged as well, as a record whose "marked" value is "E".
                        ma.put("marked", "E");
                        ma.put("time", "time");
                        mapS.put(sA, ma);
                        studentAnswers.set(position, "E");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    else {
                        Map ma = new HashMap();
                        ma.put("marked", "A");
                        ma.put("time", "time");
                        mapS.put(sA, ma);
                        studentAnswers.set(position, "A");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.add(position, mapS);
                    // The question text is shown again for this question.
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                case R.id.tv_option_b:
                    mapS = mapSelections.get(position);
                    int sB = mapS.size();
                    previous = studentAnswers.get(position);
                    if (previous.equals("B")) {
                        Map mb = new HashMap();
                        mb.put("marked", "E");
                        mb.put("time", "time");
                        mapS.put(sB, mb);
                        studentAnswers.set(position, "E");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    else {
                        Map mb = new HashMap();
                        mb.put("marked", "B");
                        mb.put("time", "time");
                        mapS.put(sB, mb);
                        studentAnswers.set(position, "B");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.add(position, mapS);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;

                case R.id.tv_option_c:
                    mapS = mapSelections.get(position);
                    int sC = mapS.size();
                    previous = studentAnswers.get(position);

                    if (previous.equals("C")) {
                        Map mc = new HashMap();
                        mc.put("marked", "E");
                        mc.put("time", "time");
                        mapS.put(sC, mc);
                        studentAnswers.set(position, "E");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    else {
                        Map mc = new HashMap();
                        mc.put("marked", "C");
                        mc.put("time", "time");
                        mapS.put(sC, mc);
                        studentAnswers.set(position, "C");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.add(position,mapS);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                case R.id.tv_option_d:
                    mapS = mapSelections.get(position);
                    int sD = mapS.size();
                    previous = studentAnswers.get(position);
                    if (previous.equals("D")) {
                        Map md = new HashMap();
                        md.put("marked", "E");
                        md.put("time", "time");
                        mapS.put(sD, md);
                        studentAnswers.set(position, "E");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    else {
                        Map md = new HashMap();
                        md.put("marked", "D");
                        md.put("time", "time");
                        mapS.put(sD, md);
                        studentAnswers.set(position, "D");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.add(position,mapS);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
            }
        }
    }
    /**
     * Row for every question type other than "single" and "multiple"; it has no click handling and
     * only displays the question and its stored answer.
     */
    public class SubjectiveViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_text, tv_question_answer;

        public SubjectiveViewHolder(View itemView) {
            super(itemView);
            tv_question_text = itemView.findViewById(R.id.tv_question_text);
            tv_question_answer = itemView.findViewById(R.id.tv_question_answer);


        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_student_homework_mcq_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_subjective_question, parent, false);
                holder = new SubjectiveViewHolder(view);
                break;
        }
        return holder;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Both "single" and "multiple" use the four-option layout (0); any other non-null type
        // gets the subjective layout (1), and a null list or a null type falls back to 0.
        if (mapQuestions != null) {
            String type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                if (type.equals("single") || type.equals("multiple")) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        int size = mapQuestions.size();
        return size;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only "single", "multiple" and "subjective" are bound here, and the two multiple-choice
        // cases do identical work.
        String type = (String) mapQuestions.get(position).get("question_type");
        if(type!=null){

            switch (type) {
                case "single":
                    // option_array must hold at least four maps with a "text" entry, or get(3)
                    // throws; each option gets an enlarged bold letter label in HTML before its
                    // text, and the question text is tagged with the position for onClick.
                    ArrayList<Map> mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: "+String.valueOf(position+1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    // A recycled holder keeps the colors of the question it last showed, so they
                    // are restored from studentAnswers for this position before the options are
                    // filled.
                    showMarked((SingleViewHolder) holder, studentAnswers.get(position));
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>"+mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>"+mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>"+mapAnswer.get(3).get("text")));
                    break;

                case "multiple":
                    ArrayList<Map> mapAnswer1 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: "+String.valueOf(position+1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    showMarked((SingleViewHolder) holder, studentAnswers.get(position));
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+mapAnswer1.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>"+mapAnswer1.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>"+mapAnswer1.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>"+mapAnswer1.get(3).get("text")));
                    break;

                // Subjective rows show a 1-based number and two spaces before the text (position 0
                // gives "1.  ") and the answer after "Answer: "; both keys must be present, since
                // toString is called on them.
                case "subjective":
                    ((SubjectiveViewHolder)holder).tv_question_text.setText(String.valueOf(position+1)+".  "+mapQuestions.get(position).get("question_text").toString());
                    ((SubjectiveViewHolder)holder).tv_question_answer.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString());
                    break;
            }
        }
    }
    /**
     * Colors exactly one option blue when marked is "A" to "D" and all four black when it is "E";
     * marked must not be null.
     */
    private void showMarked(SingleViewHolder h, String marked) {
        int black = context.getResources().getColor(R.color.black);
        int blue = context.getResources().getColor(R.color.blue);
        h.tv_option_a.setTextColor(marked.equals("A") ? blue : black);
        h.tv_option_b.setTextColor(marked.equals("B") ? blue : black);
        h.tv_option_c.setTextColor(marked.equals("C") ? blue : black);
        h.tv_option_d.setTextColor(marked.equals("D") ? blue : black);
    }
    /**
     * Returns the adapter's own list, so the caller sees later taps without calling again.
     */
    public  ArrayList<String> getStudentAnswers(){
        return studentAnswers;
    }

    /**
     * Answers holds each question's "question_answer", read in the constructor. Each call rebuilds
     * the same list from scratch.
     */
    public ArrayList<String> getWrongAnswers(){
        wrongAnswers.clear();
        for(int i=0; i<Answers.size(); i++){

            // A question counts as wrong only when it was answered (not "E") and its letter
            // differs from the key. Example: keys [A, C, B] with answers [A, E, D] give ["3"].
            if(!Answers.get(i).equals(studentAnswers.get(i))&&!studentAnswers.get(i).equals("E")){
                wrongAnswers.add(String.valueOf(i+1));
            }
        }
        return wrongAnswers;
    }
    public ArrayList<String> getNotAttempted(){
        notAttempted.clear();
        for(int i=0; i<Answers.size(); i++){
            // Unanswered questions are recorded with 1-based numbers; like getWrongAnswers,
            // each call rebuilds the list.
            if(!Answers.get(i).equals(studentAnswers.get(i))&&studentAnswers.get(i).equals("E")){
                // With keys [A, C, B] and answers [A, E, D] this adds only "2"; subjective
                // questions receive no option taps and stay "E", so they are listed here too
                // unless their key is "E".
                notAttempted.add(String.valueOf(i+1));
            }
        }
        return notAttempted;
    }
    /**
     * Score is a field that is reset at the start of each call, so every call returns the number
     * of correct answers.
     */
    public int getScore() {
        Score=0;
        for(int i=0; i<Answers.size(); i++){
            // An unanswered "E" matches no letter key, so keys [A, C, B] with answers [A, E, D]
            // score 1; the constructor fills Answers and studentAnswers in the same loop, so both
            // lists have the same length.
            if(Answers.get(i).equals(studentAnswers.get(i))){
                Score=Score+1;
            }
        }
        return Score;
    }
}
