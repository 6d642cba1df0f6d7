/*
 * Shows a homework question list in a RecyclerView and keeps the student's choices for scoring.
 * Questions typed "single" or "multiple" get the four-option layout with tappable options; any
 * other type gets the subjective layout, which onBindViewHolder fills only for the type
 * "subjective". onBindViewHolder tags each multiple-choice row with its position, and
 * SingleViewHolder.onClick reads that tag to toggle a letter in studentAnswers and add a record to
 * that question's map in mapSelections. getWrongAnswers, getNotAttempted and getScore then compare
 * studentAnswers with Answers index by index, so both lists must keep the length and order of
 * mapQuestions.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry is one question map, read by key: "question_type", "question_text",
     * "option_array" and "question_answer".
     */
    ArrayList<Map> mapQuestions;

    /**
     * One map per question, created in the constructor; it is the same object as the map at the
     * same index in mapSelections.
     */
    ArrayList<Map> mapAnswer = new ArrayList<>();
    /**
     * Per-question tap history: onClick puts each tap into the question's map under a key equal to
     * the map's current size, so keys run 0, 1, 2 in tap order. Each value is a map whose "marked"
     * holds the chosen letter, or "E" when that tap cleared the choice.
     */
    ArrayList<Map> mapSelections = new ArrayList<>();
    /**
     * Current choice per question, in the same order as mapQuestions: a letter A to D, or "E";
     * tapping the marked option again sets it back to "E".
     */
    ArrayList<String> studentAnswers = new ArrayList<>();
    /**
     * Each question's "question_answer", filled in the constructor and read by getWrongAnswers,
     * getNotAttempted and getScore.
     */
    List<String> Answers = new ArrayList<>();

    /**
     * Rebuilt from scratch on each getNotAttempted call, so repeated calls do not pile up numbers.
     */
    ArrayList<String> notAttempted = new ArrayList<>();
    /**
     * Rebuilt from scratch on each getWrongAnswers call, so repeated calls do not pile up numbers.
     */
    ArrayList<String> wrongAnswers = new ArrayList<>();
    /**
     * Holds the count from the latest getScore call.
     */
    int Score = 0;

    List<String> Questions;
    List<String> OptionA;
    List<String> OptionB;
    List<String> OptionC;
    List<String> OptionD;

    Context context;
    private LayoutInflater inflater;

    /**
     * Expects each question map to carry "question_answer"; String.valueOf stores a missing one as
     * the text "null". No option letter and no "E" equals that text, so such a question never
     * scores: it counts as not attempted while unanswered and as wrong once answered.
     */
    public AdapterAttemptHomework(Context context, ArrayList<Map> get_questions_single) {
        // Item ids are the positions (see getItemId), so they stay stable only while the question
        // list is not reordered or resized.
        setHasStableIds(true);
        this.context = context;
        mapQuestions = get_questions_single;
        inflater = LayoutInflater.from(context);

        // "E" marks a question that has not been answered
        for (int i = 0; i < get_questions_single.size(); i++) {
            studentAnswers.add("E");
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }


        // Puts the same new map at index i in both mapSelections and mapAnswer, so a record added
        // through one list is seen through the other.
        for (int i = 0; i < get_questions_single.size(); i++) {
            Map mapq = new HashMap();
            mapSelections.add(i, mapq);
            mapAnswer.add(i, mapq);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a type other than 0 or 1; getItemViewType returns no other value, so the
        // default branch is not reached through it.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_student_homework_mcq_question, parent, false);
                viewHolder = new SingleViewHolder(v1);
                break;
            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_subjective_question, parent, false);
                viewHolder = new SubjectiveViewHolder(v2);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 0 when the list or the type is null. Example: "single" or "multiple" gives
        // 0, while "subjective" or any other text gives 1, matching the two cases in
        // onCreateViewHolder.
        int type = 0;
        if (mapQuestions != null) {
            String question_type = (String) mapQuestions.get(position).get("question_type");
            if (question_type != null) {
                if (question_type.equals("single") || question_type.equals("multiple")) {
                    type = 0;
                } else {
                    type = 1;
                }
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }

    /**
     * Colours the option whose letter equals marked blue and the other three black; "E" equals
     * none, so all four go black. All four are set because RecyclerView reuses holders, and a
     * reused row would otherwise keep the previous question's colours.
     */
    private void bindOptionColours(SingleViewHolder h, String marked) {
        h.tv_option_a.setTextColor(context.getResources().getColor(marked.equals("A") ? R.color.blue : R.color.black));
        h.tv_option_b.setTextColor(context.getResources().getColor(marked.equals("B") ? R.color.blue : R.color.black));
        h.tv_option_c.setTextColor(context.getResources().getColor(marked.equals("C") ? R.color.blue : R.color.black));
        h.tv_option_d.setTextColor(context.getResources().getColor(marked.equals("D") ? R.color.blue : R.color.black));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only "single", "multiple" and "subjective" are bound here; a row of any other type keeps
        // its inflated content.
        String question_type = mapQuestions.get(position).get("question_type").toString();
        if (question_type != null) {
            switch (question_type) {
                case "single":

                    // Needs at least four option maps, each with a "text" key; indexes 0 to 3
                    // become A to D. The option text goes through Html.fromHtml after the bold
                    // letter prefix, so any markup in it is rendered. The position stored as
                    // tv_question_text's tag is what onClick later reads.
                    ArrayList<Map> mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer.get(3).get("text")));
                    // Restores the highlight from studentAnswers, so a row scrolled back into view
                    // shows the choice made earlier.
                    bindOptionColours((SingleViewHolder) holder, studentAnswers.get(position));

                    break;
                // Bound exactly like "single"; onClick still keeps one letter per question, so a
                // "multiple" question holds one choice at a time.
                case "multiple":

                    ArrayList<Map> mapAnswer1 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");


                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer1.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer1.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer1.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer1.get(3).get("text")));
                    bindOptionColours((SingleViewHolder) holder, studentAnswers.get(position));

                    break;
                // Numbers the question from 1, so position 4 shows "5.  " before the text, and
                // puts the stored answer below it. Both keys must be present, since toString is
                // called on their values.
                case "subjective":

                    ((SubjectiveViewHolder) holder).tv_question_text.setText(String.valueOf(position + 1) + ".  " + mapQuestions.get(position).get("question_text").toString());
                    ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString());

                    break;
            }
        }
    }


    /**
     * Row holder for the four-option layout. It handles taps on all four options itself and finds
     * its question through the tag that onBindViewHolder puts on tv_question_text.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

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
            // The question text is coloured blue once, when the holder is built, and not again in
            // onBindViewHolder.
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
            // The tag is the Integer set in onBindViewHolder, and parsing its text gives back the
            // position; for example, tag 3 gives 3, which then indexes mapSelections and
            // studentAnswers.
            int position = Integer.parseInt(tv_question_text.getTag().toString());
            switch (v.getId()) {
                case R.id.tv_option_a:

                    // Toggle: if A was already the choice, the tap clears it to "E" and turns A
                    // black; otherwise A becomes the choice and turns blue. Either way one record
                    // goes into the question's map under the next free key, so a map already
                    // holding 2 taps gets key 2. B to D then turn black, so at most one option is
                    // blue.
                    Map mapA = mapSelections.get(position);
                    int sA = mapA.size();
                    String previousA = studentAnswers.get(position);

                    if (previousA.equals("A")) {
                        Map ma = new HashMap();
                        ma.put("marked", "E");
                        ma.put("time", "time");
                        mapA.put(sA, ma);
                        studentAnswers.set(position, "E");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        Map ma = new HashMap();
                        ma.put("marked", "A");
                        ma.put("time", "time");
                        mapA.put(sA, ma);
                        studentAnswers.set(position, "A");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.blue));
                    }

                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));

                    mapAnswer.add(position, mapA);
                    tv_question_text.setText(mapSelections.toString());
                    break;

                case R.id.tv_option_b:
                    // Same toggle as for option A, applied to B; A, C and D are turned black
                    // afterwards.
                    Map mapB = mapSelections.get(position);
                    int sB = mapB.size();
                    String previousB = studentAnswers.get(position);

                    if (previousB.equals("B")) {
                        Map mb = new HashMap();
                        mb.put("marked", "E");
                        mb.put("time", "time");
                        mapB.put(sB, mb);
                        studentAnswers.set(position, "E");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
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

                    mapAnswer.add(position, mapB);

                    tv_question_text.setText(mapSelections.toString());

                    break;

                case R.id.tv_option_c:

                    // Same toggle as for option A, applied to C; A, B and D are turned black
                    // afterwards.
                    Map mapC = mapSelections.get(position);
                    int sC = mapC.size();
                    String previousC = studentAnswers.get(position);

                    if (previousC.equals("C")) {
                        Map mc = new HashMap();
                        mc.put("marked", "E");
                        mc.put("time", "time");
                        mapC.put(sC, mc);
                        studentAnswers.set(position, "E");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        Map mc = new HashMap();
                        mc.put("marked", "C");
                        mc.put("time", "time");
                        mapC.put(sC, mc);
                        studentAnswers.set(position, "C");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.blue));
                    }

                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));

                    mapAnswer.add(position, mapC);
                    tv_question_text.setText(mapSelections.toString());
                    break;

                case R.id.tv_option_d:

                    // Same toggle as for option A, applied to D; A, B and C are turned black
                    // afterwards.
                    Map mapD = mapSelections.get(position);
                    int sD = mapD.size();
                    String previousD = studentAnswers.get(position);

                    if (previousD.equals("D")) {
                        Map md = new HashMap();
                        md.put("marked", "E");
                        md.put("time", "time");
                        mapD.put(sD, md);
                        studentAnswers.set(position, "E");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        Map md = new HashMap();
                        md.put("marked", "D");
                        md.put("time", "time");
                        mapD.put(sD, md);
                        studentAnswers.set(position, "D");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.blue));
                    }

                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));

                    mapAnswer.add(position, mapD);
                    tv_question_text.setText(mapSelections.toString());

                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Read-only row with no listeners; it only shows the numbered question text and the stored
     * answer.
     */
    public class SubjectiveViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_text, tv_question_answer;

        public SubjectiveViewHolder(View itemView) {
            super(itemView);

            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            tv_question_answer = (TextView) itemView.findViewById(R.id.tv_question_answer);

        }
    }


    /**
     * Returns the adapter's own list, the one onClick updates, so the caller sees later taps
     * through it.
     */
    public ArrayList<String> getStudentAnswers() {

        return studentAnswers;
    }

    /**
     * A question counts as wrong only when attempted (not "E") and different from the expected
     * answer; numbers are 1-based.
     */
    public ArrayList<String> getWrongAnswers() {
        wrongAnswers = new ArrayList<>();

        for (int i = 0; i < Answers.size(); i++) {
            if (!(Answers.get(i).equals(studentAnswers.get(i))) && !studentAnswers.get(i).equals("E")) {
                wrongAnswers.add(String.valueOf(i + 1));
            }
        }

        return wrongAnswers;
    }

    /**
     * Lists 1-based numbers of unanswered questions, except when the expected answer is itself
     * "E".
     */
    public ArrayList<String> getNotAttempted() {
        notAttempted = new ArrayList<>();

        for (int i = 0; i < Answers.size(); i++) {
            if (!(Answers.get(i).equals(studentAnswers.get(i))) && studentAnswers.get(i).equals("E")) {
                notAttempted.add(String.valueOf(i + 1));
            }
        }

        return notAttempted;
    }

    /**
     * Counts the positions where the choice equals the expected answer and keeps that count in
     * Score. Example: Answers A, B, C with choices A, E, D gives 1, getWrongAnswers then gives [3]
     * and getNotAttempted gives [2]. A question whose expected answer is "E" scores while left
     * unanswered.
     */
    public int getScore() {
        Score = 0;

        for (int i = 0; i < Answers.size(); i++) {
            if (Answers.get(i).equals(studentAnswers.get(i))) {
                Score++;
            }
        }

        return Score;
    }


}
