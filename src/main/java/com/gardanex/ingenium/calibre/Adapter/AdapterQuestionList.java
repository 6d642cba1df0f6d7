/*
 * Builds the scrolling list of questions shown with their answers: each item's holder has a
 * LinearLayout that is emptied and refilled with views created in code for that question. Data
 * arrives as a list of maps keyed by strings such as "question_type", "question_text",
 * "question_answer", "question_image", "created_at" and "option_array". showQuestion picks one of
 * three renderings: subjective questions become MathView text with an optional zoomable image and
 * the answer; single or multiple questions with no "created_at" value are built from alternating
 * text and base64 image segments in a TextView; the remaining single or multiple questions are
 * written as one HTML string with lettered options. onBindViewHolder sets the holder's fixed
 * number and answer TextViews before the dynamic views are added.
 */
package com.gardanex.ingenium.calibre.Adapter;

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
import com.gardanex.ingenium.calibre.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.calibre.Helper.PicassoImageGetter;
import com.gardanex.ingenium.calibre.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import android.content.res.XmlResourceParser;

/**
 * The adapter stores the caller's list reference rather than a copy, so later changes to that list
 * appear after a notify call.
 */
public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<Map> mapQuestions;
    private LayoutInflater inflater;

    public AdapterQuestionList(Context context, ArrayList<Map> mapQuestions) {
        // Stable ids are on, and getItemId returns the position, so an item's id is its index and
        // inserting or removing questions shifts the ids of every later row.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Both view types inflate the same layout into a SingleViewHolder, which lets
        // onBindViewHolder cast every holder to that class; getItemViewType only yields 0 or 1.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
            }
        }

        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 only for a non-null type other than "single" or "multiple", for example
        // "subjective"; a null list or a missing type falls through to 0.
        if (mapQuestions != null) {
            String type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                if (type.equals("single") || type.equals("multiple")) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // question_answer is converted to a string and its square brackets are stripped, so a list
        // value that prints as "[A, C]" becomes "A, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

        ((SingleViewHolder) holder).tv_correct_answer.setText("Answer: " + answer_text);
        ((SingleViewHolder) holder).tv_question_number.setText("Question " + (position + 1) + ". ");
        // The question body is rebuilt on every bind because a recycled holder still carries the
        // views of the item it showed before.
        showQuestion(((SingleViewHolder) holder).object_layout, position);
    }

    /**
     * Clears the layout and then appends views for the question at position. The XML parser opened
     * here supplies the AttributeSet that every MathView is built with, and it is closed at the
     * end of the method.
     */
    public void showQuestion(LinearLayout ll_questions, int position) {
        ll_questions.removeAllViews();
        // This value is fixed to "english" and decides below whether question_text and
        // option_array, or hindi_text and hindi_option_array, are read.
        String current_language_type = "english";

        XmlResourceParser parser = this.context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // Every view added below shares this one LayoutParams object, so a setMargins call changes
        // the margins of all of them; each call sets the same 40-pixel top margin.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);


        String type = mapQuestions.get(position).get("question_type").toString();
        // "single" and "multiple" take the else branch. Among the other types only "subjective"
        // adds content, and any other type leaves the layout empty.
        if (!type.equals("single") && !type.equals("multiple")) {

            if (type.equals("subjective")) {
                MathView tv_question_text = new MathView(context, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                tv_question_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);

                String question_text = (String) mapQuestions.get(position).get("question_text");

                // Text marked with "Kruti Dev" is first flattened from HTML to plain text with
                // Html.fromHtml, then passed through KrutidevToUnicode before display; all other
                // text goes to MathView unchanged.
                if (question_text.contains("Kruti Dev")) {
                    String m = String.valueOf(Html.fromHtml(question_text));
                    m = KrutidevToUnicode.convertToUnicode(m);
                    tv_question_text.setText(""+(position + 1)+". " + m);
                } else {
                    tv_question_text.setText(""+(position + 1)+". " + question_text);
                }
                ll_questions.addView(tv_question_text);

                String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();
                // The image is added only for a non-empty URL. Picasso loads it asynchronously
                // into a PhotoView, which lets the user zoom.
                if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                    PhotoView question_imagem = new PhotoView(context);
                    Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                    ll_questions.addView(question_imagem);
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
                // Uses the same bracket stripping as onBindViewHolder, and the Kruti Dev check
                // runs on the stripped value.
                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                if (answer_text.contains("Kruti Dev")) {
                    String m = String.valueOf(Html.fromHtml(answer_text));
                    m = KrutidevToUnicode.convertToUnicode(m);
                    String htmlString = "Answer: " + m;
                    tv_answer_text.setText(htmlString);
                } else {
                    String htmlString = "Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                    tv_answer_text.setText(htmlString);
                }
                ll_questions.addView(tv_answer_text);

            }
        }
        else {
            ArrayList<Map> option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
            // An empty or missing "created_at" selects the segmented TextView rendering; a
            // non-empty value selects the single HTML string shown in a MathView.
            if (TextUtils.isEmpty((String) mapQuestions.get(position).get("created_at"))) {
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18f);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                ArrayList<Bitmap> base64StringArray;
                ArrayList<String> normalStringArray;

                // Entries alternate between text and image and start with text, for example [text,
                // image, text].
                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                base64StringArray = new ArrayList<>();
                normalStringArray = new ArrayList<>();

                // Even entries are text segments, odd entries start with base64-encoded image data
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String str = question_text_array.get(k);
                        String parts[] = str.split("<img");
                        normalStringArray.add(str);
                    } else {
                        String str = question_text_array.get(k);
                        // Only the characters before the first double quote are treated as the
                        // base64 payload, so anything after that quote in the segment is dropped.
                        String parts[] = str.split("\"");
                        String pureBase64Encoded = parts[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }


                // p indexes normalStringArray and q indexes base64StringArray, and each advances
                // according to the parity of j. For [text0, image0, text1] the loop appends text0,
                // image0 and text1, leaving p at 2 and q at 1.
                int p = 0, q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        // The question number is prepended only once, before the first text
                        // segment.
                        if (p == 0) {
                            tv_question_text.append(position  + 1 + ".  ");
                        }

                        String str = normalStringArray.get(p);
                        // Segments containing <img tags are parsed with a PicassoImageGetter bound
                        // to this TextView, so their images are fetched through it; plain segments
                        // use the basic Html.fromHtml.
                        if (str.contains("<img")) {
                            Spannable html;
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            // From API 24 the overload that takes flags is used with legacy mode;
                            // earlier versions use the older three-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            }
                            // below Android N
                            else {
                                html = (Spannable) Html.fromHtml(str, imageGetter, null);
                            }
                            tv_question_text.append(html);
                        } else {
                            tv_question_text.append(Html.fromHtml(str));
                        }

                        p++;
                    } else {
                        // A single space is appended and covered by an ImageSpan, so the bitmap
                        // replaces that one character: len is 1 and the span covers 0 to 1.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);
                    }
                }

                ll_questions.addView(tv_question_text);


                // As in the subjective branch, an optional zoomable image follows the question
                // text.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    PhotoView question_image = new PhotoView(context);
                    Picasso.with(context).load(question_image_url).into(question_image);
                    ll_questions.addView(question_image);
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
                // Unlike the subjective answer, this answer view also gets 20 pixels of top
                // padding.
                tv_answer_text.setPadding(0, 20, 0, 0);
                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                if (answer_text.contains("Kruti Dev")) {
                    String m = String.valueOf(Html.fromHtml(answer_text));
                    m = KrutidevToUnicode.convertToUnicode(m);
                    String htmlString = "Answer: " + m;
                    tv_answer_text.setText(htmlString);
                } else {
                    String htmlString = "Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                    tv_answer_text.setText(htmlString);
                }
                ll_questions.addView(tv_answer_text);
            }
            else {
                MathView tv_question_text = new MathView(context, attributes);
                // Allows the view to load the images referenced by the <img> tags in the HTML
                // built below.
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);
                String question_text = "";

                ArrayList<Map> option_array_data = new ArrayList<>();

                if (current_language_type.equalsIgnoreCase("english")) {
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array_data = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                } else {
                    if (current_language_type.equalsIgnoreCase("hindi")) {
                        question_text = (String) mapQuestions.get(position).get("hindi_text");
                        option_array_data = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                    }
                }

                StringBuilder m = new StringBuilder();

                if (question_text.contains("Kruti Dev")) {
                    String p = String.valueOf(Html.fromHtml(question_text));
                    String krutiDevString = KrutidevToUnicode.convertToUnicode(p);

                    m.append(krutiDevString);
                } else {
                    m.append(question_text);
                }

                // The question image is appended as an <img> whose URL is escaped with
                // TextUtils.htmlEncode, so quotes in the URL cannot close the src attribute.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    String htmlString = "<br />" + "<html><body>" +
                            "<style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                            "<img src=\"" + TextUtils.htmlEncode(question_image_url) + "\" />" +
                            "</body></html>";
                    m.append(htmlString);
                }


                for (int i = 0; i < option_array_data.size(); i++) {
                    Map option_map = option_array_data.get(i);

                    String option = "A";
                    // Option letters come from i + 65: index 0 gives 'A', 2 gives 'C' and 25 gives
                    // 'Z'. From index 26 on, the label stays "A".
                    if (i >= 0 && i < 26) {
                        char option_char = (char) (i + 65);
                        option = String.valueOf(option_char);
                    }

                    String option_text = (String) option_map.get("text");
                    // Each option is preceded by two line breaks (the second is appended inside
                    // either branch), followed by a bold label indented with three &nbsp entities.
                    m.append("<br />");

                    if (option_text.contains("Kruti Dev")) {
                        String p = String.valueOf(Html.fromHtml(option_text));
                        String krutiDevString = KrutidevToUnicode.convertToUnicode(p);
                        m.append("<br />");
                        option_text = krutiDevString;
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                    } else {
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                    }

                    String option_image_url = (String) option_map.get("image");
                    // An option image is added only when the option map's "image" value is
                    // non-empty.
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String htmlString = "<br />" + "<html><head></head><body>" +
                                "<style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                                "<img src=\"" + TextUtils.htmlEncode(option_image_url) + "\" alt=\"My emotion\"/>" +
                                "</body></html>";
                        m.append(htmlString);
                    }

                }
                m.append("<br />");

                // The question, its image and all its options go into this one MathView as a
                // single HTML string.
                tv_question_text.setText(m.toString());
                ll_questions.addView(tv_question_text);
            }
        }
        // Closing the parser here releases the XML resource; every MathView above was already
        // constructed with its attributes.
        parser.close();
    }

    /**
     * Holds the dynamic container plus the fixed number and answer TextViews from
     * adapter_object_single_question.
     */
    public static class SingleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout object_layout;
        TextView tv_question_number, tv_correct_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            tv_question_number = (TextView) itemView.findViewById(R.id.tv_question_number);
            tv_correct_answer = (TextView) itemView.findViewById(R.id.tv_correct_answer);
        }
    }

    /**
     * Looks up the question text, answer and image container views by id in the inflated layout.
     */
    public static class SubjectiveViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_text, tv_question_answer;
        LinearLayout image_layout;

        public SubjectiveViewHolder(View itemView) {
            super(itemView);

            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            tv_question_answer = (TextView) itemView.findViewById(R.id.tv_question_answer);
            image_layout = (LinearLayout) itemView.findViewById(R.id.image_layout);
        }
    }
}
