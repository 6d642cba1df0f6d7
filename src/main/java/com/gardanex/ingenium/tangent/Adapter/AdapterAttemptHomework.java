/*
 * Shows a list of homework questions and grades the student's choices. Questions of type "single"
 * or "multiple" use a four-option layout, and all other types use a subjective layout. The
 * constructor fills studentAnswers with "E" for each question and copies each "question_answer"
 * into Answers. Taps in SingleViewHolder toggle a letter in studentAnswers, add a timed record to
 * that question's selection map and recolor the options, and onBindViewHolder repaints from
 * studentAnswers. getScore, getWrongAnswers and getNotAttempted compare Answers and studentAnswers
 * index by index, so both lists must stay the same length as mapQuestions.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Each question map is read through the keys "question_type", "question_text",
     * "question_answer" and, for choice questions, "option_array"; the adapter keeps this list by
     * reference.
     */
    ArrayList<Map> mapQuestions;
    /**
     * Each slot starts as the same map object held at that index in mapSelections, so both lists
     * see the same selections.
     */
    ArrayList<Map> mapAnswer = new ArrayList<>();
    /**
     * One map per question, keyed 0, 1, 2 and so on in tap order, each value a record with
     * "marked" and "time"; tapping A and then A again on one question gives {0:{marked:A},
     * 1:{marked:E}}.
     */
    ArrayList<Map> mapSelections  = new ArrayList<>();
    /**
     * One letter per question: "A" to "D" for the current choice, or "E" when nothing is marked.
     */
    ArrayList<String> studentAnswers  = new ArrayList<>();
    ArrayList<String> notAttempted = new ArrayList<>();
    ArrayList<String> wrongAnswers = new ArrayList<>();
    /**
     * Set only inside getScore, which resets it to zero before counting.
     */
    int Score = 0;
    //ADAPTER FOR MCQ CLASS
    List<String> Questions;
    List<String> OptionA;
    List<String> OptionB;
    List<String> OptionC;
    List<String> OptionD;
    /**
     * Filled in the constructor with String.valueOf of each "question_answer", so a missing key is
     * stored as "null" and never matches a chosen letter or "E".
     */
    List<String> Answers = new ArrayList<>();

    public AdapterAttemptHomework(Context context, ArrayList<Map> mapQuestions) {
        // Stable ids work with getItemId, which returns the position, so the id of a row is its
        // index in mapQuestions.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
        // Both lists grow in question order, so index i in Answers, studentAnswers and
        // mapQuestions always refers to the same question.
        for(int i=0; i<mapQuestions.size(); i++){
            studentAnswers.add("E");
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }
        // The same new HashMap goes into mapSelections and mapAnswer at index i, which is why a
        // tap recorded through either list is visible in both.
        for(int i=0; i<mapQuestions.size(); i++){
            Map mapSelection = new HashMap<>();
            mapSelections.add(i,mapSelection);
            mapAnswer.add(i,mapSelection);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {

        // getItemViewType returns only 0 or 1, so one of the two cases below always runs and null
        // is not returned.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case 0:

                // create a new view
                View viewSingle = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_student_homework_mcq_question, parent, false);

                // View type 0 serves both "single" and "multiple" questions, and both are bound
                // through this holder.
                viewHolder = new SingleViewHolder(viewSingle);
                break;
            case 1:

                // create a new view
                View viewSubjective = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_object_subjective_question, parent, false);

                // View type 1 covers "subjective" and any other non-null type other than "single"
                // or "multiple".
                viewHolder = new SubjectiveViewHolder(viewSubjective);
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
        // Type is chosen by question_type: "single" → 0, "multiple" → 0, "subjective" → 1; a
        // missing type or a null list falls back to 0.
        if (mapQuestions != null) {
            String question_type = (String) mapQuestions.get(position).get("question_type");
            if(question_type !=null) return (question_type.equals("single") || question_type.equals("multiple"))?0:1;
            else return 0;
        }
        else return 0;
    }

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A type other than "single", "multiple" or "subjective" matches no case below, so the
        // holder keeps whatever it showed before.
        String type = mapQuestions.get(position).get("question_type").toString();
        if (type !=null)
        switch (type) {

            case "single":

                // option_array must hold at least four maps, each read through "text", for options
                // A to D; this local list shadows the mapAnswer field.
                ArrayList<Map> mapAnswer = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

                ((SingleViewHolder) holder).tv_question_no.setText("Question: "+String.valueOf(position+1));
                ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                ((SingleViewHolder) holder).tv_question_text.setTag(position);
                ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+mapAnswer.get(0).get("text")));
                ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>"+mapAnswer.get(1).get("text")));
                ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>"+mapAnswer.get(2).get("text")));
                ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>"+mapAnswer.get(3).get("text")));
                // The colors come from studentAnswers rather than the holder, so a recycled holder
                // shows the choice of the question now bound instead of the question it last
                // showed.
                bindOptionColors((SingleViewHolder) holder, studentAnswers.get(position));
                break;



            case "multiple":

                // Binds the same way as "single"; the two types differ only in their question_type
                // value.
                ArrayList<Map> mapAnswer2 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

                ((SingleViewHolder) holder).tv_question_no.setText("Question: "+String.valueOf(position+1));
                ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                ((SingleViewHolder) holder).tv_question_text.setTag(position);
                ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+mapAnswer2.get(0).get("text")));
                ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>"+mapAnswer2.get(1).get("text")));
                ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>"+mapAnswer2.get(2).get("text")));
                ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>"+mapAnswer2.get(3).get("text")));
                bindOptionColors((SingleViewHolder) holder, studentAnswers.get(position));
                break;

            // The subjective row shows the numbered question and its stored answer, and has no
            // selection state.
            case "subjective":
                ((SubjectiveViewHolder) holder).tv_question_text.setText(String.valueOf(position+1) +".  "+mapQuestions.get(position).get("question_text").toString());
                ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString());

                break;
        }


    }

    /**
     * Only the option whose letter equals marked turns blue; for "E" all four stay black.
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
     * One listener serves all four option views. The question it acts on comes from the tag that
     * onBindViewHolder puts on tv_question_text.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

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
            // The question text color is set once, when the holder is created, and is not changed
            // by binding.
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

            // The tag is rewritten on each bind, so a click always acts on the question the holder
            // currently shows, even after recycling.
            int position = Integer.parseInt(tv_question_text.getTag().toString());
            String previous ;
            Map<Integer, Map<String,String>> mapA;
            int sA ;
            Map<Integer, Map<String,String>> mapB;
            int sB ;
            Map<Integer, Map<String,String>> mapC;
            int sC ;
            Map<Integer, Map<String,String>> mapD;
            int sD ;

            switch (v.getId()) {
                case R.id.tv_option_a:

                    mapA = mapSelections.get(position);
                    // The map's current size is the key of the next record, so records build up as
                    // 0, 1, 2 in tap order and earlier taps are kept.
                    sA = mapA.size();
                    previous = studentAnswers.get(position);
                    // Tapping the letter that is already marked clears it. For example, previous
                    // "A" plus a tap on A gives "E", and previous "C" plus a tap on A gives "A".
                    if (previous.equals("A")){
                        Map<String,String> ma = new HashMap<>();
                        ma.put("marked","E");
                        ma.put("time","time");
                        mapA.put(sA,ma);
                        studentAnswers.set(position,"E");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.black));
                    }else {
                        Map<String,String> ma = new HashMap<>();
                        ma.put("marked","A");
                        ma.put("time","time");
                        mapA.put(sA,ma);
                        studentAnswers.set(position,"A");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    // Only one option is marked per question, so the other three always go back to
                    // black, whichever branch ran.
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    // set(index, ...) replaces the entry, so mapAnswer keeps one entry per
                    // question.
                    mapAnswer.set(position,mapA);
                    // The question text stays the question itself.
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                case R.id.tv_option_b:
                    // Same toggle and record as option A, applied to B.
                    mapB = mapSelections.get(position);
                    sB = mapB.size();
                    previous = studentAnswers.get(position);
                    if (previous.equals("B")){
                        Map<String,String> mb = new HashMap<>();
                        mb.put("marked","E");
                        mb.put("time","time");
                        mapB.put(sB,mb);
                        studentAnswers.set(position,"E");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    }else {
                        Map<String,String> mb = new HashMap<>();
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
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                case R.id.tv_option_c:
                    // Same toggle and record as option A, applied to C.
                    mapC = mapSelections.get(position);
                    sC = mapC.size();
                    previous = studentAnswers.get(position);
                    if (previous.equals("C")){
                        Map<String,String> mc = new HashMap<>();
                        mc.put("marked","E");
                        mc.put("time","time");
                        mapC.put(sC,mc);
                        studentAnswers.set(position,"E");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    }else {
                        Map<String,String> mc = new HashMap<>();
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
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;

                case R.id.tv_option_d:
                    // Same toggle and record as option A, applied to D.
                    mapD = mapSelections.get(position);
                    sD = mapD.size();
                    previous = studentAnswers.get(position);
                    if (previous.equals("D")){
                        Map<String,String> md = new HashMap<>();
                        md.put("marked","E");
                        md.put("time","time");
                        mapD.put(sD,md);
                        studentAnswers.set(position,"E");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    }else {
                        Map<String,String> md = new HashMap<>();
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
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
            }

        }


    }


    /**
     * Holds only the question and answer text views; subjective rows take no taps.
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



    ///-- ADAPTER FOR MCQ CLASS ONLY -- ///
    public ArrayList<String> getStudentAnswers() {
        // Returns the field itself, so later taps also show up in the list the caller holds.
        return studentAnswers;
    }

    /**
     * Answers holds each question's "question_answer", read in the constructor; each call rebuilds
     * the same list of 1-based question numbers.
     */
    public ArrayList<String> getWrongAnswers() {
        // Example: Answers [A, B, C] and studentAnswers [A, D, E] give ["2"] here, ["3"] from
        // getNotAttempted and 1 from getScore.
        wrongAnswers.clear();
        for(int i=0; i<Answers.size(); i++){
            // A question is wrong only if a letter was chosen and it differs from the key;
            // unanswered questions go to getNotAttempted instead.
            if(!Answers.get(i).equals(studentAnswers.get(i)) && !studentAnswers.get(i).equals("E")) wrongAnswers.add(String.valueOf(i+1));
        }
        return wrongAnswers;
    }

    /**
     * A question counts here when it was left as "E" and the key is not "E"; the list is rebuilt
     * on each call like getWrongAnswers.
     */
    public ArrayList<String> getNotAttempted() {
        notAttempted.clear();
        for(int i=0; i<Answers.size(); i++){
            if(!Answers.get(i).equals(studentAnswers.get(i)) && studentAnswers.get(i).equals("E")) notAttempted.add(String.valueOf(i+1));
        }
        return notAttempted;
    }

    /**
     * Score is a field that is reset on each call, so repeated calls return the same count.
     */
    public int getScore() {
        Score = 0;
        for(int i=0; i<Answers.size(); i++){
            // Only exact matches score, so a key equal to "E" is counted as correct when the
            // question is left unanswered.
            if(Answers.get(i).equals(studentAnswers.get(i))) Score++;
        }
        return Score;
    }



}
