/*
 * Lists homework questions in a RecyclerView. Single- and multiple-choice items are drawn with
 * four tappable options, and any other typed item is drawn as a question with its stored answer.
 * Each question's index is the shared key: studentAnswers, Answers, mapSelections and mapAnswer
 * are each seeded in the constructor with one entry per question. A bound holder tags its question
 * text with that index so a tap can find its question. Option taps update studentAnswers and add
 * to that question's selection history, and getScore, getWrongAnswers and getNotAttempted later
 * compare studentAnswers with Answers.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * mapQuestions is the caller's list, kept by reference; each entry is read for
     * "question_type", "question_text", "question_answer" and "option_array". mapSelections and
     * mapAnswer get one map per question in the constructor.
     */
    ArrayList<Map> mapQuestions, mapAnswer = new ArrayList<>(), mapSelections = new ArrayList<>();
    /**
     * One mark per question: "A" to "D" for a chosen option, or "E" for none, which is the value
     * every question starts with.
     */
    ArrayList<String> studentAnswers = new ArrayList<>();
    /**
     * Filled by getNotAttempted with 1-based question numbers as strings.
     */
    ArrayList<String> notAttempted = new ArrayList<>();
    /**
     * Filled by getWrongAnswers with 1-based question numbers as strings.
     */
    ArrayList<String> wrongAnswers = new ArrayList<>();
    /**
     * Answers holds each question's "question_answer", read in the constructor; getWrongAnswers,
     * getNotAttempted and getScore compare it with studentAnswers.
     */
    List<String> Answers = new ArrayList<>(), Questions, OptionA, OptionB, OptionC, OptionD;
    /**
     * Holds the result of the latest getScore call.
     */
    int Score = 0;
    public AdapterAttemptHomework(Context context, ArrayList<Map> mapQuestions) {
        // The stable IDs are the positions returned by getItemId, so an item's identity follows
        // its position.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
        // Seeds every question as unanswered and copies its key. String.valueOf turns a missing
        // "question_answer" into the text "null", which no mark from "A" to "E" can equal.
        for (int i = 0; i < mapQuestions.size(); i++) {
            studentAnswers.add("E");
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }
        // The same new map is stored at index i of both mapSelections and mapAnswer, so both lists
        // refer to one map per question. onClick later sets mapAnswer's slot to that same map from
        // mapSelections.
        for (int i = 0; i < mapQuestions.size(); i++) {
            Map map = new HashMap();
            mapSelections.add(i, map);
            mapAnswer.add(i,map);
        }
    }
    /**
     * Read for colors in bindOptionColors and in the holders; it is assigned in the constructor
     * before any holder exists.
     */
    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view = null;
        // viewType comes from getItemViewType: 0 inflates the option layout into a
        // SingleViewHolder and 1 inflates the subjective layout. getItemViewType returns no other
        // value, so holder is not left null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_student_homework_mcq_question, viewGroup, false);
                holder = new SingleViewHolder(view);
                break;

            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_object_subjective_question, viewGroup, false);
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
        // Example: "multiple" gives 0 and "subjective" gives 1. A missing type also gives 0, so
        // that item gets the option layout.
        if (mapQuestions != null) {
            String type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                if (type.equals("single") || type.equals("multiple"))
                    return 0;
                else
                    return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // mapQuestions must be non-null here; the constructor also reads its size.
        return mapQuestions.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only "single", "multiple" and "subjective" set any views; a null or other type sets
        // nothing on the holder.
        String type = (String) mapQuestions.get(position).get("question_type");
        if (type != null) {
            switch (type) {
                case "single":
                    // This local mapAnswer is the question's option list and hides the mapAnswer
                    // field inside this case. The list must hold at least four maps, whose "text"
                    // entries fill options A to D after a bold letter. The question text is tagged
                    // with the position, which onClick parses to find the question.
                    ArrayList<Map> mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer.get(3).get("text")));
                    // Colors are set from the stored mark on every bind because a recycled holder
                    // still shows the previous row's highlight. For example, a stored "C" paints C
                    // blue and A, B and D black.
                    bindOptionColors((SingleViewHolder) holder, studentAnswers.get(position));
                    break;

                case "multiple":
                    // Rendered the same way as "single": both use the option layout and keep one
                    // mark per question in studentAnswers.
                    ArrayList<Map> mapAnswer2 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer2.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer2.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer2.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer2.get(3).get("text")));
                    bindOptionColors((SingleViewHolder) holder, studentAnswers.get(position));
                    break;
                // Both toString() calls need "question_text" and "question_answer" to be present,
                // or they throw a NullPointerException. Numbering is 1-based, so position 0 shows
                // "1.  ".
                case "subjective":
                    ((SubjectiveViewHolder) holder).tv_question_text.setText(String.valueOf(position + 1) + ".  " + mapQuestions.get(position).get("question_text").toString());
                    ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString());
                    break;
            }
        }
    }


    /**
     * Highlights only the option whose letter equals marked, so "E" leaves all four black. marked
     * must be non-null.
     */
    private void bindOptionColors(SingleViewHolder h, String marked) {
        int black = context.getResources().getColor(R.color.black);
        int blue = context.getResources().getColor(R.color.blue);
        h.tv_option_a.setTextColor(marked.equals("A") ? blue : black);
        h.tv_option_b.setTextColor(marked.equals("B") ? blue : black);
        h.tv_option_c.setTextColor(marked.equals("C") ? blue : black);
        h.tv_option_d.setTextColor(marked.equals("D") ? blue : black);
    }

    /**
     * Returns the adapter's own list rather than a copy, so later taps keep changing what the
     * caller holds.
     */
    public ArrayList<String> getStudentAnswers() {
        return studentAnswers;
    }
    /**
     * Each call clears and refills the same field list, so every wrong question is listed once.
     * Numbers are 1-based, so index 0 is reported as "1".
     */
    public ArrayList<String> getWrongAnswers() {
        wrongAnswers.clear();
        for (int i=0; i<Answers.size();i++){
            if(!Answers.get(i).equals(studentAnswers.get(i))){
                if(!studentAnswers.get(i).equals("E"))
                    wrongAnswers.add(String.valueOf(i+1));
            }
        }
        return wrongAnswers;
    }
    /**
     * This accumulates across calls. Only unanswered questions ("E") that differ
     * from the key are counted.
     */
    public ArrayList<String> getNotAttempted() {
        for (int i=0; i<Answers.size();i++){
            if(!Answers.get(i).equals(studentAnswers.get(i))){
                if((studentAnswers.get(i).equals("E")))
                    notAttempted.add(String.valueOf(i+1));
            }
        }
        return notAttempted;
    }

    /**
     * Score is a field and is reset at the start of each call. With 5 correct answers, every call
     * returns 5.
     */
    public int getScore() {
        Score = 0;
        for (int i=0; i<Answers.size();i++){
            if(Answers.get(i).equals(studentAnswers.get(i))){
                Score=Score+1;
            }
        }
        return Score;
    }


    /**
     * Holder for option questions. It acts as the click listener for all four options, and as an
     * inner class it reads the adapter's lists and context directly.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_question_no, tv_question_text,tv_option_a,tv_option_b,tv_option_c,tv_option_d,tv_question_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView) itemView.findViewById(R.id_2.tv_question_no);
            tv_question_text = (TextView) itemView.findViewById(R.id_2.tv_question_text);
            // The question text stays blue; only the option colors change with the mark.
            tv_question_text.setTextColor(context.getResources().getColor(R.color.blue));
            tv_option_a = (TextView) itemView.findViewById(R.id_2.tv_option_a);
            tv_option_b = (TextView) itemView.findViewById(R.id_2.tv_option_b);
            tv_option_c = (TextView) itemView.findViewById(R.id_2.tv_option_c);
            tv_option_d = (TextView) itemView.findViewById(R.id_2.tv_option_d);

            tv_option_a.setOnClickListener(this);
            tv_option_b.setOnClickListener(this);
            tv_option_c.setOnClickListener(this);
            tv_option_d.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The tag is the position stored by the latest bind, so a tap goes to the question
            // this holder currently shows, even after recycling.
            int position = Integer.parseInt(tv_question_text.getTag().toString());
            switch (v.getId()){

                // Tapping the option that is already marked clears it to "E"; tapping any other
                // option marks it. Either way, a new entry is added to the question's selection
                // map, keyed by the map's current size, which keeps a history. Example: tapping A
                // and then A again gives {0: marked A, 1: marked E} and leaves studentAnswers at
                // "E".
                case R.id_2.tv_option_a:
                    Map mapA = mapSelections.get(position);
                    // The size before insertion is the next free key, because keys start at 0 and
                    // each tap adds exactly one.
                    int sA = mapA.size();
                    String previousA = studentAnswers.get(position);
                    if(previousA.equals("A")) {
                        Map ma = new HashMap();
                        ma.put("marked","E");
                        ma.put("time","time");
                        mapA.put(sA, ma);
                        studentAnswers.set(position,"E");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    }else{
                        Map ma = new HashMap();
                        ma.put("marked","A");
                        ma.put("time","time");
                        mapA.put(sA, ma);
                        studentAnswers.set(position,"A");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    // The other three options are turned black because a question keeps only one
                    // mark at a time.
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    // List.set(int, ...) replaces the entry at the question's index, so mapAnswer
                    // keeps one entry per question.
                    mapAnswer.set(position,mapA);
                    break;

                // Mirrors the A case for option B; the C and D cases below follow the same
                // pattern.
                case R.id_2.tv_option_b:
                    Map mapB = mapSelections.get(position);
                    int sB = mapB.size();
                    String previousB = studentAnswers.get(position);
                    if(previousB.equals("B")) {
                        Map mb = new HashMap();
                        mb.put("marked","E");
                        mb.put("time","time");
                        mapB.put(sB, mb);
                        studentAnswers.set(position,"E");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    }else{
                        Map mb = new HashMap();
                        mb.put("marked","B");
                        mb.put("time","time");
                        mapB.put(sB, mb);
                        studentAnswers.set(position,"B");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.set(position,mapB);
                    break;

                case R.id_2.tv_option_c:
                    Map mapC = mapSelections.get(position);
                    int sC = mapC.size();
                    String previousC = studentAnswers.get(position);
                    if(previousC.equals("C")) {
                        Map mc = new HashMap();
                        mc.put("marked","E");
                        mc.put("time","time");
                        mapC.put(sC, mc);
                        studentAnswers.set(position,"E");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    }else{
                        Map mc = new HashMap();
                        mc.put("marked","C");
                        mc.put("time","time");
                        mapC.put(sC, mc);
                        studentAnswers.set(position,"C");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.set(position,mapC);
                    break;

                case R.id_2.tv_option_d:
                    Map mapD = mapSelections.get(position);
                    int sD = mapD.size();
                    String previousD = studentAnswers.get(position);
                    if(previousD.equals("D")) {
                        Map md = new HashMap();
                        md.put("marked","E");
                        md.put("time","time");
                        mapD.put(sD, md);
                        studentAnswers.set(position,"E");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    }else{
                        Map md = new HashMap();
                        md.put("marked","D");
                        md.put("time","time");
                        mapD.put(sD, md);
                        studentAnswers.set(position,"D");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.set(position,mapD);
                    break;

            }

        }
    }

    /**
     * Holder for non-option questions: only the numbered question text and the stored answer, with
     * no click handling.
     */
    public class SubjectiveViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_text, tv_question_answer;

        public SubjectiveViewHolder(View itemView) {
            super(itemView);

            tv_question_text = (TextView) itemView.findViewById(R.id_2.tv_question_text);
            tv_question_answer = (TextView) itemView.findViewById(R.id_2.tv_question_answer);

        }
    }


}
