/*
 * Renders a list of question maps in a RecyclerView, each row showing a number, an answer line and
 * a question body built into the row's LinearLayout. onBindViewHolder fills the number and answer
 * labels, then hands the row's container to showQuestion, which clears it and adds views according
 * to "question_type". Objective items ("single" or "multiple") without "created_at" are assembled
 * from an alternating text and base64 image list into one TextView. Objective items with
 * "created_at" are built as one HTML string of the question and lettered options for a MathView.
 * Subjective items get a question view, an optional image and an answer view, and any text
 * carrying the "Kruti Dev" marker is passed through KrutidevToUnicode before display.
 */
package com.gardanex.ingenium.shed.Adapter;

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
import com.gardanex.ingenium.shed.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.shed.Helper.PicassoImageGetter;
import com.gardanex.ingenium.shed.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * Each map is one question read by string keys such as "question_type", "question_text",
     * "question_answer", "question_image" and "option_array"; the constructor keeps this list
     * reference as given, and its size drives getItemCount.
     */
    ArrayList<Map> mapQuestions;

    public AdapterQuestionList(Context context, ArrayList<Map> mapQuestions) {
        // Stable ids are enabled while getItemId returns the position, so an item's id follows its
        // index in the list rather than its content.
        setHasStableIds(true);
        this.context        = context;
        this.mapQuestions   = mapQuestions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType yields only 0 or 1, and both cases inflate the same layout into a
        // SingleViewHolder.
        switch (viewType)
        {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
            case 1:
                View subjectiveView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(subjectiveView);
                break;
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null type falls through to 0; "single" and "multiple" give 0, and every
        // other non-null type gives 1.
        if(mapQuestions != null)
        {
            String type = (String) mapQuestions.get(position).get("question_type");
            if(type!=null)
                return (type.equals("single")||type.equals("multiple")) ? 0 : 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }


    /**
     * Every holder is a SingleViewHolder, type 1 included, so showQuestion renders subjective
     * questions too.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Brackets are stripped from the answer's string form, so a list answer printing as [A, C]
        // is shown as "Answer: A, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]" , "");
        ((SingleViewHolder)holder).tv_correct_answer.setText("Answer: "+answer_text);
        ((SingleViewHolder)holder).tv_question_number.setText("Question "+(position+1)+". ");
        // showQuestion removes the container's children before adding new ones, so a recycled row
        // does not keep views from the question it showed before.
        showQuestion(((SingleViewHolder)holder).object_layout,position);
    }


    /**
     * Holds the container that showQuestion fills plus the number and answer labels set in
     * onBindViewHolder.
     */
    public static class SingleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout object_layout;
        TextView tv_question_number;
        TextView tv_correct_answer;
        public SingleViewHolder(View itemView) {
            super(itemView);
            object_layout = (LinearLayout)itemView.findViewById(R.id.object_layout);
            tv_question_number = (TextView) itemView.findViewById(R.id.tv_question_number);
            tv_correct_answer = (TextView) itemView.findViewById(R.id.tv_correct_answer);
        }
    }

    public static class SubjectiveViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_text;
        TextView tv_question_answer;
        LinearLayout image_layout;
        public SubjectiveViewHolder(View itemView) {
            super(itemView);
            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            tv_question_answer = (TextView) itemView.findViewById(R.id.tv_question_answer);
            image_layout = (LinearLayout) itemView.findViewById(R.id.image_layout);
        }
    }

    /**
     * The parser opened from R.xml.searchable is used only to supply the AttributeSet passed to
     * each MathView constructor, and it is closed once all views for the row are added.
     */
    public void showQuestion(LinearLayout ll_questions, int position){

        ll_questions.removeAllViews();

        // The language is fixed here, so question_text and option_array below are read from the
        // English keys.
        String current_language_type = "english";

        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);

        AttributeSet attributes = Xml.asAttributeSet(parser);

        // This one LayoutParams object (wrap content, weight 1.0) is shared by every view added
        // below, so each setMargins call changes the same instance all of them hold.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        String type = mapQuestions.get(position).get("question_type").toString();

        if(type.equals("single") || type.equals("multiple")) {

            ArrayList<Map> option_array = (ArrayList<Map>)mapQuestions.get(position).get("option_array");

            // TextUtils.isEmpty treats a null "created_at" as empty, so a missing value also
            // selects the split text and image form.
            if (TextUtils.isEmpty((String)mapQuestions.get(position).get("created_at"))){

                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");

                ArrayList<Bitmap> base64StringArray = new ArrayList<>();

                ArrayList<String> normalStringArray = new ArrayList<>();


                // Even entries hold text, odd entries hold base64 encoded image data
                for(int k=0;k<question_text_array.size();k++){
                    if(k % 2 == 0){

                        String item = question_text_array.get(k);
                        item.split("<img");

                        normalStringArray.add(item);


                    }else{

                        String base64CompleteString = question_text_array.get(k);

                        // Everything from the first double quote onward is dropped before
                        // decoding; a string with no quote is decoded whole.
                        String[] separated = base64CompleteString.split("\"");

                        String pureBase64Encoded = separated[0];

                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);

                        // Each odd entry adds exactly one element here, keeping base64StringArray
                        // in step with the odd indexes that the second loop walks.
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        base64StringArray.add(decodedByte);

                    }
                }


                // p indexes the text pieces and q the bitmaps; for entries [t0, i0, t1] the loop
                // appends t0, then bitmap 0, then t1, restoring the original order.
                int p = 0;
                int q = 0;

                for (int j=0;j< question_text_array.size();j++){
                    if(j % 2 == 0){

                        // The number is prefixed once, before the first text piece; the int
                        // addition runs before the string join, so position 0 gives "1.  ".
                        if(p==0) {
                            tv_question_text.append(position + 1 + ".  ");
                        }

                        String  option_text = normalStringArray.get(p);

                        // Fragments with img tags go through PicassoImageGetter so their images
                        // load into this TextView; on API 24 and above the overload with an
                        // explicit legacy mode flag is used.
                        if(option_text.contains("<img")){
                            Spannable html;
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(html);

                        }else{
                            tv_question_text.append(Html.fromHtml(option_text));
                        }
                        p++;

                    }

                    else{
                        // One space is the placeholder character that the ImageSpan covers; with
                        // len 1 the span runs from 0 to 1, so the bitmap is drawn in place of that
                        // space.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len-1, len, 0);
                        q++;
                        tv_question_text.append(builder);

                    }
                }

                ll_questions.addView(tv_question_text);

                // toString is called on "question_image", so the key must hold a value; an empty
                // value adds no PhotoView.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if(!TextUtils.isEmpty(question_image_url)){

                    PhotoView question_image = new PhotoView(context);

                    // Picasso fetches the URL in the background and sets the image on the
                    // PhotoView when it arrives, and the PhotoView lets the user zoom it.
                    Picasso.with(context).load(question_image_url).into(question_image);

                    ll_questions.addView(question_image);

                }

                MathView tv_answer_text = new MathView(context, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);

                tv_answer_text.setEngine(1);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0, 20, 0, 0);

                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]" , "");

                // Html.fromHtml reduces marked answers to plain text without tags before
                // KrutidevToUnicode converts them; unmarked answers are shown with only the
                // brackets removed.
                if(answer_text.contains("Kruti Dev")){

                    answer_text= String.valueOf(Html.fromHtml(answer_text));
                    answer_text = KrutidevToUnicode.convertToUnicode(answer_text);
                    tv_answer_text.setText("Answer: "+answer_text);
                }else {
                    tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]" , ""));
                }

                ll_questions.addView(tv_answer_text);

            }
            else {

                // The question text, optional question image and each lettered option are appended
                // to the StringBuilder m as HTML and given to the MathView in a single setText.
                String question_text = "";

                MathView tv_question_text = new MathView(context, attributes);

                // Automatic image loading lets the view's WebSettings fetch the img tags appended
                // for the question and option images.
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);

                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);
                if (current_language_type.equalsIgnoreCase("english")) {

                    question_text     = (String)mapQuestions.get(position).get("question_text");
                    option_array      = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

                } else if (current_language_type.equalsIgnoreCase("hindi")){

                    question_text     = (String)mapQuestions.get(position).get("hindi_text");
                    option_array      = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");

                }

                ArrayList<Map> firstArray = option_array;

                StringBuilder m = new StringBuilder();

                // Marked question text is turned into plain text and converted before it is
                // appended; unmarked text is appended with its HTML intact.
                if(question_text.contains("Kruti Dev")){

                    question_text= String.valueOf(Html.fromHtml(question_text));
                    question_text = KrutidevToUnicode.convertToUnicode(question_text);
                    m.append(question_text);

                }else {
                    m.append(question_text);
                }


                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if(!TextUtils.isEmpty(question_image_url)){
                    // The question image is embedded as an inline img whose style caps its width
                    // at the view's width and keeps its aspect ratio.
                    String   htmlString = "<br />"+"<html><body><style>img{display: inline; height: auto; max-width: 100%;}</style>"+"<img src=\""+question_image_url+"\" /></body></html>";

                    m.append(htmlString);

                }

                for (int i = 0; i < firstArray.size(); i++) {

                    Map option_map = firstArray.get(i);

                    String  option = "A";

                    // Options are lettered by index from char code 65: index 0 gives "A", 1 gives
                    // "B" and 2 gives "C".
                    if (i >=0 && i<27){

                        option =  String.valueOf((char)(i + 65));
                    }

                    String option_text = (String)option_map.get("text");

                    // Each option is preceded by two line breaks, one here and one in either
                    // branch, then its bold letter indented by three non-breaking spaces.
                    m.append("<br />");

                    if(option_text.contains("Kruti Dev")){

                        option_text= String.valueOf(Html.fromHtml(option_text));
                        option_text = KrutidevToUnicode.convertToUnicode(option_text);
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp").append(option+". "+"</B>").append(option_text);


                    }else {
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp").append(option+". "+"</B>").append(option_text);

                    }

                    // A non-empty "image" entry on an option is appended as an inline image under
                    // that option's text.
                    String option_image_url = (String)option_map.get("image");

                    if(!TextUtils.isEmpty(option_image_url)){

                        String   htmlString = "<br />" + "<html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style>"+"<img src=\""+option_image_url+"\" "+"alt=\""+"My emotion"+"\"/></body></html>";


                        m.append(htmlString);

                    }
                }

                m.append("<br />");

                tv_question_text.setText(m.toString());

                ll_questions.addView(tv_question_text);

            }



        }
        else if (type.equals("subjective")){

            MathView tv_question_textm = new MathView(context, attributes);
            tv_question_textm.setHorizontalScrollBarEnabled(true);
            tv_question_textm.setHorizontalFadingEdgeEnabled(true);
            tv_question_textm.setClickable(true);
            tv_question_textm.setEnabled(true);
            tv_question_textm.setVerticalScrollBarEnabled(true);
            tv_question_textm.setEngine(1);

            paramsExample.setMargins(0, 40, 0, 0);

            tv_question_textm.setLayoutParams(paramsExample);

            String question_text= (String) mapQuestions.get(position).get("question_text");

            // Both branches prefix the number, so position 2 shows "3. " before the text.
            if(question_text.contains("Kruti Dev")){

                question_text= String.valueOf(Html.fromHtml(question_text));
                question_text = KrutidevToUnicode.convertToUnicode(question_text);
                tv_question_textm.setText((position+1)+". "+question_text);
            }else {
                tv_question_textm.setText((position+1)+". "+question_text);
            }

            ll_questions.addView(tv_question_textm);

            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();

            if(!TextUtils.isEmpty(sub_question_image_urlm)){

                PhotoView question_imagem = new PhotoView(context);

                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);

                ll_questions.addView(question_imagem);

            }

            MathView tv_answer_textm = new MathView(context, attributes);

            tv_answer_textm.setHorizontalScrollBarEnabled(true);
            tv_answer_textm.setHorizontalFadingEdgeEnabled(true);
            tv_answer_textm.setClickable(true);
            tv_answer_textm.setEnabled(true);
            tv_answer_textm.setVerticalScrollBarEnabled(true);
            tv_answer_textm.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);

            tv_question_textm.setLayoutParams(paramsExample);

            // The same bracket stripping is applied as for objective answers, so [A] is shown as
            // "Answer: A".
            String subquestion_answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]" , "");

            if(subquestion_answer_text.contains("Kruti Dev")){

                subquestion_answer_text= String.valueOf(Html.fromHtml(subquestion_answer_text));
                subquestion_answer_text = KrutidevToUnicode.convertToUnicode(subquestion_answer_text);
                tv_answer_textm.setText("Answer: "+subquestion_answer_text);
            }else {
                tv_answer_textm.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]" , ""));
            }
            ll_questions.addView(tv_answer_textm);

        }
        // The parser is closed only after every MathView that uses its attribute set has been
        // constructed.
        parser.close();
    }


}
