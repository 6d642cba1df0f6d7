/*
 * Builds one ListView row per question map in mapQuestions, showing the question number, an answer
 * line and a body built by showQuestion. getView reuses or inflates the row layout and fills the
 * number and answer TextViews. It then hands the row's LinearLayout to showQuestion, which clears
 * it and adds views chosen by the map's "question_type". For single and multiple questions, an
 * empty "created_at" selects a TextView that mixes HTML segments with decoded Base64 bitmaps;
 * otherwise the question and its options become one HTML string in a MathView. Subjective
 * questions get MathViews for the question and the answer.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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
import com.gardanex.ingenium.ingenium.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.ingenium.Helper.PicassoImageGetter;
import com.gardanex.ingenium.ingenium.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;


public class AdapterListView extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    /**
     * Each row reads this list by key ("question_type", "question_answer", "question_image",
     * "option_array", ...); the list is stored rather than copied, so getCount follows the
     * caller's later changes.
     */
    ArrayList<Map> mapQuestions;
    public AdapterListView(Context context, ArrayList<Map> mapQuestions) {
        this.context = context;
        this.mapQuestions =  mapQuestions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mapQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the question map; code that needs the data must index
        // mapQuestions directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates only when there is no recycled view; with a null root the layout's own root
        // layout_* attributes are not applied against a parent.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.adapter_object_single_question, null);
        }
        LinearLayout ll_view = (LinearLayout) vi.findViewById(R.id.object_layout);
        TextView tv_question_number = (TextView) vi.findViewById(R.id.tv_question_number);
        TextView tv_correct_answer = (TextView) vi.findViewById(R.id.tv_correct_answer);
        // Removes every "[" and "]" from the value's string form, so a value printing as "[B, C]"
        // is shown as "B, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
        tv_correct_answer.setText("Answer: "+answer_text);
        tv_question_number.setText("Question " + (position + 1) + ". ");
        // Runs after the header texts are set; showQuestion clears the layout first, so a recycled
        // row does not keep the previous question's views.
        showQuestion(ll_view, position);
        return vi;
    }

    /**
     * Rebuilds the body views of one question inside ll_questions, choosing the layout from the
     * question's type and the emptiness of its "created_at" value.
     */
    public void showQuestion(LinearLayout ll_questions, int position){

        ll_questions.removeAllViews();
        // Fixed to "english", which selects the question_text and option_array keys in the HTML
        // branch below.
        String current_language_type = "english";

        // Supplies the AttributeSet passed to every MathView constructor in this call; the parser
        // is closed before the method returns.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One LayoutParams object is shared by every view added in this call, so each later
        // setMargins changes it for all of them; all calls here set the same 40 px top margin.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        String type = mapQuestions.get(position).get("question_type").toString();

        // Any other type adds nothing, leaving the cleared layout empty for that row.
        if(type.equals("single") || type.equals("multiple")){
            ArrayList<Map> option_list = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

            // TextUtils.isEmpty is true for both null and "", so a missing "created_at" also takes
            // this TextView path; a non-String value would throw ClassCastException at the cast.
            if(TextUtils.isEmpty((String) mapQuestions.get(position).get("created_at"))){
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0,40,0,0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();

                // Even entries are HTML text, odd entries are inline Base64 images
                for(int k = 0; k < question_text_array.size(); k++){
                    if(k % 2 == 0){
                        String str = question_text_array.get(k);
                        String[] splited = str.split("<img");
                        normalStringArray.add(str);
                    }else{
                        String str = question_text_array.get(k);
                        // Only the text before the first double quote is treated as Base64, so an
                        // entry such as XYZ" /> decodes just XYZ.
                        String[] splited = str.split("\"");
                        String pureBase64Encoded = splited[0];  //This is the complete Base64 encoding.
                        // Base64.decode throws IllegalArgumentException on malformed input, and
                        // decodeByteArray returns null when the bytes are not a decodable image.
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }

                // k counts text segments and m counts bitmaps, so they stay in step with the first
                // loop; for three entries, j=0 uses text 0, j=1 bitmap 0 and j=2 text 1.
                int k = 0;
                int m = 0;
                for (int j = 0; j < question_text_array.size(); j++) {
                    if(j % 2 == 0){
                        // The number is prepended only before the first text segment, so the third
                        // row starts with "3.  ".
                        if(k == 0) tv_question_text.append(position + 1 + ".  ");
                        String option_text = normalStringArray.get(k);

                        // Segments holding <img go through Html.fromHtml with a PicassoImageGetter
                        // bound to this TextView; other segments are parsed without an image
                        // getter.
                        if(option_text.contains("<img")){
                            Spannable html;
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            // API 24 and up use the flags overload with FROM_HTML_MODE_LEGACY;
                            // older versions use the two-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(html);
                        }else{
                            tv_question_text.append((Html.fromHtml(option_text)));
                        }
                        k++;
                    }else{
                        // A single space carries the ImageSpan over range [0, 1), so the bitmap is
                        // drawn in place of that character.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(m)), len-1, len, 0);
                        m++;
                        tv_question_text.append(builder);
                    }
                }
                ll_questions.addView(tv_question_text);

                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if(!TextUtils.isEmpty(question_image_url)){
                    // The question image is shown in a zoomable PhotoView below the text, loaded
                    // by Picasso from the URL.
                    PhotoView question_image = new PhotoView(context);
                    Picasso.with(context).load(question_image_url).into(question_image);
                    ll_questions.addView(question_image);
                }

                MathView tv_answer_text = new MathView(context, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                // The answer goes into a MathView, unlike the question text above.
                tv_answer_text.setEngine(1);

                paramsExample.setMargins(0,40,0,0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0,20,0,0);

                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                // Kruti Dev answers are flattened to plain text with Html.fromHtml and then passed
                // through KrutidevToUnicode.convertToUnicode; other answers are passed on with
                // their markup intact.
                if(answer_text.contains("Kruti Dev")){
                    String m_answer_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: "+m_answer_text);
                }else{
                    tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }

                ll_questions.addView(tv_answer_text);

            }else{
                // The whole question, its image and its lettered options are concatenated into one
                // HTML string in mBuilder and set on a single MathView; image loading is enabled
                // on its settings so the img tags render.
                MathView tv_question_text = new MathView(context, attributes);
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0,40,0,0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);

                String question_text = "";
                ArrayList<Map> option_array = new ArrayList<>();

                if(current_language_type.equalsIgnoreCase("english")){
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                }else if(current_language_type.equalsIgnoreCase("hindi")){
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                }


                StringBuilder mBuilder = new StringBuilder();

                // Kruti Dev text is reduced to plain text before conversion, so any HTML
                // formatting in the question is lost on that path.
                if(question_text.contains("Kruti Dev")){
                    String m_question_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    mBuilder.append(m_question_text);
                }else{
                    mBuilder.append(question_text);
                }

                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if(!TextUtils.isEmpty(question_image_url)){
                    // The URL is HTML-encoded so quotes in it cannot end the src attribute; the
                    // inline style caps image width at the view width.
                    String htmlString ="<br />" + "<html>"
                            + "<body><style>img{display: inline; height: auto; max-width: 100%;}</style>"
                            + "<img src=\"" + TextUtils.htmlEncode(question_image_url) + "\" />"
                            + "</body></html>";
                    mBuilder.append(htmlString);
                }

                for (int i = 0; i < option_array.size(); i++) {
                    Map option_map = option_array.get(i);
                    // Option letters come from i + 65, so 0 gives A and 25 gives Z; from 26 on
                    // the label stays "A".
                    String option = "A";
                    if (i >= 0 && i < 26) {
                        option = String.valueOf((char) (i + 65));
                    }
                    String option_text = (String) option_map.get("text");
                    // Each option gets two line breaks, one here and one in its branch; option 1
                    // with text "x" yields <br /><br /><B>&nbsp&nbsp&nbspB. </B>x.
                    mBuilder.append("<br />");
                    if(option_text.contains("Kruti Dev")){
                        String m_option_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                        mBuilder.append("<br />");
                        mBuilder.append("<B>&nbsp&nbsp&nbsp"+option+". "+"</B>"+m_option_text);

                    }else{
                        mBuilder.append("<br />");
                        mBuilder.append("<B>&nbsp&nbsp&nbsp"+option+". "+"</B>"+option_text);

                    }
                    // An option's image, when present, follows its text using the same HTML
                    // fragment pattern as the question image.
                    String option_image_url = (String) option_map.get("image");
                    if(!TextUtils.isEmpty(option_image_url)){
                        String htmlString ="<br />" + "<html>"
                                + "<head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style>"
                                + "<img src=\""+TextUtils.htmlEncode(option_image_url)+"\" alt=\"My emotion\"/>"
                                + "</body></html>";
                        mBuilder.append(htmlString);
                    }

                }
                mBuilder.append("<br />");

                tv_question_text.setText(mBuilder.toString());
                ll_questions.addView(tv_question_text);
            }
        }else if(type.equals("subjective")){
            // Subjective questions get a numbered question MathView, an optional zoomable image
            // and an answer MathView, in that order.
            MathView tv_question_text = new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1);

            paramsExample.setMargins(0,40,0,0);
            tv_question_text.setLayoutParams(paramsExample);

            String question_text = (String) mapQuestions.get(position).get("question_text");

            if(question_text.contains("Kruti Dev")){
                String m_question_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText((position + 1) + ". " + m_question_text);
            }else{
                tv_question_text.setText((position + 1) + ". " + question_text);
            }

            ll_questions.addView(tv_question_text);


            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();
            if(!TextUtils.isEmpty(sub_question_image_urlm)){
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                ll_questions.addView(question_imagem);
            }


            MathView tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);

            paramsExample.setMargins(0,40,0,0);
            tv_answer_text.setLayoutParams(paramsExample);

            // Uses the same bracket stripping and Kruti Dev conversion as the single and multiple
            // TextView path.
            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if(answer_text.contains("Kruti Dev")){
                String m_answer_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: "+m_answer_text);
            }else{
                tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }

            ll_questions.addView(tv_answer_text);

        }
        // Reached after every type branch, since none returns early; an exception thrown earlier
        // in the method skips it.
        parser.close();
    }
}
