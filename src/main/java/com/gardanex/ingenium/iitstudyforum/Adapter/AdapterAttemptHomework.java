/*
 * Shows homework questions from caller-supplied maps as MCQ rows (types "single" or "multiple"),
 * where tapping option A–D toggles the pick, or as subjective rows showing the question with its
 * answer. Per-question state sits in lists indexed by adapter position: studentAnswers holds
 * "A"–"D" or "E" for no pick, Answers holds the expected answer, and each tap appends an entry to
 * that question's log map. onBindViewHolder reads studentAnswers to colour the options and
 * SingleViewHolder.onClick writes it, so a rebound row shows the current pick. getScore,
 * getWrongAnswers and getNotAttempted compare the two lists afterwards.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Per question, the same log map that mapSelections holds at that index, because the
     * constructor puts one HashMap into both lists and onClick sets it back.
     */
    ArrayList<Map> mapAnswer = new ArrayList<>();
    List<String> Questions;
    List<String> Answers = new ArrayList<>();
    List<String> OptionA,OptionB,OptionC,OptionD;
    /**
     * One log per question, keyed by boxed Integer 0, 1, 2 in tap order; each value is a map with
     * "marked" (the letter, or "E" on deselect) and "time".
     */
    ArrayList<Map> mapSelections = new ArrayList<>();
    /**
     * Sized to the question count by the constructor; every question starts as "E", the value used
     * for "no option chosen".
     */
    ArrayList<String> studentAnswers = new ArrayList<>();
    ArrayList<String> notAttempted = new ArrayList<>();
    ArrayList<String> wrongAnswers = new ArrayList<>();
    int Score=0;
    ArrayList<Map> mapQuestions;

    public AdapterAttemptHomework(Context context, ArrayList<Map> mapQuestions) {
        // Stable ids are just positions, as getItemId returns position.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions=mapQuestions;
        inflater = LayoutInflater.from(context);

        // Fills studentAnswers and Answers in step, so both match mapQuestions.size();
        // String.valueOf turns a missing "question_answer" into the text "null", which never
        // equals any letter a student can pick.
        for (int i = 0; i < mapQuestions.size(); i++) {
            studentAnswers.add("E");
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }
        // A fresh HashMap per index, shared by mapSelections and mapAnswer at that index.
        for (int i = 0; i < mapQuestions.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            mapSelections.add(i, map);
            mapAnswer.add(i, map);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // getItemViewType only returns 0 or 1, so one case always matches: 0 inflates the MCQ
        // layout, 1 the subjective layout.
        switch (viewType) {
            case 0 :
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_student_homework_mcq_question,parent,false);
                viewHolder = new SingleViewHolder(view);
                break;
            case 1 :
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_subjective_question,parent,false);
                viewHolder = new SubjectiveViewHolder(view);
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
        // Null type falls through to 0; "single" or "multiple" give 0; any other non-null type,
        // "subjective" included, gives 1, though onBindViewHolder only fills rows of those three
        // types.
        if(mapQuestions!=null) {
            String type_of_question = (String) mapQuestions.get(position).get("question_type");
            if(type_of_question!=null) {
                if (type_of_question.equals("single") || (type_of_question.equals("multiple"))) {
                    return 0;
                }else{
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

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // A missing "question_type" gives null and binds nothing.
        String type_of_question = (String) mapQuestions.get(position).get("question_type");
        if(type_of_question!=null) {
            switch (type_of_question) {
                case "single":
                case "multiple":
                    // option_array must hold at least four maps, each with "text", or get(3)
                    // throws IndexOutOfBoundsException; this local shadows the field. The position
                    // tag set on tv_question_text is what onClick later reads to find its
                    // question.
                    ArrayList<Map> mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

                    ((SingleViewHolder) holder).tv_question_no.setText("Question: "+String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer.get(3).get("text")));
                    ((SingleViewHolder) holder).tv_option_a.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("A") ? R.color.blue : R.color.black));
                    ((SingleViewHolder) holder).tv_option_b.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("B") ? R.color.blue : R.color.black));
                    ((SingleViewHolder) holder).tv_option_c.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("C") ? R.color.blue : R.color.black));
                    ((SingleViewHolder) holder).tv_option_d.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("D") ? R.color.blue : R.color.black));
                    break;
                // Both "question_text" and "question_answer" must be present, since toString is
                // called on them directly.
                case "subjective":
                    ((SubjectiveViewHolder) holder).tv_question_text.setText(String.valueOf(position + 1) + ".  " + mapQuestions.get(position).get("question_text").toString());
                    ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString());
                    break;
            }
        }
    }

    /**
     * Listens on all four option views; it finds its question through the tag on tv_question_text
     * instead of a stored index, so a reused holder follows whatever row it was last bound to.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_question_no, tv_question_text, tv_option_a, tv_option_b, tv_option_c, tv_option_d,tv_question_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_question_no);
            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            // Set once per holder, as binding never changes the question text colour.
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

            // The tag is the Integer stored by onBindViewHolder; toString plus parseInt gives it
            // back as an int index.
            int position = Integer.parseInt(tv_question_text.getTag().toString());

            switch (v.getId()) {

                case R.id.tv_option_a:

                    Map mapA = mapSelections.get(position);
                    // The log's current size is the next key: a log with 2 entries gets key 2.
                    int sA = mapA.size();

                    String previousA = studentAnswers.get(position);

                    // Tapping the already picked option clears it, logging "E" and turning it
                    // black; otherwise the tap logs and picks "A" and shows it blue.
                    if (previousA.equals("A")) {

                        Map ma = new HashMap<>();
                        ma.put("marked", "E");
                        ma.put("time", "time");
                        mapA.put(sA, ma);

                        studentAnswers.set(position, "E");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.black));

                    } else {
                        Map ma = new HashMap<>();
                        ma.put("marked", "A");
                        ma.put("time", "time");
                        mapA.put(sA, ma);
                        studentAnswers.set(position, "A");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    // The other three are always reset to black, so at most one option is blue.
                    // Example: pick was "B", tap A gives A blue and B, C, D black.
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));

                    // Re-stores the same log object already held at this index.
                    mapAnswer.set(position, mapA);
                    break;

                // Same steps as option A, with "B" as the letter and the other three options
                // reset.
                case R.id.tv_option_b:
                    Map mapB = mapSelections.get(position);
                    int sB = mapB.size();
                    String previousB = studentAnswers.get(position);

                    if (previousB.equals("B")) {
                        Map mb = new HashMap<>();
                        mb.put("marked", "E");
                        mb.put("time", "time");
                        mapB.put(sB, mb);
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                        studentAnswers.set(position, "E");
                    } else {
                        Map mb = new HashMap<>();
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

                // Same steps as option A, with "C" as the letter.
                case R.id.tv_option_c:

                    Map mapC = mapSelections.get(position);
                    int sC = mapC.size();
                    String previousC = studentAnswers.get(position);

                    if (previousC.equals("C")) {
                        Map mc = new HashMap<>();
                        mc.put("marked", "E");
                        mc.put("time", "time");
                        mapC.put(sC, mc);
                        studentAnswers.set(position, "E");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        Map mc = new HashMap<>();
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

                // Same steps as option A, with "D" as the letter.
                case R.id.tv_option_d:

                    Map mapD = mapSelections.get(position);
                    int sD = mapD.size();

                    String previousD = studentAnswers.get(position);

                    if (previousD.equals("D")) {

                        Map md = new HashMap<>();
                        md.put("marked", "E");
                        md.put("time", "time");
                        mapD.put(sD, md);

                        studentAnswers.set(position, "E");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.black));

                    } else {
                        Map md = new HashMap<>();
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
     * Display-only holder for question and answer text; it has no listeners.
     */
    public class SubjectiveViewHolder extends RecyclerView.ViewHolder{

        TextView tv_question_text,tv_question_answer;
        public SubjectiveViewHolder(View itemView) {
            super(itemView);
            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            tv_question_answer = (TextView) itemView.findViewById(R.id.tv_question_answer);
        }
    }

    /**
     * Returns the adapter's own list, so later taps change what the caller holds.
     */
    public ArrayList<String> getStudentAnswers() {
        return studentAnswers;
    }

    /**
     * Answers holds each question's "question_answer", read in the constructor. Question numbers
     * are 1-based: a wrong choice on index 2 adds "3". The list is rebuilt on each call.
     */
    public ArrayList<String> getWrongAnswers(){
        wrongAnswers.clear();
        // Example: Answers ["A","C","B"] and picks ["A","E","D"] give score 1, wrong ["3"] and not
        // attempted ["2"].
        for(int i=0;i<Answers.size();i++){
            if(!Answers.get(i).equals(studentAnswers.get(i))){
                if(!studentAnswers.get(i).equals("E")) {
                    wrongAnswers.add(String.valueOf(i+1));
                }
            }
        }
        return wrongAnswers;
    }

    /**
     * Lists 1-based numbers of unanswered questions ("E") whose answer differs from "E"; like
     * getWrongAnswers, it is rebuilt on every call.
     */
    public ArrayList<String> getNotAttempted(){
        notAttempted.clear();
        for(int i=0;i<Answers.size();i++){
            if(!Answers.get(i).equals(studentAnswers.get(i))){
                // An answer of "E" equals an untouched pick, so that question counts as correct in
                // getScore and appears in neither list.
                if (studentAnswers.get(i).equals("E")) {
                    notAttempted.add(String.valueOf(i + 1));
                }
            }
        }
        return notAttempted;
    }

    /**
     * Score is reset on each call, so calling this twice with 3 correct answers returns 3 both
     * times.
     */
    public int getScore(){
        Score=0;
        for(int i=0;i<Answers.size();i++){
            if(Answers.get(i).equals(studentAnswers.get(i))){
                Score++;
            }
        }
        return Score;
    }


}
