/*
 * Turns a list of question maps into list rows, each showing a question number, the answer with
 * brackets stripped, and a rebuilt question area. getView reuses or inflates a row, fills the
 * number and answer labels, then passes the row's object_layout to showQuestion, which clears it
 * and adds views chosen by question_type. Single and multiple questions with an empty created_at
 * become a native TextView that mixes HTML text with decoded base64 images, followed by an
 * optional zoomable image and a MathView answer. Other single and multiple questions become one
 * MathView holding HTML for the text, the image and lettered options. Subjective questions get a
 * question MathView, an optional image and an answer MathView, and any text containing "Kruti Dev"
 * is converted with KrutidevToUnicode before it is shown.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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
import com.gardanex.ingenium.iitstudyforum.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.iitstudyforum.Helper.PicassoImageGetter;
import com.gardanex.ingenium.iitstudyforum.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * getView reads question_answer and question_type from every map; the further keys read depend on
 * the type and, for single and multiple questions, on whether created_at is empty.
 */
public class AdapterListView extends BaseAdapter {
    Context context;
    /**
     * Backing data; getCount reports its size and every position indexes straight into it.
     */
    ArrayList<Map> mapQuestions;
    private LayoutInflater inflater;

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
        // Returns the position itself rather than the map, so a caller wanting question data has
        // to read mapQuestions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null) {

            // Inflated with no parent, so the row layout's own root layout parameters are not
            // applied. A recycled convertView skips inflation, and its old question views do not
            // pile up because showQuestion removes them first.
            vi = inflater.inflate(R.layout.adapter_object_single_question, null);


        }

        LinearLayout object_layout = (LinearLayout) vi.findViewById(R.id.object_layout);
        TextView tv_question_number = (TextView) vi.findViewById(R.id.tv_question_number);
        TextView tv_correct_answer = (TextView) vi.findViewById(R.id.tv_correct_answer);
        // Brackets are stripped from the answer's string form, so a value printing as [A, C] shows
        // as "Answer: A, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
        tv_correct_answer.setText("Answer: " + answer_text);
        tv_question_number.setText("Question " + (position + 1) + ". ");
        showQuestion(object_layout, position);
        return vi;
    }

    /**
     * Rebuilds the question area for one position. Clearing the layout first means repeated calls
     * on a recycled row replace its views rather than add to them. Any type other than single,
     * multiple or subjective leaves the layout empty.
     */
    public void showQuestion(LinearLayout ll_questions, int position) {
        ll_questions.removeAllViews();
        String current_language_type = "english";
        //get default values for mathview
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // One LayoutParams object is shared by every view added in this call, so each later
        // setMargins call changes the same instance. All views therefore end up with a top margin
        // of 40 and a weight of 1.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);


        String type = mapQuestions.get(position).get("question_type").toString();
        if (type.equals("single") || type.equals("multiple")) {
            ArrayList<Map> option_list = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
            // When created_at is empty, the question is drawn in a native TextView from
            // question_text_array. Otherwise it is drawn as HTML inside a MathView.
            String created_at = (String) mapQuestions.get(position).get("created_at");

            if (TextUtils.isEmpty(created_at)) {
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));


                // even entries hold text, odd entries hold base64 encoded images
                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                // Decoded images and text pieces go into separate lists; the counters p and q
                // below walk them back into their original alternating order.
                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();

                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String question_text_item = question_text_array.get(k);
                        String textWithoutImageTag = question_text_item.split("<img")[0];
                        normalStringArray.add(question_text_item);
                        continue;
                    }
                    String question_text_item = question_text_array.get(k);
                    // Only the part before the first double quote is decoded, which drops whatever
                    // follows the base64 data in the same entry. BitmapFactory returns null for
                    // bytes it cannot decode, and that null is still added, so this list stays in
                    // step with the odd entries.
                    String pureBase64Encoded = question_text_item.split("\"")[0];
                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    base64StringArray.add(decodedByte);
                }

                // p indexes normalStringArray and q indexes base64StringArray. For entries [text0,
                // img0, text1] at position 3, the view gets "4.  " and text0, then the image, then
                // text1.
                int p = 0;
                int q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        // The number prefix is added only before the first text piece.
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");

                        }


                        String question_text_part = normalStringArray.get(p);
                        // Pieces containing an img tag are parsed with a PicassoImageGetter bound
                        // to this TextView, which Html.fromHtml calls for each image source.
                        // Android N and above take the flags overload, and older releases take the
                        // form without flags.
                        if (question_text_part.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                html = (Spannable) Html.fromHtml(question_text_part, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {

                                html = (Spannable) Html.fromHtml(question_text_part, imageGetter, null);
                            }


                            tv_question_text.append(html);


                        } else {
                            tv_question_text.append(Html.fromHtml(question_text_part));
                        }
                        p++;
                    } else {
                        // An image is placed by covering a single-space placeholder with an
                        // ImageSpan. After " " is appended the length is 1, so the span runs from
                        // 0 to 1.
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        ssb.append(" ");

                        int len = ssb.toString().length();
                        ssb.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;

                        tv_question_text.append(ssb);
                    }

                }

                ll_questions.addView(tv_question_text);

                // question_image is read through toString, so the key must be present. An empty
                // string adds no image view.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    PhotoView question_image = new PhotoView(context);
                    Picasso.with(context).load(question_image_url)
                            .into(question_image);
                    ll_questions.addView(question_image);
                }

                //answer part starts here
                MathView tv_answer_text = new MathView(context, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                // The answer MathView renders with MathJax, and its text is "Answer: " followed by
                // the stripped answer.
                tv_answer_text.setEngine(MathView.Engine.MATHJAX);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0, 20, 0, 0);

                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                StringBuilder a_buffer = new StringBuilder();
                // Kruti Dev answers are first flattened to plain text by Html.fromHtml, so their
                // markup is dropped before conversion; other answers keep their stored markup.
                if (answer_text.contains("Kruti Dev")) {
                    String converted_answer = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    a_buffer.append("Answer: ");
                    a_buffer.append(converted_answer);
                    tv_answer_text.setText(a_buffer.toString());

                } else {
                    a_buffer.append("Answer: ");

                    a_buffer.append(mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                    tv_answer_text.setText(a_buffer.toString());

                }

                ll_questions.addView(tv_answer_text);


            } else {

                // In this branch, the question text, its image and all options are gathered into
                // q_buffer as HTML and handed to a single MathView, with automatic image loading
                // switched on in its settings.
                MathView tv_question_text = new MathView(context, attributes);
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);

                tv_question_text.setEngine(MathView.Engine.MATHJAX);


                String question_text = "";
                ArrayList<Map> option_array = new ArrayList<Map>();
                // current_language_type is set to english above, so question_text and option_array
                // are the keys read here.
                if (current_language_type.equalsIgnoreCase("english")) {
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                } else if (current_language_type.equalsIgnoreCase("hindi")) {
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                }
                StringBuilder q_buffer = new StringBuilder();
                // As with answers, Kruti Dev text loses its markup when it is flattened before
                // conversion.
                if (question_text.contains("Kruti Dev")) {
                    String converted_question = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    q_buffer.append(converted_question);
                } else {
                    q_buffer.append(question_text);
                }


                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    // The question image is embedded as an img tag whose style keeps its width
                    // within the view.
                    String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\""
                            + question_image_url + "\" /></body></html>";

                    q_buffer.append(htmlString);
                }
                // Options are labelled by character code 65 plus the index, giving A to Z. Index 26
                // and above fall back to "A".
                for (int i = 0; i < option_array.size(); i++) {
                    Map option_map = option_array.get(i);
                    String option = "A";
                    if (i >= 0 && i < 26) {
                        option = String.valueOf((char) (i + 65));
                    }
                    String option_text = (String) option_map.get("text");
                    // Each option is preceded by two line breaks, one added here and one in either
                    // branch. It is followed by a bold label indented with three non-breaking
                    // spaces, such as "<B>&nbsp&nbsp&nbspB. </B>" for index 1.
                    q_buffer.append("<br />");

                    StringBuilder o_buffer = new StringBuilder();
                    if (option_text.contains("Kruti Dev")) {
                        String converted_option = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                        q_buffer.append("<br />");


                        o_buffer.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>");
                        o_buffer.append(converted_option);
                        q_buffer.append(o_buffer.toString());
                    } else {
                        q_buffer.append("<br />");

                        o_buffer.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>");
                        o_buffer.append(option_text);
                        q_buffer.append(o_buffer.toString());
                    }


                    // An option image, when present, follows that option's text in the same HTML.
                    String option_image_url = (String) option_map.get("image");
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                                "<img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";

                        q_buffer.append(htmlString);
                    }

                }
                // A trailing break closes the HTML before the whole buffer is set on the MathView
                // in one call.
                q_buffer.append("<br />");
                tv_question_text.setText(q_buffer.toString());
                ll_questions.addView(tv_question_text);


            }
        } else if (type.equals("subjective")) {
            // Subjective questions add, in order, the numbered question, an optional zoomable
            // image and the answer, each as its own view.
            MathView tv_question_text;

            //setting mathview default properties.
            tv_question_text = new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);


            //question part starts here
            String question_text = (String) mapQuestions.get(position).get("question_text");
            StringBuilder q_buffer = new StringBuilder();
            // The prefix is the one-based number, so position 2 gives "3. ".
            q_buffer.append(position + 1).append(". ");
            if (question_text.contains("Kruti Dev")) {
                String converted_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                q_buffer.append(converted_text);
                tv_question_text.setText(q_buffer.toString());

            } else {
                q_buffer.append(question_text);
                tv_question_text.setText(q_buffer.toString());

            }
            ll_questions.addView(tv_question_text);
            // As in the other branches, the key must be present, and an empty URL adds no image.
            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm)
                        .into(question_imagem);
                ll_questions.addView(question_imagem);
            }

            //question part end here.

            //answer part starts here


            MathView tv_answer_text;

            //setting mathview default properties.
            tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);


            // The answer is built as in the single and multiple native branch: brackets are
            // stripped, and Kruti Dev text is flattened and converted.
            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            StringBuilder a_buffer = new StringBuilder();
            if (answer_text.contains("Kruti Dev")) {
                String converted_answer = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                a_buffer.append("Answer: ");
                a_buffer.append(converted_answer);
                tv_answer_text.setText(a_buffer.toString());

            } else {
                a_buffer.append("Answer: ");

                a_buffer.append(mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                tv_answer_text.setText(a_buffer.toString());

            }

            ll_questions.addView(tv_answer_text);
        }
        // Reached on every type path, including types that add no views, so the parser is closed
        // after all MathViews have been created from its attributes.
        parser.close();
    }

}
