/*
 * Builds one list row per question map. getView inflates or reuses a row, fills its number and
 * answer labels, then hands the row's container to showQuestion, which clears it and adds views
 * chosen by the map's "question_type". "single" and "multiple" questions are drawn in one of two
 * ways, depending on whether "created_at" is empty: as a styled TextView assembled from
 * alternating text and base64 image chunks, or as one MathView fed an HTML string with lettered
 * options. "subjective" questions get a MathView question, an optional zoomable image and a
 * MathView answer. Text containing "Kruti Dev" is flattened from HTML and passed through
 * KrutidevToUnicode before display.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.navodaya.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.navodaya.Helper.PicassoImageGetter;
import com.gardanex.ingenium.navodaya.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Adapter over a list of question maps that are read by string keys such as "question_type",
 * "question_answer" and "question_image", so each map must carry the keys that its type branch
 * reads.
 */
public class AdapterListView extends BaseAdapter {
    Context context;
    ArrayList<Map> mapQuestions;
    private LayoutInflater inflater;
    public AdapterListView(Context context, ArrayList<Map> mapQuestions) {
        this.context = context;
        this.mapQuestions = mapQuestions;
        // The inflater is fetched once here and reused by getView for every row.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return mapQuestions.size();
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row passed in by the list is reused as is; showQuestion clears its container
        // below, so views from the previous question do not pile up.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.adapter_object_single_question, null);
        LinearLayout object_layout =
                (LinearLayout) vi.findViewById(R.id.object_layout);
        TextView tv_question_number=(TextView)vi.findViewById(R.id.tv_question_number);
        TextView tv_correct_answer=(TextView)vi.findViewById(R.id.tv_correct_answer);
        // Square brackets are stripped from the stored answer, so a value printing as "[A, C]" is
        // shown as "Answer: A, C".
        String answer_text=mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]","");
        tv_correct_answer.setText("Answer: "+answer_text);
        // Numbering is one-based, so position 0 shows "Question 1. ".
        tv_question_number.setText("Question "+(position+1)+". ");
        showQuestion(object_layout,position);
        return vi;
    }
    public void showQuestion(final LinearLayout ll_questions, final int position) {
        // Clearing first keeps repeated calls on the same container from stacking duplicate views;
        // a type other than "single", "multiple" or "subjective" leaves the container empty.
        ll_questions.removeAllViews();
        final String current_language_type="english";
        // The parser is opened only to turn its XML into an AttributeSet for the MathView
        // constructors below, and it is closed at the end of this method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // One LayoutParams object is shared by every view added in this call, so its margins apply
        // to all of them; each branch sets the same 40-pixel top margin on it.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,  // This will define text view width
                LinearLayout.LayoutParams.WRAP_CONTENT , 1f// This will define text view height
        );
        final   String type=mapQuestions.get(position).get("question_type").toString();
        if((type.equals("single")||type.equals("multiple"))){
            final  ArrayList<Map> option_list=
                    (ArrayList<Map>)mapQuestions.get(position).get("option_array");
            // An empty or missing "created_at" selects the TextView path built from
            // "question_text_array"; any other value selects the MathView HTML path.
            if(TextUtils.isEmpty((String)mapQuestions.get(position).get("created_at"))){
                final TextView tv_question_text=new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18.0f);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                ArrayList<String>question_text_array=(ArrayList)mapQuestions.get(position).get("question_text_array");
                final ArrayList<Bitmap> base64StringArray=new ArrayList<>();
                final ArrayList<String> normalStringArray=new ArrayList<>();
                // even entries hold text, odd entries hold base64 image data
                for(int k=0;k<question_text_array.size();k++){
                    if(k%2==0){
                        String str= question_text_array.get(k);
                        String[] parts = str.split("<img");
                        normalStringArray.add(str);
                    }
                    else {
                        String str= question_text_array.get(k);
                        // Only the characters before the first double quote are decoded, so any
                        // attribute text trailing the data is dropped; BitmapFactory returns null
                        // for bytes it cannot decode, and bitmaps are stored in the order they
                        // appear.
                        String part2 = str.split("\"")[0];
                        byte[] decodedString = Base64.decode(part2, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }
                // p walks the text list and q walks the bitmap list; because both were filled in
                // the same alternation, at index j they equal j/2 and (j-1)/2, so j=3 reads bitmap
                // 1.
                int p=0,q=0;
                for(int j=0;j<question_text_array.size();j++){
                    if(j%2==0){
                        // The question number is prefixed once, before the first text chunk, so
                        // position 0 gives "1.  ".
                        if(p==0){
                            tv_question_text.append((position+1)+".  ");
                        }
                        String option_text=normalStringArray.get(p);
                        // Chunks that still contain an img tag are parsed with PicassoImageGetter
                        // so that remote images load into the same TextView; the flags overload of
                        // Html.fromHtml exists only from API 24, hence the version check.
                        if(option_text.contains("<img")) {
                            Spannable html;
                            PicassoImageGetter imageGetter = new PicassoImageGetter(
                                    tv_question_text
                            );
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(option_text, 0, imageGetter, null);
                            } else {
                                html= (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(html);
                        }
                        else{
                            // Plain chunks are parsed without an image getter and keep only their
                            // HTML formatting.
                            tv_question_text.append(Html.fromHtml(option_text));
                        }
                        p++;
                    }
                    else {
                        // A single space carries an ImageSpan over its one character (start len-1
                        // = 0, end len = 1), which places the decoded bitmap inline between the
                        // text chunks.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)
                                ), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);
                    }
                }
                ll_questions.addView(tv_question_text);
                // The separate question image, if present, is loaded by Picasso into a PhotoView
                // that is added after the text.
                final String question_image_url=mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    final PhotoView question_image =
                            new PhotoView(context);
                    Picasso.with(context).
                            load(question_image_url).
                            into(question_image);
                    ll_questions.addView(question_image);
                }
                // The answer is rendered by a MathView using the MathJax engine and built from the
                // AttributeSet read above.
                final MathView tv_answer_text  =new MathView(context, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(MathView.Engine.MATHJAX);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0,20,0,0);
                String answer_text=mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]","");
                // Kruti Dev answers are reduced to plain text by Html.fromHtml and then passed
                // through KrutidevToUnicode; other answers reach the MathView with their markup
                // intact after bracket stripping.
                if(answer_text.contains("Kruti Dev")){
                    String reg21 = Html.fromHtml(answer_text).toString();
                    reg21 = KrutidevToUnicode.convertToUnicode(String.valueOf(reg21));
                    tv_answer_text.setText("Answer: "+reg21);
                }
                else{
                    tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]",""));
                }
                ll_questions.addView(tv_answer_text);
            }
            else{
                // On this path the question, its image and its options all go into one HTML string
                // m, rendered by a single MathView with automatic image loading turned on so the
                // img tags inside it display.
                final MathView tv_question_text =new MathView(context, attributes);
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(MathView.Engine.MATHJAX);
                String question_text="";
                ArrayList<Map> option_array=new ArrayList<>();
                // current_language_type is fixed to "english" above, so the English keys are the
                // ones read here.
                if(current_language_type.equalsIgnoreCase("english")){
                    question_text=(String)mapQuestions.get(position).get("question_text");
                    option_array = (ArrayList<Map>)mapQuestions.get(position).get("option_array");
                }
                else if(current_language_type.equalsIgnoreCase("hindi")){
                    question_text=(String)mapQuestions.get(position).get("hindi_text");
                    option_array = (ArrayList<Map>)mapQuestions.get(position).get("hindi_option_array");
                }
                StringBuilder m = new StringBuilder();
                if(question_text.contains("Kruti Dev")){
                    String reg21 = Html.fromHtml(question_text).toString();
                    reg21 = KrutidevToUnicode.convertToUnicode(String.valueOf(reg21));
                    m.append(reg21);
                }
                else{
                    m.append(question_text);
                }
                final String question_image_url=mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    // The URL is HTML-escaped before it goes into the src attribute, and the
                    // inline style caps the image at the view width.
                    final   String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}" +
                            "</style><img src=\"" + TextUtils.htmlEncode(question_image_url) + "\" /></body></html>";
                    m.append(htmlString);
                }
                // Options are lettered from their index by adding 65, so index 0 gives 'A' and
                // index 2 gives 'C'.
                for(int i=0;i<option_array.size();i++){
                    Map option_map=option_array.get(i);
                    String option="A";
                    if (i >= 0 && i < 27) {
                        option=String.valueOf((char)(i + 65));
                    }
                    final String option_text=(String)option_map.get("text");
                    m.append("<br />");
                    // Each option is preceded by two line breaks and a bold letter after three
                    // non-breaking spaces; Kruti Dev option text is flattened and converted the
                    // same way as the question.
                    if(option_text.contains("Kruti Dev")){
                        String reg21 = Html.fromHtml(option_text).toString();
                        reg21 =KrutidevToUnicode.convertToUnicode(String.valueOf(reg21));
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp"+option+". </B>"+reg21);
                    }
                    else{
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp"+option+". </B>"+option_text);
                    }
                  // An option image is appended after its text, using the same escaped img markup
                  // as the question image.
                  final  String option_image_url=(String)option_map.get("image");
                    if (!TextUtils.isEmpty(option_image_url)) {
                       final String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}" +
                                "</style><img src=\"" + TextUtils.htmlEncode(option_image_url) + "\" alt=\"My emotion\"/></body></html>";
                       m.append(htmlString);
                    }
                }
                m.append("<br />");
                tv_question_text.setText(m.toString());
                ll_questions.addView(tv_question_text);
            }
        }
        else if(type.equals("subjective")){
            // Subjective questions show, in this order, the question through a MathView with a
            // one-based number prefix, then an optional PhotoView image, then the answer.
            final MathView tv_question_text =new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);
            String m=(String) mapQuestions.get(position).get("question_text");
            if(m.contains("Kruti Dev")){
                String reg21 = Html.fromHtml(m).toString();
                reg21 = KrutidevToUnicode.convertToUnicode(String.valueOf(reg21));
                tv_question_text.setText((position+1)+". "+reg21);
            }
            else{
                tv_question_text.setText((position+1)+". "+m);
            }
            ll_questions.addView(tv_question_text);
            final String sub_question_image_urlm=mapQuestions.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                final PhotoView question_imagem =
                        new PhotoView(context);
                Picasso.with(context).
                        load(sub_question_image_urlm).
                        into(question_imagem);
                ll_questions.addView(question_imagem);
            }

            final MathView tv_answer_text  =new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);
            // The answer gets the same bracket stripping and Kruti Dev handling as in the
            // objective branch.
            String answer_text=mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]","");
            if(answer_text.contains("Kruti Dev")){
                String reg21 = Html.fromHtml(answer_text).toString();
                reg21 = KrutidevToUnicode.convertToUnicode(String.valueOf(reg21));
                tv_answer_text.setText("Answer: "+reg21);
            }
            else{
                tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]",""));
            }

            ll_questions.addView(tv_answer_text);
    }
        // The parser is closed only after every MathView constructor in this call has taken its
        // attributes.
        parser.close();
}
}
