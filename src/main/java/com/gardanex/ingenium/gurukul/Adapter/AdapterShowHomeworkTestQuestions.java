/*
 * Shows a scrollable review of homework or test questions, one row per question, with the question
 * number and text, four option views and their images, the correct option and the option the
 * student marked. The constructor takes parallel per-question lists, all indexed by adapter
 * position, while getItemCount counts only the question maps, so every other list must be at least
 * that long. onBindViewHolder clears the row's dynamic container and calls showQuestion, which
 * builds question and answer views at runtime by question type, then fills the fixed views and
 * loads image URLs through Picasso. Because the view type equals the position, a holder is only
 * ever reused for the same position.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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
import com.gardanex.ingenium.gurukul.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.gurukul.Helper.PicassoImageGetter;
import com.gardanex.ingenium.gurukul.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {

    /**
     * Used to inflate rows, read resources and colors, create views at bind time and start Picasso
     * loads.
     */
    Context context;
    /**
     * Per question, a list of option maps; binding reads entries 0 to 3, and each map needs the
     * keys "option_text_array", "text" and "image".
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    /**
     * Per question, text segments in alternating order: even indexes hold text and odd indexes
     * hold base64 image data.
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    /**
     * Per question, a map read with keys such as "question_type", "question_text",
     * "question_text_array", "created_at", "question_image", "question_answer" and "option_array";
     * its size sets the row count.
     */
    ArrayList<Map> questionArrayListMap = new ArrayList<>();
    private LayoutInflater inflater;
/**
 * Both lists are indexed by position; a student answer of "E" is shown as not attempted.
 */
List<String> Answers,StudentAnswers;
/**
 * Question image URL per position; an empty or null entry adds no image.
 */
List<String> QuestionsImages;


    // data is passed into the constructor
    public AdapterShowHomeworkTestQuestions(Context context, ArrayList<ArrayList<String>> QuestionsTextArrayList, ArrayList<ArrayList<Map>> optionArrayList, List<String> Answers, List<String> StudentAnswers,List<String> QuestionImages, ArrayList<Map> questionArrayListMap) {
        // The lists are kept as passed, so later changes to them by the caller show up on the next
        // bind.
        this.context = context;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        this.inflater = LayoutInflater.from(context);
        // Pairs with getItemId returning the position, so each row's id is simply its index.
        setHasStableIds(true);
    }

    // inflates the row layout from xml when needed
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_homework_test_question, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    // binds the data to each row
    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // showQuestion only appends views, so without this clear a rebind would stack a second
        // copy of the question and answer under the first.
        holder.ll_object.removeAllViews();
        showQuestion(holder, position);


        // Numbering is one-based: position 0 shows "Question: 1".
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));
        // The tag records the bound position on the question view.
        holder.tv_question_text.setTag(position);
        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);
        String question_text = (String) questionArrayListMap.get(position).get("question_text");
        holder.tv_question_text.setText(question_text);

        final ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
        final ArrayList<String> normalStringArray = new ArrayList<String>();
        // Even entries keep only the text before any "<img"; odd entries are cut at the first
        // double quote and decoded as base64 into a Bitmap, so an entry like <data>"/> yields just
        // <data> before decoding.
        for (int i = 0; i < question_text_array.size(); i++) {
            if ((i % 2) == 0) {
                normalStringArray.add(question_text_array.get(i).split("<img")[0]);
            } else {
                String pureBase64Encoded = question_text_array.get(i).split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }

        }


        // Each call reads the option map at a fixed index, so a question with fewer than four
        // options throws IndexOutOfBoundsException here.
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");
        // Html.fromHtml lets the stored answer carry simple HTML markup.
        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));
       
        
        String option_a_image_url = (String)optionArrayList.get(position).get(0).get("image");
        String option_b_image_url =  (String)optionArrayList.get(position).get(1).get("image");
        String option_c_image_url = (String)optionArrayList.get(position).get(2).get("image");
        String option_d_image_url = (String)optionArrayList.get(position).get(3).get("image");
        // Image URLs are read before the containers are cleared, and each container is cleared
        // before an image is added, so rebinding the same holder replaces old images instead of
        // adding more.
        String question_image_url = QuestionsImages.get(position);
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();
        
        // TextUtils.isEmpty treats both null and "" as empty, so a missing URL simply shows no
        // image.
        if(!TextUtils.isEmpty(question_image_url)){
          PhotoView  question_image_view = new PhotoView(context);
          // Picasso loads asynchronously; the PhotoView is attached to the row at once and the
          // bitmap appears when the load completes.
          Picasso.with(context).load(question_image_url).into(question_image_view);
            holder.ll_question_image.addView(question_image_view);       
        }
        
        if(!TextUtils.isEmpty(option_a_image_url)){
            PhotoView  option_a_image_view = new PhotoView(context);
            Picasso.with(context).load(option_a_image_url).into(option_a_image_view);
            holder.ll_option_a_image.addView(option_a_image_view);
        }

        if(!TextUtils.isEmpty(option_b_image_url)){
            PhotoView  option_b_image_view = new PhotoView(context);
            Picasso.with(context).load(option_b_image_url).into(option_b_image_view);
            holder.ll_option_b_image.addView(option_b_image_view);
        }

        if(!TextUtils.isEmpty(option_c_image_url)){
            PhotoView  option_c_image_view = new PhotoView(context);
            Picasso.with(context).load(option_c_image_url).into(option_c_image_view);
            holder.ll_option_c_image.addView(option_c_image_view);
        } 
        
        if(!TextUtils.isEmpty(option_d_image_url)){
            PhotoView  option_d_image_view = new PhotoView(context);
            Picasso.with(context).load(option_d_image_url).into(option_d_image_view);
            holder.ll_option_d_image.addView(option_d_image_view);
        }    
      
        
        
        // The literal "E" is compared against the stored answer, so a null entry here throws
        // NullPointerException.
        if(StudentAnswers.get(position).equals("E")){
          holder.tv_your_option.setText("Didn't attempt");  
        }else{
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));
        }
       }
    
    
    

    // stores and recycles views as they are scrolled off screen
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field names follow the ids in adapter_object_homework_test_question; the question and
         * option fields are MathViews, not plain TextViews.
         */
        TextView tv_question_no;
        MathView tv_question_text;
        MathView tv_option_a, tv_option_b, tv_option_c, tv_option_d;
        LinearLayout ll_question_image, ll_option_a_image, ll_option_b_image, ll_option_c_image, ll_option_d_image;
        TextView tv_correct_option, tv_your_option;
        LinearLayout ll_object;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_question_no = itemView.findViewById(R.id.tv_question_no);
            tv_question_text = itemView.findViewById(R.id.tv_question_text);
            tv_option_a = itemView.findViewById(R.id.tv_option_a);
            tv_option_b = itemView.findViewById(R.id.tv_option_b);
            tv_option_c = itemView.findViewById(R.id.tv_option_c);
            tv_option_d = itemView.findViewById(R.id.tv_option_d);
            ll_question_image = itemView.findViewById(R.id.ll_question_image);
            ll_option_a_image = itemView.findViewById(R.id.ll_option_a_image);
            ll_option_b_image = itemView.findViewById(R.id.ll_option_b_image);
            ll_option_c_image = itemView.findViewById(R.id.ll_option_c_image);
            ll_option_d_image = itemView.findViewById(R.id.ll_option_d_image);
            tv_correct_option = itemView.findViewById(R.id.tv_correct_option);
            // The correct-option color is set once per holder, since it never changes between
            // binds.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = itemView.findViewById(R.id.tv_your_option);
            // Container that showQuestion fills with views created at bind time.
            ll_object = itemView.findViewById(R.id.ll_object);

        }
    }


    /**
     * Builds the visible option text as its letter label followed by the option's "text" value;
     * for option "B" with text "x^2" the view receives the label text "B." followed by "x^2".
     * Html.fromHtml(...).toString() strips the big and bold tags, so only the plain label text
     * reaches the MathView. The option's segment array is then split like question segments, even
     * entries as text and odd entries as base64 decoded into bitmaps.
     */
    public void setOptionText(MathView textViewOption, Map option_map, String option) {
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String) option_map.get("text");
        textViewOption.setText(Html.fromHtml("<big><B>" + option + ". </B></big>").toString() + option_text);
        final ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
        final ArrayList<String> normalStringArray = new ArrayList<String>();
        // A missing "option_text_array" key gives a null list, and size() then throws
        // NullPointerException.
        for (int i = 0; i < option_text_array.size(); i++) {
            if ((i % 2) == 0) {
                String temp = option_text_array.get(i);
                normalStringArray.add(temp);
            } else {
                String temp = option_text_array.get(i);
                String pureBase64Encoded = temp.split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }
        
    }


    // total number of rows
    @Override
    public int getItemCount() {
        // Every list passed to the constructor is indexed by these positions, so each must hold at
        // least this many entries.
        return questionArrayListMap.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions are the ids, so ids are stable only while the lists are not reordered or
        // resized.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position makes RecyclerView keep separate holders per row
        // instead of sharing them across rows.
        return position;
    }

    /**
     * Builds a row's question and answer views from the question map. Multiple-choice questions
     * ("single" or "multiple") and "subjective" questions each get a question view, an answer view
     * and an optional image. For any other type nothing is added, so ll_object stays empty.
     */
    public void showQuestion(IndexViewHolder holder, int position){
        // The parsed XML supplies the AttributeSet that each MathView constructor below needs; the
        // parser is closed at the end of the method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributeSet = Xml.asAttributeSet(parser);
        MathView tv_question_text;
        // One LayoutParams instance is shared by every view created in this call, which works
        // because each one sets the same 40-pixel top margin.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    

        String type=questionArrayListMap.get(position).get("question_type").toString();
        if (type.equals("single") || type.equals("multiple")) {
            final ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get(position).get("option_array");

            // An empty or null "created_at" selects a plain TextView built from the segment array;
            // otherwise the whole "question_text" goes to a MathView.
            if(TextUtils.isEmpty((String)questionArrayListMap.get(position).get("created_at"))){
                TextView tv_question_text_simple=new TextView(context);
                paramsExample.setMargins(0,40,0,0);
                tv_question_text_simple.setLayoutParams(paramsExample);

                tv_question_text_simple.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text_simple.setTextSize(18);
                tv_question_text_simple.setTextColor(ContextCompat.getColor(context,R.color.black));

                // even entries hold text, odd entries hold base64 image data
                final ArrayList<String> question_text_array =(ArrayList<String>)questionArrayListMap.get(position).get("question_text_array");
                final ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
                final ArrayList<String> normalStringArray = new ArrayList<String>();
                // Splits the segments the same way as in onBindViewHolder, except even entries
                // keep their full text, including any "<img" markup.
                for (int i = 0; i < question_text_array.size(); i++) {
                    if ((i % 2) == 0) {
                        String temp = question_text_array.get(i);
                        normalStringArray.add(temp);
                    } else {
                        String temp = question_text_array.get(i);
                        String pureBase64Encoded = temp.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }
                // p indexes the text segments and q the decoded bitmaps, so walking the array in
                // order interleaves them. For ["What is ", <data>"/>, " here?"] at position 2 the
                // view reads "3.  What is ", then an image, then " here?".
                int p=0;
                int q=0;
                for(int j=0;j<question_text_array.size();j++){
                    if ((j % 2) == 0) {
                        // The number prefix is appended only before the first text segment.
                        if(p==0){
                            tv_question_text_simple.append((position+1)+".  ");
                        }
                        String option_text= normalStringArray.get(p);


                        // Text with an inline <img> tag is parsed with PicassoImageGetter for its
                        // images; API 24 and up needs the flag-taking fromHtml overload.
                        if(option_text.contains("<img")){
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text_simple);
                            Spannable html;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }

                            tv_question_text_simple.append(html);
                        }else{
                            tv_question_text_simple.append(Html.fromHtml(option_text));
                        }
                        p++;
                    }else{
                        // ImageSpan must cover at least one character, so a single space is
                        // appended and the span covers 0 to 1 (start is 1).
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int start = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), start - 1, start, 0);
                        q++;
                        tv_question_text_simple.append(builder);
                    }
                }
                holder.ll_object.addView(tv_question_text_simple);

            }else{
                MathView tv_question_text_LATEX =new MathView(context,attributeSet);
                tv_question_text_LATEX.setHorizontalScrollBarEnabled(true);
                tv_question_text_LATEX.setHorizontalFadingEdgeEnabled(true);
                tv_question_text_LATEX.setClickable(true);
                tv_question_text_LATEX.setEnabled(true);
                tv_question_text_LATEX.setVerticalScrollBarEnabled(true);
                paramsExample.setMargins(0,40,0,0);
                tv_question_text_LATEX.setLayoutParams(paramsExample);

                // setEngine is called on every MathView before setText.
                tv_question_text_LATEX.setEngine(1);

                String question_text_LATEX=(String)questionArrayListMap.get(position).get("question_text");
                // Text containing the marker "Kruti Dev" has its HTML stripped and is then passed
                // through KrutidevToUnicode.convertToUnicode; other text goes to the MathView as
                // it is.
                if(question_text_LATEX.contains("Kruti Dev")){
                    String unicodeFont= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text_LATEX)));
                    tv_question_text_LATEX.setText((position+1)+". "+unicodeFont);

                }else{
                    tv_question_text_LATEX.setText((position+1)+". "+question_text_LATEX);
                }
                holder.ll_object.addView(tv_question_text_LATEX);
            }

            // toString() requires the "question_image" key to be present, since a null value
            // throws here.
            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image);
                holder.ll_object.addView(question_image);
            }
            // Letters come from character codes: index 0 gives (char) 65, which is A, and index 2
            // gives C.
            for(int i=0;i<answer_map.size();i++){
                Map map=answer_map.get(i);
                if(i>=0 && i<27){
                    String answer=String.valueOf((char)(i+65));

                }
            }


            final MathView tv_answer_text =new MathView(context,attributeSet);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0,40,0,0);
            tv_answer_text.setLayoutParams(paramsExample);
            tv_answer_text.setPadding(0,20,0,0);
            // Brackets are removed from the answer's string form, so a list answer [A, C] becomes
            // "A, C".
            String answer_text_LATEX =  questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

            if(answer_text_LATEX.contains("Kruti Dev")){
                String unicodeFont= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text_LATEX)));
                tv_answer_text.setText("Answer: "+unicodeFont);

            }else{
                // The answer map value is read again here, giving the same bracket-free text as
                // answer_text_LATEX.
                tv_answer_text.setText("Answer: "+questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            holder.ll_object.addView(tv_answer_text);
        }
        else if(type.equals("subjective")){
            // Subjective questions always use a MathView for the question, with no plain-text
            // path.
            tv_question_text =new MathView(context,attributeSet);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1);

            paramsExample.setMargins(0,40,0,0);
            tv_question_text.setLayoutParams(paramsExample);

            String question_text=(String)questionArrayListMap.get(position).get("question_text");
            if(question_text.contains("Kruti Dev")){
                String unicodeFont= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText((position+1)+". "+unicodeFont);

            }else{
                tv_question_text.setText((position+1)+". "+question_text);
            }
            holder.ll_object.addView(tv_question_text);
            MathView  tv_answer_text =new MathView(context,attributeSet);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0,40,0,0);
            tv_answer_text.setLayoutParams(paramsExample);


            // The same bracket removal as for multiple-choice answers, for example "[42]" becomes
            // "42".
            String answer_text =  questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

            if(answer_text.contains("Kruti Dev")){
                String unicodeFont= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: "+unicodeFont);

            }else{
                tv_answer_text.setText("Answer: "+questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }



            holder.ll_object.addView(tv_answer_text);


            // Unlike the multiple-choice path, the image is added after the answer, so it sits at
            // the bottom of the row.
            String sub_question_image_url = questionArrayListMap.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(sub_question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_url).into(question_image);
                holder.ll_object.addView(question_image);
            }


        }

        // Closing releases the XML parser once all MathViews for this row have been built.
        parser.close();
    }
}
