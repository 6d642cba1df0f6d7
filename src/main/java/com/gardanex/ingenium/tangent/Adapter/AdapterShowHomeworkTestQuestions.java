/*
 * Binds a list of homework or test questions into RecyclerView rows, reading each row's data by
 * position from several parallel lists and maps passed to the constructor. For each row,
 * onBindViewHolder first has showQuestion rebuild a dynamic container based on the question_type
 * entry (single or multiple choice, or subjective). It then fills the row's fixed views: the
 * number, the question text, four options via setOptionText, the correct and marked options, and
 * images that Picasso loads into zoomable PhotoViews. Item ids and view types both equal the
 * position, so each row keeps its own holder. Every parallel list must cover each index below the
 * size of questionArrayListMap.
 */
package com.gardanex.ingenium.tangent.Adapter;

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
import com.gardanex.ingenium.tangent.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.tangent.Helper.PicassoImageGetter;
import com.gardanex.ingenium.tangent.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {

    /**
     * Per question, the option maps in display order; onBindViewHolder reads entries 0 to 3 as
     * options A to D, and each map holds text, image and option_text_array.
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    /**
     * Per question, text pieces in alternating order: even indices hold HTML text, odd indices
     * hold base64 image data that runs up to the first double quote.
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<ArrayList<String>>();
    /**
     * One map per question, keyed by names such as question_type, question_text, question_image,
     * question_answer and created_at; its size sets the item count, and the other lists are
     * indexed against it.
     */
    ArrayList<Map> questionArrayListMap = new ArrayList<>();
    Context context;
    /**
     * Both are indexed by position; a student answer of E is shown as not attempted, and any other
     * value is shown as the marked option.
     */
    List<String> Answers, StudentAnswers;
    /**
     * Question image URLs by position; a null or empty entry means no image view is added.
     */
    List<String> QuestionsImages;
    private LayoutInflater inflater;

    public AdapterShowHomeworkTestQuestions(Context context, ArrayList<ArrayList<String>> QuestionsTextArrayList, ArrayList<ArrayList<Map>> optionArrayList, List<String> Answers, List<String> StudentAnswers, List<String> QuestionImages, ArrayList<Map> questionArrayListMap) {
        this.context = context;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        inflater = LayoutInflater.from(context);
        // Paired with getItemId returning the position, so each row's id is its index.
        setHasStableIds(true);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the row with the fixed question and option views; showQuestion later fills the
        // dynamic part into ll_object.
        View view = inflater.inflate(R.layout.adapter_object_homework_test_question, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        // Runs first so that ll_object is cleared and rebuilt for this position before the fixed
        // views below are filled.
        showQuestion(holder, position);
        // Numbers are shown starting from 1: position 0 reads Question: 1.
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));

        holder.tv_question_text.setTag(position);
        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);
        String question_text = (String) questionArrayListMap.get(position).get("question_text");

        holder.tv_question_text.setText(question_text);
        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();
        // Even entries hold text, odd entries hold base64-encoded images
        for (int i = 0; i < question_text_array.size(); i++) {
            if (i % 2 == 0) {
                // Keeps only what precedes the first <img marker; for example, x = 2<img src=...
                // gives x = 2.
                String text = (question_text_array.get(i)).split("<img")[0];
                normalStringArray.add(text);
            } else {
                String base64String = question_text_array.get(i);
                // The image piece is cut at its first double quote so that only the base64 payload
                // before it is decoded; for abc" /> that payload is abc.
                String pureBase64Encoded = base64String.split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }

        // Every question must carry at least four option maps; with fewer, get throws
        // IndexOutOfBoundsException.
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");
        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));

        // Option image URLs come from the same option maps; a null or empty value skips that
        // option's image.
        String option_a_image_url = (String) optionArrayList.get(position).get(0).get("image");
        String option_b_image_url = (String) optionArrayList.get(position).get(1).get("image");
        String option_c_image_url = (String) optionArrayList.get(position).get(2).get("image");

        String option_d_image_url = (String) optionArrayList.get(position).get(3).get("image");
        String question_image_url = QuestionsImages.get(position);

        // The containers are emptied before anything is added, because a rebound holder would
        // otherwise keep the PhotoViews added on an earlier bind.
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();
        // TextUtils.isEmpty treats null and empty alike, so either case leaves the container
        // empty; otherwise Picasso loads the URL asynchronously into a new PhotoView.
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

        // E marks an unanswered question; StudentAnswers must hold a non-null entry at this
        // position, since equals is called on it.
        if (StudentAnswers.get(position).equals("E")) {
            holder.tv_your_option.setText("Didn't attempt");
        } else {
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));
        }

    }

    /**
     * Writes the option label in bold, enlarged type followed by the option text into the
     * MathView; for example, label B with text x^2 gives <big><B>B. </B></big>x^2. It then walks
     * option_text_array using the same even-text, odd-image layout as the question pieces, so that
     * entry must be a non-null list.
     */
    public void setOptionText(final MathView textViewOption, Map option_map, String option) {
        final ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String) option_map.get("text");
        // The label markup is passed to the MathView together with the option text.
        textViewOption.setText("<big><B>" + option + ". </B></big>" + option_text);

        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();

        for (int i = 0; i < option_text_array.size(); i++) {
            if (i % 2 == 0) {
                String text = option_text_array.get(i);
                text.split("<img");
                normalStringArray.add(text);

            } else {
                String base64String = option_text_array.get(i);
                String pureBase64Encoded = base64String.split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the question maps, so the parallel lists may be longer than it but
        // not shorter.
        return questionArrayListMap.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id declared in the constructor.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only recycles a holder back into the
        // same position and never shares holders between rows.
        return position;
    }

    /**
     * Rebuilds ll_object for one question based on question_type. Single and multiple get a
     * question view, an optional image and an answer view. Subjective gets a question view, an
     * answer view and then an optional image. Any other type leaves ll_object empty. The XML
     * resource parser supplies attributes to every MathView constructor and is closed at the end,
     * after all views are created.
     */
    public void showQuestion(final IndexViewHolder holder, final int position) {
        holder.ll_object.removeAllViews();
        XmlPullParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // A single LayoutParams instance, with weight 1, is shared by every view made in this
        // call, and its top margin of 40 is set again for each view; changing it for one view
        // changes all of them.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        // The map must hold a non-null question_type, since toString is called on it.
        String type = questionArrayListMap.get(position).get("question_type").toString();

        if (type.equals("single") || type.equals("multiple")) {

            ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get(position).get("option_array");

            // An empty or missing created_at selects the plain TextView path built from the
            // question_text_array pieces; otherwise question_text is rendered in a MathView.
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
                // The first pass sorts the pieces into text strings and decoded bitmaps, keeping
                // their order so that the second pass can take them back with running counters.
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String questionPart = question_text_array.get(k);
                        questionPart.split("<img");
                        normalStringArray.add(questionPart);

                    } else {
                        String questionPart = question_text_array.get(k);
                        String base64String = questionPart;
                        String pureBase64Encoded = base64String.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }

                // p counts text pieces and q counts images; with pieces [t0, i1, t2] at position
                // 2, the view gets 3.  followed by t0, then the image for i1, then t2.
                int p = 0;
                int q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        // The number prefix is added only before the first text piece.
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");
                        }
                        String option_text = normalStringArray.get(p);
                        // Text that still holds an <img tag is parsed with PicassoImageGetter,
                        // which loads the tag's image for this TextView; other text is parsed as
                        // plain HTML.
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);

                            Spannable html;
                            // FROM_HTML_MODE_LEGACY is used from API 24 on, where the overload
                            // that takes flags exists; older versions use the overload without
                            // flags.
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
                        // Inline the decoded image as a span over a single placeholder character
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // A single space gives the ImageSpan one character to replace, so the span
                        // covers len - 1 to len, which here is 0 to 1.
                        String any = " ";
                        builder.append(any);
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);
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
                // Text that mentions Kruti Dev is reduced to plain text with Html.fromHtml and
                // passed through KrutidevToUnicode, so its HTML markup is dropped; other text
                // keeps its markup for the MathView.
                if (question_text.contains("Kruti Dev")) {

                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((position + 1) + ". " + m);

                } else {

                    tv_question_text.setText((position + 1) + ". " + question_text);
                }

                holder.ll_object.addView(tv_question_text);
            }

            // In this branch the image follows the question view; question_image must be non-null,
            // since toString is called on it.
            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image);
                holder.ll_object.addView(question_image);
            }


            for (int i = 0; i < answer_map.size(); i++) {
                Map map = answer_map.get(i);

                if (i >= 0 && i < 27) {
                    String textView = String.valueOf((char) (65 + i));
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
            // The top padding of 20 adds to the shared margin of 40 above the answer.
            tv_answer_text.setPadding(0, 20, 0, 0);

            // Brackets are stripped from the answer's string form, so a value that prints as [A,
            // C] shows as A, C; question_answer must be non-null.
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + m);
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
            tv_question_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);


            String question_text = (String) questionArrayListMap.get(position).get("question_text");

            // Applies the same Kruti Dev handling as the choice branch: the converted text loses
            // its HTML markup, while other text is passed through unchanged.
            if (question_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText((position + 1) + ". " + m);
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


            // As in the choice branch, brackets are removed from the answer's string form before
            // display.
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + m);
            } else {
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            holder.ll_object.addView(tv_answer_text);

            // Unlike the choice branch, the image here is appended after the answer.
            String sub_question_image_urlm = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                holder.ll_object.addView(question_imagem);
            }
        }
        ((XmlResourceParser) parser).close();
    }

    /**
     * Holds the fixed views of one row, which are looked up once when the holder is created and
     * reused on every bind of that position.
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
            // The correct-option color is set once per holder, so every row shows it in light
            // green.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView) itemView.findViewById(R.id.tv_your_option);
            ll_object = (LinearLayout) itemView.findViewById(R.id.ll_object);

        }
    }
}
