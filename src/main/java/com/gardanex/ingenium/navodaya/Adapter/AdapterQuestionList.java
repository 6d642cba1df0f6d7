/*
 * Renders each question map in mapQuestions as a RecyclerView row showing its number, a
 * correct-answer line and a body built in code. getItemViewType gives "single"/"multiple" type 0
 * and everything else type 1, but both types get a SingleViewHolder from the same layout.
 * onBindViewHolder fills the two header texts and passes the row's container to showQuestion.
 * showQuestion clears that container and rebuilds its child views on every bind. The body depends
 * on question_type and on whether created_at is empty, and any field containing "Kruti Dev" is
 * converted with KrutidevToUnicode before display.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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
import com.gardanex.ingenium.navodaya.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.navodaya.Helper.PicassoImageGetter;
import com.gardanex.ingenium.navodaya.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdapterQuestionList
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * The adapter holds the caller's list directly, so positions passed to every method index into
     * it and its "question_*" keys are read on each bind.
     */
    ArrayList<Map> mapQuestions;
    Context context;

    public AdapterQuestionList(Context context, ArrayList<Map> mapQuestions) {

        // Stable ids come from getItemId, which returns the adapter position itself as the id.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // View type 0 is "single" or "multiple" and view type 1 is everything else, as
        // getItemViewType decides. Both use the single question layout, since onBindViewHolder
        // casts every holder to SingleViewHolder. Any other view type returns null.
        if (viewType == 0) {

            // LayoutInflater.from is static, so this inflater uses the parent's context, not the
            // one stored in the constructor.
            View v = inflater.from(viewGroup.getContext()).
                    inflate(R.layout.adapter_object_single_question, viewGroup, false);

            return new SingleViewHolder(v);

        } else if (viewType == 1) {

            View v = inflater.from(viewGroup.getContext()).
                    inflate(R.layout.adapter_object_single_question, viewGroup, false);

            return new SingleViewHolder(v);

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // A null list or a map with no question_type falls back to type 0; "subjective", for
        // example, gives type 1.
        if (mapQuestions != null) {

            Map question_object = mapQuestions.get(position);
            String question_type = (String) question_object.get("question_type");

            if (question_type != null) {

                return !question_type.equals("single") && !question_type.equals("multiple") ? 1 : 0;
            }
        }

        return 0;
    }

    @Override
    public int getItemCount() {

        // The row count is the list size, one row per question map.
        return mapQuestions.size();
    }

    /**
     * Every holder is cast to SingleViewHolder; type 1 items are created with that holder too,
     * and showQuestion renders subjective questions in it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The stored answer's text has its square brackets removed, so "[B, C]" is shown as "B,
        // C".
        String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");

        ((SingleViewHolder) viewHolder).tv_correct_answer.setText("Answer: " + answer_text);

        ((SingleViewHolder) viewHolder).tv_question_number.setText("Question " + (i + 1) + ". ");

        // The body goes into object_layout, which showQuestion clears first, so a recycled row
        // does not keep the views of the question it showed before.
        showQuestion(((SingleViewHolder) viewHolder).object_layout, i);

    }

    /**
     * Holds the body container and the number and answer texts, found by id in
     * adapter_object_single_question.
     */
    public static class SingleViewHolder extends RecyclerView.ViewHolder {

        LinearLayout object_layout;
        TextView tv_question_number, tv_correct_answer;

        public SingleViewHolder(View view) {
            super(view);

            object_layout = (LinearLayout) view.findViewById(R.id.object_layout);
            tv_question_number = (TextView) view.findViewById(R.id.tv_question_number);
            tv_correct_answer = (TextView) view.findViewById(R.id.tv_correct_answer);

        }
    }

    /**
     * Looks up a question text, an answer text and an image container by id in the view it is
     * given.
     */
    public static class SubjectiveViewHolder extends RecyclerView.ViewHolder {

        LinearLayout image_layout;
        TextView tv_question_text;
        TextView tv_question_answer;


        public SubjectiveViewHolder(View view) {
            super(view);

            tv_question_text = (TextView) view.findViewById(R.id.tv_question_text);
            tv_question_answer = (TextView) view.findViewById(R.id.tv_question_answer);

            image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
        }
    }


    /**
     * Reads the map at position and adds views to ll_questions in display order: question,
     * optional image, then answer or options. A question_type other than single, multiple or
     * subjective leaves the container empty after the clear.
     */
    public void showQuestion(LinearLayout ll_questions, int position) {

        ll_questions.removeAllViews();

        // The language is set to "english" here, so the branch at 327 reads question_text and
        // option_array.
        String current_language_type = "english";

        // The searchable XML is parsed into an AttributeSet only to construct each MathView, and
        // the parser is closed at the end of the method.
        XmlPullParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // One params object is shared by every view added in this call. Each branch sets the same
        // 40px top margin on it before use, and the weight is 1.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        String question_type = mapQuestions.get(position).get("question_type").toString();

        if (question_type.equals("single") || question_type.equals("multiple")) {

            final ArrayList<Map> option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

            // An empty or missing created_at selects the TextView that mixes HTML text with inline
            // decoded images; otherwise the whole question and its options go into one MathView.
            String created_at = (String) mapQuestions.get(position).get("created_at");

            if (TextUtils.isEmpty(created_at)) {

                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                // Entries alternate: even indexes hold HTML text and odd indexes hold base64 image
                // data that ends at the first double quote. For example, ["What is ", "<data>\"
                // ...", " ?"] yields the texts "What is " and " ?" and one bitmap.
                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");

                ArrayList<Bitmap> base64StringArray = new ArrayList<>();

                ArrayList<String> normalStringArray = new ArrayList<>();

                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {

                        String str = question_text_array.get(k);

                        String[] arr = str.split("<img");

                        normalStringArray.add(str);
                    } else {

                        String str = question_text_array.get(k);

                        String[] array = str.split("\"");

                        // array[0] is everything before the first double quote, which is the
                        // base64 payload passed to the decoder.
                        String pureBase64Encoded = array[0];

                        // Decode pure base64 string into bitmap
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        // BitmapFactory returns null when the bytes do not decode to an image.
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        base64StringArray.add(decodedByte);
                    }
                }

                // p indexes the text list and q the bitmap list. Because the entries alternate,
                // for a size of 3, j=0 uses p=0, j=1 uses q=0 and j=2 uses p=1.
                int p = 0, q = 0;

                for (int j = 0; j < question_text_array.size(); j++) {

                    if (j % 2 == 0) {

                        // The question number goes before the first text piece only, so position 4
                        // starts with "5.  ".
                        if (p == 0) {

                            tv_question_text.append((position + 1) + ".  ");
                        }

                        String option_text = normalStringArray.get(p);

                        // Text holding an img tag is parsed with PicassoImageGetter so those
                        // images load into the TextView. Android N and later use the
                        // FROM_HTML_MODE_LEGACY overload, and older versions use the two-argument
                        // form.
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

                        // A single space is appended and the ImageSpan covers it (from len-1=0 to
                        // len=1), so the bitmap takes that one character's place inline.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");

                        int len = builder.toString().length();

                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);

                        q++;

                        tv_question_text.append(builder);

                    }

                }

                // The TextView is added only after every piece has been appended to it.
                ll_questions.addView(tv_question_text);


                // An empty URL adds no image view. Otherwise Picasso loads the URL into a zoomable
                // PhotoView asynchronously.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if (!TextUtils.isEmpty(question_image_url)) {

                    PhotoView question_image = new PhotoView(context);

                    Picasso.with(context).load(question_image_url).into(question_image);

                    ll_questions.addView(question_image);
                }


                // The answer is drawn in a MathView using the MathJax engine so formulas in it
                // render.
                final MathView tv_answer_text = new MathView(context, attributes);

                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(MathView.Engine.MATHJAX);

                paramsExample.setMargins(0, 40, 0, 0);

                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0, 20, 0, 0);

                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                // Kruti Dev text is stripped of HTML by Html.fromHtml before conversion to
                // Unicode; other answers are shown with their markup.
                if (answer_text.contains("Kruti Dev")) {

                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));

                    tv_answer_text.setText("Answer: " + m);

                } else {

                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));

                }

                ll_questions.addView(tv_answer_text);
            } else {

                // Everything in this branch is built as one HTML string in m and shown in a single
                // MathView. No separate answer line is added here.
                final MathView tv_question_text = new MathView(context, attributes);

                tv_question_text.getSettings().setLoadsImagesAutomatically(true);

                paramsExample.setMargins(0, 40, 0, 0);

                tv_question_text.setLayoutParams(paramsExample);

                tv_question_text.setEngine(MathView.Engine.MATHJAX);


                String question_text = "";

                ArrayList<Map> option_array2 = new ArrayList<>();

                if (current_language_type.equalsIgnoreCase("english")) {

                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array2 = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

                } else if (current_language_type.equalsIgnoreCase("hindi")) {

                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array2 = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");

                }

                StringBuilder m = new StringBuilder();

                // Kruti Dev question text is stripped of its HTML before conversion, so only the
                // plain converted text is kept.
                if (question_text.contains("Kruti Dev")) {

                    String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));

                    m.append(p);

                } else {

                    m.append(question_text);

                }

                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if (!TextUtils.isEmpty(question_image_url)) {

                    // The question image is embedded as an img tag whose CSS keeps it within the
                    // view width.
                    String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";

                    m.append(htmlString);
                }

                for (int i = 0; i < option_array2.size(); i++) {

                    Map option_map = option_array2.get(i);

                    // option alphabet
                    String option = "A";

                    // The option letter is the character code 65 plus the index, so index 0 gives
                    // "A" and index 2 gives "C".
                    if (i >= 0 && i < 27) {
                        int character = i + 65;
                        option = String.valueOf((char) character);
                    }

                    String option_text = (String) option_map.get("text");
                    // Each option is preceded by two line breaks, this one and the one in
                    // whichever branch follows.
                    m.append("<br />");
                    if (option_text.contains("Kruti Dev")) {
                        String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                        m.append("<br />");

                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + p);

                    } else {
                        m.append("<br />");

                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);

                    }

                    // An option image is optional; a null or empty value adds nothing after the
                    // option text.
                    String option_image_url = (String) option_map.get("image");

                    if (!TextUtils.isEmpty(option_image_url)) {

                        String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";

                        m.append(htmlString);

                    }
                }

                // A trailing break ends the HTML before the whole string is handed to the
                // MathView.
                m.append("<br />");
                tv_question_text.setText(m.toString());
                ll_questions.addView(tv_question_text);
            }
        } else if (question_type.equals("subjective")) {

            // A subjective question is shown as its number and text, then an optional image, then
            // the answer, each in its own view.
            final MathView tv_question_text = new MathView(context, attributes);

            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(MathView.Engine.MATHJAX);

            paramsExample.setMargins(0, 40, 0, 0);

            tv_question_text.setLayoutParams(paramsExample);


            String question_text = (String) mapQuestions.get(position).get("question_text");


            // The prefix is position + 1, so the first row reads "1. " followed by the text.
            if (question_text.contains("Kruti Dev")) {

                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));

                tv_question_text.setText((position + 1) + ". " + m);

            } else {

                tv_question_text.setText((position + 1) + ". " + question_text);

            }

            ll_questions.addView(tv_question_text);

            String question_image_url = mapQuestions.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(question_image_url)) {

                PhotoView question_image = new PhotoView(context);

                Picasso.with(context).load(question_image_url).into(question_image);

                ll_questions.addView(question_image);
            }

            final MathView tv_answer_text = new MathView(context, attributes);

            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(MathView.Engine.MATHJAX);

            paramsExample.setMargins(0, 40, 0, 0);

            tv_answer_text.setLayoutParams(paramsExample);

            // The answer gets the same bracket stripping as the header line in onBindViewHolder.
            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

            if (answer_text.contains("Kruti Dev")) {

                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));

                tv_answer_text.setText("Answer: " + m);

            } else {

                tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));

            }

            ll_questions.addView(tv_answer_text);
        }
        ((XmlResourceParser) parser).close();
    }
}
