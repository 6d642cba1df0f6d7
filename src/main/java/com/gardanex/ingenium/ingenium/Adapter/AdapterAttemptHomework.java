/*
 * Shows a list of homework questions in a RecyclerView and records the student's choice for each
 * multiple-choice question. The constructor copies each question's answer into Answers and starts
 * every entry of studentAnswers at "E", meaning no choice. getItemViewType picks the choice layout
 * or the subjective layout, and onBindViewHolder fills it in. Taps on an option in
 * SingleViewHolder update studentAnswers for the position stored in the question text's tag.
 * getScore, getWrongAnswers and getNotAttempted then compare studentAnswers with Answers index by
 * index; only option taps change studentAnswers, so subjective rows stay at "E".
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Used by the holders and bindChoiceColors to look up the blue and black colors.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * One map per question, read by key: question_type, question_text, question_answer and, for
     * choice questions, option_array, a list of at least four maps that each hold a text key.
     */
    ArrayList<Map> mapQuestions;
    List<String> OptionA;
    List<String> OptionB;
    List<String> OptionC;
    List<String> OptionD;
    /**
     * The correct answer per question, by index, taken with String.valueOf of question_answer; a
     * missing answer becomes the text "null", which never equals a choice letter.
     */
    List<String> Answers = new ArrayList<>();
    /**
     * Starts with the same map object as mapSelections at each index; option taps then add to it
     * with add(index, map), which shifts later entries, so it grows by one entry per tap.
     */
    ArrayList<Map> mapAnswer = new ArrayList<Map>();
    /**
     * One log map per question with an entry for each tap: the key is the map's size at the time
     * of the tap (0, 1, 2, ...), and the value records the mark made, a letter or "E".
     */
    ArrayList<Map> mapSelections = new ArrayList<Map>();
    /**
     * The current choice per question, "A" to "D", or "E" for none; it must stay the same length
     * as Answers, because the scoring methods index both lists together.
     */
    ArrayList<String> studentAnswers = new ArrayList<String>();
    ArrayList<String> notAttempted=new ArrayList<String>();
    ArrayList<String> wrongAnswers=new ArrayList<String>();
    List<String> Questions;
    /**
     * Recomputed from zero by getScore on each call.
     */
    int Score=0;
    public AdapterAttemptHomework(Context context, ArrayList<Map> mapQuestions ) {
        // getItemId returns the position, so each item's stable id is simply its index.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);


        // Both lists get one entry per question in the same order, so index i in each list refers
        // to question i.
        for (int i=0;i<mapQuestions.size();i++){
            studentAnswers.add("E");
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }




        // The same new map is stored at index i in both lists, so at first each pair of entries is
        // one shared object.
        for(int i=0;i<mapQuestions.size();i++){
            Map map = new HashMap();
            mapSelections.add(i,map);
            mapAnswer.add(i,map);

        }

    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {


        RecyclerView.ViewHolder vh;
        View v;

        // Types 0 and 1 come from getItemViewType; any other type yields a null holder.
        switch (viewType) {

            case 0:
                // multiple-choice question
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_student_homework_mcq_question, parent, false);
                vh = new SingleViewHolder(v);
                break;
            case 1:
                // subjective question
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_subjective_question, parent, false);
                vh = new SubjectiveViewHolder(v);
                break;
            default:
                vh = null;
                break;
        }
        return vh;
    }
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    @Override
    public int getItemViewType(int position) {

        int type;

        // A null question list, or a question with no type, falls back to type 0, the choice
        // layout.
        if(mapQuestions!=null){
            String question_type =  (String) mapQuestions.get(position).get("question_type");
            if(question_type!= null) {
                // For example, "single" and "multiple" give 0, while "subjective" or any other
                // text gives 1.
                if (question_type.equals("single") || question_type.equals("multiple")) {
                    type = 0;
                } else {

                    type = 1;
                }
            }else{
                type = 0;
            }

        }else{

            type = 0;


        }



        return type;
    }

    @Override
    public int getItemCount()
    {
        return mapQuestions.size();
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {

        // A question with no question_type is skipped by the null check below. A type other than
        // single or multiple is bound with the subjective layout.
        String question_type =  (String) mapQuestions.get(position).get("question_type");


        if (question_type!=null){

            switch (question_type){

                case "single":

                    // option_array must have at least four entries; indices 0 to 3 become options
                    // A to D, each prefixed with a bold letter rendered by Html.fromHtml. The
                    // position is also stored as a tag on the question text so that the holder's
                    // click handler knows which question was tapped.
                    ArrayList<Map> mapAnswer =  (ArrayList<Map>) mapQuestions.get(position).get("option_array");




                    ((SingleViewHolder) holder).tv_question_no.setText("Question: "+String.valueOf(position+1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String)mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+mapAnswer.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>"+mapAnswer.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>"+mapAnswer.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>"+mapAnswer.get(3).get("text")));
                    // Holders are reused across rows, so option colors are set from studentAnswers
                    // on every bind instead of being kept from an earlier row.
                    bindChoiceColors((SingleViewHolder) holder, position);



                    break;

                case "multiple":

                    // Bound exactly like a single-choice question; either way, one letter is
                    // stored per question.
                    ArrayList<Map> mapAnswer1 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>" + mapAnswer1.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>" + mapAnswer1.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>" + mapAnswer1.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>" + mapAnswer1.get(3).get("text")));
                    bindChoiceColors((SingleViewHolder) holder, position);


                    break;

                // Both question_text and question_answer must be present here, because toString is
                // called on each of them.
                case "subjective":
                default:


                    ((SubjectiveViewHolder) holder).tv_question_text.setText(String.valueOf(position+1)+".  "+mapQuestions.get(position).get("question_text").toString());
                    ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString());
                    break;

            }

        }


    }


    /**
     * Holder for the choice layout; it listens for taps on its four option views and writes the
     * result into the adapter's shared lists.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder  implements  View.OnClickListener {

        TextView tv_question_no;
        TextView tv_question_text;
        TextView tv_question_answer;
        TextView tv_option_a;
        TextView tv_option_b;
        TextView tv_option_c;
        TextView tv_option_d;


        public SingleViewHolder(View itemView) {
            super(itemView);

            tv_question_no = (TextView) itemView.findViewById(R.id.tv_question_no);
            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            // The question text is blue from the moment the holder is created; the options are
            // colored on each bind.
            tv_question_text.setTextColor(context.getResources().getColor(R.color.blue));
            tv_option_a = (TextView) itemView.findViewById(R.id.tv_option_a);
            tv_option_b = (TextView) itemView.findViewById(R.id.tv_option_b);
            tv_option_c = (TextView) itemView.findViewById(R.id.tv_option_c);
            tv_option_d = (TextView) itemView.findViewById(R.id.tv_option_d);


            // All four options share this holder as their listener; onClick tells them apart by
            // view id.
            tv_option_a.setOnClickListener(this);
            tv_option_b.setOnClickListener(this);
            tv_option_c.setOnClickListener(this);
            tv_option_d.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {

            // The position comes from the tag that onBindViewHolder puts on the question text, so
            // it names the question this holder shows at the moment of the tap.
            int position =  Integer.parseInt(tv_question_text.getTag().toString());

            switch (v.getId()){


                case R.id.tv_option_a:



                    // Each tap adds one entry to this question's log, keyed by the log's current
                    // size, so taps are numbered 0, 1, 2 in order.
                    Map mapA =  mapSelections.get(position);
                    int sA = mapA.size();

                    String previousA = studentAnswers.get(position);
                    // Tapping the option that is already chosen clears the choice to "E"; tapping
                    // any other option chooses it. For example, A and then A again leaves "E",
                    // while A and then B leaves "B".
                    if (previousA.equals("A")){

                        Map ma = new HashMap();
                        ma.put("marked","E");
                        ma.put("time","time");
                        mapA.put(sA,ma);
                        studentAnswers.set(position,"E");
                        tv_option_a.setTextColor(context.getResources().getColor((R.color.black)));

                    }else {
                        Map ma = new HashMap();
                        ma.put("marked","A");
                        ma.put("time","time");
                        mapA.put(sA,ma);
                        studentAnswers.set(position,"A");
                        tv_option_a.setTextColor(context.getResources().getColor((R.color.blue)));

                    }
                    // The other three options turn black, so at most one option is blue at a time.
                    tv_option_b.setTextColor(context.getResources().getColor((R.color.black)));
                    tv_option_c.setTextColor(context.getResources().getColor((R.color.black)));
                    tv_option_d.setTextColor(context.getResources().getColor((R.color.black)));

                    // add(index, map) inserts rather than replaces, so later entries of mapAnswer
                    // move up by one.
                    mapAnswer.add(position,mapA);
                    // The question text is shown again for this question.
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                // The same steps as option A, with B as the letter; options C and D below follow
                // the same pattern.
                case R.id.tv_option_b:

                    Map mapB =  mapSelections.get(position);
                    int sB = mapB.size();

                    String previousB = studentAnswers.get(position);
                    if (previousB.equals("B")){

                        Map mb = new HashMap();
                        mb.put("marked","E");
                        mb.put("time","time");
                        mapB.put(sB,mb);
                        studentAnswers.set(position,"E");
                        tv_option_b.setTextColor(context.getResources().getColor((R.color.black)));

                    }else {
                        Map mb = new HashMap();
                        mb.put("marked","B");
                        mb.put("time","time");
                        mapB.put(sB,mb);
                        studentAnswers.set(position,"B");
                        tv_option_b.setTextColor(context.getResources().getColor((R.color.blue)));

                    }
                    tv_option_a.setTextColor(context.getResources().getColor((R.color.black)));
                    tv_option_c.setTextColor(context.getResources().getColor((R.color.black)));
                    tv_option_d.setTextColor(context.getResources().getColor((R.color.black)));

                    mapAnswer.add(position,mapB);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                case R.id.tv_option_c:


                    Map mapC =  mapSelections.get(position);
                    int sC = mapC.size();

                    String previousC = studentAnswers.get(position);
                    if (previousC.equals("C")){

                        Map mc = new HashMap();
                        mc.put("marked","E");
                        mc.put("time","time");
                        mapC.put(sC,mc);
                        studentAnswers.set(position,"E");
                        tv_option_c.setTextColor(context.getResources().getColor((R.color.black)));

                    }else {
                        Map mc = new HashMap();
                        mc.put("marked","C");
                        mc.put("time","time");
                        mapC.put(sC,mc);
                        studentAnswers.set(position,"C");
                        tv_option_c.setTextColor(context.getResources().getColor((R.color.blue)));

                    }
                    tv_option_a.setTextColor(context.getResources().getColor((R.color.black)));
                    tv_option_b.setTextColor(context.getResources().getColor((R.color.black)));

                    tv_option_d.setTextColor(context.getResources().getColor((R.color.black)));

                    mapAnswer.add(position,mapC);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                case R.id.tv_option_d:


                    Map mapD =  mapSelections.get(position);
                    int sD = mapD.size();

                    String previousD = studentAnswers.get(position);
                    if (previousD.equals("D")){

                        Map md = new HashMap();
                        md.put("marked","E");
                        md.put("time","time");
                        mapD.put(sD,md);
                        studentAnswers.set(position,"E");
                        tv_option_d.setTextColor(context.getResources().getColor((R.color.black)));

                    }else {
                        Map md = new HashMap();
                        md.put("marked","D");
                        md.put("time","time");
                        mapD.put(sD,md);
                        studentAnswers.set(position,"D");

                        tv_option_d.setTextColor(context.getResources().getColor((R.color.blue)));

                    }
                    tv_option_a.setTextColor(context.getResources().getColor((R.color.black)));
                    tv_option_b.setTextColor(context.getResources().getColor((R.color.black)));

                    tv_option_c.setTextColor(context.getResources().getColor((R.color.black)));

                    mapAnswer.add(position,mapD);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));


                    break;


            }

        }

    }
    /**
     * Returns the live list rather than a copy, so later taps show up in the caller's list.
     */
    public ArrayList<String> getStudentAnswers()
    {

        return studentAnswers;
    }
    /**
     * Blue marks the chosen letter; with "E", all four options are black.
     */
    private void bindChoiceColors(SingleViewHolder h, int position)
    {
        String chosen = studentAnswers.get(position);
        int blue = context.getResources().getColor(R.color.blue);
        int black = context.getResources().getColor(R.color.black);
        h.tv_option_a.setTextColor(chosen.equals("A") ? blue : black);
        h.tv_option_b.setTextColor(chosen.equals("B") ? blue : black);
        h.tv_option_c.setTextColor(chosen.equals("C") ? blue : black);
        h.tv_option_d.setTextColor(chosen.equals("D") ? blue : black);
    }
    /**
     * Answers holds each question's "question_answer", read in the constructor. Each call clears
     * the list first and fills it with 1-based question numbers.
     */
    public ArrayList<String> getWrongAnswers()
    {

        wrongAnswers.clear();
        for (int i=0;i<Answers.size();i++){
            // An answer counts as wrong only when a letter was chosen and it differs from Answers;
            // for example, Answers "A" and a choice of "C" at index 2 adds "3".
            if (!Answers.get(i).equals(studentAnswers.get(i)) && !studentAnswers.get(i).equals("E")){
                wrongAnswers.add(String.valueOf(i+1));

            }



        }

        return wrongAnswers;
    }
    public ArrayList<String> getNotAttempted()
    {

        // Clears the list before filling it, so repeated calls return the same contents instead of
        // a growing list.
        notAttempted.clear();
        for (int i=0;i<Answers.size();i++){
            // Lists questions still at "E"; a question whose stored answer is itself "E" is left
            // out, because that pair counts as a match.
            if (!Answers.get(i).equals(studentAnswers.get(i)) && studentAnswers.get(i).equals("E")){
                notAttempted.add(String.valueOf(i+1));

            }



        }

        return notAttempted;
    }
    /**
     * Score is a field and is reset on each call, so each call counts the matches afresh. For
     * example, 3 correct answers give 3 on every call.
     */
    public int getScore()
    {

        Score=0;
        for (int i=0;i<Answers.size();i++){
            // An unanswered question scores only when its stored answer is "E". For example,
            // Answers [A, B, C] with choices [A, E, D] gives 1.
            if (Answers.get(i).equals(studentAnswers.get(i))){
                Score++;

            }



        }

        return Score;
    }

    /**
     * Holder for the subjective layout; it has no listeners, so these rows never change
     * studentAnswers.
     */
    public class SubjectiveViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_text;
        TextView tv_question_answer;


        public SubjectiveViewHolder(View itemView) {
            super(itemView);

            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            tv_question_answer= (TextView) itemView.findViewById(R.id.tv_question_answer);

        }

    }

}
