/*
 * Shows a homework's questions in a list, lets the student mark one of four letters on choice
 * questions, and grades those marks against the stored answers. The constructor reads each
 * question's "question_answer" into Answers and fills studentAnswers with "E" for every question.
 * getItemViewType picks the choice or subjective layout from "question_type", and onBindViewHolder
 * fills that layout and tags the question text with its position. Clicks in SingleViewHolder read
 * that tag, update studentAnswers, recolor the options and append a record to the question's
 * selection map. getScore, getWrongAnswers and getNotAttempted then compare Answers with
 * studentAnswers index by index.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same empty HashMap is added to both mapSelections and mapAnswer at each index, so a
     * write through one list is seen through the other.
     */
    ArrayList<Map> mapQuestions, mapAnswer = new ArrayList<>(), mapSelections = new ArrayList<>();
    /**
     * studentAnswers holds one entry per question: "A" to "D", or "E" for none. wrongAnswers and
     * notAttempted are reused by their getters and cleared on each call, so a list returned
     * earlier changes with the next call.
     */
    ArrayList<String> studentAnswers = new ArrayList<>(), notAttempted = new ArrayList<>(), wrongAnswers = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    List<String> Questions;
    List<String> Answers = new ArrayList<>();
    /**
     * Score is reset at the start of every call to getScore.
     */
    int Score = 0;
    List<String> OptionA;
    List<String> OptionB;
    List<String> OptionC;
    List<String> OptionD;
    public AdapterAttemptHomework(Context context, ArrayList<Map> mapQuestions) {
        // getItemId returns the position, so each row's stable id is its index.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < mapQuestions.size(); i++) {
            // Every question starts as "E", which the grading methods read as unanswered; only
            // choice rows can change it.
            studentAnswers.add("E");
            // Answers stays parallel to mapQuestions and studentAnswers, so index i in each refers
            // to the same question; String.valueOf turns a missing answer into the text "null".
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));

        }
        // Each question gets its own map, which starts empty and grows by one entry for each click
        // on that question's options.
        for (int j = 0; j < mapQuestions.size(); j++) {
            Map map = new HashMap();
            mapSelections.add(j, map);
            mapAnswer.add(j, map);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType comes from getItemViewType: 0 inflates the four-option layout and 1 the
        // question-and-answer layout; any other value would return null, and getItemViewType never
        // produces one.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.adapter_student_homework_mcq_question, viewGroup, false);
                viewHolder = new SingleViewHolder(view);
                break;
            case 1:
                View view2 = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.adapter_object_subjective_question, viewGroup, false);
                viewHolder = new SubjectiveViewHolder(view2);
                break;

        }
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        String type = null;
        // With mapQuestions null or "question_type" missing, the row falls back to type 0, the
        // choice layout, and onBindViewHolder then leaves it unfilled. Example: "single" and
        // "multiple" give 0, and any other text gives 1.
        if (mapQuestions != null) {
            type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                switch (type) {
                    case "single":
                    case "multiple":
                        return 0;
                    default:
                        return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }

    /**
     * Colors only the option whose letter equals marked blue and the other three black, so "E"
     * leaves all four black. Bind calls this because a recycled holder may still show another
     * row's colors.
     */
    private void showMarked(SingleViewHolder h, String marked) {
        h.tv_option_a.setTextColor(context.getResources().getColor("A".equals(marked) ? R.color.blue : R.color.black));
        h.tv_option_b.setTextColor(context.getResources().getColor("B".equals(marked) ? R.color.blue : R.color.black));
        h.tv_option_c.setTextColor(context.getResources().getColor("C".equals(marked) ? R.color.blue : R.color.black));
        h.tv_option_d.setTextColor(context.getResources().getColor("D".equals(marked) ? R.color.blue : R.color.black));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A missing "question_type" gives null and binds nothing.
        String type = (String) mapQuestions.get(position).get("question_type");
        // This local list of option maps hides the field of the same name; it needs at least four
        // entries with a "text" value, or get throws.
        ArrayList<Map> mapAnswer;
        if (type != null) {
            switch (type) {


                case "single":
                    // The position tag set on the question text is how onClick later finds which
                    // question a click belongs to, so it is set again on every bind.
                    mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer.get(3).get("text")));
                    showMarked((SingleViewHolder) holder, studentAnswers.get(position));
                    break;
                // Handled exactly like "single", so a multiple question still holds one letter in
                // studentAnswers.
                case "multiple":
                    mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));

                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);

                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer.get(3).get("text")));
                    showMarked((SingleViewHolder) holder, studentAnswers.get(position));
                    break;
                // Any type other than single or multiple is given the subjective layout in
                // onCreateViewHolder and is filled in here.
                default:

                    ((SubjectiveViewHolder) holder).tv_question_text.setText(String.valueOf(position + 1) + ".  " + mapQuestions.get(position).get("question_text").toString());


                    ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString());
                    break;
            }
        }


    }

    /**
     * Returns the adapter's own list, so later clicks keep changing what a caller holds.
     */
    public ArrayList<String> getStudentAnswers() {
        return studentAnswers;
    }

    /**
     * Answers holds each question's "question_answer", read in the constructor.
     * Each call rebuilds the same list. The numbers are 1-based,
     * for example index 2 is reported as "3".
     */
    public ArrayList<String> getWrongAnswers() {
        wrongAnswers.clear();
        // Example: with Answers A, B, C and studentAnswers A, E, D, index 0 matches, index 1 is
        // skipped as unanswered, and index 2 gives "3".
        for (int i = 0; i < Answers.size(); i++) {
            if (!Answers.get(i).equals(studentAnswers.get(i)) && !studentAnswers.get(i).equals("E"))
                wrongAnswers.add(String.valueOf( i+1));
        }
        return wrongAnswers;
    }

    public ArrayList<String> getNotAttempted() {
        notAttempted.clear();
        // With the example above this gives "2". Subjective questions keep "E", so they land here
        // unless their stored answer is exactly "E".
        for (int i = 0; i < Answers.size(); i++) {
            if (!Answers.get(i).equals(studentAnswers.get(i)) && studentAnswers.get(i).equals("E"))
                notAttempted.add(String.valueOf(i+1));
        }
        return notAttempted;
    }

    /**
     * Adds one for each exact letter match. Two calls on 3 correct answers both return 3.
     */
    public int getScore() {
        Score = 0;
        // A subjective question scores only if its stored answer is exactly "E", since its
        // studentAnswers entry never changes.
        for (int i = 0; i < Answers.size(); i++) {
            if (Answers.get(i).equals(studentAnswers.get(i)))
                Score++;
        }
        return Score;
    }

    /**
     * Holds one choice row and handles clicks on its four options. As an inner class it reads and
     * writes the adapter's studentAnswers, mapSelections and mapAnswer directly.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_question_text, tv_question_no;
        TextView tv_option_a, tv_option_b, tv_option_c, tv_option_d, tv_question_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);

            tv_question_no = (TextView) itemView.findViewById(R.id.tv_question_no);
            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            // The question text is blue on every choice row; it is set once here because bind
            // never changes its color.
            tv_question_text.setTextColor(context.getResources().getColor(R.color.blue));
            tv_option_a = (TextView) itemView.findViewById(R.id.tv_option_a);
            tv_option_b = (TextView) itemView.findViewById(R.id.tv_option_b);
            tv_option_c = (TextView) itemView.findViewById(R.id.tv_option_c);
            tv_option_d = (TextView) itemView.findViewById(R.id.tv_option_d);

            // One listener serves all four options, and onClick tells them apart by view id.
            tv_option_a.setOnClickListener(this);
            tv_option_b.setOnClickListener(this);
            tv_option_c.setOnClickListener(this);
            tv_option_d.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Map mA, mB, mC, mD, ma, mb, mc, md;
            int sA, sB, sC, sD;
            String previousA, previousB, previousC, previousD;

            // The tag holds the position from the latest bind, so the click applies to the
            // question this holder shows now.
            int position = Integer.parseInt(tv_question_text.getTag().toString());
            switch (v.getId()) {
                case R.id.tv_option_a:
                    mA = mapSelections.get(position);
                    // The next key is the map's current size, so entries are keyed 0, 1, 2 in
                    // click order and none is overwritten.
                    sA = mA.size();
                    previousA = studentAnswers.get(position);

                    // Clicking the letter already marked clears it to "E"; any other click marks
                    // this letter. Example: A, then A, then B gives "marked" values A, E and B
                    // under keys 0, 1 and 2, and leaves studentAnswers at "B".
                    if (previousA.equals("A")) {
                        ma = new HashMap();
                        ma.put("marked","E");
                        ma.put("time","time");
                        mA.put(sA, ma);
                        studentAnswers.set(position, "E");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        ma = new HashMap();
                        ma.put("marked","A");
                        ma.put("time","time");
                        mA.put(sA, ma);
                        studentAnswers.set(position, "A");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    // The other three options go black, so at most one option shows blue.
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    // This replaces the entry at the position, so mapAnswer keeps one entry per
                    // question.
                    mapAnswer.set(position, mA);

                    break;
                // Same steps as option A, for letter B.
                case R.id.tv_option_b:
                    mB = mapSelections.get(position);
                    sB = mB.size();
                    previousB = studentAnswers.get(position);
                    if (previousB.equals("B")) {
                        mb = new HashMap();
                        mb.put("marked","E");
                        mb.put("time","time");
                        mB.put(sB, mb);
                        studentAnswers.set(position, "E");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        mb = new HashMap();
                        mb.put("marked","B");
                        mb.put("time","time");
                        mB.put(sB, mb);
                        studentAnswers.set(position, "B");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.set(position, mB);

                    break;
                // Same steps as option A, for letter C.
                case R.id.tv_option_c:
                    mC = mapSelections.get(position);
                    sC = mC.size();
                    previousC = studentAnswers.get(position);
                    if (previousC.equals("C")) {
                        mc = new HashMap();
                        mc.put("marked","E");
                        mc.put("time","time");
                        mC.put(sC, mc);
                        studentAnswers.set(position, "E");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        mc = new HashMap();
                        mc.put("marked","C");
                        mc.put("time","time");
                        mC.put(sC, mc);
                        studentAnswers.set(position, "C");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.set(position, mC);
                    break;
                // Same steps as option A, for letter D.
                case R.id.tv_option_d:
                    mD = mapSelections.get(position);
                    sD = mD.size();
                    previousD = studentAnswers.get(position);
                    if (previousD.equals("D")) {
                        md = new HashMap();
                        md.put("marked","E");
                        md.put("time","time");
                        mD.put(sD, md);
                        studentAnswers.set(position, "E");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        md = new HashMap();
                        md.put("marked","D");
                        md.put("time","time");
                        mD.put(sD, md);
                        studentAnswers.set(position, "D");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    mapAnswer.set(position, mD);
                    break;

            }

        }


    }

    /**
     * Subjective rows show only the question and answer and take no clicks, so their
     * studentAnswers entry stays "E".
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

}
