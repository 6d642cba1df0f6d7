/*
 * Fills a ListView with one row per question map. Each row shows the question number, its answer,
 * and a body that showQuestion rebuilds from the map's fields. getView inflates a row or reuses
 * one, fills the number and answer labels, then passes the row's inner LinearLayout to
 * showQuestion, which clears it and adds child views according to question_type. Single and
 * multiple questions with an empty created_at become a TextView that interleaves text with base64
 * images; those with a created_at become one MathView fed a built HTML string. Subjective
 * questions become MathViews for the question and the answer.
 */
package com.gardanex.ingenium.shed.Adapter;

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
import com.gardanex.ingenium.shed.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.shed.Helper.PicassoImageGetter;
import com.gardanex.ingenium.shed.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Rows are reached by index only: getItem and getItemId both return the position itself, not the
 * question map.
 */
public class AdapterListView extends BaseAdapter {

    Context context;

    /**
     * Stored as given, with no copy, and getCount reads its size on every call.
     */
    ArrayList<Map> mapQuestions;

    private LayoutInflater inflater = null;

    public AdapterListView(Context context, ArrayList<Map> mapQuestions) {
        this.context = context;
        this.mapQuestions = mapQuestions;
        // Obtained once from the context's inflater service and reused for every new row created
        // in getView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int position, View vi, final ViewGroup parent) {
        // A recycled row is reused as it is, because showQuestion clears object_layout before
        // adding the new question's views.
        if (vi == null) {
            vi = inflater.inflate(R.layout.adapter_object_single_question, null);
        }

        LinearLayout object_layout = (LinearLayout) vi.findViewById(R.id.object_layout);
        TextView tv_question_number = (TextView) vi.findViewById(R.id.tv_question_number);
        TextView tv_correct_answer = (TextView) vi.findViewById(R.id.tv_correct_answer);

        // Brackets are stripped from the answer's string form, so an answer that prints as [B, C]
        // is shown as Answer: B, C.
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]","");
        tv_correct_answer.setText("Answer: " + answer_text);
        // Numbering is one-based, so position 0 is labelled Question 1.
        tv_question_number.setText("Question " + (position + 1) + ". ");

        showQuestion(object_layout, position);

        return vi;
    }

    public void showQuestion(final LinearLayout ll_questions, final int position) {
        // Cleared first because rows are recycled; without this, each rebind would append another
        // set of views to the old ones.
        ll_questions.removeAllViews();
        String current_language_type = "english";
        // This parser over R.xml.searchable only supplies the AttributeSet that the MathView
        // constructors below need.
        XmlResourceParser pullParser2 = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes2 = Xml.asAttributeSet(pullParser2);

        // One LayoutParams instance is shared by every view this call adds, so each later
        // setMargins call changes it for all of them; every call sets the same 0, 40, 0, 0
        // margins.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        String type = mapQuestions.get(position).get("question_type").toString();
        // p counts the text entries consumed by the interleaving loop, and p being 0 is what puts
        // the question number before the first text entry only.
        int p = 0;
        // A question_type other than single, multiple or subjective leaves the layout empty after
        // the clear above.
        if (type.equals("single") || type.equals("multiple")) {

            final ArrayList list = (ArrayList) mapQuestions.get(position).get("option_array");

            // TextUtils.isEmpty is true for null as well, so a map without created_at takes this
            // TextView path; any non-empty created_at takes the MathView HTML path further down.
            if (TextUtils.isEmpty((String) mapQuestions.get(position).get("created_at"))) {

                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);

                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");

                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();

                // Even entries hold text, odd entries hold base64 encoded images
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String str = question_text_array.get(k);
                        String[] strArray = str.split("<img");
                        normalStringArray.add(str);
                    } else {

                        // Only the part before the first double quote is decoded, so an entry such
                        // as xyz"/> passes just xyz to Base64.decode.
                        String str = question_text_array.get(k);
                        String[] strArray = str.split("\"");
                        String pureBase64Encoded = strArray[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        // BitmapFactory returns null when the bytes are not an image; the result
                        // is added either way, so the q-th bitmap always matches the q-th odd
                        // entry.
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }

                // q walks base64StringArray in step with the odd entries, as p walks
                // normalStringArray with the even ones; for [text, image, text] the appended order
                // is text 0, image 0, text 1.
                int q = 0;
                for (int i = 0; i < question_text_array.size(); i++) {
                    if (i % 2 == 0) {
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");
                        }
                        String option_text = normalStringArray.get(p);

                        // Text containing an img tag is parsed with a PicassoImageGetter bound to
                        // this TextView, which supplies the drawables for those tags. The Android
                        // N check picks the fromHtml overload that takes a mode flag.
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        // One space is appended and the ImageSpan covers it: len is 1, so the span
                        // runs from 0 to 1 and the bitmap is drawn in place of that space.
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);
                    }
                }

                ll_questions.addView(tv_question_text);

                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                // Only a non-empty URL adds a zoomable PhotoView filled by Picasso; an empty
                // string adds no image view.
                if (!TextUtils.isEmpty(question_image_url)) {
                    PhotoView question_image = new PhotoView(context);
                    Picasso.with(context).load(question_image_url).into(question_image);
                    ll_questions.addView(question_image);
                }

                MathView tv_answer_text = new MathView(context, attributes2);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0, 20, 0, 0);

                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]","");
                // Answers containing Kruti Dev are first reduced to plain text by Html.fromHtml,
                // which drops the markup, and then passed through KrutidevToUnicode before
                // display.
                if (answer_text.contains("Kruti Dev")) {
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: " + m);
                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]",""));
                }

                ll_questions.addView(tv_answer_text);
            } else {

                MathView tv_question_text = new MathView(context, attributes2);
                // Lets the img tags embedded in the HTML built below load inside the MathView.
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);

                String question_text = "";
                ArrayList<Map> option_array = new ArrayList<>();
                // With current_language_type set to english above, the text and options come from
                // the question_text and option_array keys.
                if (current_language_type.equalsIgnoreCase("english")) {
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                } else if (current_language_type.equalsIgnoreCase("hindi")) {
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                }
                // m collects the whole HTML shown by this MathView: the question, an optional
                // image, each option in turn, then a closing line break.
                StringBuilder m = new StringBuilder();

                if (question_text.contains("Kruti Dev")) {
                    String p1 = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    m.append(p1);
                } else {
                    m.append(question_text);
                }

                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if (!TextUtils.isEmpty(question_image_url)) {
                    // The question image is embedded as an img tag limited to full width, with
                    // height auto keeping its aspect ratio.
                    String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}" +
                            "</style><img src=\"" + question_image_url + "\" /></body></html>";
                    m.append(htmlString);
                }

                for (int i = 0; i < option_array.size(); i++) {
                    Map option_map = option_array.get(i);

                    String option = "A";
                    // Options are lettered from their index: char 65 is A, so i of 0 gives A and i
                    // of 2 gives C. The initial A is kept only when i falls outside the range.
                    if (i >= 0 && i < 27) {
                        option = String.valueOf((char) (65 + i));
                    }

                    String option_text = (String) option_map.get("text");
                    // Each option is preceded by two br tags, one here and one inside either
                    // branch, then a bold letter indented by three non-breaking spaces.
                    m.append("<br />");
                    if (option_text.contains("Kruti Dev")) {
                        String p1 = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + p1);
                    } else {
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                    }
                    String option_image_url = (String) option_map.get("image");

                    // An option image is appended only when the option map's image string is
                    // non-empty, styled like the question image.
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}" +
                                "</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                        m.append(htmlString);
                    }
                }
                m.append("<br />");
                // The finished HTML reaches the MathView in a single setText call, after the
                // trailing break.
                tv_question_text.setText(m.toString());
                ll_questions.addView(tv_question_text);
            }
        } else if (type.equals("subjective")) {

            MathView tv_question_text = new MathView(context, attributes2);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);

            String question_text = (String) mapQuestions.get(position).get("question_text");

            // Same Kruti Dev handling as for answers: strip the HTML, convert, then prefix the
            // one-based number, so position 2 gives 3. before the text.
            if (question_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText((position + 1) + ". " + m);
            } else {
                tv_question_text.setText((position + 1) + ". " + question_text);
            }

            ll_questions.addView(tv_question_text);

            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                ll_questions.addView(question_imagem);
            }

            MathView tv_answer_text = new MathView(context, attributes2);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);

            // Same bracket stripping as in getView, so the answer here matches the label in the
            // row header.
            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]","");
            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + m);
            } else {
                tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]",""));
            }

            ll_questions.addView(tv_answer_text);
        }
        // Closed only at the end, after every MathView built in this call has taken its attributes
        // from the parser.
        pullParser2.close();
    }
}
