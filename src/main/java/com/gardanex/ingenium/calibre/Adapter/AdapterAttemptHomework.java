/*
 * Shows a homework quiz as a list: "single" and "multiple" questions show four tappable options A
 * to D, and "subjective" questions show their text with the stored answer. The question maps
 * passed in are only read. The adapter keeps its own state per question in parallel lists indexed
 * by position: the student's current letter ("E" for none), the correct answer, and a log of every
 * tap. Binding paints each option from that state and taps in SingleViewHolder change it. When the
 * student is done, the caller reads the results through getStudentAnswers, getWrongAnswers,
 * getNotAttempted and getScore.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<String> Questions,OptionA,OptionB,OptionC,OptionD;
    /**
     * The constructor puts the same HashMap into mapSelections and mapAnswer at each index, so a
     * tap recorded through one list is visible through the other. Each map is a tap log keyed 0,
     * 1, 2 in tap order.
     */
    ArrayList<Map> mapQuestions,mapAnswer=new ArrayList<>(),mapSelections=new ArrayList<>();
    /**
     * One letter per question, by position: "A" to "D" for the chosen option or "E" for none.
     * Binding reads it for colors, and the result methods compare it with Answers.
     */
    ArrayList<String>studentAnswers=new ArrayList<>();
    ArrayList<String>notAttempted=new ArrayList<>(),wrongAnswers=new ArrayList<>();
    /**
     * Correct answer per question, by position, kept as text so it can be compared with the
     * letters in studentAnswers.
     */
    List<String> Answers = new ArrayList<>();
    int Score=0;
    private LayoutInflater inflater;
    public AdapterAttemptHomework(Context context, ArrayList<Map> mapQuestions ) {
        // Ids are plain positions (see getItemId), so they stay stable only while the question
        // list keeps its order and size.
        setHasStableIds(true);
        this.context =context;
        this.mapQuestions =mapQuestions;

        inflater = LayoutInflater.from(context);
        // Every question starts unanswered as "E". String.valueOf turns a missing
        // "question_answer" into the text "null", so the comparisons below never meet a null
        // answer.
        for(int i=0;i<mapQuestions.size();i++){
            studentAnswers.add("E");
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }
        // One empty tap log per question. Inserting at index i into lists that are already i long
        // just appends, which keeps both lists aligned with mapQuestions.
        for (int i=0;i<mapQuestions.size();i++){
            Map map=new HashMap();
            mapSelections.add(i,map);


            mapAnswer.add(i,map);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 uses the four-option layout and type 1 the subjective layout. getItemViewType
        // only produces these two values, so the default branch is not reached from it.
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 0:
                // create a new view
                View v0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_student_homework_mcq_question, parent, false);
                // The view type and the holder class must agree, because onBindViewHolder casts
                // the holder by question type.
                vh = new SingleViewHolder(v0);
                break;
            case 1:
                // create a new view
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_object_subjective_question, parent, false);
                vh = new SubjectiveViewHolder(v);

                break;
            default:
                break;
        }
        return vh;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id required by setHasStableIds in the constructor.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 0, so a row without a "question_type" still gets the option layout. Example:
        // "single" and "multiple" give 0, while "subjective" or any other string gives 1.
        int query_type = 0;
        //now check the type of view we have depending on the position we are at the moment
        if(mapQuestions != null) {
            String type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                if (type.equals("single") || type.equals("multiple")) {
                    query_type = 0;
                } else {
                    query_type = 1;
                }
            }
        }

        return query_type;
    }

    @Override
    public int getItemCount() {
        // One row per question map; this count also matches the sizes of the per-question lists
        // filled in the constructor.
        return mapQuestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Switches on the same "question_type" string as getItemViewType, so each cast matches the
        // holder created for that row. A null type, or any type other than the three named here,
        // leaves the holder as inflated.
        String type = (String) mapQuestions.get(position).get("question_type");
        if (type != null) {
            switch (type) {
                case "single": {
                    // option_array must hold at least four maps with a "text" entry; indexes 0 to
                    // 3 become options A to D. This local mapAnswer hides the field of the same
                    // name.
                    ArrayList<Map> mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>" + "A. "+ "</B></big>" + mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>" + "B. "+ "</B></big>" + mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>" + "C. "+ "</B></big>" + mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>" + "D. "+ "</B></big>" + mapAnswer.get(3).get("text")));
                    ((SingleViewHolder) holder).tv_option_a.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("A") ? R.color.blue : R.color.black));
                    ((SingleViewHolder) holder).tv_option_b.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("B") ? R.color.blue : R.color.black));
                    ((SingleViewHolder) holder).tv_option_c.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("C") ? R.color.blue : R.color.black));
                    ((SingleViewHolder) holder).tv_option_d.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("D") ? R.color.blue : R.color.black));


                    break;
                }
                case "multiple": {
                    // Binds exactly like "single". Only one letter is stored per question, so a
                    // multiple question still holds a single choice.
                    ArrayList<Map> mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>" + "A. "+ "</B></big>" + mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>" + "B. "+ "</B></big>" + mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>" + "C. "+ "</B></big>" + mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>" + "D. "+ "</B></big>" + mapAnswer.get(3).get("text")));
                    ((SingleViewHolder) holder).tv_option_a.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("A") ? R.color.blue : R.color.black));
                    ((SingleViewHolder) holder).tv_option_b.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("B") ? R.color.blue : R.color.black));
                    ((SingleViewHolder) holder).tv_option_c.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("C") ? R.color.blue : R.color.black));
                    ((SingleViewHolder) holder).tv_option_d.setTextColor(context.getResources().getColor(studentAnswers.get(position).equals("D") ? R.color.blue : R.color.black));
                    break;

                }
                case "subjective": {
                    ((SubjectiveViewHolder) holder).tv_question_text.setText(String.valueOf(position + 1) + ".  " + (mapQuestions.get(position).get("question_text")).toString());
                    ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: " + (mapQuestions.get(position).get("question_answer")).toString());

                    break;
                }

            }
        }

    }



    /**
     * Holds the number, text and four option views of a choice question, and turns taps on an
     * option into changes to the shared answer state of the enclosing adapter.
     */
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
            // The question text is blue in every choice row; only the option colors change
            // afterwards.
            tv_question_text.setTextColor(context.getResources().getColor(R.color.blue));
            tv_option_a= (TextView) itemView.findViewById(R.id.tv_option_a);
            tv_option_b= (TextView) itemView.findViewById(R.id.tv_option_b);
            tv_option_c= (TextView) itemView.findViewById(R.id.tv_option_c);
            tv_option_d= (TextView) itemView.findViewById(R.id.tv_option_d);

            // All four options share this holder as their listener, and onClick tells them apart
            // by view id.
            tv_option_a.setOnClickListener(this);
            tv_option_b.setOnClickListener(this);
            tv_option_c.setOnClickListener(this);
            tv_option_d.setOnClickListener(this);

        }



        @Override
        public void onClick(View v) {
            // Reads back the position stored by onBindViewHolder, which ties this holder to its
            // current question.
            int position =Integer.parseInt(tv_question_text.getTag().toString());
            switch (v.getId()) {
                case R.id.tv_option_a: {
                    // Tapping the letter that is already chosen clears it to "E"; tapping any
                    // other letter selects it. Either way a new map with "marked" and "time" (the
                    // literal text "time") is put under a key equal to the log's size. Example:
                    // choose A, tap A again, then choose C gives entries 0 -> A, 1 -> E, 2 -> C
                    // and a current answer of "C".
                    Map mapA = mapSelections.get(position);
                    int sA = mapA.size();

                    String previousA = (String) studentAnswers.get(position);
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
                    // The other three options turn black, so at most one option is blue, matching
                    // the single letter in studentAnswers.
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    // set(index, ...) replaces the entry, so mapAnswer stays parallel to the
                    // questions.
                    mapAnswer.set(position, mapA);
                    break;
                }
                // Same toggle and logging as option A, for the letter B.
                case R.id.tv_option_b: {
                    Map mapB = mapSelections.get(position);
                    int sB = mapB.size();

                    String previousB = (String) studentAnswers.get(position);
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
                    mapAnswer.set(position, mapB);
                    break;
                }
                // Same toggle and logging as option A, for the letter C.
                case R.id.tv_option_c: {
                    Map mapC = mapSelections.get(position);
                    int sC = mapC.size();

                    String previousC = (String) studentAnswers.get(position);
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
                    mapAnswer.set(position, mapC);
                    break;
                }
                // Same toggle and logging as option A, for the letter D.
                case R.id.tv_option_d: {
                    Map mapD = mapSelections.get(position);
                    int sD = mapD.size();

                    String previousD = (String) studentAnswers.get(position);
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
                    mapAnswer.set(position, mapD);
                    break;
                }

                default:
                    break;
            }


        }

    }
    /**
     * Holder for subjective rows; it only displays text and takes no taps.
     */
    public class SubjectiveViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_question_text;
        TextView tv_question_answer;
        public SubjectiveViewHolder(View view) {
            super(view);
            tv_question_text= (TextView) itemView.findViewById(R.id.tv_question_text);
            tv_question_answer= (TextView) itemView.findViewById(R.id.tv_question_answer);
        }

    }


    /**
     * Returns the field itself, so the caller sees later taps and any change the caller makes
     * reaches the adapter.
     */
    public ArrayList<String> getStudentAnswers(){
        return studentAnswers;

    }
    /**
     * Answers holds each question's "question_answer", read in the constructor. Results are
     * appended to a field and never cleared, so a second call repeats every number. The numbers
     * are 1-based: index 2 is reported as "3".
     */
    public ArrayList<String> getWrongAnswers(){
        // A question counts as wrong only when the student picked a letter other than "E" and it
        // differs from the stored answer.
        for (int i=0;i<Answers.size();i++){
            if(!Answers.get(i).equals(studentAnswers.get(i))&& !studentAnswers.get(i).equals("E")){
                wrongAnswers.add(String.valueOf(i+1));
            }
        }
        return wrongAnswers;
    }
    /**
     * Lists the 1-based numbers of questions still at "E" whose stored answer is not "E",
     * appending to a field as getWrongAnswers does. Example: answers A, C, B with choices A, E, D
     * give ["2"] here and ["3"] from getWrongAnswers.
     */
    public ArrayList<String> getNotAttempted(){
        for (int i=0;i<Answers.size();i++){
            if(!Answers.get(i).equals(studentAnswers.get(i))&& studentAnswers.get(i).equals("E")){
                notAttempted.add(String.valueOf(i+1));
            }
        }
        return notAttempted;
    }
    /**
     * Adds one to Score for each question whose chosen letter equals the stored answer. With
     * answers A, C, B and choices A, E, D, the first call returns 1.
     */
    public int getScore(){
        for (int i=0;i<Answers.size();i++){
            if(Answers.get(i).equals(studentAnswers.get(i))){
                Score++;
            }
        }
        return Score;
    }
}
