/*
 * Renders a list of questions, each stored as a Map of string keys, as RecyclerView rows. Every
 * row is built at bind time by showQuestion, which clears the holder's LinearLayout and fills it
 * with views made in code. Objective questions ("single" or "multiple") have two paths, chosen by
 * whether "created_at" is empty: a TextView that interleaves text with base64 images, or one
 * MathView fed an HTML page of the question and lettered options. Subjective questions get a
 * MathView for the question, an optional zoomable image and a MathView for the answer. Text whose
 * HTML mentions "Kruti Dev" is stripped to plain text and passed through KrutidevToUnicode before
 * display.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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
import com.gardanex.ingenium.ingenium.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.ingenium.Helper.PicassoImageGetter;
import com.gardanex.ingenium.ingenium.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;


/**
 * Item ids equal positions, so with setHasStableIds(true) an id only stays valid while the list is
 * not reordered or edited in the middle.
 */
public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Each entry is one question map, read by key: question_type, question_text,
     * question_text_array, question_image, question_answer, option_array, created_at and, on one
     * unreached path, hindi_text and hindi_option_array.
     */
    ArrayList<Map> mapQuestions;
    private LayoutInflater inflater;

    public AdapterQuestionList(Context context, ArrayList<Map> mapQuestions) {
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Only view types 0 and 1 are produced by getItemViewType; any other value would leave
        // holder null.
        switch (viewType) {

            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new AdapterQuestionList.SingleViewHolder(view);
                break;
            }

            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_subjective_question, parent, false);
                holder = new AdapterQuestionList.SubjectiveViewHolder(view);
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

        // "single" and "multiple" map to type 0 (SingleViewHolder); any other non-null type maps
        // to 1 (SubjectiveViewHolder); a null list or missing type falls back to 0.
        if (mapQuestions != null) {
            Map mapOption = mapQuestions.get(position);
            String question_type = (String) mapOption.get("question_type");
            if (question_type != null) {
                if (question_type.equals("single") || question_type.equals("multiple")) {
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
        // Unlike getItemViewType, this does not check for a null list, so the adapter must be
        // given a non-null list.
        return mapQuestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subjective rows get no number or answer label here, because showQuestion puts both into
        // its MathViews.
        if (holder instanceof AdapterQuestionList.SubjectiveViewHolder) {
            showQuestion(((AdapterQuestionList.SubjectiveViewHolder) holder).image_layout, position);
            return;
        }

        // The answer is stringified and its square brackets stripped, so a list answer whose
        // toString is "[B, C]" shows as "Answer: B, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
        ((AdapterQuestionList.SingleViewHolder) holder).tv_correct_answer.setText("Answer: " + answer_text);
        ((AdapterQuestionList.SingleViewHolder) holder).tv_question_number.setText("Question " + (position + 1) + ". ");
        showQuestion(((AdapterQuestionList.SingleViewHolder) holder).object_layout, position);
    }

    /**
     * Rebuilds the row from scratch on every bind; removeAllViews keeps recycled rows from piling
     * up views from earlier binds. Types other than single, multiple and subjective leave the
     * layout empty.
     */
    public void showQuestion(LinearLayout ll_questions, int position) {

        ll_questions.removeAllViews();
        // Fixed to "english", so the question and options are read from question_text and
        // option_array.
        String current_language_type = "english";
        // The XML parser only supplies an AttributeSet for the MathView constructors and is closed
        // at the end of the method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // This one LayoutParams instance is handed to every view added in a call, so changing its
        // margins affects each view that holds it.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        String type = mapQuestions.get(position).get("question_type").toString();
        if (type.equals("single") || type.equals("multiple")) {
            ArrayList list = (ArrayList) mapQuestions.get(position).get("option_array");
            // An empty or missing created_at selects the native TextView layout built from
            // question_text_array; otherwise the MathView HTML layout is used.
            if (TextUtils.isEmpty((String) mapQuestions.get(position).get("created_at"))) {
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18.0f);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();
                // even entries are text, odd entries are base64-encoded images
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {

                        String str = question_text_array.get(k);
                        str.split("<img");
                        normalStringArray.add(str);
                    } else {
                        String str = question_text_array.get(k);
                        // Only the part before the first double quote is decoded, which drops any
                        // attribute text that follows the base64 payload in the same entry.
                        String pureBase64Encoded = str.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }
                int p = 0;
                int q = 0;
                // Second pass walks the entries again, with p indexing the text list and q the
                // bitmap list; a three-entry array text, image, text becomes "N.  " + text 0,
                // bitmap 0, text 1.
                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        // The question number is prepended once, before the first text entry, so
                        // it comes first only because entry 0 is text.
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");
                        }
                        String option_text = normalStringArray.get(p);
                        // Text that still holds an <img> tag is parsed with PicassoImageGetter so
                        // remote images load into this TextView; the API 24+ overload takes an
                        // explicit legacy mode flag.
                        if (option_text.contains("<img")) {
                            Spannable html;
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(html);
                        } else {
                            tv_question_text.append(Html.fromHtml(option_text));
                        }
                        p = p + 1;
                    } else {
                        // Each bitmap is shown by placing an ImageSpan over a single space
                        // character, the last character of the builder.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q = q + 1;
                        tv_question_text.append(builder);
                    }
                }
                ll_questions.addView(tv_question_text);

                // question_image is read with toString, so this key must be present; an empty URL
                // adds no image view.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    PhotoView question_image = new PhotoView(context);
                    Picasso.with(context).load(question_image_url).into(question_image);
                    ll_questions.addView(question_image);
                }
                // The answer is shown in a MathView rather than a TextView, so formula markup in
                // it can be rendered.
                MathView tv_answer_text = new MathView(context, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(1); // set preferred engine
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0, 20, 0, 0);
                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                // Kruti Dev answers are first reduced from HTML to plain text, then converted with
                // convertToUnicode.
                if (answer_text.contains("Kruti Dev")) {
                    String str = answer_text;
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(str)));
                    tv_answer_text.setText("Answer: " + m);
                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));

                }
                ll_questions.addView(tv_answer_text);
            } else {

                // MathView path: the question, optional image and all options are concatenated
                // into one HTML string and rendered by a single view.
                final MathView tv_question_text = new MathView(context, attributes);

                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);

                tv_question_text.setEngine(1);   // set preferred


                String question_text = "";

                ArrayList<Map> option_array = new ArrayList<>();
                if (current_language_type.equalsIgnoreCase("english")) {
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                } else if (current_language_type.equalsIgnoreCase("hindi")) {
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                }
                StringBuilder m = new StringBuilder();
                // A Kruti Dev question is flattened to plain text before conversion, so its HTML
                // formatting is not carried into the page.
                if (question_text.contains("Kruti Dev")) {
                    String str = question_text;
                    String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(str)));
                    m.append(p);
                } else {
                    m.append(question_text);
                }
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    // The image is embedded as an <img> scaled to at most the view width.
                    String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                    m.append(htmlString);
                }
                for (int i = 0; i < option_array.size(); i++) {
                    Map option_map = option_array.get(i);
                    // Options are lettered from their index: 0 gives 'A' (65), 1 gives 'B', 2
                    // gives 'C'.
                    String option = "A";
                    if (i >= 0 && i < 27) {
                        option = String.valueOf((char) (i + 65));
                    }
                    String option_text = (String) option_map.get("text");
                    // Each option is preceded by two <br /> tags, one here and one in the chosen
                    // branch, leaving a blank line between options.
                    m.append("<br />");
                    if (option_text.contains("Kruti Dev")) {
                        String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + p);
                    } else {
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                    }
                    // An option may have its own image, appended straight after its text with the
                    // same width-capped style.
                    String option_image_url = (String) option_map.get("image");
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                        m.append(htmlString);
                    }
                }
                m.append("<br />");
                tv_question_text.setText(m.toString());
                ll_questions.addView(tv_question_text);
            }
        } else if (type.equals("subjective")) {

            // Subjective questions always use MathView, with the row number prepended to the
            // question text.
            MathView tv_question_text = new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1); // set preferred engine
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);
            String question_text = (String) mapQuestions.get(position).get("question_text");
            if (question_text.contains("Kruti Dev")) {
                String str = question_text;
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(str)));
                tv_question_text.setText((position + 1) + ". " + m);
            } else {
                tv_question_text.setText((position + 1) + ". " + question_text);
            }
            ll_questions.addView(tv_question_text);

            // question_image is required here too; a non-empty URL adds a zoomable PhotoView that
            // Picasso loads in the background.
            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm)
                        .into(question_imagem);
                ll_questions.addView(question_imagem);
            }
            MathView tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1); // set preferred engine
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);
            // Same bracket stripping and Kruti Dev handling as the objective answer above.
            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String str = answer_text;
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(str)));
                tv_answer_text.setText("Answer: " + m);
            } else {
                tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            ll_questions.addView(tv_answer_text);
        }
        parser.close();
    }

    /**
     * Holds the container that showQuestion fills for subjective rows; the two TextView fields are
     * looked up but not written by this adapter.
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

    /**
     * Holds the container for objective rows plus the question-number and correct-answer labels
     * that onBindViewHolder sets.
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

}
