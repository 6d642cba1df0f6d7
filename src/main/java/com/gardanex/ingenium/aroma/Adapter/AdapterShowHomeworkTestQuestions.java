/*
 * Shows each question of a homework or test as one RecyclerView row: its number, text, four
 * options with optional images, the correct option and the option the student marked. The rows
 * read from parallel lists that are all indexed by adapter position, and the row count comes from
 * questionArrayListMap. onBindViewHolder first calls showQuestion, which empties the ll_object
 * container and rebuilds it from the question map according to "question_type". After that,
 * onBindViewHolder fills the fixed views of the inflated layout. Segment arrays for text and
 * options alternate between HTML text at even indices and base64 image data at odd indices; the
 * image data ends at the first double quote.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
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
import com.gardanex.ingenium.aroma.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.aroma.Helper.PicassoImageGetter;
import com.gardanex.ingenium.aroma.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Every list passed in is read at the same adapter position, so each must hold at least
 * getItemCount() entries.
 */
public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {
    private LayoutInflater inflater;
    /**
     * Holds, per question, the option maps; each map is read for "text", "image" and
     * "option_text_array", and binding reads indices 0 to 3.
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    /**
     * Holds one map per question; the keys read are question_type, question_text,
     * question_text_array, option_array, created_at, question_image and question_answer.
     */
    ArrayList<Map> questionArrayListMap = new ArrayList<>();
    Context context;
    /**
     * In StudentAnswers the value "E" marks an unattempted question; each QuestionsImages entry is
     * an image URL or an empty string.
     */
    List<String> Answers, StudentAnswers, QuestionsImages;


    public AdapterShowHomeworkTestQuestions(Context context, ArrayList<ArrayList<String>> QuestionsTextArrayList, ArrayList<ArrayList<Map>> optionArrayList, List<String> Answers, List<String> StudentAnswers, List<String> QuestionImages, ArrayList<Map> questionArrayListMap) {
        this.context = context;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        inflater = LayoutInflater.from(context);
        // Stable ids rely on getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(R.layout.adapter_object_homework_test_question, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }


    //This method will bind the data to the TextView
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Runs before the fixed views are filled, so ll_object is rebuilt on every bind.
        showQuestion(holder, position);

        // The shown number is one-based, so position 0 reads "Question: 1".
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));
        holder.tv_question_text.setTag(position);
        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);
        String question_text = (String) questionArrayListMap.get(position).get("question_text");
        holder.tv_question_text.setText(question_text);


        // even entries hold plain text, odd entries hold base64-encoded images
        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();
        for (int i = 0; i < question_text_array.size(); i++) {
            if (i % 2 == 0) {
                String testing = question_text_array.get(i);
                // Keeps only the text before the first "<img"; for example "x+1 <img src=..."
                // becomes "x+1 ", and a string with no tag stays whole.
                String testing1 = testing.split("<img")[0];
                normalStringArray.add(testing1);

            } else {
                String testing = question_text_array.get(i);
                // Keeps the characters before the first double quote; for example DATA"/> becomes
                // DATA.
                String pureBase64Encoded = testing.split("\"")[0];

                // Base64.decode throws IllegalArgumentException on malformed input, and
                // decodeByteArray returns null when the bytes are not an image.
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }

        }

        // Options A to D come from indices 0 to 3, so a question with fewer than four option maps
        // throws IndexOutOfBoundsException here.
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");

        // Html.fromHtml lets the answer entry carry markup.
        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));


        String option_a_image_url, option_b_image_url, option_c_image_url, option_d_image_url, question_image_url;
        // A missing "image" key yields null, and TextUtils.isEmpty treats null like an empty
        // string, so no image view is added.
        option_a_image_url = (String) optionArrayList.get(position).get(0).get("image");
        option_b_image_url = (String) optionArrayList.get(position).get(1).get("image");
        option_c_image_url = (String) optionArrayList.get(position).get(2).get("image");
        option_d_image_url = (String) optionArrayList.get(position).get(3).get("image");
        question_image_url = QuestionsImages.get(position);


        // Clears the image views added by an earlier bind of this holder so they don't pile up
        // when the holder is bound again.
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();
        if (!TextUtils.isEmpty(question_image_url)) {
            // PhotoView gives a zoomable image; Picasso loads the URL asynchronously into it, so
            // the view is added before the image arrives.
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
        // equals is called on the list entry, so a null student answer throws here instead of
        // showing "Didn't attempt".
        if (StudentAnswers.get(position).equals("E")) {
            holder.tv_your_option.setText("Didn't attempt");
        } else {
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));
        }


    }

    /**
     * Writes the letter and the "text" value to the MathView, then walks "option_text_array" with
     * the same even/odd split as the question segments.
     */
    public void setOptionText(MathView textViewOption, Map option_map, String option) {
        // The loop below calls size() on this list, so every option map needs a non-null
        // "option_text_array".
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String) option_map.get("text");

        // The letter markup is passed as HTML together with the option text, so the MathView
        // renders the bold and big styling.
        textViewOption.setText("<big><B>" + option + ". </B></big>" + option_text);


        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();


        for (int i = 0; i < option_text_array.size(); i++) {
            if (i % 2 == 0) {
                String testing = option_text_array.get(i);
                testing.split("<img");
                normalStringArray.add(testing);

            } else {
                String testing = option_text_array.get(i);
                String pureBase64Encoded = testing.split("\"")[0];


                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }

    }

    //This method would return the Total number of items in the list
    @Override
    public int getItemCount() {
        // The count comes from the question maps alone; the other lists are indexed by the same
        // positions and must be at least this long.
        return questionArrayListMap.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position and never shares dynamically built content between
        // questions.
        return position;
    }

    //The class is holding the views of one question item
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_no;
        MathView tv_question_text, tv_option_a, tv_option_b, tv_option_c, tv_option_d;
        LinearLayout ll_question_image, ll_option_a_image, ll_option_b_image, ll_option_c_image, ll_option_d_image;

        TextView tv_correct_option, tv_your_option;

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
            // The green colour for the correct option is set once when the holder is created.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView) itemView.findViewById(R.id.tv_your_option);

            // This container receives the views that showQuestion creates at bind time.
            ll_object = (LinearLayout) itemView.findViewById(R.id.ll_object);

        }
    }


    /**
     * Builds the question and answer views for single, multiple and subjective types; any other
     * type leaves ll_object empty.
     */
    public void showQuestion(IndexViewHolder holder, int position) {
        holder.ll_object.removeAllViews();

        // The parsed resource only supplies the AttributeSet that the MathView constructor takes.
        XmlPullParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One LayoutParams object, wrap content with weight 1, is shared by every view added in
        // this call, so each setMargins call changes it for all of them; every call passes the
        // same 40 px top margin.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // toString() throws NullPointerException if the map has no "question_type".
        String type = questionArrayListMap.get(position).get("question_type").toString();

        if (type.equals("single") || type.equals("multiple")) {
            ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get(position).get("option_array");
            MathView tv_question_text;
            // An empty or missing "created_at" selects a plain TextView built from
            // "question_text_array" with inline images; otherwise a MathView renders
            // "question_text".
            if (TextUtils.isEmpty((String) questionArrayListMap.get(position).get("created_at"))) {
                TextView tv_question_textm = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_textm.setLayoutParams(paramsExample);
                tv_question_textm.setTypeface(Typeface.DEFAULT_BOLD);
                // setTextSize takes scaled pixels, while the margins above are raw pixels.
                tv_question_textm.setTextSize(18);

                tv_question_textm.setTextColor(ContextCompat.getColor(context, R.color.black));

                ArrayList<String> question_text_array = (ArrayList<String>) questionArrayListMap.get(position).get("question_text_array");


                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();


                // In the first pass, text segments are stored whole, with any img tags, and image
                // segments are decoded into bitmaps.
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {

                        String testing = question_text_array.get(k);
                        testing.split("<img");
                        normalStringArray.add(testing);

                    } else {
                        String testing = question_text_array.get(k);
                        String pureBase64Encoded = testing.split("\"")[0];


                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }

                }
                // The second pass interleaves both lists using separate counters, so segments [t0,
                // i0, t1] append t0, bitmap 0, then t1.
                int normal_index = 0, image_index = 0;

                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        // The number prefix goes only before the first text segment; position 2
                        // gives "3.  ".
                        if (normal_index == 0)
                            tv_question_textm.append((position + 1) + ".  ");


                        String option_text = normalStringArray.get(normal_index);

                        //if there is <img tag in question text get that with image as Html via PicassoImageGetter
                        if (option_text.contains("<img")) {

                            // Text with img tags is parsed with PicassoImageGetter so the tagged
                            // images load into the TextView.
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_textm);
                            Spannable html;
                            // API 24 and later use the flags overload; older versions use the
                            // deprecated three-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }

                            tv_question_textm.append(html);


                        } else {
                            tv_question_textm.append(Html.fromHtml(option_text));
                        }

                        normal_index++;
                    } else {

                        // A one-space builder gives len 1, so the ImageSpan covers [0, 1) and the
                        // bitmap replaces that space.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(image_index)), len - 1, len, 0);

                        image_index++;
                        tv_question_textm.append(builder);

                    }

                }

                //End of Question Text
                holder.ll_object.addView(tv_question_textm);
            } else {
                tv_question_text = new MathView(context, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);
                String question_text = (String) questionArrayListMap.get(position).get("question_text");
                // Text containing the "Kruti Dev" marker is reduced to plain text by
                // Html.fromHtml, then converted by KrutidevToUnicode before it is shown.
                if (question_text.contains("Kruti Dev")) {
                    String transcription = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((position + 1) + ". " + transcription);
                } else
                    tv_question_text.setText((position + 1) + ". " + question_text);

                holder.ll_object.addView(tv_question_text);
            }
            // Unlike "created_at", this key is read with toString(), so it must be present for
            // single and multiple questions.
            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(question_image_url)) {

                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image);
                holder.ll_object.addView(question_image);

            }
            for (int i = 0; i < answer_map.size(); i++) {
                String answer_option;

                Map map = answer_map.get(i);
                if (i >= 0 && i < 27)
                    answer_option = String.valueOf((char) (65 + i));
            }

            // The answer MathView is added after the question and its image, with a 20 px top
            // padding on top of the shared margin.
            MathView tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0,40,0,0);
            tv_answer_text.setLayoutParams(paramsExample);
            tv_answer_text.setPadding(0,20,0,0);
            // Brackets are stripped from the answer's string form; a list answer printed as "[B,
            // C]" becomes "B, C".
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String transcription = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: "+transcription);
            }

            else
                tv_answer_text.setText("Answer: "+questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));

            holder.ll_object.addView(tv_answer_text);

        } else if (type.equals("subjective")) {


            MathView tv_question_text = new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1);


            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);
            String question_text = (String) questionArrayListMap.get(position).get("question_text");
            if (question_text.contains("Kruti Dev")) {
                String transcription = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText((position + 1) + ". " + transcription);
            } else
                tv_question_text.setText((position + 1) + ". " + question_text);



            holder.ll_object.addView(tv_question_text);

            MathView tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            // The margins are applied to tv_answer_text through the shared params.
            tv_answer_text.setLayoutParams(paramsExample);

            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String transcription = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: "+transcription);
            }

            else
                tv_answer_text.setText("Answer: "+questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));

            holder.ll_object.addView(tv_answer_text);

            // As in the other branch, a missing "question_image" key throws NullPointerException
            // on toString().
            String sub_question_image_urlm = questionArrayListMap.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(sub_question_image_urlm)) {

                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);

                holder.ll_object.addView(question_imagem);

            }
        }

    }
}
