/*
 * Builds RecyclerView rows for homework test results: each row shows a question, its four options
 * with optional images, the correct option and the option the student marked. The constructor
 * takes parallel per-question collections, all read by the same position index, so each must have
 * at least as many entries as questionArrayListMap, which sets the row count. Binding happens in
 * two stages: showQuestion rebuilds the dynamic part of the row's ll_object container according to
 * question type, then onBindViewHolder fills the fixed views from the inflated layout. URL images
 * are loaded asynchronously with Picasso into PhotoView instances created on each bind, and in the
 * plain-text path inline base64 images are decoded into bitmaps and placed in the text.
 */
package com.gardanex.ingenium.rankers.Adapter;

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
import com.gardanex.ingenium.rankers.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.rankers.Helper.PicassoImageGetter;
import com.gardanex.ingenium.rankers.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {

    private LayoutInflater
            inflater;

    Context context;
    /**
     * Correct answer per question, shown verbatim after "Correct Option : ".
     */
    List<String> Answers;
    /**
     * Option the student marked per question; the value "E" is shown as not attempted, and entries
     * must be non-null because equals is called on them.
     */
    List<String> StudentAnswers;
    List<String> QuestionsImages;

    /**
     * Per question, a list of option maps with "text", "image" and "option_text_array" keys; only
     * indices 0 to 3 are read, so each list needs at least four maps.
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    /**
     * Per question, text segments alternating by index: even indices hold plain text and odd
     * indices start with base64 image data.
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    /**
     * Per-question map read by key: question_type, question_text, question_text_array,
     * option_array, created_at, question_image and question_answer; its size is the item count.
     */
    ArrayList<Map> questionArrayListMap = new ArrayList<>();

    public AdapterShowHomeworkTestQuestions(Context context,ArrayList<ArrayList<String>> QuestionsTextArrayList, ArrayList<ArrayList<Map>> optionArrayList,List<String> Answers,List<String> StudentAnswers,List<String> QuestionImages,ArrayList<Map> questionArrayListMap){
        this.context = context;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        inflater = LayoutInflater.from( context );
        // With stable ids on, getItemId returns the position, so a row's id is its index and
        // changes if items are inserted or removed before it.
        setHasStableIds(true);
    }


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever viewType is; the holder constructor records
        // how many children ll_object has at this point.
        final View view = inflater.inflate( R.layout.adapter_object_homework_test_question,parent,false );
        IndexViewHolder indexViewHolder = new IndexViewHolder( view );
        return indexViewHolder;
    }


    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        // showQuestion first strips the views a previous bind added to ll_object and adds fresh
        // ones, so a rebound holder never shows two copies of the question block.
        showQuestion(holder, position);

        // The label is 1-based, so position 0 is shown as "Question: 1".
        holder.tv_question_no.setText( Html.fromHtml("Question: "+ String.valueOf(position+1)));



        holder.tv_question_text.setTag(position);


        final ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);

        // The static MathView receives the raw question_text string; showQuestion builds its own
        // copy of the question separately inside ll_object.
        final String question_text = (String) questionArrayListMap.get(position).get("question_text");

        holder.tv_question_text.setText(question_text);

        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();

        for(int i=0; i<question_text_array.size(); i++) {
            if(i%2 == 0) { //normal
                normalStringArray.add(question_text_array.get(i).split("<img")[0]);
            }
            else{//base64
                String base64 = question_text_array.get(i).split("\"")[0];
                byte[]  decodedString = Base64.decode(base64, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }

        // Fills the four fixed option views in order A to D from the first four option maps; a
        // question with fewer than four maps throws IndexOutOfBoundsException here.
        setOptionText(holder.tv_option_a,optionArrayList.get(position).get(0),"A");
        setOptionText(holder.tv_option_b,optionArrayList.get(position).get(1),"B");
        setOptionText(holder.tv_option_c,optionArrayList.get(position).get(2),"C");
        setOptionText(holder.tv_option_d,optionArrayList.get(position).get(3),"D");

        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : "+Answers.get(position)));

        // An "image" value that is null or empty is caught by TextUtils.isEmpty below, so no image
        // view is added for that option.
        String option_a_image_url = (String) optionArrayList.get(position).get(0).get("image");
        String option_b_image_url = (String) optionArrayList.get(position).get(1).get("image");
        String option_c_image_url = (String) optionArrayList.get(position).get(2).get("image");
        String option_d_image_url = (String) optionArrayList.get(position).get(3).get("image");


        String question_image_url = QuestionsImages.get(position);
        // The image container is emptied before an image is added, so rebinding the same holder
        // does not stack up old PhotoViews.
        holder.ll_question_image.removeAllViews();
        if(!TextUtils.isEmpty(question_image_url)) {
            final PhotoView question_image = new PhotoView(context);
            // Picasso loads the URL asynchronously, so the PhotoView is added at once and shows
            // the picture only after the download finishes.
            Picasso.with(context).load(question_image_url).into(question_image);
            holder.ll_question_image.addView(question_image);
        }




        holder.ll_option_a_image.removeAllViews();
        if(!TextUtils.isEmpty(option_a_image_url)) {
            final PhotoView option_a_image = new PhotoView(context);
            Picasso.with(context).load(option_a_image_url).into(option_a_image);
            holder.ll_option_a_image.addView(option_a_image);
        }

        holder.ll_option_b_image.removeAllViews();
        if(!TextUtils.isEmpty(option_b_image_url)) {
            final PhotoView option_b_image = new PhotoView(context);
            Picasso.with(context).load(option_b_image_url).into(option_b_image);
            holder.ll_option_b_image.addView(option_b_image);
        }

        holder.ll_option_c_image.removeAllViews();
        if(!TextUtils.isEmpty(option_c_image_url)) {
            final PhotoView option_c_image = new PhotoView(context);
            Picasso.with(context).load(option_c_image_url).into(option_c_image);
            holder.ll_option_c_image.addView(option_c_image);
        }

        holder.ll_option_d_image.removeAllViews();
        if(!TextUtils.isEmpty(option_d_image_url)) {
            final PhotoView option_d_image = new PhotoView(context);
            Picasso.with(context).load(option_d_image_url).into(option_d_image);
            holder.ll_option_d_image.addView(option_d_image);
        }

        // "E" marks an unanswered question; any other value, such as "B", is shown as "Option
        // marked : B".
        if(StudentAnswers.get(position).equals("E")){
            holder.tv_your_option.setText("Didn't attempt");
        }
        else {
            holder.tv_your_option.setText("Option marked : "+StudentAnswers.get(position));
        }

    }

    /**
     * Writes the option letter and the map's "text" value into the given MathView; option_map must
     * contain an "option_text_array" list because its size is read.
     */
    public void setOptionText(MathView textViewOption,Map option_map, String option){

        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");

        String option_text = (String) option_map.get("text");

        // Concatenating the Spanned from Html.fromHtml with a String calls toString, so the
        // MathView gets plain text such as "A. " followed by the option text.
        textViewOption.setText( Html.fromHtml("<big><B>"+option+". "+"</B></big>")+option_text );

        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();

        for(int i=0; i<option_text_array.size(); i++) {
            if(i%2 == 0) { //normal
                String fetchedString = option_text_array.get(i);
                fetchedString.split("<img");
                normalStringArray.add(fetchedString);

            }
            else{//base64
                String fetchedString = option_text_array.get(i);
                String base64 = fetchedString.split("\"")[0];
                byte[]  decodedString = Base64.decode(base64, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Row count comes from questionArrayListMap alone; every other constructor list is indexed
        // by the same position and must be at least this long.
        return questionArrayListMap.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Returning the position as the view type gives each row its own type, so RecyclerView only
     * hands a holder back to the same position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the fixed views of one row plus ll_object, the container that showQuestion fills with
     * per-question views after its static children.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder   {

        TextView tv_question_no;
        MathView tv_question_text;
        MathView tv_option_a;
        MathView tv_option_b;
        MathView tv_option_c;
        MathView tv_option_d;

        LinearLayout ll_question_image;

        LinearLayout ll_option_a_image;
        LinearLayout ll_option_b_image;
        LinearLayout ll_option_c_image;
        LinearLayout ll_option_d_image;

        TextView tv_correct_option;
        TextView tv_your_option;
        LinearLayout ll_object;
        /**
         * Number of children ll_object has in the inflated layout; everything past this index was
         * added by showQuestion and is removed on the next bind.
         */
        int staticChildCount;
        public IndexViewHolder(View itemView) {
            super( itemView );


            tv_question_no = (TextView) itemView.findViewById( R.id.tv_question_no );
            tv_question_text = (MathView) itemView.findViewById( R.id.tv_question_text );

            tv_option_a = (MathView) itemView.findViewById( R.id.tv_option_a );
            tv_option_b = (MathView) itemView.findViewById( R.id.tv_option_b );
            tv_option_c = (MathView) itemView.findViewById( R.id.tv_option_c );
            tv_option_d = (MathView) itemView.findViewById( R.id.tv_option_d );

            ll_question_image = (LinearLayout) itemView.findViewById( R.id.ll_question_image);

            ll_option_a_image = (LinearLayout) itemView.findViewById( R.id.ll_option_a_image);
            ll_option_b_image = (LinearLayout) itemView.findViewById( R.id.ll_option_b_image);
            ll_option_c_image = (LinearLayout) itemView.findViewById( R.id.ll_option_c_image);
            ll_option_d_image = (LinearLayout) itemView.findViewById( R.id.ll_option_d_image);

            tv_correct_option = (TextView) itemView.findViewById( R.id.tv_correct_option );
            // The colour is set once when the holder is created because binding only changes the
            // text of this view.
            tv_correct_option.setTextColor( context.getResources().getColor( R.color.light_green) );
            tv_your_option = (TextView) itemView.findViewById( R.id.tv_your_option );
            ll_object = (LinearLayout) itemView.findViewById(R.id.ll_object);
            // Read before any bind adds views, so it counts only the children that come from the
            // layout XML.
            staticChildCount = ll_object.getChildCount();

        }

    }
    /**
     * Rebuilds the dynamic views in holder.ll_object for the given position according to
     * "question_type": single and multiple choice show the question, an optional image and the
     * answer, while subjective shows the question, the answer and then the image; any other type
     * adds nothing.
     */
    public void showQuestion(IndexViewHolder holder, int position){

        // Removes every child from index staticChildCount to the end; for example, with 3 static
        // children and 6 present, removeViews(3, 3) drops the three added earlier.
        holder.ll_object.removeViews(holder.staticChildCount, holder.ll_object.getChildCount() - holder.staticChildCount);

        // The parser for R.xml.searchable supplies the AttributeSet passed to each MathView
        // constructor below, and it is closed at the end of the method after every branch.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

// add the views to the question object present in the row


        final LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);


        // The map must contain "question_type", since toString is called on the value directly.
        final String type = (String) questionArrayListMap.get(position).get("question_type").toString();

        switch (type) {
            case "single":
            case "multiple":

                ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get( position ).get( "option_array" );

                // TextUtils.isEmpty treats a missing or empty "created_at" as empty, choosing the
                // plain TextView path built from question_text_array; otherwise the question_text
                // string is rendered in a MathView.
                if(TextUtils.isEmpty((String) questionArrayListMap.get(position).get("created_at"))) {
                    TextView tv_question_text = new TextView(context);

                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);

                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18);
                    tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                    ArrayList<String> question_text_array =  (ArrayList<String>) questionArrayListMap.get(position).get("question_text_array");
                    ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    ArrayList<String> normalStringArray = new ArrayList<>();

                    // Even-index segments keep only the text before the first "<img"; odd-index
                    // segments keep the text before the first double quote, which is decoded from
                    // base64 into a bitmap.
                    for(int k=0; k<question_text_array.size(); k++) {
                        if(k%2 == 0) { //normal
                            String fetchedString = question_text_array.get(k);
                            fetchedString = fetchedString.split("<img")[0];
                            normalStringArray.add(fetchedString);

                        }
                        else{//base64
                            String fetchedString = question_text_array.get(k);
                            // For an odd segment such as XYZ" alt="">, splitting on the quote
                            // leaves XYZ as the base64 payload.
                            String base64 = fetchedString.split("\"")[0];
                            byte[]  decodedString = Base64.decode(base64, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,0, decodedString.length);
                            base64StringArray.add(decodedByte);
                        }
                    }
                    // p walks the text list and q walks the bitmap list; for five segments, j = 0,
                    // 2 and 4 use p = 0, 1 and 2, while j = 1 and 3 use q = 0 and 1.
                    int p=0;
                    int q=0;
                    for(int j=0;j<question_text_array.size(); j++){

                        if(j%2 == 0) { //normal

                            // The number prefix is written only before the first text segment, so
                            // position 0 gets "1.  " once at the start.
                            if(p==0){
                                tv_question_text.append(position+1+".  ");
                            }

                            String option_text_string = normalStringArray.get(p);
                            if(option_text_string.contains("<img")){
                                PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                                Spannable html;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    html = (Spannable) Html.fromHtml(option_text_string, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                                } else {
                                    html = (Spannable) Html.fromHtml(option_text_string, imageGetter, null);
                                }
                                tv_question_text.append(html);
                            }
                            else{
                                tv_question_text.append(Html.fromHtml(option_text_string));
                            }


                            p++;

                        }
                        else{//base64

                            // A single space is the placeholder for the image: after appending it
                            // pos is 1, so the ImageSpan covers range 0 to 1 and draws the bitmap
                            // in place of the space.
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            ssb.append(" ");
                            int pos = ssb.toString().length();
                            ssb.setSpan(new ImageSpan(base64StringArray.get(q)), pos-1, pos, 0);
                            q++;
                            tv_question_text.append(ssb);

                        }

                    }

                    // The finished TextView is appended after the static children, so the next
                    // bind removes it in the first step of this method.
                    holder.ll_object.addView(tv_question_text);
                }
                else{


                    // This MathView is built with the attributes from the searchable XML; the
                    // scroll and clickable settings let the rendered formula scroll when it is
                    // wider than the row.
                    final MathView tv_question_text = new MathView(context, attributes);
                    tv_question_text.setHorizontalScrollBarEnabled(true);
                    tv_question_text.setHorizontalFadingEdgeEnabled(true);
                    tv_question_text.setClickable(true);
                    tv_question_text.setEnabled(true);
                    tv_question_text.setVerticalScrollBarEnabled(true);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);

                    tv_question_text.setEngine(1);


                    String question_text = (String) questionArrayListMap.get(position).get("question_text");

                    // Text that contains "Kruti Dev" is first reduced from HTML to plain text and
                    // then passed through KrutidevToUnicode; other text reaches the MathView as
                    // raw HTML.
                    if(question_text.contains("Kruti Dev")){
                        String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                        tv_question_text.setText((position+1)+". "+m);
                    }
                    else {
                        tv_question_text.setText((position+1)+". "+question_text);
                    }


                    holder.ll_object.addView(tv_question_text);

                }

                // "question_image" must be present because toString is called on it; an empty
                // string means no image view is added.
                final String question_image_url = questionArrayListMap.get(position).get("question_image").toString();
                if(!TextUtils.isEmpty(question_image_url)){
                    final PhotoView question_image = new PhotoView(context);
                    Picasso.with(context).load(question_image_url).into(question_image);
                    holder.ll_object.addView(question_image);
                }

                for (int i = 0; i < answer_map.size(); i++) {

                    final Map map = answer_map.get( i );


                    //set the option letter
                    if (i >= 0 && i < 27){
                        String.valueOf( (char) (i + 65));

                    }

                }

                // The answer view uses the same MathView setup as the question, with 20 px of top
                // padding added below.
                final MathView tv_answer_text = new MathView(context, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);

                tv_answer_text.setEngine(1);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);


                tv_answer_text.setPadding(0,20,0,0);


                // Square brackets are stripped from the stored answer, so "[A, C]" becomes "A, C";
                // replaceAll takes a regex, but a lone "]" matches itself literally.
                final String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[","").replaceAll("]", "");

                if(answer_text.contains("Kruti Dev")){
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: "+m);
                }
                else {
                    tv_answer_text.setText("Answer: "+questionArrayListMap.get(position).get("question_answer").toString().replace("[","").replaceAll("]", ""));
                }

                // In single and multiple choice questions the answer is added last, after the
                // question text and the optional image.
                holder.ll_object.addView(tv_answer_text);

                break;
            // Subjective questions skip the option data and always use MathView for both the
            // question and the answer.
            case "subjective":

                final MathView tv_question_textm = new MathView(context, attributes);
                tv_question_textm.setHorizontalScrollBarEnabled(true);
                tv_question_textm.setHorizontalFadingEdgeEnabled(true);
                tv_question_textm.setClickable(true);
                tv_question_textm.setEnabled(true);
                tv_question_textm.setVerticalScrollBarEnabled(true);

                tv_question_textm.setEngine(1);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_textm.setLayoutParams(paramsExample);


                final String question_textm = (String) questionArrayListMap.get(position).get("question_text");


                if(question_textm.contains("Kruti Dev")){
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_textm)));
                    tv_question_textm.setText((position+1)+". "+m);
                }
                else {
                    tv_question_textm.setText((position+1)+". "+question_textm);
                }


                // The question view is added before the answer and image, so the order in
                // ll_object is question, answer, image.
                holder.ll_object.addView(tv_question_textm);

                final MathView tv_answer_textm = new MathView(context, attributes);
                tv_answer_textm.setHorizontalScrollBarEnabled(true);
                tv_answer_textm.setHorizontalFadingEdgeEnabled(true);
                tv_answer_textm.setClickable(true);
                tv_answer_textm.setEnabled(true);
                tv_answer_textm.setVerticalScrollBarEnabled(true);
                tv_answer_textm.setEngine(1);

                paramsExample.setMargins(0, 40, 0, 0);
                // This applies the shared params to the answer view as well.
                tv_answer_textm.setLayoutParams(paramsExample);


                // Same bracket stripping as in the choice branch: "[text]" becomes "text" before
                // the "Answer: " prefix is added.
                final String answer_textm = questionArrayListMap.get(position).get("question_answer").toString().replace("[","").replaceAll("]", "");
                if(answer_textm.contains("Kruti Dev")){
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_textm)));
                    tv_answer_textm.setText("Answer: "+m);
                }
                else {
                    tv_answer_textm.setText("Answer: "+questionArrayListMap.get(position).get("question_answer").toString().replace("[","").replaceAll("]", ""));
                }


                holder.ll_object.addView(tv_answer_textm);

                // Unlike the choice branch, the image is appended after the answer here, so it
                // appears at the bottom of the row.
                final String sub_question_image_urlm = questionArrayListMap.get(position).get("question_image").toString();
                if(!TextUtils.isEmpty(sub_question_image_urlm)) {
                    final PhotoView question_imagem = new PhotoView(context);
                    Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                    holder.ll_object.addView(question_imagem);
                }



                break;
        }

        // The XmlResourceParser is released only after all views built from its AttributeSet have
        // been created.
        parser.close();


    }
}
