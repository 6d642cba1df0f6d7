/*
 * Builds the rows of a question list, where each row shows a question number, a correct-answer
 * line and a container that showQuestion fills. getView inflates or reuses a row, sets its number
 * and answer, then passes the row's container to showQuestion. showQuestion clears the container
 * and adds views based on the question's "question_type" entry. Objective questions ("single" or
 * "multiple") take one of two paths, chosen by whether the "created_at" entry is empty: a TextView
 * that mixes HTML text with inline base64 images, or one MathView that holds question, options and
 * images as HTML. "subjective" questions get one MathView for the question and another for the
 * answer, and any text marked "Kruti Dev" is converted to Unicode with KrutidevToUnicode before it
 * is shown.
 */
package com.gardanex.ingenium.rankers.Adapter;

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
import com.gardanex.ingenium.rankers.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.rankers.Helper.PicassoImageGetter;
import com.gardanex.ingenium.rankers.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * ListView adapter over a list of question maps, each read by string keys such as "question_type",
 * "question_text", "question_answer", "question_image" and "option_array".
 */
public class AdapterListView extends BaseAdapter {

    Context context;
    /**
     * Backing data: the map at each position supplies every value shown in that row, and the list
     * size is the row count.
     */
    ArrayList<Map> mapQuestions;
    private LayoutInflater inflater = null;


    public AdapterListView(Context context, ArrayList<Map> mapQuestions) {
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mapQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the map, so callers get an Integer equal to the
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row keeps its old child views, which showQuestion clears before refilling; a
        // new row is inflated without a parent.
        if (convertView == null)
            vi = inflater.inflate(R.layout.adapter_object_single_question, null);

        LinearLayout object_layout = (LinearLayout) vi.findViewById(R.id.object_layout);
        TextView tv_question_number = (TextView) vi.findViewById(R.id.tv_question_number);
        TextView tv_correct_answer = (TextView) vi.findViewById(R.id.tv_correct_answer);

        // Strips square brackets, so an answer stored as "[B, C]" is shown as "B, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
        tv_correct_answer.setText("Answer: " + answer_text);
        // Numbering is one-based: position 0 shows "Question 1. ".
        tv_question_number.setText("Question "+(position+1)+". ");

        showQuestion(object_layout, position);
        return vi;
    }

    /**
     * Rebuilds ll_questions for the question at position; getView passes the container from the
     * same row.
     */
    public void showQuestion(LinearLayout ll_questions, final int position) {

        // Needed because getView reuses rows; without it, views from an earlier question would
        // remain above the new ones.
        ll_questions.removeAllViews();

        String current_language_type = "english";

        // The MathViews below are built with attributes taken from this XML resource, and the
        // parser is closed at the end of the method.
        XmlPullParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // This one params object is shared by every view added in this call, so a margin set on it
        // applies to every view using it.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
        );

        String type = mapQuestions.get(position).get("question_type").toString();
        // Any other type adds nothing, which leaves the container empty.
        if (type.equals("single") || type.equals("multiple")) {
            final ArrayList<Map> option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
            final String option_text = (String) mapQuestions.get(position).get("created_at");

            // An empty or null "created_at" entry selects this TextView path; any other value
            // selects the MathView path further down.
            if (TextUtils.isEmpty(option_text)) {
                final TextView tv_question_text = new TextView(context);

                paramsExample.setMargins(0, 40, 0 ,0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18f);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));


                // Entries must alternate text and image, starting with text; the first loop splits
                // them into two lists and the second loop restores their order.
                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                final ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                final ArrayList<String> normalStringArray = new ArrayList<>();

                // even entries hold text, odd entries hold base64-encoded images
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String str = question_text_array.get(k);
                        String[] captions = str.split("<img");
                        normalStringArray.add(str);
                    } else {
                        String str = question_text_array.get(k);
                        String[] type_array = str.split("\"");
                        // Only the part before the first double quote is decoded, so for XYZ"
                        // alt="..." only XYZ reaches Base64.decode.
                        String pureBase64Encoded = type_array[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        base64StringArray.add(decodedByte);
                    }
                }


                // p indexes text segments and q indexes images; for entries [text, image, text],
                // j=0 uses p=0, j=1 uses q=0 and j=2 uses p=1.
                int p = 0, q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {

                    if (j % 2 == 0) {

                        // The question number is added only before the first text segment, for
                        // example "3.  " for position 2.
                        if (p == 0)
                            tv_question_text.append((position + 1) + ".  ");

                        String str = normalStringArray.get(p);
                        // Segments with <img> tags are parsed with PicassoImageGetter so their
                        // images load into the TextView; API 24 and above use the overload with
                        // flags, older releases use the three-argument one.
                        if (str.contains("<img")) {
                            Spannable html;
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);

                            } else {
                                html = (Spannable) Html.fromHtml(str, imageGetter, null);
                            }

                            tv_question_text.append(html);
                        } else {
                            tv_question_text.append(Html.fromHtml(str));
                        }
                        p++;
                    } else {
                        // Each image is shown as an ImageSpan over a single space; len is 1, so
                        // the span covers index 0 to 1.
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        stringBuilder.append(" ");
                        final int len = stringBuilder.toString().length();
                        stringBuilder.setSpan(
                                new ImageSpan(base64StringArray.get(q)), len - 1, len,
                                0);
                        q++;
                        tv_question_text.append(stringBuilder);

                    }
                }

                ll_questions.addView(tv_question_text);

                // toString is called on this entry, so this path needs a non-null "question_image"
                // value.
                final String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if (!TextUtils.isEmpty(question_image_url)) {

                    PhotoView question_image = new PhotoView(context);
                    // Picasso loads the URL asynchronously into a zoomable PhotoView placed below
                    // the text.
                    Picasso.with(context).load(question_image_url).into(question_image);
                    ll_questions.addView(question_image);

                }

                MathView tv_answer_text = new MathView(context, attributes);

                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(MathView.Engine.MATHJAX);
                paramsExample.setMargins(0, 40, 0 ,0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0,20,0,0);
                // Brackets are stripped as in getView; a "Kruti Dev" answer is first reduced to
                // plain text by Html.fromHtml and then converted to Unicode.
                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if(answer_text.contains("Kruti Dev")) {
                    String m = String.valueOf(Html.fromHtml(answer_text));
                    String complete = KrutidevToUnicode.convertToUnicode(m);
                    tv_answer_text.setText("Answer: " + complete);
                }
                else{
                    tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]",""));
                }
                ll_questions.addView(tv_answer_text);
            } else {
                // Everything on this path goes into one MathView as an HTML string built in m and
                // rendered with MathJax.
                MathView tv_question_text = new MathView(context, attributes);

                tv_question_text.getSettings().setLoadsImagesAutomatically(true);


                paramsExample.setMargins(0, 40, 0 ,0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(MathView.Engine.MATHJAX);
                String question_text = "";
                ArrayList<Map> option_array1 = new ArrayList<Map>();

                // With the language set to "english" above, text and options come from
                // "question_text" and "option_array"; the hindi keys are read only for "hindi".
                if(current_language_type.equalsIgnoreCase("english")){
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array1 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                }
                else if(current_language_type.equalsIgnoreCase("hindi")){
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array1 = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");

                }
                StringBuilder m = new StringBuilder();
                // Kruti Dev text passes through Html.fromHtml first, so its markup is dropped and
                // only the converted plain text is added.
                if(question_text.contains("Kruti Dev")) {
                    String str = String.valueOf(Html.fromHtml(question_text));
                    String complete = KrutidevToUnicode.convertToUnicode(str);
                    m.append(complete);
                }
                else{
                    m.append(question_text);
                }

                final String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if (!TextUtils.isEmpty(question_image_url)) {

                    // The URL is HTML-escaped so that a quote or ampersand in it cannot end the
                    // src attribute early.
                    String html_text = "<br /><html><body>" +
                            "<style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                            "<img src=\"" + TextUtils.htmlEncode(question_image_url) + "\" /></body></html>";
                    m.append(html_text);
                }
                for (int i = 0; i < option_array1.size(); i++) {
                    final Map option_map = option_array1.get(i);
                    String option = "A";
                    // Letters are counted from character code 65: index 0 gives "A" and index 2
                    // gives "C", while indexes from 27 on keep the default "A".
                    if (i >= 0 && i < 27) {
                        option = String.valueOf((char) (i + 65));
                    }

                    String option_text1 = (String) option_map.get("text");
                    // Together with the break added in either branch, each option starts after a
                    // blank line, with its bold letter indented by three non-breaking spaces.
                    m.append("<br />");
                    if (option_text1.contains("Kruti Dev")) {
                        String m2 = String.valueOf(Html.fromHtml(option_text1));
                        String complete = KrutidevToUnicode.convertToUnicode(m2);
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". " + "</B>" + complete);
                    } else {
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". " + "</B>" + option_text1);
                    }

                    final String option_image_url = (String) option_map.get("image");

                    // An option's image comes right after its text and is escaped the same way as
                    // the question image.
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String html_text = "<br /><html><head></head><body><style>img{display: inline;" +
                                " height: auto; max-width: 100%;}</style><img src=\"" + TextUtils.htmlEncode(option_image_url) +
                                "\" alt=\"My emotion\"/></body></html>";
                        m.append(html_text);
                    }
                }
                m.append("<br />");
                tv_question_text.setText(m.toString());

                ll_questions.addView(tv_question_text);
            }

        } else if (type.equals("subjective")) {

            // Subjective questions show the number and text in one MathView, then an optional
            // image, then the answer.
            MathView tv_question_text = new MathView(context, attributes);


            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0 ,0);
            tv_question_text.setLayoutParams(paramsExample);
            String question_text = (String) mapQuestions.get(position).get("question_text");
            if (question_text.contains("Kruti Dev")) {
                String str = String.valueOf(Html.fromHtml(question_text));
                String complete = KrutidevToUnicode.convertToUnicode(str);
                // The number uses a single space here, so position 2 gives "3. ".
                tv_question_text.setText((position + 1) + ". " + complete);
            } else {
                tv_question_text.setText((position + 1) + ". " + question_text);
            }

            ll_questions.addView(tv_question_text);

            final String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(sub_question_image_urlm)) {

                PhotoView question_imagem = new PhotoView(context);
                // The image loads asynchronously in the same way as on the objective TextView
                // path.
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                ll_questions.addView(question_imagem);

            }

            MathView tv_answer_text = new MathView(context, attributes);

            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0 ,0);
            // This sets params on tv_answer_text for this branch.
            tv_answer_text.setLayoutParams(paramsExample);
            // Uses the same bracket stripping and Kruti Dev conversion as objective answers.
            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if(answer_text.contains("Kruti Dev")) {
                String str = String.valueOf(Html.fromHtml(answer_text));
                String complete = KrutidevToUnicode.convertToUnicode(str);
                tv_answer_text.setText("Answer: " + complete);
            }
            else{
                tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]",""));
            }
            ll_questions.addView(tv_answer_text);
        }
        ((XmlResourceParser) parser).close();
    }

    }
