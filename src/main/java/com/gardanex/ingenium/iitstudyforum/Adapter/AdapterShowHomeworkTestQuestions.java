/*
 * A RecyclerView adapter that shows a reviewed homework or test, one row per question, with the
 * question, its options, any images, the correct option and the option the student marked. Rows
 * are driven by parallel per-position lists passed to the constructor, and questionArrayListMap
 * decides how many rows there are. Each bind first calls showQuestion, which clears the row's
 * ll_object container and rebuilds it from the question map according to "question_type". The
 * fixed views from the inflated layout are then filled in. Images are loaded with Picasso into
 * freshly created PhotoViews.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.gardanex.ingenium.iitstudyforum.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.iitstudyforum.Helper.PicassoImageGetter;
import com.gardanex.ingenium.iitstudyforum.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.res.XmlResourceParser;

/**
 * Uses position as both the stable item id and the view type, so each row keeps its own holder.
 */
public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {

    Context context;
    /**
     * One list of option maps per question. Rows read at least four of them and their "text",
     * "image" and "option_text_array" keys.
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    ArrayList<Map> questionArrayListMap = new ArrayList<>();
    /**
     * Indexed by adapter position like the other lists. StudentAnswers uses "E" for an unattempted
     * question.
     */
    List<String> Answers, StudentAnswers, QuestionsImages;
    private LayoutInflater inflater;

    /**
     * All list arguments are stored as given, not copied. Every list must have an entry for each
     * index below questionArrayListMap.size(), or binding that row throws
     * IndexOutOfBoundsException.
     */
    public AdapterShowHomeworkTestQuestions(Context context, ArrayList<ArrayList<String>> QuestionsTextArrayList, ArrayList<ArrayList<Map>> optionArrayList, List<String> Answers, List<String> StudentAnswers, List<String> QuestionImages, ArrayList<Map> questionArrayListMap) {
        this.context = context;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        inflater = LayoutInflater.from(context);
        // Stable ids are valid here only because getItemId returns the position and the data is
        // not reordered through this adapter.
        setHasStableIds(true);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_homework_test_question, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // showQuestion runs before the fixed views are filled. It clears ll_object and rebuilds
        // its children for this position, so the views from a previous bind do not pile up.
        showQuestion(holder,position);
        // Numbering is one-based: position 0 is shown as "Question: 1".
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));
        holder.tv_question_text.setTag(position);

        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);
        String question_text = (String) questionArrayListMap.get(position).get("question_text");
        holder.tv_question_text.setText(question_text);
        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();

        for (int i = 0; i < question_text_array.size(); i++) {
            if (i % 2 == 0) {
                String text_part = question_text_array.get(i);
                String[] parts = text_part.split("<img");
                normalStringArray.add(parts[0]);
            } else {
                String text_part = question_text_array.get(i);
                String[] splitString = text_part.split("\"");
                String pureBase64Encoded = splitString[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }

        // Only the first four option maps are shown, as A to D. A question with fewer than four
        // options throws IndexOutOfBoundsException here.
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");


        // Answers holds the correct option for each position and is shown as given, for example
        // "Correct Option : B".
        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));

        // A missing "image" key yields null, which TextUtils.isEmpty treats as empty, so no
        // PhotoView is added for that option.
        String option_a_image_url = (String) optionArrayList.get(position).get(0).get("image");

        String option_b_image_url = (String) optionArrayList.get(position).get(1).get("image");
        String option_c_image_url = (String) optionArrayList.get(position).get(2).get("image");
        String option_d_image_url = (String) optionArrayList.get(position).get(3).get("image");
        // The question image for this layout slot comes from QuestionsImages, not from the
        // "question_image" key that showQuestion reads.
        String question_image_url = QuestionsImages.get(position);

        // Each non-empty image URL gets a new PhotoView; like ll_object, these layouts are
        // cleared first on every bind.
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();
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


        // StudentAnswers.get(position) must not be null. "E" is shown as not attempted, and any
        // other value is printed as the marked option.
        if (StudentAnswers.get(position).equals("E")) {

            holder.tv_your_option.setText("Didn't attempt");

        } else {
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));

        }


    }

    /**
     * The text shown combines a bold letter prefix, passed as HTML markup, with the raw option
     * text. option_map must contain an "option_text_array" list, or the loop throws
     * NullPointerException.
     */
    public void setOptionText(MathView textViewOption, Map option_map, String option) {
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String) option_map.get("text");
        // The letter is wrapped in HTML tags that the MathView renders. For option "A" with text
        // "x=2", the content is "<big><B>A. </B></big>x=2".
        textViewOption.setText("<big><B>" + option + ". </B></big>" + option_text);

        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();

        for (int i = 0; i < option_text_array.size(); i++) {
            if (i % 2 == 0) {
                String text_part = option_text_array.get(i);
                String[] parts = text_part.split("<img");
                normalStringArray.add(text_part);
            } else {
                String text_part = option_text_array.get(i);
                String[] splitString = text_part.split("\"");
                String pureBase64Encoded = splitString[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }

    }


    @Override
    public int getItemCount() {
        // The row count comes only from questionArrayListMap, so the other constructor lists must
        // be at least this long.
        return questionArrayListMap.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is stable only while the list order and length stay fixed.
        return position;
    }

    /**
     * Returning the position as the view type gives every row its own view type. A holder is then
     * only recycled back into the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the layout's views once per holder. Only ll_object gets children built in code on
     * each bind; the other views are reused and updated.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_no;
        MathView tv_question_text;
        MathView tv_option_a, tv_option_b, tv_option_c, tv_option_d;
        LinearLayout ll_question_image, ll_option_a_image, ll_option_b_image, ll_option_c_image, ll_option_d_image, ll_object;
        TextView tv_correct_option, tv_your_option;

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
            // The correct-option colour is set once when the holder is created, not on every bind.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView) itemView.findViewById(R.id.tv_your_option);
            ll_object = (LinearLayout) itemView.findViewById(R.id.ll_object);



        }

    }

    /**
     * Rebuilds the holder's ll_object from the question map at this position. For "single" and
     * "multiple" it adds the question text, an optional image, then the answer. For "subjective"
     * it adds the question text, the answer, then an optional image. For any other type it leaves
     * ll_object empty.
     */
    public void showQuestion(IndexViewHolder holder, final int position) {

        holder.ll_object.removeAllViews();
        Resources res = context.getResources();
        // The parser for R.xml.searchable is used only to get an AttributeSet for the
        // MathView(Context, AttributeSet) constructor. It is closed at the end of this method,
        // after every MathView has been built.
        XmlResourceParser parser = res.getXml(R.xml.searchable);
        final AttributeSet attributes = Xml.asAttributeSet(parser);
        // One LayoutParams instance is shared by every view added in this call. setMargins changes
        // that shared object, so giving one view a different margin would change all of them.
        final LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);


        // "question_type" must be present, or toString throws NullPointerException.
        String type = questionArrayListMap.get(position).get("question_type").toString();
        if (type.equals("single") || type.equals("multiple")) {
            ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get(position).get("option_array");

            // A missing or empty "created_at" selects a plain TextView built from alternating text
            // and embedded-image segments. Otherwise the question is rendered as a MathView from
            // "question_text".
            if (TextUtils.isEmpty((String)questionArrayListMap.get(position).get("created_at"))) {
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                // The segments are expected to start with text and alternate. In each image
                // segment, the base64 data comes before the first double quote. Base64.decode
                // throws IllegalArgumentException on malformed input.
                ArrayList<String> question_text_array = (ArrayList<String>) questionArrayListMap.get(position).get("question_text_array");
                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();

                // even entries are text, odd entries are base64-encoded images
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String text_part = question_text_array.get(k);
                        String[] parts = text_part.split("<img");
                        normalStringArray.add(text_part);
                    } else {
                        String text_part = question_text_array.get(k);
                        String[] splitString = text_part.split("\"");
                        String pureBase64Encoded = splitString[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }

                // p indexes the text parts and q indexes the decoded bitmaps. Since even j are
                // text and odd j are images, for j = 0, 1, 2 the code reads text 0, bitmap 0, then
                // text 1.
                int p = 0, q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        // The number prefix goes only before the first text part. For position 4
                        // the TextView starts with "5.  ".
                        if (p == 0)
                            tv_question_text.append((position + 1) + ".  ");
                        String question_text_part = normalStringArray.get(p);
                        // A text part that still carries an <img> tag is parsed with a
                        // PicassoImageGetter bound to this TextView, so its images are fetched
                        // remotely. Plain parts only have their HTML markup converted.
                        if (question_text_part.contains("<img")) {
                            Spannable html;
                            PicassoImageGetter imageGetter;

                            imageGetter = new PicassoImageGetter(tv_question_text);
                            // API 24 and later use the fromHtml overload that takes a mode flag,
                            // and older releases use the two-argument getter overload.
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
                        // Each image is shown as one space covered by an ImageSpan. After
                        // appending, len is 1, so the span runs from 0 to 1 and replaces exactly
                        // that space.
                        SpannableStringBuilder builder = new SpannableStringBuilder();

                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);
                    }
                }

                holder.ll_object.addView(tv_question_text);

            } else {
                //question text below
                MathView tv_question_text = new MathView(context, attributes);

                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                // The MathJax engine is set for every MathView built here.
                tv_question_text.setEngine(MathView.Engine.MATHJAX);
                String question_text = (String) questionArrayListMap.get(position).get("question_text");
                // Text containing "Kruti Dev" has its HTML stripped by Html.fromHtml before
                // KrutidevToUnicode converts it. Other text goes to the MathView with its markup
                // intact. Both get the prefix, for example "3. " at position 2.
                if (question_text.contains("Kruti Dev")) {
                    String converted_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText(((position + 1)) + ". " + converted_text);
                } else {
                    tv_question_text.setText(((position + 1)) + ". " + question_text);
                }
                holder.ll_object.addView(tv_question_text);
            }


            //question image if any below
            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image );
                holder.ll_object.addView(question_image);
            }

            //options below
            for (int i = 0; i < answer_map.size(); i++) {

                Map map = answer_map.get(i);

                if (i >= 0 && i <= 26) {
                    char alphabet = (char) (65 + i);
                    String option = String.valueOf(alphabet);

                }
            }


            // The answer gets its own MathView with 20 px top padding on top of the shared 40 px
            // margin.
            MathView tv_answer_text = new MathView(context, attributes);

            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);
            tv_answer_text.setPadding(0, 20, 0, 0);
            // The list brackets of the stored answer are removed. For example, "[A, C]" becomes
            // "A, C". The else branch below rebuilds the same string from the map.
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String converted_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + converted_text);
            } else {
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }

            holder.ll_object.addView(tv_answer_text);
        } else if (type.equals("subjective")) {

            MathView tv_question_text = new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);
            String question_text = (String) questionArrayListMap.get(position).get("question_text");
            if (question_text.contains("Kruti Dev")) {
                String converted_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText(((position + 1)) + ". " + converted_text);
            } else {
                tv_question_text.setText(((position + 1)) + ". " + question_text);
            }

            holder.ll_object.addView(tv_question_text);


            MathView tv_answer_text = new MathView(context, attributes);

            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);
            // The brackets are stripped as in the single and multiple path, so "[x = 5]" is shown
            // as "Answer: x = 5".
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String converted_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + converted_text);
            } else {
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            holder.ll_object.addView(tv_answer_text);

            //question image if any below
            String sub_question_image_urlm = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem );
                holder.ll_object.addView(question_imagem);
            }


        }
        // The parser is closed only after every MathView has been built from its attributes.
        parser.close();
    }


}
