/*
 * Turns a list of question maps into list rows, each showing a question number, the correct answer
 * and a body built by showQuestion. getView inflates or reuses the row layout, fills the two
 * header text views and hands the row's inner layout to showQuestion, which clears it and rebuilds
 * its child views on every bind. The body depends on the map's "question_type" and, for single and
 * multiple choice, on whether "created_at" is empty. One path joins HTML text and base64 images
 * into a TextView; the other builds one HTML string for a MathView. Answer strings have square
 * brackets stripped before display.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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
import com.gardanex.ingenium.gurukul.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.gurukul.Helper.PicassoImageGetter;
import com.gardanex.ingenium.gurukul.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Row data is a list of maps keyed by strings such as "question_type", "question_answer",
 * "question_image" and "option_array". Values are read with casts and toString, so every key the
 * chosen branch reads must be present with the expected type.
 */
public class AdapterListView extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapQuestions;

    /**
     * Caches the inflater from the given context; the list is stored as given, not copied.
     */
    public AdapterListView(Context context, ArrayList<Map> mapQuestions) {

        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mapQuestions.size();
    }

    /**
     * Returns the position itself rather than the map, so getItem yields an Integer index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.adapter_object_single_question, null);
        }
        LinearLayout object_layout = (LinearLayout) vi.findViewById(R.id.object_layout);

        final TextView tv_question_number = (TextView) vi.findViewById(R.id.tv_question_number);
        final TextView tv_correct_answer = (TextView) vi.findViewById(R.id.tv_correct_answer);
        // Brackets are stripped so a list-shaped answer such as "[A, C]" shows as "A, C";
        // replaceAll takes a regex, and a lone "]" matches literally.
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[","");
        answer_text = answer_text.replaceAll("]", "");
        tv_correct_answer.setText("Answer: " + answer_text);
        tv_question_number.setText("Question " + (position + 1) + ". ");
        // The body must be rebuilt on each bind because a recycled row still holds the previous
        // question's child views until showQuestion clears them.
        showQuestion(object_layout, position);

        return vi;
    }

    /**
     * Clears the layout and adds the views for the question at position; any type other than
     * single, multiple or subjective leaves it empty. The XML parser only supplies an AttributeSet
     * for building MathViews and is closed at the end.
     */
    public void showQuestion(LinearLayout ll_questions, int position) {
        ll_questions.removeAllViews();
        // Set to english here, so the MathView branch reads "question_text" and "option_array";
        // the hindi keys are read only when this equals hindi.
        String current_language_type = "english";

        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One params object is shared by every view added in this call, so a margin change on it
        // reaches all of them.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        String type = mapQuestions.get(position).get("question_type").toString();
        if(type.equals("single") || type.equals("multiple")) {
            ArrayList option_list = (ArrayList) mapQuestions.get(position).get("option_array");
            String created_at = (String) mapQuestions.get(position).get("created_at");
            // An empty or null "created_at" selects the TextView path built from
            // "question_text_array"; any other value selects the MathView path built from
            // "question_text".
            if(TextUtils.isEmpty(created_at)){
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                // Even entries hold HTML text, odd entries hold base64-encoded images
                ArrayList<String> question_text_array = (ArrayList<String>)mapQuestions.get(position).get("question_text_array");
                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();
                // Splits the alternating array into two lists in order, so the nth text and the
                // nth image keep their relative order for the merge loop below.
                for (int k=0; k < question_text_array.size(); k++){
                    if (k % 2  == 0) {
                        String str = question_text_array.get(k);
                        String[] separated = str.split("<img");
                        normalStringArray.add(str);
                    } else {
                        String base64EncodedString = question_text_array.get(k);
                        // Only the part before the first double quote is decoded, dropping any
                        // trailing attribute text after the image data. BitmapFactory returns null
                        // for bytes it cannot decode.
                        String pureBase64Encoded = base64EncodedString.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }
                // p and q count the texts and images already appended and advance with j's parity;
                // for a three-entry array, j=0 uses text 0, j=1 image 0 and j=2 text 1.
                int p = 0;
                int q = 0;
                for(int j=0;j<question_text_array.size();j++){
                    if (j % 2  == 0) {
                        // The question number is prepended once, before the first text segment.
                        if (p == 0){
                            tv_question_text.append(( position + 1 )+ ".  ");
                        }
                        String option_text = normalStringArray.get(p);
                        // Segments with an img tag go through PicassoImageGetter so their images
                        // can load into this TextView; the API 24 check picks the flag-taking
                        // fromHtml overload where it exists.
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable span;
                            if(Build.VERSION.SDK_INT>=24){
                                span = (Spannable) Html.fromHtml(option_text,Html.FROM_HTML_MODE_LEGACY,imageGetter, null);
                            }
                            else {
                                span = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(span);
                        }
                        else {
                            tv_question_text.append(Html.fromHtml(option_text));
                        }
                        p++;
                    } else {
                        // A single space is appended and covered by an ImageSpan over the range 0
                        // to 1, so the decoded bitmap is drawn in place of that space.
                        SpannableStringBuilder builder = new SpannableStringBuilder();

                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);
                    }
                }
                ll_questions.addView(tv_question_text);
                // A non-empty "question_image" URL adds a PhotoView that Picasso fills
                // asynchronously.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    PhotoView question_image = new PhotoView(context);
                    Picasso.with(context).load(question_image_url).into(question_image);
                    ll_questions.addView(question_image);
                }
                MathView tv_answer_text = new MathView(context,attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0, 20, 0, 0);
                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[","");
                answer_text = answer_text.replaceAll("]","");
                // Text marked with "Kruti Dev" is first reduced to plain text by Html.fromHtml,
                // which drops its markup, then mapped to Unicode; other answers are shown with
                // brackets stripped as above.
                if (answer_text.contains("Kruti Dev")) {
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: " + m);
                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]",""));
                }
                ll_questions.addView(tv_answer_text);
            }
            else {
                // MathView path: the question, its image and the lettered options are joined into
                // one HTML string and passed to setText.
                MathView tv_question_text = new MathView(context,attributes);
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);

                String question_text = "";
                ArrayList<Map>option_array = new ArrayList<>();

                if (current_language_type.equalsIgnoreCase("english")) {
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                }
                else if (current_language_type.equalsIgnoreCase("hindi")){
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                }

                StringBuilder m = new StringBuilder();
                // Kruti Dev conversion is applied to the whole question after markup is stripped,
                // so any HTML formatting in such text is not kept.
                if (question_text.contains("Kruti Dev")) {
                    String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    m.append(p);
                } else {
                    m.append(question_text);
                }
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    // The image goes in as an img tag styled with max-width 100% so it scales to
                    // the view's width.
                    String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                    m.append(htmlString);
                }
                for (int i = 0; i < option_array.size(); i++) {
                    Map option_map = option_array.get(i);
                    String option = "A";
                    // Options are lettered from their index by adding 65 to reach the ASCII
                    // capitals: 0 gives A, 1 gives B, 2 gives C.
                    if(0<=i && i< 27) {
                        option  = String.valueOf((char) (i + 65));
                    }
                    String option_text = (String) option_map.get("text");
                    // Each option follows two line breaks and shows a bold letter after three
                    // non-breaking spaces, then its text; a non-empty option "image" URL adds
                    // another width-fitted img tag after it.
                    m.append("<br />");
                    if (option_text.contains("Kruti Dev")) {
                        String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". "+"</B>"+p);
                    } else {
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". "+"</B>" + option_text);
                    }
                    String option_image_url = (String) option_map.get("image");
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                        m.append(htmlString);
                    }
                }
                m.append("<br />");
                tv_question_text.setText(m.toString());
                ll_questions.addView(tv_question_text);
            }
        }
        else if (type.equals("subjective")){
            // Subjective questions show number and text in one MathView, an optional PhotoView for
            // "question_image", then a second MathView with the bracket-stripped answer; options
            // are not read.
            MathView tv_question_text = new MathView(context,attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);
            String question_text = (String)mapQuestions.get(position).get("question_text");
            if (question_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText(( position + 1 )+ ". " + m);
            } else {
                tv_question_text.setText(( position + 1 )+ ". " + question_text);
            }
            ll_questions.addView(tv_question_text);
            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                ll_questions.addView(question_imagem);
            }
            MathView tv_answer_text = new MathView(context,attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);
            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[","");
            answer_text = answer_text.replaceAll("]","");
            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + m);
            } else {
                tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]",""));
            }
            ll_questions.addView(tv_answer_text);
        }
        // Releases the XML resource parser once every MathView has been built from its attributes.
        parser.close();
    }
}
