/*
 * Shows a list of answered questions in a RecyclerView, one card per question, with the question,
 * four lettered options, the correct option and the option the student marked. The constructor
 * receives several parallel lists and a list of per-question maps, all read by adapter position.
 * questionArrayListMap sets the item count, so every other list must hold at least that many
 * entries. onBindViewHolder clears the card's containers and calls showQuestion, which builds
 * views at run time into ll_object according to the map's question_type. It then fills the fixed
 * views from the layout. Images arrive either as base64 data embedded between text parts, decoded
 * to bitmaps, or as URLs that Picasso loads into zoomable PhotoViews.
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
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Each item is one question; its holder mixes views inflated from the layout with views created
 * during binding.
 */
public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {


    /**
     * Indexed by position; its entry is shown after the "Correct Option : " label.
     */
    List<String> Answers;
    /**
     * Indexed by position; the value "E" is shown as an unattempted question, and any other value
     * is shown as the marked option.
     */
    List<String> StudentAnswers;
    /**
     * Per-position question image URL; an empty or null entry adds no image.
     */
    List<String> QuestionsImages;
    /**
     * For each position, the option maps; indexes 0 to 3 are read as options A to D, each with
     * keys "option_text_array", "text" and "image".
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    /**
     * For each position, question text split into parts where even indexes are text and odd
     * indexes begin with base64 image data.
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    /**
     * One map per question, read by key (question_type, question_text, question_text_array,
     * created_at, question_image, question_answer, option_array); its size is the item count.
     */
    ArrayList<Map> questionArrayListMap = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;

    /**
     * Stores the caller's list references as given, so later changes to those lists show up on the
     * next bind.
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


        // Stable ids work together with getItemId, which returns the position, so each id is
        // simply the row index.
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

        // Holders can be bound again, and showQuestion and the image blocks below only add views,
        // so without this clearing a rebound card would show duplicated questions and images.
        holder.ll_object.removeAllViews();
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();

        // Runs before the fixed views are filled; it writes only into ll_object, which was emptied
        // above.
        showQuestion(holder, position);
        // Position is zero-based, so position 2 shows as "Question: 3".
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));
        holder.tv_question_text.setTag(position);
        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);
        String question_text = (String) questionArrayListMap.get(position).get("question_text");
        holder.tv_question_text.setText(question_text);


        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();


        // even entries hold text, odd entries hold base64 image data
        for (int i = 0; i < question_text_array.size(); i++) {
            if (i % 2 == 0) {
                normalStringArray.add(question_text_array.get(i).split("<img")[0]);

            } else {
                String pureBase64Encoded = question_text_array.get(i).split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }


        // Assumes at least four option maps per question; a question with fewer throws
        // IndexOutOfBoundsException here.
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");

        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");

        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");

        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");


        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));


        // A missing "image" key yields null, which TextUtils.isEmpty treats as empty, so no image
        // view is added for that option.
        String option_a_image_url = (String) optionArrayList.get(position).get(0).get("image");
        String option_b_image_url = (String) optionArrayList.get(position).get(1).get("image");
        String option_c_image_url = (String) optionArrayList.get(position).get(2).get("image");
        String option_d_image_url = (String) optionArrayList.get(position).get(3).get("image");


        String question_image_url = QuestionsImages.get(position);

        // Each non-empty URL gets its own PhotoView, so the image can be zoomed; Picasso fills it
        // asynchronously after the view is attached.
        if (!TextUtils.isEmpty(question_image_url)) {

            final PhotoView question_image_view = new PhotoView(context);
            Picasso.with(context).load(question_image_url).into(question_image_view);
            holder.ll_question_image.addView(question_image_view);
        }


        if (!TextUtils.isEmpty(option_a_image_url)) {

            final PhotoView option_a_image_view = new PhotoView(context);
            Picasso.with(context).load(option_a_image_url).into(option_a_image_view);
            holder.ll_option_a_image.addView(option_a_image_view);
        }


        if (!TextUtils.isEmpty(option_b_image_url)) {

            final PhotoView option_b_image_view = new PhotoView(context);
            Picasso.with(context).load(option_b_image_url).into(option_b_image_view);
            holder.ll_option_b_image.addView(option_b_image_view);
        }


        if (!TextUtils.isEmpty(option_c_image_url)) {

            final PhotoView option_c_image_view = new PhotoView(context);
            Picasso.with(context).load(option_c_image_url).into(option_c_image_view);
            holder.ll_option_c_image.addView(option_c_image_view);
        }


        if (!TextUtils.isEmpty(option_d_image_url)) {

            final PhotoView option_d_image_view = new PhotoView(context);
            Picasso.with(context).load(option_d_image_url).into(option_d_image_view);
            holder.ll_option_d_image.addView(option_d_image_view);
        }


        // The string "E" stands for no answer, so only other values are shown as a marked option.
        if (StudentAnswers.get(position).equals("E")) {
            holder.tv_your_option.setText("Didn't attempt");
        } else {
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));
        }


    }


    /**
     * Fills one option view with its letter label followed by the option's "text" value;
     * option_map must hold an ArrayList under "option_text_array", otherwise the loop below
     * throws.
     */
    public void setOptionText(MathView textViewOption, Map option_map, String option) {
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String) option_map.get("text");


        // The label markup is passed along with the text, and MathView renders it as HTML.
        textViewOption.setText("<big><B>" + option + ". " + "</B></big>" + option_text);


        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();


        // even entries hold text, odd entries hold base64 image data
        for (int i = 0; i < option_text_array.size(); i++) {
            if (i % 2 == 0) {
                String str = option_text_array.get(i);
                String[] str_array = str.split("<img");
                normalStringArray.add(str);

            } else {
                String pureBase64Encoded = option_text_array.get(i).split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }


    }

    /**
     * Counts the maps only, so the parallel lists must be at least this long or binding throws.
     */
    @Override
    public int getItemCount() {
        return questionArrayListMap.size();
    }


    /**
     * Returning the position satisfies the stable-id contract only while the list is not reordered
     * or changed between notifications.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same row, never for
     * a different question.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Builds the question and its answer into holder.ll_object. A question_type other than
     * "single", "multiple" or "subjective" adds nothing.
     */
    public void showQuestion(IndexViewHolder holder, int position) {
        // The parser is opened only so that the MathView constructor gets an AttributeSet; it is
        // closed at the end of this method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One params object is shared by every view created below; each branch sets the same top
        // margin of 40 before using it.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);


        // A missing question_type key yields null, and toString then throws NullPointerException.
        String type = questionArrayListMap.get(position).get("question_type").toString();

        if (type.equals("single") || type.equals("multiple")) {

            ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get(position).get("option_array");


            // An empty or absent created_at selects a plain TextView that can interleave decoded
            // bitmaps with HTML text. Otherwise the question text goes to a MathView instead.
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


                // Even parts are kept whole, including any remaining <img markup. For odd parts,
                // the base64 payload runs up to the first double quote, and the rest of the tag is
                // dropped before decoding.
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String str = question_text_array.get(k);
                        String[] str_array = str.split("<img");
                        normalStringArray.add(str);

                    } else {
                        String q_text = question_text_array.get(k);
                        String pureBase64Encoded = q_text.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }


                // interleave text parts and inline images in their original order
                int p = 0;
                int q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {


                        // The question number is added once, before the first text part only.
                        if (p == 0) {
                            tv_question_text.append(position + 1 + ".  ");
                        }

                        String option_text = normalStringArray.get(p);
                        // Text that still holds an <img tag is rendered with PicassoImageGetter,
                        // so image sources inside the HTML are loaded into this TextView; text
                        // without one is parsed as plain HTML.
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            // The flags overload of Html.fromHtml exists only from API 24 (N), so
                            // older devices use the two-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable)Html.fromHtml(option_text,Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable)Html.fromHtml(option_text, imageGetter, null);
                            }

                            tv_question_text.append(html);
                        } else {

                            tv_question_text.append(Html.fromHtml(option_text));
                        }
                        p++;
                    } else {
                        // The bitmap needs a character to sit on, so a single space is appended
                        // and the ImageSpan covers it: len is 1, giving span 0 to 1.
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
                MathView mathView_question_text = new MathView(context, attributes);
                mathView_question_text.setHorizontalScrollBarEnabled(true);
                mathView_question_text.setHorizontalFadingEdgeEnabled(true);
                mathView_question_text.setClickable(true);
                mathView_question_text.setEnabled(true);
                mathView_question_text.setVerticalScrollBarEnabled(true);
                paramsExample.setMargins(0, 40, 0, 0);
                mathView_question_text.setLayoutParams(paramsExample);
                mathView_question_text.setEngine(1);
                String question_text = (String) questionArrayListMap.get(position).get("question_text");

                // Text in this legacy Hindi font encoding is first stripped of HTML and then
                // converted to Unicode, so any markup in it is lost.
                if (question_text.contains("Kruti Dev")) {
                    String convStr = Html.fromHtml(question_text).toString();
                    convStr = KrutidevToUnicode.convertToUnicode(convStr);
                    mathView_question_text.setText((position + 1) + ". " + convStr);
                } else {
                    mathView_question_text.setText((position + 1) + ". " + question_text);
                }

                holder.ll_object.addView(mathView_question_text);
            }

            // Unlike QuestionsImages, this key must be present, because toString on a null value
            // throws.
            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image);
                holder.ll_object.addView(question_image);
            }

            for (int i = 0; i < answer_map.size(); i++) {

                Map map = answer_map.get(i);

                String option = "1";
                if (i >= 0 && i < 27) {
                    option = String.valueOf((char) (i + 65));
                }

            }


            // The answer view is added after the question text and question image.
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
            // Square brackets are removed, so a value whose toString gives "[A, C]" is shown as
            // "A, C".
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String convStr = Html.fromHtml(answer_text).toString();
                convStr = KrutidevToUnicode.convertToUnicode(convStr);
                tv_answer_text.setText("Answer: " + convStr);
            } else {
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            holder.ll_object.addView(tv_answer_text);
        } else if (type.equals("subjective")) {

            // Subjective questions always use a MathView for the question, with no base64
            // interleaving; the answer follows, and the question image comes last.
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
                String convStr = Html.fromHtml(question_text).toString();
                convStr = KrutidevToUnicode.convertToUnicode(convStr);
                tv_question_text.setText((position + 1) + ". " + convStr);
            } else {
                tv_question_text.setText((position + 1) + ". " + question_text);
            }
            holder.ll_object.addView(tv_question_text);

            MathView tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String convStr = Html.fromHtml(answer_text).toString();
                convStr = KrutidevToUnicode.convertToUnicode(convStr);
                tv_answer_text.setText("Answer: " + convStr);
            } else {
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            holder.ll_object.addView(tv_answer_text);


            String sub_question_image_urlm = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                holder.ll_object.addView(question_imagem);
            }

        }
        // Reached after every branch, including for unknown types, so the XML parser is released
        // once per bind.
        parser.close();


    }


    /**
     * Holds the views found in the inflated layout; ll_object receives the views built in
     * showQuestion, and the ll_*_image containers receive PhotoViews.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {


        TextView tv_question_no;
        MathView tv_question_text;
        MathView tv_option_a;
        MathView tv_option_b, tv_option_c, tv_option_d;
        LinearLayout ll_question_image, ll_option_a_image, ll_option_b_image, ll_option_c_image, ll_option_d_image;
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
            // The colour is set once per holder, since binding only changes this view's text.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView) itemView.findViewById(R.id.tv_your_option);
            ll_object = (LinearLayout) itemView.findViewById(R.id.ll_object);
        }
    }

}
