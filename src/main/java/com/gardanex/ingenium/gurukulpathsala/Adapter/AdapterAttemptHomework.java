/*
 * Shows a homework's questions in a RecyclerView and records the student's choices on the
 * multiple-choice ones. Each question map picks a layout by its "question_type": "single" and
 * "multiple" use the four-option holder, and any other type uses the question-and-answer holder. A
 * tap on an option goes through SingleViewHolder.onClick. That flips the question's entry in
 * studentAnswers and appends a record to its selection log, and onBindViewHolder repaints
 * highlights from studentAnswers so recycled rows show the right choice. getScore, getWrongAnswers
 * and getNotAttempted then compare studentAnswers with the correct answers read at construction,
 * index by index.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * Question maps, one per row, read by the keys "question_type", "question_text",
     * "question_answer" and "option_array"; the list is kept by reference, so its size at each
     * call sets the row count.
     */
    ArrayList<Map> mapQuestions;
    /**
     * One entry per question, holding the same map object as mapSelections at that index, so both
     * lists see every logged tap.
     */
    ArrayList<Map> mapAnswer = new ArrayList<Map>();
    /**
     * Per-question tap log: keys 0, 1, 2 and so on in tap order, each mapped to a small map whose
     * "marked" is the letter chosen, or "E" when a tap cleared the choice.
     */
    ArrayList<Map> mapSelections = new ArrayList<Map>();
    List<String> Questions;
    List<String> OptionA;
    List<String> OptionB;
    List<String> OptionC;
    List<String> OptionD;
    /**
     * Correct answer per question as a string; a missing "question_answer" becomes the text "null"
     * through String.valueOf.
     */
    List<String> Answers = new ArrayList<>();
    /**
     * Current choice per question, "A" to "D", or "E" while nothing is marked; it has one entry
     * per question, like Answers.
     */
    ArrayList<String> studentAnswers = new ArrayList<String>();
    ArrayList<String> notAttempted = new ArrayList<>();
    ArrayList<String> wrongAnswers = new ArrayList<>();
    /**
     * Score is reset at the start of each call to getScore.
     */
    int Score = 0;

    // create constructor to innitilize context and data
    public AdapterAttemptHomework(Context context, ArrayList<Map> mapQuestions) {
        // Ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
        // Pass context and data to the custom adapter
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);

        // Array to keep track of Student's Responce
        for (int i = 0; i < mapQuestions.size(); i++) {
            // Every question starts as "E"; both lists are filled in the same loop, so index i in
            // studentAnswers and Answers refers to the same question.
            studentAnswers.add("E");
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }

        // Array List of HashMap to keep track of each change of the student's responce
        for (int i = 0; i < mapQuestions.size(); i++) {
            // One map per question goes into both lists, so a later put into mapSelections.get(i)
            // is visible through mapAnswer.get(i) as well.
            Map<String, String> map_selections = new HashMap<String, String>();
            mapSelections.add(i, map_selections);
            mapAnswer.add(i, map_selections);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;
        View v;
        // View type 0 gives the multiple-choice layout and 1 the subjective one; getItemViewType
        // returns only these two values.
        switch (viewType) {
            case 0:
                // inflating the Layout (Generates Views starting from this layout file)
                v = LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.adapter_student_homework_mcq_question, parent, false);
                vh = new SingleViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.adapter_object_subjective_question, parent, false);
                vh = new SubjectiveViewHolder(v);
                break;

        }

        // Passing view to ViewHolder to actually get the views from the layout file (ViewHolder is in the Adapter java file)
        return vh;
    }// End of onCreateViewHolder

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        String type = null;
        if (mapQuestions != null) {
            // For example, "single" or "multiple" give 0, "subjective" or any other text gives 1,
            // and a missing type falls through to 0.
            type = (String) mapQuestions.get(position).get("question_type");
            if (type != null)
                return (type.equals("single") || type.equals("multiple")) ? 0 : 1;

        }
        return 0;
    }


    /*********************************************************************************************************************
     ********************************************ViewHolder starts here************************************************
     ********************************************************************************************************************/
    public class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_question_no;
        TextView tv_question_text;
        TextView tv_option_a;
        TextView tv_option_b;
        TextView tv_option_c;
        TextView tv_option_d;
        TextView tv_question_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_question_no);
            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            // The question text is coloured blue once here, so every recycled multiple-choice row
            // keeps that colour.
            tv_question_text.setTextColor(context.getResources().getColor(R.color.blue));
            tv_option_a = (TextView) itemView.findViewById(R.id.tv_option_a);
            tv_option_b = (TextView) itemView.findViewById(R.id.tv_option_b);
            tv_option_c = (TextView) itemView.findViewById(R.id.tv_option_c);
            tv_option_d = (TextView) itemView.findViewById(R.id.tv_option_d);

            // All four options share this holder as listener; onClick tells them apart by view id.
            tv_option_a.setOnClickListener(this);
            tv_option_b.setOnClickListener(this);
            tv_option_c.setOnClickListener(this);
            tv_option_d.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The row's position comes from the tag onBindViewHolder put on the question text, so
            // the tap acts on the question last bound to this holder.
            int position = Integer.parseInt(tv_question_text.getTag().toString());
            Map mapA = null;
            Map mapB = null;
            Map mapC = null;
            Map mapD = null;
            int sA = 0;
            int sB = 0;
            int sC = 0;
            int sD = 0;
            String previousA = null;
            String previousB = null;
            String previousC = null;
            String previousD = null;
            Map ma = null;
            Map mb = null;
            Map mc = null;
            Map md = null;


            switch (v.getId()) {
                case R.id.tv_option_a:
                    mapA = mapSelections.get(position);
                    // The log's current size is the next key, so a question's taps are numbered 0,
                    // 1, 2 in order.
                    sA = mapA.size();
                    previousA = studentAnswers.get(position);
                    // Tapping the option already chosen clears it: with studentAnswers "A", a tap
                    // on A logs an entry marked "E", the answer goes back to "E" and A turns
                    // black.
                    if (previousA.equals("A")) {
                        ma = new HashMap();
                        ma.put("marked", "E");
                        ma.put("time", "time");
                        mapA.put(sA, ma);
                        studentAnswers.set(position, "E");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.black));

                    } else {
                        // Any other prior state ("E", "B", "C" or "D") switches the choice to A
                        // and paints it blue.
                        ma = new HashMap();
                        ma.put("marked", "A");
                        ma.put("time", "time");
                        mapA.put(sA, ma);
                        studentAnswers.set(position, "A");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.blue));

                    }
                    // The other three options are blackened in both branches, so at most one
                    // option in the row is blue after a tap.
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));

                    // This replaces the entry for this question, so mapAnswer stays aligned
                    // with the question list.
                    mapAnswer.set(position, mapA);
                    break;
                // Options B, C and D repeat the A case with their own letter: the same toggle, log
                // entry and recolouring.
                case R.id.tv_option_b:
                    mapB = mapSelections.get(position);
                    sB = mapB.size();
                    previousB = studentAnswers.get(position);
                    if (previousB.equals("B")) {
                        mb = new HashMap();
                        mb.put("marked", "E");
                        mb.put("time", "time");
                        mapB.put(sB, mb);
                        studentAnswers.set(position, "E");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.black));

                    } else {
                        mb = new HashMap();
                        mb.put("marked", "B");
                        mb.put("time", "time");
                        mapB.put(sB, mb);
                        studentAnswers.set(position, "B");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.blue));

                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));

                    mapAnswer.set(position, mapB);
                    break;
                case R.id.tv_option_c:
                    mapC = mapSelections.get(position);
                    sC = mapC.size();
                    previousC = studentAnswers.get(position);
                    if (previousC.equals("C")) {
                        mc = new HashMap();
                        mc.put("marked", "E");
                        mc.put("time", "time");
                        mapC.put(sC, mc);
                        studentAnswers.set(position, "E");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.black));

                    } else {
                        mc = new HashMap();
                        mc.put("marked", "C");
                        mc.put("time", "time");
                        mapC.put(sC, mc);
                        studentAnswers.set(position, "C");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.blue));

                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));

                    mapAnswer.set(position, mapC);
                    break;
                case R.id.tv_option_d:
                    mapD = mapSelections.get(position);
                    sD = mapD.size();
                    previousD = studentAnswers.get(position);
                    if (previousD.equals("D")) {
                        md = new HashMap();
                        md.put("marked", "E");
                        md.put("time", "time");
                        mapD.put(sD, md);
                        studentAnswers.set(position, "E");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.black));

                    } else {
                        md = new HashMap();
                        md.put("marked", "D");
                        md.put("time", "time");
                        mapD.put(sD, md);
                        studentAnswers.set(position, "D");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.blue));

                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));

                    mapAnswer.set(position, mapD);
                    break;
            }
        }
    }

    /**
     * Holder for non-multiple-choice rows; it sets no listeners, so these rows only display text.
     */
    public class SubjectiveViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_text;
        TextView tv_question_answer;

        public SubjectiveViewHolder(View itemView) {
            super(itemView);
            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            tv_question_answer = (TextView) itemView.findViewById(R.id.tv_question_answer);
        }
    }
    /*********************************************************************************************************************
     ********************************************ViewHolder ends here.*************************************************
     ********************************************************************************************************************/

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the exact texts "single", "multiple" and "subjective" bind anything; a row with
        // another type keeps its views as inflated.
        String type = mapQuestions.get(position).get("question_type").toString();

        if (type != null) {
            switch (type) {
                case "single":
                    // option_array must hold at least four maps with a "text" key; entries 0 to 3
                    // become options A to D, each prefixed with a bold, enlarged letter through
                    // Html.fromHtml.
                    ArrayList<Map> mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer.get(3).get("text")));
                    // Colours are reset from the stored answer on each bind, so a recycled holder
                    // does not carry another question's highlight.
                    showSelection((SingleViewHolder) holder, studentAnswers.get(position));
                    break;
                // Multiple-type rows bind exactly like single ones and also hold just one letter
                // per question.
                case "multiple":
                    ArrayList<Map> mapAnswer2 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer2.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer2.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer2.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer2.get(3).get("text")));
                    showSelection((SingleViewHolder) holder, studentAnswers.get(position));
                    break;
                case "subjective":
                    ((SubjectiveViewHolder) holder).tv_question_text.setText(String.valueOf(position + 1) + ".  " + mapQuestions.get(position).get("question_text").toString());
                    ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Paints the chosen letter blue and the other three black; "E" leaves all four black.
     */
    private void showSelection(SingleViewHolder h, String marked) {
        h.tv_option_a.setTextColor(context.getResources().getColor(marked.equals("A") ? R.color.blue : R.color.black));
        h.tv_option_b.setTextColor(context.getResources().getColor(marked.equals("B") ? R.color.blue : R.color.black));
        h.tv_option_c.setTextColor(context.getResources().getColor(marked.equals("C") ? R.color.blue : R.color.black));
        h.tv_option_d.setTextColor(context.getResources().getColor(marked.equals("D") ? R.color.blue : R.color.black));
    }

    public ArrayList<String> getStudentAnswers() {

        // Returns the live list, so later taps keep changing what the caller holds.
        return studentAnswers;
    }

    /**
     * Answers holds each question's "question_answer", read in the constructor. The same list
     * is cleared and refilled on each call.
     */
    public ArrayList<String> getWrongAnswers() {

        wrongAnswers.clear();
        // A question counts as wrong only when the student marked something other than "E" and it
        // differs from Answers; numbers are 1-based, so a wrong pick at index 2 adds "3".
        for (int i = 0; i < Answers.size(); i++) {
            if (!Answers.get(i).equals(studentAnswers.get(i))) {

                if (!studentAnswers.get(i).equals("E"))
                    wrongAnswers.add(String.valueOf(i + 1));
            }
        }

        return wrongAnswers;
    }

    public ArrayList<String> getNotAttempted() {

        notAttempted.clear();
        // A mismatch where the student left "E" counts as not attempted; the list is refilled
        // on each call.
        for (int i = 0; i < Answers.size(); i++) {
            if (!Answers.get(i).equals(studentAnswers.get(i))) {

                // If a stored answer is itself "E", an unmarked question matches it and appears in
                // neither this list nor the wrong list.
                if (studentAnswers.get(i).equals("E"))
                    notAttempted.add(String.valueOf(i + 1));
            }
        }

        return notAttempted;
    }

    public int getScore() {
        Score = 0;
        for (int i = 0; i < Answers.size(); i++) {
            // Each exact string match adds one, so the result lies between 0 and the question
            // count; case matters, so a stored "a" never matches a chosen "A".
            if (Answers.get(i).equals(studentAnswers.get(i))) {
                Score++;
            }
        }
        return Score;
    }


}
