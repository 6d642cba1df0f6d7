/*
 * Shows a list of questions, each a Map, with the question, any images and the stored answer.
 * getItemViewType sends single and multiple questions to one layout and every other non-null type
 * to a subjective layout. onBindViewHolder fills each holder's fixed number and answer TextViews,
 * then showQuestion rebuilds the holder's LinearLayout from scratch. Objective questions without a
 * "created_at" value are built from alternating text and base64 image pieces in a TextView;
 * objective questions with one are built as a single HTML string with lettered options, drawn by a
 * MathJax MathView. Text containing "Kruti Dev" is converted with KrutidevToUnicode before
 * display, and types other than single, multiple and subjective leave the container empty.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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
import com.gardanex.ingenium.gurukul.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.gurukul.Helper.PicassoImageGetter;
import com.gardanex.ingenium.gurukul.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored as given, not copied, so later changes the caller makes to it
     * show up here once the adapter is notified.
     */
    ArrayList<Map> mapQuestions;
    Context context;
    private LayoutInflater inflater;

    public AdapterQuestionList(Context context, ArrayList<Map> question_map) {
        // Stable ids must be enabled before the adapter gains observers, so this is set in the
        // constructor before any RecyclerView is attached.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = question_map;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemViewType(int position) {
        // With no list every row reports type 0; a null "question_type" also falls back to type 0.
        if (mapQuestions != null) {
            String type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                if (type.equals("single") || type.equals("multiple")) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int view_type) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Only 0 and 1 come from getItemViewType: 0 uses the single layout and 1 uses the
        // subjective layout.
        switch (view_type) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_subjective_question, parent, false);
                holder = new SubjectiveViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so inserting or removing a question shifts the ids of every
        // later row.
        return position;
    }

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Strips every square bracket from the answer's string form, so a stored list whose
        // toString is "[B, C]" shows as "B, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
        // Subjective holders are filled and then return early, so the SingleViewHolder cast below
        // only runs for type 0 holders.
        if (holder instanceof SubjectiveViewHolder) {
            ((SubjectiveViewHolder) holder).tv_question_answer.setText("Answer: " + answer_text);
            ((SubjectiveViewHolder) holder).tv_question_text.setText("Question " + (position + 1) + ". ");
            showQuestion(((SubjectiveViewHolder) holder).image_layout, position);
            return;
        }
        ((SingleViewHolder) holder).tv_correct_answer.setText("Answer: " + answer_text);
        ((SingleViewHolder) holder).tv_question_number.setText("Question " + (position + 1) + ". ");
        showQuestion(((SingleViewHolder) holder).object_layout, position);
    }

    /**
     * Clears ll_questions and adds the views for the question at question_position, branching
     * first on its type and then, for objective questions, on whether "created_at" is empty.
     */
    public void showQuestion(LinearLayout ll_questions, int question_position) {

        // Recycled holders still contain the views from their previous binding; without clearing,
        // questions would pile up in the same row.
        ll_questions.removeAllViews();

        // Fixed to english, so only the "question_text" and "option_array" keys are read in the
        // HTML branch.
        String current_language_type = "english";

        // The XML parser only provides an AttributeSet for the MathView constructors, and it is
        // closed at the end of the method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // One LayoutParams object is shared by every view added in this call, so each setMargins
        // call below changes it for all of them (40 px top margin in every case).
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        String type = mapQuestions.get(question_position).get("question_type").toString();

        if (type.equals("single") || type.equals("multiple")) {

            ArrayList<Map> list = (ArrayList<Map>) mapQuestions.get(question_position).get("option_array");

            // An empty or missing "created_at" selects the piecewise TextView rendering; otherwise
            // the question is rendered as HTML in a MathView.
            if (TextUtils.isEmpty((String) mapQuestions.get(question_position).get("created_at"))) {

                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                // Pieces alternate: even indices hold HTML text and odd indices hold base64 image
                // data.
                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(question_position).get("question_text_array");
                String encodedImage = "";
                final ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
                final ArrayList<String> normalStringArray = new ArrayList<String>();


                // even entries are text, odd entries are base64-encoded images
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String normalText = question_text_array.get(k).toString();
                        String[] textArray = normalText.split("<img");
                        normalStringArray.add(normalText);
                    } else {
                        encodedImage = question_text_array.get(k).toString();
                        // Keeps only the text before the first double quote, so anything that
                        // follows the base64 payload is dropped before decoding.
                        String[] parts = encodedImage.split("\"");
                        String pureBase64Encoded = parts[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }

                }

                // p counts text pieces and q counts images, so piece j maps to index j/2 in its
                // own list; for [t0, img0, t1], j=0 adds the number prefix and t0, j=1 adds image
                // 0, and j=2 adds t1.
                for (int j = 0, p = 0, q = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {

                        if (p == 0) {
                            // The question number is prefixed only once, before the first text
                            // piece.
                            tv_question_text.append((question_position + 1) + ".  ");
                        }
                        String option_text = normalStringArray.get(p);
                        // Text with inline img tags needs an ImageGetter so the images load into
                        // this TextView; on API 24+ the overload taking FROM_HTML_MODE_LEGACY is
                        // used instead of the deprecated form.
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
                        // An ImageSpan has to cover at least one character, so a single space is
                        // appended and the span covers it: len is 1, giving the range 0 to 1.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        String blank = " ";
                        builder.append(blank);
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);
                    }

                }

                ll_questions.addView(tv_question_text);
                String question_image_url = mapQuestions.get(question_position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    // PhotoView lets the user zoom the image, and Picasso loads it asynchronously
                    // after the view has been added.
                    PhotoView question_image = new PhotoView(context);
                    Picasso.with(context)
                            .load(question_image_url)
                            .into(question_image);
                    ll_questions.addView(question_image);
                }

                MathView tv_answer_text = new MathView(context, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                // MathJax typesets any math markup in the answer text.
                tv_answer_text.setEngine(MathView.Engine.MATHJAX);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0, 20, 0, 0);


                // Uses the same bracket stripping as onBindViewHolder.
                String answer_text = mapQuestions.get(question_position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                // Answers marked "Kruti Dev" are reduced to plain text by Html.fromHtml before
                // conversion to Unicode; other answers keep their markup for MathView.
                if (answer_text.contains("Kruti Dev")) {
                    String krutidev_question = String.valueOf(Html.fromHtml(answer_text));
                    String unicode_question = KrutidevToUnicode.convertToUnicode(krutidev_question);

                    tv_answer_text.setText("Answer: " + unicode_question);

                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(question_position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }

                ll_questions.addView(tv_answer_text);


            } else {
                // This branch builds the whole question, its image and its options as one HTML
                // string in m and passes it to a single MathView.
                MathView tv_question_text = new MathView(context, attributes);
                // Image loading is enabled on the MathView's WebView settings so the img tags
                // appended below are shown.
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(MathView.Engine.MATHJAX);

                String question_text = "";

                ArrayList<Map> option_array = new ArrayList<>();
                if (current_language_type.equalsIgnoreCase("english")) {
                    question_text = (String) mapQuestions.get(question_position).get("question_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(question_position).get("option_array");
                } else if (current_language_type.equalsIgnoreCase("hindi")) {
                    question_text = (String) mapQuestions.get(question_position).get("hindi_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(question_position).get("hindi_option_array");
                }

                StringBuilder m = new StringBuilder();
                if (question_text.contains("Kruti Dev")) {
                    String krutidev_question = String.valueOf(Html.fromHtml(question_text));
                    String unicode_question = KrutidevToUnicode.convertToUnicode(krutidev_question);
                    m.append(unicode_question);
                } else {
                    m.append(question_text);
                }


                String question_image_url = mapQuestions.get(question_position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    // The inline style caps the image at the view's width and keeps its aspect
                    // ratio.
                    String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                    m.append(htmlString);
                }

                for (int i = 0; i < option_array.size(); i++) {
                    Map option_map = option_array.get(i);
                    String option = "A";
                    // The letter is 65 plus the index, so 0 gives A and 2 gives C; indices from 27
                    // up keep the default "A".
                    if (i >= 0 && i < 27) {
                        option = String.valueOf((char) (i + 65));
                    }
                    String option_text = (String) option_map.get("text");

                    // Each option is preceded by two line breaks, one here and one in whichever
                    // branch below runs.
                    m.append("<br />");

                    if (option_text.contains("Kruti Dev")) {
                        String krutidev_question = String.valueOf(Html.fromHtml(option_text));
                        String unicode_question = KrutidevToUnicode.convertToUnicode(krutidev_question);

                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + unicode_question);

                    } else {

                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                    }


                    // Options may have an image, which is appended after the option text with the
                    // same width-capping style.
                    String option_image_url = (String) option_map.get("image");
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String htmlstring = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                        m.append(htmlstring);
                    }

                }
                m.append("<br />");
                // The HTML is set only once, after every option has been appended.
                tv_question_text.setText(m.toString());

                ll_questions.addView(tv_question_text);
            }

        } else if (type.equals("subjective")) {


            // Subjective questions get a MathView with the number prefixed, then an optional
            // zoomable image, then a MathView answer.
            MathView tv_question_text = new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);


            String question_text = (String) mapQuestions.get(question_position).get("question_text");
            // Same Kruti Dev handling as the answers: strip the HTML, convert to Unicode, then
            // prefix the number.
            if (question_text.contains("Kruti Dev")) {
                String krutidev_question = String.valueOf(Html.fromHtml(question_text));
                String unicode_question = KrutidevToUnicode.convertToUnicode(krutidev_question);
                tv_question_text.setText((question_position + 1) + ". " + unicode_question);
            } else {
                tv_question_text.setText((question_position + 1) + ". " + question_text);
            }
            ll_questions.addView(tv_question_text);


            String sub_question_image_urlm = mapQuestions.get(question_position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context)
                        .load(sub_question_image_urlm)
                        .into(question_imagem);
                ll_questions.addView(question_imagem);
            }

            //Answer Text
            MathView tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);

            // Brackets are stripped exactly as in onBindViewHolder.
            String answer_text = mapQuestions.get(question_position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String krutidev_question = String.valueOf(Html.fromHtml(answer_text));
                String unicode_question = KrutidevToUnicode.convertToUnicode(krutidev_question);

                tv_answer_text.setText("Answer: " + unicode_question);

            } else {
                tv_answer_text.setText("Answer: " + mapQuestions.get(question_position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }

            ll_questions.addView(tv_answer_text);

        }

        // Releases the parser opened at the start; every branch reaches this line unless an
        // exception is thrown.
        parser.close();
    }

    /**
     * Holder for view type 0; object_layout is the container that showQuestion fills.
     */
    public static class SingleViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_number, tv_correct_answer;
        LinearLayout object_layout;

        public SingleViewHolder(View itemView) {
            super(itemView);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            tv_question_number = (TextView) itemView.findViewById(R.id.tv_question_number);
            tv_correct_answer = (TextView) itemView.findViewById(R.id.tv_correct_answer);
        }
    }

    /**
     * Holder for view type 1; image_layout is the container that showQuestion fills.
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
