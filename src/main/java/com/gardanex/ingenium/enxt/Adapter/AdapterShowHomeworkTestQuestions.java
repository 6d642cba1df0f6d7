/*
 * Shows a list of questions with their options, the correct answer and the option the student
 * marked, one RecyclerView row per question. Each position reads the same index from several
 * parallel lists: questionArrayListMap gives the question map and the item count, while
 * QuestionsTextArrayList, optionArrayList, Answers, StudentAnswers and QuestionsImages supply the
 * fixed fields of that row. onBindViewHolder first calls showQuestion, which empties the row's
 * ll_object container and builds new views there according to question_type. It then fills the
 * fixed text views and adds one zoomable image per non-empty URL. Every parallel list must
 * therefore hold at least getItemCount() entries.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.enxt.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.enxt.Helper.PicassoImageGetter;
import com.gardanex.ingenium.enxt.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the caller's lists as given and reads them by position on every bind, so the lists must
 * stay index-aligned with questionArrayListMap.
 */
public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {

    /**
     * Per question, a list of option maps read for "text", "option_text_array" and "image";
     * binding reads indices 0 to 3, so each inner list needs at least four maps.
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    /**
     * Per question, pieces of text alternating with base64 image data, with text at even indices.
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    ArrayList <Map>questionArrayListMap = new ArrayList<>();

    private LayoutInflater inflater;

    Context context;

    /**
     * Per-position answers; a StudentAnswers entry of "E" is shown as not attempted.
     */
    List<String> Answers, StudentAnswers, QuestionsImages;

    /**
     * The constructor stores the references without copying them, so later changes to these lists
     * show up on the next bind.
     */
    public AdapterShowHomeworkTestQuestions(Context ctx, ArrayList<ArrayList<String>> QuestionsTextArrayList, ArrayList<ArrayList<Map>> optionArrayList, List<String>Answers, List<String>StudentAnswers, List<String> QuestionImages, ArrayList <Map>questionArrayListMap){
        context =ctx;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;

        inflater = LayoutInflater.from(context);
        // Stable ids rely on getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View view = inflater.inflate(R.layout.adapter_object_homework_test_question, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        // showQuestion clears the row's ll_object and adds the question's views again on every
        // bind, before the fixed fields below are filled.
        showQuestion(holder, position);

        // Positions are zero-based, so position 0 shows "Question: 1".
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));
        holder.tv_question_text.setTag(position);


        // Used only by the text/image split loop below, while the view text comes from the
        // question map.
        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);

        String question_text;
        Map question = questionArrayListMap.get(position);
        // Throws ClassCastException if the map holds a non-String under "question_text"; null is
        // accepted here.
        question_text = (String) question.get("question_text");

        holder.tv_question_text.setText(question_text);


        ArrayList<Bitmap> base64StringArray= new ArrayList<>();
        String pureBase64Encoded;
        byte[] decodedString;
        Bitmap decodedByte;
        ArrayList<String>normalStringArray = new ArrayList<>();


        // even entries hold text, odd entries hold base64 encoded images
        for (int i=0;i<question_text_array.size();i++){
            // An entry such as "Intro <img src=..." keeps "Intro ", the part before the first img
            // tag.
            if(i%2==0){
                normalStringArray.add(question_text_array.get(i).split("<img")[0]);

            }else{
                // Keeps what comes before the first double quote, so "abc\" />" yields "abc" as
                // the base64 payload.
                pureBase64Encoded  = question_text_array.get(i).split("\"")[0];
                decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                // BitmapFactory returns null when the bytes are not a decodable image, and that
                // null is added to the list as is.
                decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }

        // Options are labelled by index, 0 to 3 as A to D; a question with fewer than four options
        // throws IndexOutOfBoundsException here.
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");

        // The answer string goes through Html.fromHtml, so any markup in it is rendered, not shown
        // literally.
        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position) ));

        // image urls of the question and its options
        String option_a_image_url = (String) optionArrayList.get(position).get(0).get("image");
        String option_b_image_url = (String) optionArrayList.get(position).get(1).get("image");
        String option_c_image_url = (String) optionArrayList.get(position).get(2).get("image");
        String option_d_image_url = (String) optionArrayList.get(position).get(3).get("image");
        // The question image URL comes from the separate QuestionsImages list, not from the
        // question map.
        String question_image_url = QuestionsImages.get(position);

        // A holder is rebound whenever its row scrolls back into view, so the containers are
        // emptied first; without this each bind would stack one more copy of every image.
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();

        // question image
        if(!TextUtils.isEmpty(question_image_url)){
            // PhotoView gives pinch zoom; Picasso loads the URL in the background and sets the
            // image when it arrives.
            PhotoView question_image_view = new PhotoView(context);

            Picasso.with(context)
                    .load(question_image_url)
                    .into(question_image_view);

            // A new PhotoView is added on each bind, after the container is cleared.
            holder.ll_question_image.addView(question_image_view);

        }

        // option a image
        if(!TextUtils.isEmpty(option_a_image_url)){
            PhotoView option_a_image_view = new PhotoView(context);

            Picasso.with(context)
                    .load(option_a_image_url)
                    .into(option_a_image_view);

            holder.ll_option_a_image.addView(option_a_image_view);

        }

        // option b image
        if(!TextUtils.isEmpty(option_b_image_url)){
            PhotoView option_b_image_view = new PhotoView(context);

            Picasso.with(context)
                    .load(option_b_image_url)
                    .into(option_b_image_view);

            holder.ll_option_b_image.addView(option_b_image_view);

        }
        // option c image
        if(!TextUtils.isEmpty(option_c_image_url)){
            PhotoView option_c_image_view = new PhotoView(context);

            Picasso.with(context)
                    .load(option_c_image_url)
                    .into(option_c_image_view);

            holder.ll_option_c_image.addView(option_c_image_view);

        }
        // option d image
        if(!TextUtils.isEmpty(option_d_image_url)){
            PhotoView option_d_image_view = new PhotoView(context);

            Picasso.with(context)
                    .load(option_d_image_url)
                    .into(option_d_image_view);

            holder.ll_option_d_image.addView(option_d_image_view);

        }


        // "E" marks an unanswered question; a null entry throws NullPointerException on equals.
        if(StudentAnswers.get(position).equals("E")){
            holder.tv_your_option.setText("Didn't attempt");
        }else{
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));

        }

    }


    /**
     * Writes the bold letter label plus the option's "text" into the MathView, then walks
     * option_text_array with the same even-text, odd-image split used in onBindViewHolder;
     * option_text_array must be non-null or the loop throws.
     */
    public void setOptionText(MathView textViewOption, Map option_map, String option){

        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String) option_map.get("text");

        // The markup is passed as is, so the MathView renders the letter in bold.
        textViewOption .setText(   "<big><B>" + option + ". </B></big>" + option_text);

        ArrayList<Bitmap> base64StringArray= new ArrayList<>();
        byte[] decodedString;
        Bitmap decodedByte;
        ArrayList<String>normalStringArray = new ArrayList<>();

        for (int i=0;i<option_text_array.size();i++){
            if(i%2==0){
                String abc = option_text_array.get(i);
                abc.split("<img");
                normalStringArray.add(abc);

            }else{
                // Same decoding as for question pieces: the base64 text before the first quote is
                // decoded into a bitmap.
                decodedString = Base64.decode(option_text_array.get(i).split("\"")[0], Base64.DEFAULT);
                decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes only from the question maps; the other lists are never checked against
        // it.
        return questionArrayListMap.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder created for one position is recycled
        // only for that same position.
        return position;
    }

    /**
     * Looks up every child view once per row so binds do not repeat findViewById.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder{

        TextView tv_question_no;
        MathView tv_question_text, tv_option_a, tv_option_b, tv_option_c, tv_option_d;

        LinearLayout ll_question_image, ll_option_a_image, ll_option_b_image, ll_option_c_image, ll_option_d_image;

        TextView tv_correct_option, tv_your_option;
        LinearLayout ll_object;

        public IndexViewHolder(View itemView) {
            super(itemView);


            tv_question_no = (TextView)itemView.findViewById(R.id.tv_question_no);
            tv_question_text = (MathView)itemView.findViewById(R.id.tv_question_text);
            tv_option_a = (MathView)itemView.findViewById(R.id.tv_option_a);
            tv_option_b = (MathView)itemView.findViewById(R.id.tv_option_b);
            tv_option_c = (MathView)itemView.findViewById(R.id.tv_option_c);
            tv_option_d = (MathView)itemView.findViewById(R.id.tv_option_d);

            ll_question_image = (LinearLayout)itemView.findViewById(R.id.ll_question_image);

            ll_option_a_image = (LinearLayout)itemView.findViewById(R.id.ll_option_a_image);
            ll_option_b_image = (LinearLayout)itemView.findViewById(R.id.ll_option_b_image);
            ll_option_c_image = (LinearLayout)itemView.findViewById(R.id.ll_option_c_image);
            ll_option_d_image = (LinearLayout)itemView.findViewById(R.id.ll_option_d_image);

            tv_correct_option = (TextView)itemView.findViewById(R.id.tv_correct_option);
            // The correct-option colour never changes between questions, so it is set once when
            // the holder is created.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView)itemView.findViewById(R.id.tv_your_option);

            // Container that showQuestion clears and fills again on each bind.
            ll_object = (LinearLayout)itemView.findViewById(R.id.ll_object);

        }
    }

    /**
     * Builds the type-specific part of a row in ll_object: single and multiple choice questions
     * get question text, optional image and answer; subjective questions get question text, answer
     * and optional image; any other type leaves ll_object empty.
     */
    public void showQuestion(IndexViewHolder holder, int position){

        // The XML resource is turned into an AttributeSet only to satisfy the MathView
        // constructor; the parser is closed at the end of this method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // Clearing comes first so views from the previous bind are not kept when the holder is
        // reused.
        holder.ll_object.removeAllViews();

        // One LayoutParams object is shared by every view added in this call, so each setMargins
        // call below changes the same object; every view ends up with a 40 px top margin,
        // wrap_content size and weight 1.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f );

        // toString throws NullPointerException if the map has no question_type.
        String type = (String) questionArrayListMap.get(position).get("question_type").toString();

        if (type.equals("single") || type.equals("multiple")) {

            ArrayList<Map> answer_map;
            ArrayList<String> question_text_array;
            ArrayList<Bitmap> base64StringArray;
            ArrayList<String> normalStringArray;

            answer_map = (ArrayList<Map>)  questionArrayListMap.get(position).get("option_array");

            String created_at = (String) questionArrayListMap.get(position).get("created_at");
            // An empty or missing created_at chooses a plain TextView built from
            // question_text_array with inline bitmaps; otherwise a MathView renders question_text.
            if (TextUtils.isEmpty(created_at)) {

                TextView tv_question_text = new TextView(context);
                // Top margin in pixels, not dp.
                paramsExample.setMargins(0, 40, 0, 0)  ;

                tv_question_text.setLayoutParams(paramsExample);

                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));


                // Same alternating layout as elsewhere: text at even indices, base64 image data at
                // odd indices.
                question_text_array =  (ArrayList<String>) questionArrayListMap.get(position).get("question_text_array");

                base64StringArray = new ArrayList<>();
                normalStringArray = new ArrayList<>();

                // even entries hold text, odd entries hold base64 encoded images
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String str_analyse = question_text_array.get(k);
                        str_analyse = str_analyse.split("<img")[0];
                        normalStringArray.add(str_analyse);

                    } else {

                        String q_text = question_text_array.get(k);
                        String pureBase64Encoded = q_text.split("\"")[0];
                        byte[] decodedString1 = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte1 = BitmapFactory.decodeByteArray(decodedString1, 0, decodedString1.length);
                        base64StringArray.add(decodedByte1);
                    }
                }

                Spannable html;
                // p counts text pieces and q counts image pieces; for [text0, img0, text1], j=0
                // uses p=0, j=1 uses q=0 and j=2 uses p=1.
                int p=0, q = 0;



                for (int j = 0; j < question_text_array.size(); j++) {
                    // text entries are appended as html, image entries as inline image spans
                    if (j % 2 == 0) {
                        // The number goes in only once, before the first text piece; position 2
                        // gives "3.  ".
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");
                        }

                        String option_text = normalStringArray.get(p);
                        if  (option_text.contains("<img")) {

                            // PicassoImageGetter resolves img tags in this piece through Picasso
                            // for this TextView.
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            // The flagged fromHtml overload exists from API 24; older versions use
                            // the two-argument-plus-handler form.
                            if (Build.VERSION.SDK_INT >= 24) {
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }

                            tv_question_text.append(html);

                        } else {
                            tv_question_text.append(Html.fromHtml(option_text));
                        }
                        p++;
                    } else {
                        // An image needs a character to span, so a single space is appended and
                        // then covered by the ImageSpan.
                        SpannableStringBuilder ssb = new SpannableStringBuilder();

                        ssb.append(" ");

                        // len is 1 here, so the span covers [0, 1), the space itself.
                        int len = ssb.toString().length();

                        // replace the placeholder space with the decoded bitmap
                        ssb.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);

                        q++;

                        tv_question_text.append(ssb);
                    }
                }

                // The finished text view is the first child of ll_object for this branch.
                holder.ll_object.addView(tv_question_text);

            } else {
                // The parsed attributes let MathView be built in code as if inflated from XML.
                MathView tv_question_text = new MathView(context,attributes);

                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);

                paramsExample.setMargins(0, 40, 0, 0)  ;

                tv_question_text.setLayoutParams(paramsExample);

                tv_question_text.setEngine(1);

                String question_text = (String) questionArrayListMap.get(position).get("question_text");

                // Text that names the Kruti Dev font is stripped of markup by Html.fromHtml and
                // then converted by KrutidevToUnicode; other text keeps its markup for MathView.
                if (question_text.contains("Kruti Dev")){
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(   Html.fromHtml(question_text) ));
                    tv_question_text.setText( (position + 1) + ". " + m);
                } else {
                    tv_question_text.setText( (position + 1) + ". " + question_text);
                }

                holder.ll_object.addView(tv_question_text);


            }

            // toString throws NullPointerException when question_image is absent; an empty string
            // means no image is added.
            String question_image_url = (String)  questionArrayListMap.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image;
                question_image = new PhotoView(context);

                Picasso.with(context)
                        .load(question_image_url)
                        .into(question_image);

                // In the choice branch the image sits between the question and the answer.
                holder.ll_object.addView(question_image);
            }

            for (int i = 0 ; i < answer_map.size() ; i++){

                Map option_map = answer_map.get(i);
                if (i >= 0 && i < 27) {
                    char ch = (char)(i + 65);
                }
            }

            // The answer view is built the same way as the question MathView, with attributes
            // taken from the same parser.
            MathView tv_answer_text = new MathView(context,attributes);

            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);

            paramsExample.setMargins(0, 40, 0, 0)  ;

            tv_answer_text.setLayoutParams(paramsExample);

            // Padding adds a 20 px gap inside the view on top of the shared 40 px margin.
            tv_answer_text.setPadding( 0, 20, 0, 0);

            String question_answer = questionArrayListMap.get(position).get("question_answer").toString();
            // Brackets around a list answer are removed: "[B, C]" becomes "B, C".
            String answer_text = question_answer.replace("[","").replaceAll("]", "");

            if (answer_text.contains("Kruti Dev")){
                String abc = String.valueOf(   Html.fromHtml(answer_text));
                String m = KrutidevToUnicode.convertToUnicode(abc);
                tv_answer_text.setText( "Answer: " + m);
            } else {
                // Shows the same bracket-stripped answer, computed again from the map.
                tv_answer_text.setText( "Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[","").replaceAll("]", ""));
            }


            holder.ll_object.addView(tv_answer_text);


        } else if (type.equals("subjective")) {


            // In the subjective branch the order is question, answer, then image; the order of
            // addView calls sets the display order.
            MathView tv_question_text = new MathView(context,attributes);

            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1);

            paramsExample.setMargins(0, 40, 0, 0) ;

            tv_question_text.setLayoutParams(paramsExample);

            // A missing question_text is null here and makes contains below throw
            // NullPointerException.
            String question_text = (String) questionArrayListMap.get(position).get("question_text");

            if (question_text.contains("Kruti Dev")){
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(   Html.fromHtml(question_text) ));
                tv_question_text.setText( (position + 1) + ". " + m);
            } else {
                tv_question_text.setText( (position + 1) + ". " + question_text);
            }



            holder.ll_object.addView(tv_question_text);

            MathView tv_answer_text = new MathView(context,attributes);

            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);

            paramsExample.setMargins(0,40,0,0)  ;

            tv_answer_text.setLayoutParams(paramsExample);

            String question_answer = questionArrayListMap.get(position).get("question_answer").toString();
            // Same bracket stripping as in the choice branch: "[x]" becomes "x".
            String answer_text = question_answer.replace("[","").replaceAll("]", "");

            if (answer_text.contains("Kruti Dev")){
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(   Html.fromHtml(answer_text) ));
                tv_answer_text.setText( "Answer: " + m);
            } else {
                tv_answer_text.setText( "Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[","").replaceAll("]", ""));
            }

            holder.ll_object.addView(tv_answer_text);



            // An empty question_image adds nothing; a missing key throws on toString.
            String sub_question_image_urlm = (String) questionArrayListMap.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem;
                question_imagem = new PhotoView(context);

                Picasso.with(context)
                        .load(sub_question_image_urlm)
                        .into(question_imagem);

                holder.ll_object.addView(question_imagem);
            }


        }
        // Closing the parser after every MathView is built releases the XML resource, whichever
        // branch was taken.
        parser.close();
    }

}
