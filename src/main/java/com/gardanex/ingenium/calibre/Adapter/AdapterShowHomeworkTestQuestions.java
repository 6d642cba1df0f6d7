/*
 * Shows a scrollable review of answered questions. Each row has the question number and text, four
 * options labelled A to D, the correct option, and what the student marked, with remote images
 * loaded by Picasso into zoomable PhotoViews. All data arrives in the constructor as lists indexed
 * by adapter position, and each list must line up with questionArrayListMap. onCreateViewHolder
 * inflates a fixed layout. onBindViewHolder clears the containers it fills, then calls
 * showQuestion to build views for the question type into ll_object, then fills the fixed fields.
 * Views are rebuilt from scratch on every bind, so nothing carries over between positions.
 */
package com.gardanex.ingenium.calibre.Adapter;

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
import com.gardanex.ingenium.calibre.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.calibre.Helper.PicassoImageGetter;
import com.gardanex.ingenium.calibre.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {

    /**
     * Used to inflate layouts, create views at runtime, load images and read resources; the view
     * holder also reads it for a color.
     */
    Context context;
    /**
     * Correct option per position, shown after "Correct Option : " and parsed as HTML.
     */
    List<String> Answers;
    /**
     * Option the student marked per position; the value "E" is treated as not attempted.
     */
    List<String> StudentAnswers;

    /**
     * Per position, a list of option maps read by key: "text", "option_text_array" and "image".
     * onBindViewHolder reads indexes 0 to 3, so each inner list needs at least four maps.
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    /**
     * Per position, question text split into segments: even indexes are text and odd indexes start
     * with base64 image data.
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    /**
     * Per position, a question image URL; an empty or null entry shows no image.
     */
    List<String> QuestionsImages;
    /**
     * Per position, the question record read by key in showQuestion and onBindViewHolder; its size
     * sets the item count, so every other list must be at least this long.
     */
    ArrayList<Map> questionArrayListMap = new ArrayList<>();

    private LayoutInflater inflater;

    public AdapterShowHomeworkTestQuestions(Context mct, ArrayList<ArrayList<String>> QuestionsTextArrayList, ArrayList<ArrayList<Map>> optionArrayList, List<String> Answers, List<String> StudentAnswers, List<String> QuestionImages, ArrayList<Map> questionArrayListMap) {
        context = mct;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        inflater = LayoutInflater.from(context);
        // Paired with getItemId returning the position, so an item's id is its index and changes
        // if the list is reordered.
        setHasStableIds(true);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // The parent is passed with attachToParent false: the layout gets the parent's layout
        // params, but RecyclerView adds the view itself.
        View v = inflater.inflate(R.layout.adapter_object_homework_test_question, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(v);

        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Everything in these containers is added at runtime during binding, so it must be removed
        // first. Otherwise a rebind of the same holder would stack a second copy of the question,
        // answer and images.
        holder.ll_object.removeAllViews();
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();

        // Builds the question and answer views into ll_object before the fixed fields below are
        // filled; it reads only questionArrayListMap.
        showQuestion(holder, position);

        // Position is zero-based, so position 2 shows "Question: 3".
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));

        holder.tv_question_text.setTag(position);

        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);
        // The plain "question_text" is set on the layout's own MathView, separate from the
        // numbered copy showQuestion builds.
        String question_text = (String) questionArrayListMap.get(position).get("question_text");

        holder.tv_question_text.setText(question_text);

        //region Get Question text string and Base 64 Encoded string

        // Even entries hold plain text, odd entries hold base64 image data
        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();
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

        //endregion

        //region Show Option Text in individual Option

        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");

        //endregion

        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));

        // Option image URLs come from each option map's "image" key and may be empty, which skips
        // the image below.
        String option_a_image_url = (String) optionArrayList.get(position).get(0).get("image");
        String option_b_image_url = (String) optionArrayList.get(position).get(1).get("image");
        String option_c_image_url = (String) optionArrayList.get(position).get(2).get("image");
        String option_d_image_url = (String) optionArrayList.get(position).get(3).get("image");

        String question_image_url = QuestionsImages.get(position);

        // TextUtils.isEmpty is true for both null and "", so a missing URL adds no view rather
        // than starting a load.
        if (!TextUtils.isEmpty(question_image_url)) {
            PhotoView question_image_view = new PhotoView(context);
            // Picasso loads the image asynchronously into a PhotoView created for this bind; the
            // view is removed again at the start of the next bind.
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

        // "E" is the marker for an unanswered question; any other value is shown as the letter the
        // student marked.
        if (StudentAnswers.get(position).equals("E")) {
            holder.tv_your_option.setText("Didn't attempt");
        } else {
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));
        }

    }

    /**
     * Renders one option into the given MathView, with the letter in big bold markup before the
     * option's "text". For example, option "B" with text "x^2" becomes "<big><B>B. </B></big>x^2".
     */
    public void setOptionText(MathView textViewOption, Map option_map, String option) {
        // Throws a NullPointerException in the loop below if the map has no "option_text_array"
        // entry.
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String) option_map.get("text");

        textViewOption.setText("<big><B>" + option + ". </B></big>" + option_text);

        //region Get Option text string and Base 64 Encoded string

        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();

        for (int i = 0; i < option_text_array.size(); i++) {
            if (i % 2 == 0) {
                String text_part = option_text_array.get(i);
                text_part.split("<img");
                normalStringArray.add(text_part);
            } else {
                // The odd segment starts with base64 data that ends at the closing quote of its
                // attribute, so the part before the first double quote is the payload.
                String pureBase64Encoded = option_text_array.get(i).split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }

        //endregion
    }

    @Override
    public int getItemCount() {
        // The count comes from questionArrayListMap alone; the other parallel lists are indexed by
        // the same positions and must not be shorter.
        return questionArrayListMap.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the stable id set up in the constructor.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the same
        // position. This also lets views added to ll_object for one question type never land on a
        // row of another type.
        return position;
    }

    /**
     * Chooses a layout by "question_type": "single" and "multiple" get question, image and answer;
     * "subjective" gets question, answer and image. Any other type adds nothing to ll_object.
     */
    public void showQuestion(IndexViewHolder holder, int position) {
        // The XML resource is parsed only to get an AttributeSet for the MathView constructors;
        // the parser is closed at the end of this method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One params object is shared by every view created in this call, with weight 1 and
        // wrapped size. Each setMargins call below changes that same object, so all views here end
        // up with the same 40px top margin.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );

        // Calls toString, so the record must contain "question_type"; a missing key throws a
        // NullPointerException.
        String type = questionArrayListMap.get(position).get("question_type").toString();

        if (type.equals("single") || type.equals("multiple")) {

            // Read before the branch but used only by the loop after the image.
            ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get(position).get("option_array");

            // An empty or missing "created_at" selects a plain TextView with inline images from
            // the segment array; otherwise the HTML "question_text" is rendered by a MathView.
            if (TextUtils.isEmpty((String) questionArrayListMap.get(position).get("created_at"))) {
                //region Question

                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);

                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                ArrayList<String> question_text_array = (ArrayList<String>) questionArrayListMap.get(position).get("question_text_array");

                //region Get Question text string and Base 64 Encoded string

                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();

                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String question_part = question_text_array.get(k);
                        question_part.split("<img");
                        normalStringArray.add(question_part);
                    } else {
                        String question_part = question_text_array.get(k);
                        // Same split as setOptionText: the base64 payload is everything before the
                        // first double quote, and BitmapFactory returns null for bytes it cannot
                        // decode.
                        String pureBase64Encoded = question_part.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }

                //endregion

                //region SET Text from:  normalStringArray and Base 64 Encoded Image from:  base64StringArray

                int p = 0, q = 0;

                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        // Adds the question number only before the first text segment; for
                        // position 0 the text starts with "1.  ".
                        if (p == 0) {
                            tv_question_text.append(position + 1 + ".  ");
                        }
                        String option_text = normalStringArray.get(p);

                        // Text segments that still hold an img tag go through PicassoImageGetter,
                        // so those images load from their source instead of from the base64 list.
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            // API 24 and above need the flags overload of fromHtml; older versions
                            // use the overload without flags.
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
                        // An ImageSpan needs text to cover, so a single space is appended and the
                        // bitmap spans [0, 1) of that one-character builder.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);
                    }
                }

                //endregion

                holder.ll_object.addView(tv_question_text);
                //endregion

            } else {
                //region Question/Quiz Question

                MathView tv_question_text = new MathView(context, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);

                // Every MathView in this method is given the same engine value before its text is
                // set.
                tv_question_text.setEngine(1);

                String question_text = (String) questionArrayListMap.get(position).get("question_text");

                // If the HTML mentions the Kruti Dev font, Html.fromHtml strips the markup and the
                // plain text is converted to Unicode. The converted text loses its formatting,
                // while other text keeps its HTML for MathView.
                if (question_text.contains("Kruti Dev")) {
                    String unicode_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText(position + 1 + ". " + unicode_text);
                } else {
                    tv_question_text.setText(position + 1 + ". " + question_text);
                }

                holder.ll_object.addView(tv_question_text);
                //endregion
            }

            //region Question Image

            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image);
                holder.ll_object.addView(question_image);
            }

            //endregion

            for (int i = 0; i < answer_map.size(); i++) {

                Map map = answer_map.get(i);

                if (i >= 0 && i < 27) {
                    String option_text = String.valueOf((char) (i + 65));
                }
            }

            //region ANSWER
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

            //region Get Answer text

            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

            if (answer_text.contains("Kruti Dev")) {
                String unicode_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + unicode_text);
            } else {
                // Recomputes the same bracket-stripped string; unlike the Kruti Dev path, it keeps
                // any HTML markup.
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }

            //endregion

            holder.ll_object.addView(tv_answer_text);
            //endregion
        } else if (type.equals("subjective")) {
            // Subjective questions always use a MathView, whatever "created_at" holds, with the
            // same Kruti Dev conversion as above.
            MathView tv_question_text = new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);

            tv_question_text.setEngine(1);

            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);

            //region Subjective Question

            String question_text = (String) questionArrayListMap.get(position).get("question_text");

            if (question_text.contains("Kruti Dev")) {
                String unicode_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText(position + 1 + ". " + unicode_text);
            } else {
                tv_question_text.setText(position + 1 + ". " + question_text);
            }

            holder.ll_object.addView(tv_question_text);
            //endregion

            MathView tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);

            tv_answer_text.setEngine(1);

            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);

            // Answer text is derived the same way as in the single and multiple branch:
            // stringified, then stripped of square brackets.
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

            if (answer_text.contains("Kruti Dev")) {
                String unicode_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + unicode_text);
            } else {
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }

            holder.ll_object.addView(tv_answer_text);

            // In this branch the image is added after the answer, so it appears at the bottom of
            // the row.
            String sub_question_image_urlm = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                holder.ll_object.addView(question_imagem);
            }
        }
        // Reached only when no earlier step has thrown.
        parser.close();
    }

    /**
     * Holds the views from the inflated row layout that onBindViewHolder fills each bind;
     * ll_object is the container that showQuestion fills with views created at runtime.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        //region Question

        TextView tv_question_no;
        MathView tv_question_text;

        //endregion

        //region Options

        MathView tv_option_a;
        MathView tv_option_b;
        MathView tv_option_c;
        MathView tv_option_d;

        //endregion

        LinearLayout ll_question_image;
        LinearLayout ll_option_a_image;
        LinearLayout ll_option_b_image;
        LinearLayout ll_option_c_image;
        LinearLayout ll_option_d_image;

        TextView tv_your_option;
        TextView tv_correct_option;

        LinearLayout ll_object;

        /**
         * Looks up each view once by id; the casts require the layout to declare these ids with
         * matching view types, or construction throws a ClassCastException.
         */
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
            // The correct-option color is set once per holder, because onBindViewHolder only
            // changes its text.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView) itemView.findViewById(R.id.tv_your_option);

            // Container emptied at the start of every bind and then filled by showQuestion.
            ll_object = (LinearLayout) itemView.findViewById(R.id.ll_object);
        }
    }
}
