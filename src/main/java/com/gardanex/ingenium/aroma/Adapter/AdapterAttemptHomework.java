/*
 * Shows homework questions in a list, lets a student pick one of four lettered options on choice
 * questions, and grades the attempt against an answer key. The constructor fills studentAnswers
 * with "E" and Answers with each question's "question_answer", and gives each question one empty
 * map that mapSelections and mapAnswer share. getItemViewType picks the option layout or the
 * subjective layout, and onBindViewHolder fills it and recolours the options through
 * showSelection. A tap in SingleViewHolder.onClick updates studentAnswers and logs a record in
 * that question's map, and getWrongAnswers, getNotAttempted and getScore compare the two lists
 * index by index.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAttemptHomework extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Each question map is read for "question_type", "question_text", "option_array" and
     * "question_answer". The list is held, not copied, and its size must not change after
     * construction, because studentAnswers and Answers are sized from it once.
     */
    ArrayList<Map> mapQuestions;
    /**
     * Holds the same map objects as mapSelections, index for index; onClick sets the entry again
     * to that map after each tap.
     */
    ArrayList<Map> mapAnswer = new ArrayList<>();
    /**
     * One map per question, keyed by an Integer tap count; each value is a record holding the
     * letter marked at that tap under "marked", plus a "time" entry.
     */
    ArrayList<Map> mapSelections = new ArrayList<>();
/**
 * One letter per question: "A" to "D" for the current choice, "E" when nothing is chosen.
 */
ArrayList<String> studentAnswers = new ArrayList<>();

    ArrayList<String> notAttempted = new ArrayList<>();
    ArrayList<String> wrongAnswers = new ArrayList<>();
    List<String> OptionA,OptionB,OptionC,OptionD,Questions,Answers = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Holds the result of the last getScore call and nothing else.
     */
    int Score=0;


    public AdapterAttemptHomework(Context context, ArrayList<Map> mapQues) {
        // Stable ids must be set before the adapter has observers, so this comes first; the ids
        // are the positions returned by getItemId.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQues;
        inflater = LayoutInflater.from(context);
        // Every question starts as "E". Answers uses String.valueOf, so a missing key becomes the
        // text "null", which never equals a tapped letter.
        for(int i=0 ; i<mapQuestions.size();i++)
        {
            studentAnswers.add("E");
            Answers.add(String.valueOf(mapQuestions.get(i).get("question_answer")));
        }
        for (int i = 0; i < mapQues.size(); i++) {
            // The same new map is stored at index i in both lists, so a record added through
            // mapSelections is also visible through mapAnswer.
            Map mm = new HashMap();
            mapSelections.add(i, mm);
            mapAnswer.add(i,mm);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // viewType 0 uses the four-option layout and 1 the subjective layout; getItemViewType
        // returns only these two, so the null branch is not reached from it.
        switch (viewType) {
            case 0:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_student_homework_mcq_question, parent, false);
                vh = new SingleViewHolder(view1);
                break;
            case 1:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_subjective_question, parent, false);
                vh = new SubjectiveViewHolder(view2);

                break;
            default:
                vh = null;
                break;
        }
        return vh;
    }

    /**
     * Returns the position so that ids line up with setHasStableIds(true) in the constructor.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // A missing type falls back to 0, the option layout. "single" and "multiple" share that
        // layout, and any other type gets 1.
        if (mapQuestions != null) {
            String type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                if (type.equals("single") || type.equals("multiple")) {
                    return 0;
                } else
                    return 1;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A missing "question_type" gives null and binds nothing, as getItemViewType allows for
        // that case. Types other than the three listed bind nothing.
        String question_type = (String) mapQuestions.get(position).get("question_type");

        if (question_type != null) {
            switch (question_type) {
                case "single":
                    // option_array must hold at least four maps, because entries 0 to 3 are read;
                    // each "text" is parsed as HTML after a bold letter prefix. The tag set on
                    // tv_question_text is how onClick learns the position.
                    ArrayList<Map> data = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+data.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>"+data.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>"+data.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>"+data.get(3).get("text")));
                    // Recolouring on each bind is needed because holders are recycled; otherwise
                    // colours set by a tap on another question would stay on the reused row.
                    showSelection((SingleViewHolder) holder, studentAnswers.get(position));
                    break;
                case "multiple":
                    // Bound exactly like "single". The selection is still one letter per question
                    // in studentAnswers.
                    ArrayList<Map> data2 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    ((SingleViewHolder) holder).tv_question_no.setText("Question: " + String.valueOf(position + 1));
                    ((SingleViewHolder) holder).tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    ((SingleViewHolder) holder).tv_question_text.setTag(position);
                    ((SingleViewHolder) holder).tv_option_a.setText(Html.fromHtml("<big><B>A. </B></big>"+data2.get(0).get("text")));
                    ((SingleViewHolder) holder).tv_option_b.setText(Html.fromHtml("<big><B>B. </B></big>"+data2.get(1).get("text")));
                    ((SingleViewHolder) holder).tv_option_c.setText(Html.fromHtml("<big><B>C. </B></big>"+data2.get(2).get("text")));
                    ((SingleViewHolder) holder).tv_option_d.setText(Html.fromHtml("<big><B>D. </B></big>"+data2.get(3).get("text")));
                    showSelection((SingleViewHolder) holder, studentAnswers.get(position));
                    break;
                // Needs non-null "question_text" and "question_answer", because toString is called
                // on both; the key is shown as text and nothing here is selectable.
                case "subjective":

                    ((SubjectiveViewHolder) holder).tv_question_text.setText(String.valueOf(position + 1) + ".  " + mapQuestions.get(position).get("question_text").toString());
                    ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString());

                    break;
            }
        }

    }

    /**
     * Blue marks the chosen letter and black the rest; "E" matches no letter, so all four go
     * black.
     */
    private void showSelection(SingleViewHolder h, String marked) {
        h.tv_option_a.setTextColor(context.getResources().getColor(marked.equals("A") ? R.color.blue : R.color.black));
        h.tv_option_b.setTextColor(context.getResources().getColor(marked.equals("B") ? R.color.blue : R.color.black));
        h.tv_option_c.setTextColor(context.getResources().getColor(marked.equals("C") ? R.color.blue : R.color.black));
        h.tv_option_d.setTextColor(context.getResources().getColor(marked.equals("D") ? R.color.blue : R.color.black));
    }

    /**
     * One listener serves all four option views. The question index comes from the tag set during
     * onBindViewHolder, so a click only makes sense after a bind.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_question_no, tv_question_text, tv_option_a, tv_option_b, tv_option_c, tv_option_d, tv_question_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView) itemView.findViewById(R.id.tv_question_no);
            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            // In this class the question text colour is set only here; only the options change
            // colour later.
            tv_question_text.setTextColor(context.getResources().
                    getColor(R.color.blue));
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


            String markedKey = "marked";
            String timeKey = "time";
            // The tag holds the Integer position from bind; toString followed by parseInt turns it
            // back into an int index.
            int position = Integer.parseInt(tv_question_text.getTag().toString());
            switch (v.getId()) {
                //record value of option into map.
                case R.id.tv_option_a:
                    // Tapping the letter that is already chosen clears it back to "E", and any
                    // other tap makes that letter the choice. Either way a record is added at key
                    // size(), so keys run 0, 1, 2 in tap order. Example: tapping A twice on an
                    // untouched question adds {0: marked A} and then {1: marked E}, leaving
                    // studentAnswers at "E".
                    Map mapA=mapSelections.get(position);

                    int sA=mapA.size();
                    String previousA=studentAnswers.get(position);
if(previousA.equals("A")){
                            Map ma = new HashMap();
                            ma.put(markedKey, "E");
                            ma.put(timeKey, "time");
                    mapA.put(sA, ma);
    studentAnswers.set(position,"E");
                        tv_option_a.setTextColor(context.getResources().
                                getColor(R.color.black));


                       }
      else {
                    Map ma = new HashMap();
                    ma.put(markedKey, "A");
                    ma.put(timeKey, "time");
                    mapA.put(sA, ma);
    studentAnswers.set(position,"A");

                        tv_option_a.setTextColor(context.getResources().
                                getColor(R.color.blue));

                   }
                    // The other three options go black whatever the previous choice was, so at
                    // most one option is blue.
                    tv_option_b.setTextColor(context.getResources().
                            getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().
                            getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().
                            getColor(R.color.black));
                    // set(index, ...) replaces the entry, so mapAnswer keeps one entry per question.
                    mapAnswer.set(position, mapA);
                    // Keeps the question text shown after the tap.
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;

                case R.id.tv_option_b:
                    // Same toggle and logging as option A, for letter B.
                    Map mapB=mapSelections.get(position);
                    int sB=mapB.size();
                    String previousB=studentAnswers.get(position);
                    if(previousB.equals("B")){
                        Map mb = new HashMap();
                        mb.put(markedKey, "E");
                        mb.put(timeKey, "time");
                        mapB.put(sB, mb);
                        studentAnswers.set(position,"E");

                       tv_option_b.setTextColor(context.getResources().
                                getColor(R.color.black));
                                           }
else {
                        Map mb = new HashMap();
                        mb.put(markedKey, "B");
                        mb.put(timeKey, "time");
                        mapB.put(sB, mb);
                        studentAnswers.set(position,"B");

                        tv_option_b.setTextColor(context.getResources().
                                getColor(R.color.blue));

                                            }
                    tv_option_a.setTextColor(context.getResources().
                            getColor(R.color.black));
                    tv_option_c.setTextColor(context.getResources().
                            getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().
                            getColor(R.color.black));
                    mapAnswer.set(position, mapB);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));

                    break;

                case R.id.tv_option_c:

                    // Same toggle and logging as option A, for letter C.
                    Map mapC=mapSelections.get(position);

                     int sC=mapC.size();
                    String previousC=studentAnswers.get(position);
                    if(previousC.equals("C")){
                        Map mc = new HashMap();
                        mc.put(markedKey, "E");
                        mc.put(timeKey, "time");
                        mapC.put(sC, mc);
studentAnswers.set(position,"E");

                        tv_option_c.setTextColor(context.getResources().
                                getColor(R.color.black));
                    }
else {
                        Map mc = new HashMap();
                        mc.put(markedKey, "C");
                        mc.put(timeKey, "time");
                        mapC.put(sC, mc);
studentAnswers.set(position,"C");

                        tv_option_c.setTextColor(context.getResources().
                                getColor(R.color.blue));

                    }
                    tv_option_a.setTextColor(context.getResources().
                            getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().
                            getColor(R.color.black));
                    tv_option_d.setTextColor(context.getResources().
                            getColor(R.color.black));
                    mapAnswer.set(position, mapC);
                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));
                    break;
                case R.id.tv_option_d:

                    // Same toggle and logging as option A, for letter D.
                    Map mapD=mapSelections.get(position);
                    int sD=mapD.size();
                    String previousD=studentAnswers.get(position);
                    if(previousD.equals("D")){
                    Map md = new HashMap();
                    md.put(markedKey, "E");
                    md.put(timeKey, "time");
                    mapD.put(sD, md);
studentAnswers.set(position,"E");
                    tv_option_d.setTextColor(context.getResources().
                            getColor(R.color.black));
                }
else {

                        Map md = new HashMap();
                        md.put(markedKey, "D");
                        md.put(timeKey, "time");
                        mapD.put(sD, md);
studentAnswers.set(position,"D");
                        tv_option_d.setTextColor(context.getResources().
                                getColor(R.color.blue));

                    }
                    tv_option_a.setTextColor(context.getResources().
                            getColor(R.color.black));
                    tv_option_b.setTextColor(context.getResources().
                            getColor(R.color.black));

                    tv_option_c.setTextColor(context.getResources().
                            getColor(R.color.black));
                     mapAnswer.set(position, mapD);

                    tv_question_text.setText((String) mapQuestions.get(position).get("question_text"));


                    break;



            }


        }
    }

    /**
     * Holds the two texts of the subjective layout. It has no click handling, so subjective
     * questions stay at "E" in studentAnswers.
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

    // results of the attempt, compared against Answers
    public ArrayList<String> getStudentAnswers() {
        // Returns the adapter's own list, so later taps keep changing what the caller holds.
        return studentAnswers;
    }

    /**
     * Returns 1-based question numbers that were answered but differ from the key, which the
     * constructor reads from each question's "question_answer". The field list is cleared on each
     * call, so calling this twice gives the same entries.
     */
    public  ArrayList<String> getWrongAnswers() {
        wrongAnswers.clear();
        for(int i=0;i<Answers.size();i++)
        {
            // Example: a key of A, B, C with answers A, E, D gives wrong ["3"], not attempted
            // ["2"] and a score of 1.
            if(!Answers.get(i).equals(studentAnswers.get(i)) && !studentAnswers.get(i).equals("E"))
            {wrongAnswers.add(String.valueOf(i+1));

           }

        }
        return wrongAnswers;
    }

    /**
     * Returns 1-based numbers of questions left at "E" whose key is not "E". It is rebuilt on each
     * call in the same way as getWrongAnswers.
     */
    public ArrayList<String> getNotAttempted() {
        notAttempted.clear();
        for(int i=0;i<Answers.size();i++)
        {
            // An "E" whose key is also "E" is left out here, and getScore counts it as a match.
            if(!Answers.get(i).equals(studentAnswers.get(i)) && studentAnswers.get(i).equals("E") )
            {notAttempted.add(String.valueOf(i+1));

               }

        }
        return notAttempted;
    }
    /**
     * Score is a field reset on each call, so it counts only the current matches. For example,
     * 3 correct answers give 3 on every call.
     */
    public int getScore() {

        Score=0;
        for(int i=0;i<Answers.size();i++)
        {
            // This is an exact, case-sensitive string match; a key read as "null" can never match.
            if(Answers.get(i).equals(studentAnswers.get(i)))
            {Score++;
            }


        }
        return Score;
    }

}
