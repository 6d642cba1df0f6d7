/*
 * Shows a homework's questions in a list and records the student's option choices for scoring. The
 * constructor takes one map per question, seeds studentAnswers with "E" and copies each
 * question_answer into Answers. Questions of type single or multiple get a four-option card, and
 * any other non-null type gets an answer card. A tap on an option goes through
 * SingleViewHolder.onClick, which toggles that letter in studentAnswers, appends an entry to the
 * question's selection log and recolors the options. getScore, getWrongAnswers and getNotAttempted
 * then compare studentAnswers with Answers index by index, so both lists must keep one entry per
 * question in question order.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Per-question selection logs. The constructor puts the very same map at each index here and
     * in mapSelections, so an entry logged by a tap shows up through both lists.
     */
    ArrayList<Map> mapAnswer = new ArrayList();

    ArrayList<Map> mapSelections = new ArrayList();
    /**
     * One entry per question: "A" to "D" for a chosen option, or "E" when none is chosen. Only
     * option taps change it, so subjective questions stay at "E".
     */
    ArrayList<String> studentAnswers = new ArrayList();
    /**
     * notAttempted and wrongAnswers are output lists kept as fields. getNotAttempted and
     * getWrongAnswers clear and refill them and hand out the same objects on every call.
     */
    ArrayList<String> notAttempted = new ArrayList();
    ArrayList<String> wrongAnswers = new ArrayList();

    List<String> Questions;
    List<String> OptionA;
    List<String> OptionB;
    List<String> OptionC;
    List<String> OptionD;
    /**
     * Each question's "question_answer", filled in the constructor and read by getScore,
     * getWrongAnswers and getNotAttempted. It is compared by index with studentAnswers.
     */
    List<String> Answers = new ArrayList<>();
    /**
     * Reset at the start of each getScore call, so repeated calls return the same total.
     */
    int Score=0;


    /**
     * One map per question, read for question_type, question_text, question_answer and
     * option_array. A question's index in this list is its position in every other list here.
     */
    ArrayList<Map> mapQuestions;

    public AdapterAttemptHomework(Context context,ArrayList<Map> mapQuestions) {
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
        // "E" marks a question that has not been answered yet
        for(int i=0;i<mapQuestions.size();i++){
            studentAnswers.add("E");
            // String.valueOf turns a missing question_answer into the text "null". No tap can
            // produce that text, so such a question never counts as correct.
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }

       // Each question gets one fresh HashMap, shared by mapSelections and mapAnswer. add(i, map)
       // appends because i always equals the current size.
       for(int i=0;i<mapQuestions.size();i++){
           Map map = new HashMap();
           mapSelections.add(i,map);
           mapAnswer.add(i,map);
       }



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        // viewType comes from getItemViewType: 0 gives the option card and 1 the answer card. Any
        // other value would return null, but getItemViewType only produces 0 and 1.
        switch (viewType) {
            case 0:
                v= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_student_homework_mcq_question, parent, false);
                viewHolder = new SingleViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_subjective_question, parent, false);
                viewHolder = new SubjectiveViewHolder(v);
                break;
        }
        return viewHolder;

    }

    @Override
    public long getItemId(int position) {
        // With setHasStableIds(true) in the constructor, a row's id is simply its position.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Defaults to 0, so a question without a question_type, or a null mapQuestions, gets the
        // option card.
        int item_type = 0;
        if (mapQuestions != null) {

            String type = (String) mapQuestions.get(position).get("question_type");


            if (type != null) {
                if (type.equals("single")||type.equals("multiple")){
                    item_type = 0;
                }else {
                    // Every type other than single or multiple maps to 1. onBindViewHolder fills
                    // only "subjective", so a type such as "essay" would show an answer card left
                    // unfilled.
                    item_type=1;
                }
             }
        }

        return item_type;
    }

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding switches on question_type again, not on the holder class. Single and multiple
        // are bound the same way and share the single-choice toggle in onClick.
        String type = (String) mapQuestions.get(position).get("question_type");
        if (type != null) {
            switch (type) {
                case "single":

                    // This local option list shadows the mapAnswer field. Indices 0 to 3 are read
                    // without a size check, so option_array needs at least four entries.
                    ArrayList<Map> mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder)holder).tv_question_no.setText("Question: "+String.valueOf(position+1));
                    ((SingleViewHolder)holder).tv_question_text.setText((String)mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder)holder).tv_question_text.setTag(position);

                    ((SingleViewHolder)holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+mapAnswer.get(0).get("text")));
                    ((SingleViewHolder)holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer.get(1).get("text")));
                    ((SingleViewHolder)holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer.get(2).get("text")));
                    ((SingleViewHolder)holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer.get(3).get("text")));
                    // Holders are reused across positions, so option colors are reset from
                    // studentAnswers on every bind. Without this, one question's choice would stay
                    // highlighted on another.
                    showChosenOption((SingleViewHolder)holder, studentAnswers.get(position));


                    break;
                case "multiple":

                    ArrayList<Map> mapAnswer1 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder)holder).tv_question_no.setText("Question: "+String.valueOf(position+1));

                    ((SingleViewHolder)holder).tv_question_text.setText((String)mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder)holder).tv_question_text.setTag(position);

                    ((SingleViewHolder)holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+mapAnswer1.get(0).get("text")));
                    ((SingleViewHolder)holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer1.get(1).get("text")));
                    ((SingleViewHolder)holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer1.get(2).get("text")));
                    ((SingleViewHolder)holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer1.get(3).get("text")));
                    showChosenOption((SingleViewHolder)holder, studentAnswers.get(position));

                    break;

                // A missing question_text or question_answer makes toString throw here.
                case "subjective":
                    ((SubjectiveViewHolder)holder).tv_question_text.setText(String.valueOf(position+1)+".  "+mapQuestions.get(position).get("question_text").toString());
                    ((SubjectiveViewHolder)holder).tv_question_answer.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString());
                    break;

            }
        }

    }





    /**
     * Colors the chosen letter blue and the other three black; with "E" all four end up black.
     * chosen must not be null.
     */
    private void showChosenOption(SingleViewHolder h, String chosen) {
        h.tv_option_a.setTextColor(context.getResources().getColor(chosen.equals("A") ? R.color.blue : R.color.black));
        h.tv_option_b.setTextColor(context.getResources().getColor(chosen.equals("B") ? R.color.blue : R.color.black));
        h.tv_option_c.setTextColor(context.getResources().getColor(chosen.equals("C") ? R.color.blue : R.color.black));
        h.tv_option_d.setTextColor(context.getResources().getColor(chosen.equals("D") ? R.color.blue : R.color.black));
    }

    public class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_question_answer,tv_question_no,tv_question_text,tv_option_a,tv_option_b,tv_option_c,tv_option_d;
        public SingleViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView)itemView.findViewById(R.id_2.tv_question_no);
            tv_question_text = (TextView)itemView.findViewById(R.id_2.tv_question_text);
            // The question text color is set once here, because no other code changes it.
            tv_question_text.setTextColor(context.getResources().getColor(R.color.blue));
            tv_option_a = (TextView)itemView.findViewById(R.id_2.tv_option_a);
            tv_option_b = (TextView)itemView.findViewById(R.id_2.tv_option_b);
            tv_option_c = (TextView)itemView.findViewById(R.id_2.tv_option_c);
            tv_option_d = (TextView)itemView.findViewById(R.id_2.tv_option_d);

            tv_option_a.setOnClickListener(this);
            tv_option_b.setOnClickListener(this);
            tv_option_c.setOnClickListener(this);
            tv_option_d.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // the question's position is stored as the tag of its text view
            int position = Integer.parseInt(tv_question_text.getTag().toString());
            // Each case runs the same steps for its own letter, so the notes on the A case apply
            // to B, C and D.
            switch (v.getId()) {
                case R.id_2.tv_option_a:
                    Map mapA = mapSelections.get(position);
                    // The map's current size is the next integer key, so the entries form a log
                    // keyed 0, 1, 2 and so on, one per tap. Example: tapping A, A, then B on one
                    // question logs marked A, E and B under keys 0, 1 and 2, and leaves
                    // studentAnswers at "B".
                    int sA = mapA.size();


                    String previousA = studentAnswers.get(position);
                    // Tapping the letter already chosen clears the answer back to "E"; tapping any
                    // other letter replaces it.
                    if (previousA.equals("A")){
                        Map ma = new HashMap();
                        ma.put("marked","E");
                        // The time key holds the literal text "time", not a clock reading.
                        ma.put("time","time");
                        mapA.put(sA,ma);
                        studentAnswers.set(position,"E");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    }else {
                        Map ma = new HashMap();
                        ma.put("marked","A");
                        ma.put("time","time");
                        mapA.put(sA,ma);
                        studentAnswers.set(position,"A");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.blue));
                    }

                    // The other three options always turn black, so at most one letter is
                    // highlighted, even for multiple-type questions.
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));

                    // Replaces this question's entry, keeping mapAnswer the same length.
                    mapAnswer.set(position,mapA);
                    break;
                case R.id_2.tv_option_b:
                    Map mapB = mapSelections.get(position);
                    int sB = mapB.size();


                    String previousB = studentAnswers.get(position);
                    if (previousB.equals("B")){
                        Map mb = new HashMap();
                        mb.put("marked","E");
                        mb.put("time","time");
                        mapB.put(sB,mb);
                        studentAnswers.set(position,"E");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    }else {
                        Map mb = new HashMap();
                        mb.put("marked","B");
                        mb.put("time","time");
                        mapB.put(sB,mb);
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
                    if (previousC.equals("C")){
                        Map mc = new HashMap();
                        mc.put("marked","E");
                        mc.put("time","time");
                        mapC.put(sC,mc);
                        studentAnswers.set(position,"E");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    }else {
                        Map mc = new HashMap();
                        mc.put("marked","C");
                        mc.put("time","time");
                        mapC.put(sC,mc);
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
                    if (previousD.equals("D")){
                        Map md = new HashMap();
                        md.put("marked","E");
                        md.put("time","time");
                        mapD.put(sD,md);
                        studentAnswers.set(position,"E");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    }else {
                        Map md = new HashMap();
                        md.put("marked","D");
                        md.put("time","time");
                        mapD.put(sD,md);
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



    public class SubjectiveViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_text,tv_question_answer;
        public SubjectiveViewHolder(View itemView) {
            super(itemView);
            tv_question_text = (TextView)itemView.findViewById(R.id_2.tv_question_text);
            tv_question_answer = (TextView)itemView.findViewById(R.id_2.tv_question_answer);
        }
    }

    public ArrayList<String> getStudentAnswers(){
        // Returns the field itself, so the caller sees later taps and any change it makes alters
        // the adapter's state.
        return studentAnswers;
    }


    /**
     * Lists 1-based question numbers that were answered but do not match Answers. Each call
     * rebuilds the list from scratch.
     */
    public ArrayList<String> getWrongAnswers(){
        wrongAnswers.clear();
        for(int i=0;i<Answers.size();i++)
        {
            // Example: with Answers [A, C, B] and studentAnswers [A, E, D], only index 2 is both
            // answered and unmatched, giving ["3"].
            if(!Answers.get(i).equals(studentAnswers.get(i))&&!studentAnswers.get(i).equals("E"))
            {
                wrongAnswers.add(String.valueOf(i+1));
            }
        }
        // The next call clears this same list object, so a reference kept from an earlier call
        // changes too.
        return wrongAnswers;
    }

    /**
     * Lists 1-based numbers of questions still at "E" whose stored answer is not "E"; the example
     * above gives ["2"]. Subjective questions always land here unless their answer text is exactly
     * "E".
     */
    public ArrayList<String> getNotAttempted(){
        notAttempted.clear();
        for(int i=0;i<Answers.size();i++)
        {
            if(!Answers.get(i).equals(studentAnswers.get(i))&&studentAnswers.get(i).equals("E"))
            {
                notAttempted.add(String.valueOf(i+1));
            }
        }
        return notAttempted;
    }

    /**
     * Counts one point per exact string match, so the result runs from 0 to the number of
     * questions; Answers [A, C, B] against [A, E, D] returns 1. An untouched question whose stored
     * answer is "E" also scores.
     */
    public int getScore(){
        Score=0;
        for(int i=0;i<Answers.size();i++){
            if(Answers.get(i).equals(studentAnswers.get(i))){
                Score +=1;
            }
        }
        return Score;
    }


}
