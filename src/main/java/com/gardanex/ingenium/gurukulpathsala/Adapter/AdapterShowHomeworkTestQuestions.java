/*
 * Binds one review row per question of a homework or test, showing the question, options A to D,
 * their images, the correct option and what the student marked. The caller passes parallel
 * collections that are all read at the same adapter position, and questionArrayListMap sets the
 * row count, so every other list must be at least that long. onBindViewHolder first calls
 * showQuestion, which clears and rebuilds the free-form ll_object container according to the
 * question type. It then fills the fixed text and image views that IndexViewHolder finds in the
 * row layout. Question and option text arrays alternate plain text fragments (even indexes) with
 * base64 image payloads (odd indexes), and remote images load through Picasso into zoomable
 * PhotoView instances.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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
import com.gardanex.ingenium.gurukulpathsala.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.gurukulpathsala.Helper.PicassoImageGetter;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {

    Context context;
    /**
     * Answers, StudentAnswers and QuestionsImages each hold one string per question, at the same
     * position as the row.
     */
    List<String> Answers, StudentAnswers, QuestionsImages;
    /**
     * One inner list per question, with one map per option; onBindViewHolder reads indexes 0 to 3
     * and the keys "image", "text" and "option_text_array".
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();

    /**
     * Per-question fragment lists: even entries are text, odd entries are base64 image payloads
     * cut out of inline img tags.
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    /**
     * One map per question, read by the keys question_type, question_text, question_text_array,
     * option_array, created_at, question_image and question_answer.
     */
    ArrayList<Map> questionArrayListMap = new ArrayList<>();
    private LayoutInflater inflater;


    public AdapterShowHomeworkTestQuestions(Context context, ArrayList<ArrayList<String>> QuestionsTextArrayList,
                                            ArrayList<ArrayList<Map>> optionArrayList, List<String> Answers, final List<String> StudentAnswers,
                                            List<String> QuestionImages, ArrayList<Map> questionArrayListMap) {
        this.context = context;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        inflater = LayoutInflater.from(context);
        // Stable ids only work together with getItemId, which returns the position, so each row's
        // id is its index in the list.
        setHasStableIds(true);
    }

    @Override
    public AdapterShowHomeworkTestQuestions.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_homework_test_question, parent, false);
        AdapterShowHomeworkTestQuestions.IndexViewHolder indexViewHolder = new AdapterShowHomeworkTestQuestions.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(AdapterShowHomeworkTestQuestions.IndexViewHolder holder, final int position) {

        // showQuestion runs first and clears ll_object itself, so a recycled holder never keeps
        // views from an earlier bind.
        showQuestion(holder, position);
        // For position 2 this shows "Question: 3", because positions count from zero and labels
        // count from one.
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));
        // The tag records which position this view was last bound to, so code holding only the
        // view can find its question.
        holder.tv_question_text.setTag(position);
        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);
        String question_text = (String) questionArrayListMap.get(position).get("question_text");
        holder.tv_question_text.setText(question_text);

        // Even entries hold text, odd entries hold base64-encoded images
        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();
        // Even entries keep only the text before the first "<img" marker. Odd entries keep the
        // text up to the first double quote, which is the base64 payload before the closing quote
        // of the src attribute, and decode it to a Bitmap.
        for (int i = 0; i < question_text_array.size(); i++) {
            if (i % 2 == 0) {
                normalStringArray.add(question_text_array.get(i).split("<img")[0]);
            } else {
                String pureBase64Encoded = question_text_array.get(i).split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedBytes = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedBytes);
            }
        }

        // Each question must have at least four option maps, because indexes 0 to 3 are read with
        // no size check.
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");
        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));

        String option_a_image_url = (String) optionArrayList.get(position).get(0).get("image");
        String option_b_image_url = (String) optionArrayList.get(position).get(1).get("image");
        String option_c_image_url = (String) optionArrayList.get(position).get(2).get("image");
        String option_d_image_url = (String) optionArrayList.get(position).get(3).get("image");
        String question_image_url = QuestionsImages.get(position);

        // Holders can be rebound, so every image container is emptied before the new images are
        // added; without this, images would pile up across binds.
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();
        // An image view is created only when a URL is present, so a question or option without an
        // image leaves its container empty.
        if (!TextUtils.isEmpty(question_image_url)) {
            PhotoView question_image_view = new PhotoView(context);
            Picasso.with(context).load(question_image_url).into(question_image_view);
            holder.ll_question_image.addView(question_image_view);
        }
        if (!TextUtils.isEmpty(option_a_image_url)) {
            PhotoView option_a_image_view = new PhotoView(context);
            Picasso.with(context).load(option_a_image_url).into(option_a_image_view);
            holder.ll_option_a_image.addView(option_a_image_view);
        }
        if (!TextUtils.isEmpty(option_b_image_url)) {
            PhotoView option_b_image_view = new PhotoView(context);
            Picasso.with(context).load(option_b_image_url).into(option_b_image_view);
            holder.ll_option_b_image.addView(option_b_image_view);
        }
        if (!TextUtils.isEmpty(option_c_image_url)) {
            PhotoView option_c_image_view = new PhotoView(context);
            Picasso.with(context).load(option_c_image_url).into(option_c_image_view);
            holder.ll_option_c_image.addView(option_c_image_view);
        }
        if (!TextUtils.isEmpty(option_d_image_url)) {
            PhotoView option_d_image_view = new PhotoView(context);
            Picasso.with(context).load(option_d_image_url).into(option_d_image_view);
            holder.ll_option_d_image.addView(option_d_image_view);
        }

        // "E" is the value that marks an unanswered question; any other value is shown as the
        // option the student picked.
        if (StudentAnswers.get(position).equals("E")) {
            holder.tv_your_option.setText("Didn't attempt");
        } else {
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));
        }

    }

    /**
     * Fills one option view from its map. The label letter comes from the caller as "A" to "D".
     */
    public void setOptionText(MathView TextViewOption, Map option_map, String option) {

        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String) option_map.get("text");

        // The string concatenation turns the Spanned from Html.fromHtml into plain text, so the
        // view receives, for example, "A. " followed by the option text.
        TextViewOption.setText(Html.fromHtml("<big><B>" + option + ". </B></big>") + option_text);
        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();
        // Uses the same even/odd split as the question text: even entries are text fragments and
        // odd entries are base64 payloads decoded to Bitmaps.
        for (int i = 0; i < option_text_array.size(); i++) {
            if (i % 2 == 0) {
                String str = option_text_array.get(i);
                String[] arr = str.split("<img");

                normalStringArray.add(option_text_array.get(i));
            } else {
                byte[] decodedString = Base64.decode(option_text_array.get(i).split("\"")[0], Base64.DEFAULT);
                Bitmap decodedBytes = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedBytes);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from questionArrayListMap alone, so the other parallel lists are
        // indexed only up to this size.
        return questionArrayListMap.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position gets its own view type, so RecyclerView never reuses a holder that was
     * created for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Holds the views looked up once from adapter_object_homework_test_question so that each bind
     * can fill them without calling findViewById again.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_no;
        MathView tv_question_text;
        MathView tv_option_a;
        MathView tv_option_b;
        MathView tv_option_c;
        MathView tv_option_d;
        LinearLayout ll_question_image;
        LinearLayout ll_option_a_image;
        LinearLayout ll_option_b_image;
        LinearLayout ll_option_c_image;
        LinearLayout ll_option_d_image;
        TextView tv_correct_option;
        TextView tv_your_option;
        LinearLayout ll_object;


        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_question_no = (TextView) itemView.findViewById(R.id.tv_question_no);
            tv_question_text = (MathView) itemView.findViewById(R.id.tv_question_text);
            tv_option_a = (MathView) itemView.findViewById(R.id.tv_option_a);
            tv_option_b = (MathView) itemView.findViewById(R.id.tv_option_b);
            tv_option_c = (MathView) itemView.findViewById(R.id.tv_option_c);
            tv_option_d = (MathView) itemView.findViewById(R.id.tv_option_d);
            ll_question_image = (LinearLayout) itemView.findViewById(R.id.ll_question_image);
            ll_option_a_image = (LinearLayout) itemView.findViewById(R.id.ll_option_a_image);
            ll_option_b_image = (LinearLayout) itemView.findViewById(R.id.ll_option_b_image);
            ll_option_c_image = (LinearLayout) itemView.findViewById(R.id.ll_option_c_image);
            ll_option_d_image = (LinearLayout) itemView.findViewById(R.id.ll_option_d_image);
            tv_correct_option = (TextView) itemView.findViewById(R.id.tv_correct_option);
            // The green color is set once per holder here, not on every bind, because no bind path
            // changes it.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView) itemView.findViewById(R.id.tv_your_option);
            ll_object = (LinearLayout) itemView.findViewById(R.id.ll_object);

        }
    }

    /**
     * Rebuilds ll_object for one question. Single and multiple choice questions show the text, an
     * optional image and the answer; subjective questions show the text, the answer and then the
     * image.
     */
    public void showQuestion(IndexViewHolder holder, int position) {

        holder.ll_object.removeAllViews();

        // The parser over R.xml.searchable only supplies an AttributeSet to the MathView
        // constructors below, so it must stay open until those views are created and is closed at
        // the end of the method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // One LayoutParams object is shared by every view added in this call. Each setMargins call
        // writes the same 40px top margin, so all of them end up with the same layout.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        String type = questionArrayListMap.get(position).get("question_type").toString();

        if (type.equals("single") || type.equals("multiple")) {
            ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get(position).get("option_array");
            // When created_at is empty, the question is drawn in a plain TextView with decoded
            // bitmaps inlined. Otherwise it goes to a MathView as a single text string.
            if (TextUtils.isEmpty((String) questionArrayListMap.get(position).get("created_at"))) {
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                ArrayList<String> question_text_array = (ArrayList<String>) questionArrayListMap.get(position).get("question_text_array");
                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();
                // This pass prepares two lists for the interleaving loop below: text fragments in
                // normalStringArray and decoded Bitmaps in base64StringArray, each in source
                // order.
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String str = question_text_array.get(k);
                        String[] arr = str.split("<img");
                        normalStringArray.add(question_text_array.get(k));
                    } else {
                        String str = question_text_array.get(k);
                        String pureBase64Encoded = str.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedBytes = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedBytes);
                    }
                }

                // Interleave the text parts with the decoded images as inline spans
                for (int j = 0, q = 0, p = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");
                        }
                        Spanned html;
                        Spannable text;
                        String option_text = normalStringArray.get(p);
                        // A fragment that still holds an img tag is parsed with PicassoImageGetter
                        // so that remote images load into the view. Android API 24 and later need
                        // the overload that takes a mode flag.
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            if (Build.VERSION.SDK_INT >= 24) {
                                html = Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                                text = (Spannable) html;
                            } else {
                                text = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(text);
                        } else {
                            tv_question_text.append(Html.fromHtml(option_text));
                        }

                        p++;
                    } else {
                        // ImageSpan needs a character to replace, so a single space is appended.
                        // start is then 1, and the span covers 0 to 1, which shows the bitmap in
                        // place of the space.
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        ssb.append(" ");
                        int start = ssb.toString().length();
                        ssb.setSpan(new ImageSpan(base64StringArray.get(q)), start - 1, start, 0);
                        q++;
                        tv_question_text.append(ssb);
                    }
                }
                holder.ll_object.addView(tv_question_text);
            } else {
                MathView tv_question_text = new MathView(context, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);
                String question_text = (String) questionArrayListMap.get(position).get("question_text");
                // Text in the Kruti Dev font is first reduced to plain text by Html.fromHtml and
                // then converted to Unicode, so it shows correctly without that font.
                if (question_text.contains("Kruti Dev")) {
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((position + 1) + ". " + m);
                } else {
                    tv_question_text.setText((position + 1) + ". " + question_text);
                }
                holder.ll_object.addView(tv_question_text);
            }

            // The question image is added after the question text, so it appears below it inside
            // ll_object.
            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image);
                holder.ll_object.addView(question_image);
            }

            for (int i = 0; i < answer_map.size(); i++) {
                Map map = answer_map.get(i);
                String ref;
                if (i >= 0 && i < 27) {
                    ref = String.valueOf((char) (65 + i));
                } else {
                    ref = " *";
                }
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
            // The answer may arrive as a list's string form, so the brackets are stripped. For
            // example, "[A, C]" becomes "A, C"; replaceAll treats "]" as a literal character here.
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            // Kruti Dev answers are converted the same way as the question text, then prefixed
            // with "Answer: ".
            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + m);
            } else {
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            holder.ll_object.addView(tv_answer_text);
        } else if (type.equals("subjective")) {

            MathView tv_question_text_m = new MathView(context, attributes);
            tv_question_text_m.setHorizontalScrollBarEnabled(true);
            tv_question_text_m.setHorizontalFadingEdgeEnabled(true);
            tv_question_text_m.setClickable(true);
            tv_question_text_m.setEnabled(true);
            tv_question_text_m.setVerticalScrollBarEnabled(true);
            tv_question_text_m.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text_m.setLayoutParams(paramsExample);
            String question_text = (String) questionArrayListMap.get(position).get("question_text");
            if (question_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text_m.setText((position + 1) + ". " + m);
            } else {
                tv_question_text_m.setText((position + 1) + ". " + question_text);
            }
            holder.ll_object.addView(tv_question_text_m);

            MathView tv_answer_text_m = new MathView(context, attributes);
            tv_answer_text_m.setHorizontalScrollBarEnabled(true);
            tv_answer_text_m.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text_m.setClickable(true);
            tv_answer_text_m.setEnabled(true);
            tv_answer_text_m.setVerticalScrollBarEnabled(true);
            tv_answer_text_m.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text_m.setLayoutParams(paramsExample);
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text_m.setText("Answer: " + m);
            } else {
                tv_answer_text_m.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            holder.ll_object.addView(tv_answer_text_m);

            // In this branch the image is added after the answer view, so it appears below the
            // answer.
            String sub_question_image_urlm = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                holder.ll_object.addView(question_imagem);
            }

        }
        // Any other question type skips both branches and leaves ll_object empty, and the parser
        // is still closed.
        parser.close();
    }
}
