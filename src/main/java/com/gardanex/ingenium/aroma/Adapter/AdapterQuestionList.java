/*
 * Renders a read-only list of questions, each paired with its answer, in a RecyclerView where
 * every row is built from one Map. getItemViewType reduces question_type to 0 or 1, and
 * onCreateViewHolder inflates the same row layout for both. onBindViewHolder fills the number and
 * answer text views and then calls showQuestion, which empties the row's container and adds views
 * built at bind time. Single and multiple questions with an empty created_at become one TextView
 * that interleaves HTML text with inline base64-decoded bitmaps. Other single and multiple
 * questions become one MathView of generated HTML with lettered options, and subjective ones
 * become a question MathView and an answer MathView.
 */
package com.gardanex.ingenium.aroma.Adapter;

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
import android.text.Spanned;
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
import com.gardanex.ingenium.aroma.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.aroma.Helper.PicassoImageGetter;
import com.gardanex.ingenium.aroma.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Each Map is one question, read through keys such as question_type, question_text,
     * question_answer, question_image, option_array and created_at. The constructor keeps the
     * caller's list reference, so changes the caller makes to the list show up after a notify
     * call.
     */
    ArrayList<Map> mapQuestions;

    public AdapterQuestionList(Context context, ArrayList<Map> array) {
        // Stable ids are used with getItemId returning the position, so an id matches a question
        // only while rows are not inserted, removed or moved.
        setHasStableIds(true);
        this.context = context;
        mapQuestions = array;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        // View types 0 and 1 both inflate the single-question layout, so showQuestion renders
        // subjective questions too; any other value leaves holder null.
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(itemView);
                break;
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(itemView);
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
        // A null list, a missing type, "single" and "multiple" all give 0, and any other type
        // gives 1; for example, "subjective" gives 1.
        if (mapQuestions != null) {
            String type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                switch (type) {
                    case "single":
                        return 0;
                    case "multiple":
                        return 0;
                    default:
                        return 1;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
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
        // question_answer may arrive as a list, whose toString adds brackets; both kinds of
        // bracket are stripped, so "[B, C]" becomes "B, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "");
        answer_text = answer_text.replaceAll("]", "");
        ((SingleViewHolder) holder).tv_correct_answer.setText("Answer: " + answer_text);
        ((SingleViewHolder) holder).tv_question_number.setText("Question " + (position + 1) + ". ");
        // The question views are rebuilt on every bind rather than cached in the holder.
        showQuestion(((SingleViewHolder) holder).object_layout, position);
    }

    public void showQuestion(LinearLayout ll_questions, int position) {
        // Recycled holders keep the views added for their previous position, so the container is
        // cleared first; without this, questions would pile up in one row.
        ll_questions.removeAllViews();
        String question_text = "";
        String answer_text = "";
        // Fixed to "english" in this method, so the MathView branch below reads question_text and
        // option_array rather than the hindi keys.
        String current_language_type = "english";
        ArrayList<Map> option_array = new ArrayList<>();
        TextView textView;
        MathView mathView;
        PhotoView mImageView;

        // The parser only supplies an AttributeSet for the MathView constructors and is closed
        // once all views are built.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One LayoutParams object is shared by every view added in this call, so each setMargins
        // call changes the margins of all of them.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        // String.valueOf turns a missing type into "null", which matches no case, so the row is
        // left empty.
        String type = String.valueOf(mapQuestions.get(position).get("question_type"));

        switch (type) {
            case "single":
            case "multiple":
                //single or multiple choice question
                option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                // A null or empty created_at selects the TextView path with inline bitmaps; any
                // other value selects the MathView HTML path.
                if (TextUtils.isEmpty((String) mapQuestions.get(position).get("created_at"))) {
                    textView = new TextView(context);
                    paramsExample.setMargins(0, 40, 0, 0);
                    textView.setLayoutParams(paramsExample);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setTextSize(18);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    ArrayList<String> question_text_array;
                    int j;
                    question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                    ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    ArrayList<String> normalStringArray = new ArrayList<>();
                    //text parts are at even positions, base64 image strings at odd positions
                    for (int k = 0; k < question_text_array.size(); k++) {
                        // Even parts are kept as HTML text, and the split result on the next line
                        // is not read.
                        if (k % 2 == 0) {
                            String str = question_text_array.get(k);
                            String[] strings = str.split("<img");
                            normalStringArray.add(str);
                        } else {
                            //decode base64 image
                            String str = question_text_array.get(k);
                            // Only the text before the first double quote is decoded, so trailing
                            // attribute text after the base64 payload is dropped.
                            String[] strings = str.split("\"");
                            String pureBase64Encoded = strings[0];
                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            base64StringArray.add(decodedByte);
                        }
                    }

                    // p indexes the text parts and q indexes the decoded bitmaps, and each
                    // advances only on its own parity of j. With five parts, j = 0, 2, 4 reads
                    // texts 0 to 2 and j = 1, 3 reads bitmaps 0 and 1.
                    int p = 0, q = 0;
                    for (j = 0; j < question_text_array.size(); j++) {

                        if (j % 2 == 0) {
                            // The number prefix is added only before the first text part.
                            if (p == 0) {
                                textView.append((position + 1) + ".  ");
                            }
                            String option_text = normalStringArray.get(p);

                            // Parts that still hold img tags go through PicassoImageGetter so the
                            // images load into this TextView; other parts are parsed without an
                            // image getter.
                            if (option_text.contains("<img")) {
                                PicassoImageGetter imageGetter = new PicassoImageGetter(textView);
                                Spannable html;
                                // The fromHtml overload with flags exists only from API 24, so
                                // older devices use the three-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                                } else {
                                    html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                                }
                                textView.append(html);
                            } else {
                                textView.append(Html.fromHtml(option_text));
                            }
                            p++;
                        } else {
                            // The ImageSpan covers the single space, from len - 1 to len, so the
                            // bitmap is drawn in place of that character.
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(" ");
                            int len = builder.toString().length();
                            builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                            q++;
                            textView.append(builder);
                        }
                    }

                    ll_questions.addView(textView);
                    // toString requires the question_image key to be present; an empty value adds
                    // no image view.
                    String question_image_url = mapQuestions.get(position).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        mImageView = new PhotoView(context);
                        Picasso.with(context).load(question_image_url).into(mImageView);
                        ll_questions.addView(mImageView);
                    }
                    // The answer is shown in a MathView below the question.
                    mathView = new MathView(context, attributes);
                    mathView.setHorizontalScrollBarEnabled(true);
                    mathView.setHorizontalFadingEdgeEnabled(true);
                    mathView.setClickable(true);
                    mathView.setEnabled(true);
                    mathView.setVerticalScrollBarEnabled(true);
                    mathView.setEngine(1);
                    paramsExample.setMargins(0, 40, 0, 0);
                    mathView.setLayoutParams(paramsExample);
                    mathView.setPadding(0, 20, 0, 0);
                    answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "");
                    answer_text = answer_text.replaceAll("]", "");
                    // Text marked with "Kruti Dev" is flattened from HTML to plain text, which
                    // drops its markup, and is then converted by KrutidevToUnicode.
                    if (answer_text.contains("Kruti Dev")) {
                        Spanned spanned = Html.fromHtml(answer_text);
                        String s = String.valueOf(spanned);
                        String m = KrutidevToUnicode.convertToUnicode(s);
                        mathView.setText("Answer: " + m);
                    } else {
                        // This rebuilds the same bracket-free string as answer_text, without
                        // conversion.
                        mathView.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                    }
                    ll_questions.addView(mathView);
                } else {
                    mathView = new MathView(context, attributes);
                    mathView.getSettings().setLoadsImagesAutomatically(true);
                    paramsExample.setMargins(0, 40, 0, 0);
                    mathView.setLayoutParams(paramsExample);
                    mathView.setEngine(1);
                    if (current_language_type.equalsIgnoreCase("english")) {
                        question_text = (String) mapQuestions.get(position).get("question_text");
                        option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                    } else if (current_language_type.equalsIgnoreCase("hindi")) {
                        question_text = (String) mapQuestions.get(position).get("hindi_text");
                        option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                    }

                    // m collects one HTML document in order: question text, optional question
                    // image, each option, and a closing break.
                    StringBuilder m = new StringBuilder();
                    if (question_text.contains("Kruti Dev")) {
                        Spanned spanned = Html.fromHtml(question_text);
                        String s = String.valueOf(spanned);
                        String p = KrutidevToUnicode.convertToUnicode(s);
                        m.append(p);

                    } else {
                        m.append(question_text);
                    }

                    String question_image_url = mapQuestions.get(position).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        // The CSS limits the image to the view width and keeps its aspect ratio.
                        String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                        m.append(htmlString);
                    }
                    Map ov;
                    for (int i = 0; i < option_array.size(); i++) {
                        ov = option_array.get(i);
                        String option = "A";
                        //Unicode value of 'A' is 65, 'B' is 66, etc.
                        if (i >= 0 && i < 27) {
                            option = String.valueOf((char) (i + 65));
                        }

                        String option_text = (String) ov.get("text");
                        // Together with the break added in either branch below, each option is
                        // preceded by two line breaks.
                        m.append("<br />");
                        if (option_text.contains("Kruti Dev")) {
                            Spanned spanned = Html.fromHtml(option_text);
                            String s = String.valueOf(spanned);
                            String p = KrutidevToUnicode.convertToUnicode(s);
                            m.append("<br />");
                            m.append("<B>" + "&nbsp&nbsp&nbsp" + option + ". " + "</B>" + p);
                        } else {
                            m.append("<br />");
                            m.append("<B>" + "&nbsp&nbsp&nbsp" + option + ". " + "</B>" + option_text);
                        }

                        // The option image is optional; a null or empty value adds nothing.
                        String option_image_url = (String) ov.get("image");
                        if (!TextUtils.isEmpty(option_image_url)) {
                            String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                            m.append(htmlString);
                        }

                    }
                    m.append("<br />");
                    mathView.setText(m.toString());
                    ll_questions.addView(mathView);
                }

                break;
            case "subjective":
                // Subjective rows show the numbered question in a MathView, then an optional
                // zoomable question image, then a separate answer MathView.
                mathView = new MathView(context, attributes);
                mathView.setHorizontalScrollBarEnabled(true);
                mathView.setHorizontalFadingEdgeEnabled(true);
                mathView.setClickable(true);
                mathView.setEnabled(true);
                mathView.setVerticalScrollBarEnabled(true);
                mathView.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                mathView.setLayoutParams(paramsExample);
                question_text = (String) mapQuestions.get(position).get("question_text");
                if (question_text.contains("Kruti Dev")) {
                    Spanned spanned = Html.fromHtml(question_text);
                    String s = String.valueOf(spanned);
                    String p = KrutidevToUnicode.convertToUnicode(s);
                    mathView.setText((position + 1) + ". " + p);
                } else {
                    mathView.setText((position + 1) + ". " + question_text);
                }
                ll_questions.addView(mathView);
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    mImageView = new PhotoView(context);
                    Picasso.with(context).load(question_image_url).into(mImageView);
                    ll_questions.addView(mImageView);
                }
                // A new MathView is made for the answer; the variable is reused, but the question
                // view stays in the container.
                mathView = new MathView(context, attributes);
                mathView.setHorizontalScrollBarEnabled(true);
                mathView.setHorizontalFadingEdgeEnabled(true);
                mathView.setClickable(true);
                mathView.setEnabled(true);
                mathView.setVerticalScrollBarEnabled(true);
                mathView.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                mathView.setLayoutParams(paramsExample);
                answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "");
                answer_text = answer_text.replaceAll("]", "");
                if (answer_text.contains("Kruti Dev")) {
                    Spanned spanned = Html.fromHtml(answer_text);
                    String s = String.valueOf(spanned);
                    String p = KrutidevToUnicode.convertToUnicode(s);
                    mathView.setText("Answer: " + p);
                } else {
                    mathView.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }
                ll_questions.addView(mathView);
                break;
        }
        // The parser is closed here, after whichever case ran or when no case matched.
        parser.close();
    }

    /**
     * Caches the row's container and its two header text views so each bind avoids lookups.
     */
    public static class SingleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout object_layout;
        TextView tv_question_number;
        TextView tv_correct_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            tv_question_number = (TextView) itemView.findViewById(R.id.tv_question_number);
            tv_correct_answer = (TextView) itemView.findViewById(R.id.tv_correct_answer);
        }
    }

    /**
     * Holder for the subjective layout. onCreateViewHolder no longer creates it; subjective rows
     * use SingleViewHolder.
     */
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
}
