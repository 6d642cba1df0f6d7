/*
 * Shows homework questions in a RecyclerView and records the student's taps on multiple-choice
 * options. Questions of type "single" or "multiple" get a four-option row; other types get a text
 * row showing the question and its answer. The constructor seeds studentAnswers with one "E" per
 * question and fills Answers with each question's "question_answer", so both lists line up index
 * by index with mapQuestions. Option taps in SingleViewHolder toggle the letter in studentAnswers
 * and append an entry to that question's map in mapSelections, and binding redraws the highlight
 * from studentAnswers. getScore, getWrongAnswers and getNotAttempted walk the two lists in step,
 * and the last two return 1-based question numbers.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Questions as maps, read for the keys question_type, question_text, question_answer and
     * option_array; positions in this list are the adapter positions.
     */
    ArrayList<Map> mapQuestions;
    /**
     * Starts with one empty map per question, the same map object that mapSelections holds at that
     * index; option taps insert further entries at the tapped position.
     */
    ArrayList<Map> mapAnswer     = new ArrayList<>();
    /**
     * One map per question that logs taps in order: Integer keys 0, 1, 2... each map to a map
     * whose "marked" is the letter chosen, or "E" when a choice was cleared.
     */
    ArrayList<Map> mapSelections  = new ArrayList<>();
    /**
     * One entry per question: "A" to "D" once an option is chosen, otherwise "E".
     */
    ArrayList<String> studentAnswers  = new ArrayList<>();

    ArrayList<String> notAttempted        = new ArrayList<>();
    ArrayList<String> wrongAnswers         = new ArrayList<>();
    /**
     * Only Answers is created in this declaration; it holds the expected answers as strings,
     * index-aligned with studentAnswers.
     */
    List<String> OptionA , OptionB, OptionC , OptionD , Questions , Answers = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * getScore resets it to zero and recounts on each call.
     */
    int Score = 0;




    public AdapterAttemptHomework(Context c, ArrayList<Map> mapQuestions ){

        // Item ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
        this.context = c;
        this.mapQuestions = mapQuestions;
        inflater   = LayoutInflater.from(context);
        // "E" marks a question as not attempted
        for (int i= 0 ; i< mapQuestions.size() ;i++){
               studentAnswers.add("E");
               // String.valueOf turns a missing answer into the text "null". A question with no
               // matching option letter, such as a subjective one, keeps "E" and is reported by
               // getNotAttempted.
               Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }
        for (int j= 0 ; j< mapQuestions.size() ;j++){

            Map m = new HashMap();
            // The same empty map goes into both lists at index j, so a tap logged in mapSelections
            // also shows through mapAnswer at that index.
            mapSelections.add(j,m);
            mapAnswer.add(j,m);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view =null;


        // The view type comes from getItemViewType, which only returns 0 or 1; any other value
        // would leave the holder null.
        switch (viewType){

            case 0 :{
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_student_homework_mcq_question, parent, false);
                SingleViewHolder rcv = new SingleViewHolder(layout);

                view = rcv;
            }
            break;

            // Falls through into default, which only breaks, so the subjective holder is kept.
            case 1 :{
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_subjective_question, parent, false);
                SubjectiveViewHolder rcv = new SubjectiveViewHolder(layout);
                view = rcv;
            }
            default:

                break;

        }


        return view;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        if (mapQuestions!= null){

            // The raw question_type decides the layout; binding switches on the same value.
            String type = (String)mapQuestions.get(position).get("question_type");

            if(type != null){

                // Example: "single" or "multiple" gives 0 (the four-option layout), "subjective"
                // gives 1, and a missing type falls through to 0 below.
                if(type.equals("single") || type.equals("multiple")){

                    return 0;
                }
                else {

                    return 1;
                }

            }

        }

        // Also reached when mapQuestions is null or the type is missing; such a row gets the
        // option layout but onBindViewHolder fills nothing in.
        return 0;
    }



    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }

    /**
     * Turns the option matching answer blue and the other three black; "E" leaves all four black.
     * Binding calls it so a reused holder does not keep another question's highlight.
     */
    private void showSelection(SingleViewHolder h, String answer){
        int black = context.getResources().getColor(R.color.black);
        int blue = context.getResources().getColor(R.color.blue);
        h.tv_option_a.setTextColor(answer.equals("A") ? blue : black);
        h.tv_option_b.setTextColor(answer.equals("B") ? blue : black);
        h.tv_option_c.setTextColor(answer.equals("C") ? blue : black);
        h.tv_option_d.setTextColor(answer.equals("D") ? blue : black);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position ) {


        // A question without question_type is skipped by the null check.
        String type =(String)mapQuestions.get(position).get("question_type");

        if(type!=null){

            switch (type){

                case "single" :

                    // option_array must hold at least four maps, read by index 0 to 3. Each "text"
                    // is appended to an HTML prefix, so markup in option text is rendered. The
                    // position is stored as the question text's tag because onClick reads it back
                    // to find its question.
                    ArrayList<Map> mapAnswer = (ArrayList<Map>)mapQuestions.get(position).get("option_array");

                    ((SingleViewHolder)holder).tv_question_no.setText("Question: "+ String.valueOf(position+1));
                    ((SingleViewHolder)holder).tv_question_text.setText((String)mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder)holder).tv_question_text.setTag(position);
                    ((SingleViewHolder)holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+mapAnswer.get(0).get("text")));
                    ((SingleViewHolder)holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>"+mapAnswer.get(1).get("text")));
                    ((SingleViewHolder)holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>"+mapAnswer.get(2).get("text")));
                    ((SingleViewHolder)holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>"+mapAnswer.get(3).get("text")));
                    // Restores the highlight for this question from studentAnswers, which outlives
                    // the holder.
                    showSelection((SingleViewHolder)holder, studentAnswers.get(position));
                    break;
                // Rendered exactly like "single"; a tap still stores one letter per question.
                case "multiple" :

                    ArrayList<Map> map = (ArrayList<Map>)mapQuestions.get(position).get("option_array");

                    ((SingleViewHolder)holder).tv_question_no.setText("Question: "+ String.valueOf(position+1));
                    ((SingleViewHolder)holder).tv_question_text.setText((String)mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder)holder).tv_question_text.setTag(position);
                    ((SingleViewHolder)holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+map.get(0).get("text")));
                    ((SingleViewHolder)holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>"+map.get(1).get("text")));
                    ((SingleViewHolder)holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>"+map.get(2).get("text")));
                    ((SingleViewHolder)holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>"+map.get(3).get("text")));
                    showSelection((SingleViewHolder)holder, studentAnswers.get(position));
                    break;
                // The question number is position + 1, and the stored answer is shown beside the
                // question.
                case "subjective" :

                    ((SubjectiveViewHolder)holder).tv_question_text.setText(String.valueOf(position+1)+ ".  "+ mapQuestions.get(position).get("question_text").toString());
                    ((SubjectiveViewHolder)holder).tv_question_answer.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString());
                    break;
            }

        }

    }

    /**
     * Returns the adapter's own list, so callers see later taps as well.
     */
    public ArrayList<String> getStudentAnswers(){

        return studentAnswers;
    }

    /**
     * Counts a question as wrong only when it was answered ("E" excluded) and differs from
     * Answers. Rebuilds a field list on each call. Answers is filled in the constructor from
     * each question's "question_answer".
     */
    public ArrayList<String> getWrongAnswers(){

        wrongAnswers.clear();

        for (int i= 0 ;i<Answers.size() ; i++){

            if(!Answers.get(i).equals( studentAnswers.get(i)) && ! studentAnswers.get(i).equals("E")){

                // Example: Answers "B" with a stored "C" at index 2 adds "3"; a stored "E" is left
                // to getNotAttempted, and a match counts only in getScore.
                wrongAnswers.add(String.valueOf(i+1));
            }
        }
        return wrongAnswers;
    }

    /**
     * Marks a question not attempted when the stored value is "E" and the expected answer is not
     * "E". The field list is rebuilt on each call.
     */
    public ArrayList<String> getNotAttempted(){

        notAttempted.clear();

        for (int i= 0 ;i<Answers.size() ; i++){

            if(!Answers.get(i).equals( studentAnswers.get(i)) && studentAnswers.get(i).equals("E")){

                notAttempted.add(String.valueOf(i+1));
            }
        }
        return notAttempted;
    }

    /**
     * Adds one per index where Answers equals studentAnswers; Score is reset first, so repeat
     * calls return the same count.
     */
    public int getScore(){

        Score = 0;

        for (int m= 0; m<Answers.size();m++){
            // A question still at "E" scores only if its expected answer is also "E".
            if(Answers.get(m).equals( studentAnswers.get( m))){

                Score++;
            }
        }

        return Score;
    }

    /**
     * The row holder for multiple-choice questions; it is also the click listener for all four
     * option views.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_question_no,tv_question_text,tv_option_a , tv_option_b , tv_option_c , tv_option_d,
                tv_question_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);
            tv_question_no       = (TextView) itemView.findViewById(R.id.tv_question_no);
            tv_question_text     = (TextView) itemView.findViewById(R.id.tv_question_text);
            // The question text is coloured blue once, when the holder is created, and binding
            // does not change it.
            tv_question_text.setTextColor(context.getResources().getColor(R.color.blue));
            tv_option_a          = (TextView) itemView.findViewById(R.id.tv_option_a);
            tv_option_b          = (TextView) itemView.findViewById(R.id.tv_option_b);
            tv_option_c          = (TextView) itemView.findViewById(R.id.tv_option_c);
            tv_option_d          = (TextView) itemView.findViewById(R.id.tv_option_d);

            tv_option_a.setOnClickListener(this);
            tv_option_b.setOnClickListener(this);
            tv_option_c.setOnClickListener(this);
            tv_option_d.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Reads the position that onBindViewHolder stored as the tag, so a tap always acts on
            // the question this holder is bound to now.
            int position = Integer.parseInt(tv_question_text.getTag().toString());


            switch (v.getId()){

                case R.id.tv_option_a :

                    // The size of this question's tap log is the next free key. Example: first tap
                    // on A logs 0 = {marked: A}; tapping A again logs 1 = {marked: E} and resets
                    // the answer to "E".
                    Map mapA = mapSelections.get(position);

                    int sA = mapA.size();

                    String previousA = studentAnswers.get(position);

                    // Tapping the letter already chosen clears the choice rather than keeping it.
                    if(previousA.equals("A")){
                        Map ma = new HashMap();
                        ma.put("marked","E");
                        ma.put("time","time");
                        mapA.put(sA,ma);
                        studentAnswers.set(position,"E");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.black));

                    }
                    else{
                        Map ma = new HashMap();
                        ma.put("marked","A");
                        ma.put("time","time");
                        mapA.put(sA,ma);
                        studentAnswers.set(position,"A");
                        tv_option_a.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                    // The other three options turn black, so at most one option is shown as
                    // chosen.
                    tv_option_b.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().getColor(R.color.black));
                    // List.add with an index inserts, so each tap adds another entry to mapAnswer
                    // and moves later entries one place right.
                    mapAnswer.add(position , mapA);
                    // Keeps the question text of this position on screen.
                    tv_question_text.setText((String)mapQuestions.get(position).get("question_text"));
                    break;

                // Same steps as option A, for letter B.
                case R.id.tv_option_b :

                    Map mapB = mapSelections.get(position);

                    int sB = mapB.size();

                    String previousB = studentAnswers.get(position);

                    if(previousB.equals("B")){
                        Map mb = new HashMap();
                        mb.put("marked","E");
                        mb.put("time","time");
                        mapB.put(sB,mb);
                        studentAnswers.set(position,"E");
                        tv_option_b.setTextColor(context.getResources().getColor(R.color.black));

                    }
                    else{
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
                    mapAnswer.add(position , mapB);
                    tv_question_text.setText((String)mapQuestions.get(position).get("question_text"));
                    break;

                // Same steps as option A, for letter C.
                case R.id.tv_option_c :

                    Map mapC = mapSelections.get(position);

                    int sC = mapC.size();

                    String previousC = studentAnswers.get(position);

                    if(previousC.equals("C")){
                        Map mc = new HashMap();
                        mc.put("marked","E");
                        mc.put("time","time");
                        mapC.put(sC,mc);
                        studentAnswers.set(position,"E");
                        tv_option_c.setTextColor(context.getResources().getColor(R.color.black));

                    }
                    else{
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
                    mapAnswer.add(position , mapC);
                    tv_question_text.setText((String)mapQuestions.get(position).get("question_text"));
                    break;

                // Same steps as option A, for letter D.
                case R.id.tv_option_d :

                    Map mapD = mapSelections.get(position);

                    int sD = mapD.size();

                    String previousD = studentAnswers.get(position);

                    if(previousD.equals("D")){
                        Map md = new HashMap();
                        md.put("marked","E");
                        md.put("time","time");
                        mapD.put(sD,md);
                        studentAnswers.set(position,"E");
                        tv_option_d.setTextColor(context.getResources().getColor(R.color.black));

                    }
                    else{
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
                    mapAnswer.add(position , mapD);
                    tv_question_text.setText((String)mapQuestions.get(position).get("question_text"));
                    break;
            }


        }
    }
    /**
     * Holder for non-multiple-choice rows; it has no click handling, so these questions never
     * change studentAnswers.
     */
    public class SubjectiveViewHolder extends RecyclerView.ViewHolder{
        TextView tv_question_text,tv_question_answer;

        public SubjectiveViewHolder(View itemView) {
            super(itemView);
            tv_question_text   = (TextView)itemView.findViewById(R.id.tv_question_text);
            tv_question_answer = (TextView)itemView.findViewById(R.id.tv_question_answer);
        }
    }
}
