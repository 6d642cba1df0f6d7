/*
 * Shows a list of question maps in a RecyclerView and builds each row's content at bind time from
 * keys such as question_type, question_text_array, option_array, question_image and
 * question_answer. onBindViewHolder fills the row's number and answer labels, then calls
 * showQuestion. showQuestion empties the row's container and adds new views: a TextView that mixes
 * HTML text with decoded inline bitmaps, MathView panels rendered with MathJax, and PhotoView
 * images that Picasso loads. Single and multiple questions take one of two paths, chosen by
 * whether created_at is empty. Subjective questions get a question panel, an optional image and an
 * answer panel.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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
import com.gardanex.ingenium.iitstudyforum.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.iitstudyforum.Helper.PicassoImageGetter;
import com.gardanex.ingenium.iitstudyforum.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import android.content.res.XmlResourceParser;

/**
 * Keeps the caller's question list by reference and reads it on every bind, so changes to that
 * list show only after the usual RecyclerView notify calls.
 */
public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapQuestions;

    public AdapterQuestionList(Context context, ArrayList<Map> mapQuestions) {
        // Stable ids must be turned on before any observer is registered, because RecyclerView
        // throws if this is called once the adapter has observers.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        // Both view types inflate the same layout. getItemViewType only returns 0 or 1, so the
        // null starting value of holder is never returned.
        switch (viewType) {
            case 0:

                // LayoutInflater.from is static, so this inflates with the parent's context, not
                // the stored inflater. attachToRoot is false so that RecyclerView adds the view
                // itself.
                view = inflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
            case 1:

                view = inflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which together with setHasStableIds ties each id to a slot in
        // the list rather than to a question.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // "single" and "multiple" map to type 0 and any other non-null type, such as "subjective",
        // maps to 1. A null list or a missing question_type falls back to 0.
        if (mapQuestions != null) {
            String type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                if (type.equals("single") || type.equals("multiple")) return 0;
                else return 1;
            }
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        // Unlike getItemViewType, this reads the list with no null check, so the list must be
        // non-null once the adapter is attached.
        return mapQuestions.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The answer is converted with toString and every '[' and ']' is removed, so a list answer
        // that prints as [A, C] is shown as "A, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
        ((SingleViewHolder) holder).tv_correct_answer.setText("Answer: " + answer_text);
        ((SingleViewHolder) holder).tv_question_number.setText("Question " + (position + 1) + ". ");
        // Every item, including type 1, is cast to SingleViewHolder here, so every view type is
        // created with the single question layout.
        showQuestion(((SingleViewHolder) holder).object_layout, position);
    }


    /**
     * Rebuilds one item's container from nothing, choosing its views by question_type. A type
     * other than single, multiple or subjective leaves the container empty.
     */
    public void showQuestion(LinearLayout ll_questions, int position) {
        // A recycled row still holds the views added for its earlier position, so they are cleared
        // before anything new is added.
        ll_questions.removeAllViews();
        String current_language_type = "english";
        // The parser is turned into an AttributeSet that is passed to every MathView constructor
        // here. It stays open until all views are built and is closed at the end of the method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // This single LayoutParams object is given to every view added in this call, with weight
        // 1. Each later setMargins call changes the same object, and all of them set the same
        // 40-pixel top margin.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        String type = mapQuestions.get(position).get("question_type").toString();
        if (type.equals("single") || type.equals("multiple")) {
            ArrayList optionsarray = (ArrayList) mapQuestions.get(position).get("option_array");
            // TextUtils.isEmpty treats a missing created_at as empty, so both a missing and a
            // blank value choose the segmented-text path. Any other value chooses the MathView
            // path with lettered options.
            if (TextUtils.isEmpty((String) mapQuestions.get(position).get("created_at"))) {
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                ArrayList<Bitmap> base64Array = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();
                // Even entries hold text, odd entries hold base64-encoded images
                for (int k = 0; k < question_text_array.size(); k++) {
                    // Entry k goes to normalStringArray at index k/2 or to base64Array at index
                    // (k-1)/2. This lets the second loop walk the same parity with its own
                    // counters.
                    if (k % 2 == 0) {
                        String item = question_text_array.get(k);
                        item.split("<img");
                        normalStringArray.add(item);
                    } else {
                        String item = question_text_array.get(k);
                        // Only the part before the first double quote is decoded, so for an entry
                        // such as XYZ" /> only XYZ is passed to Base64.decode.
                        String pureBase64Encoded = item.split("\"")[0];
                        // Base64.decode throws IllegalArgumentException on malformed input, and
                        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode.
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64Array.add(decodedByte);
                    }
                }

                // p indexes the text parts and q the bitmaps. For entries [t0, img0, t1], the loop
                // appends "1.  " and t0, then img0 with q=0, then t1 with p=1.
                int p = 0;
                int q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {

                    if ((j % 2) == 0) {
                        // The question number goes in front of the first text part only, which p
                        // == 0 marks.
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");
                        }

                        String question_text_part = normalStringArray.get(p);
                        // Text parts that contain an img tag get PicassoImageGetter, which loads
                        // the images into this TextView. Parts without one are parsed as plain
                        // HTML.
                        if (question_text_part.contains("<img")) {

                            Html.ImageGetter imgGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            // The overload that takes flags exists only from API 24 (N). Older
                            // devices use the legacy two-argument form, which behaves the same as
                            // FROM_HTML_MODE_LEGACY.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(question_text_part, Html.FROM_HTML_MODE_LEGACY, imgGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(question_text_part, imgGetter, null);
                            }
                            tv_question_text.append(html);
                        } else {
                            tv_question_text.append(Html.fromHtml(question_text_part));
                        }
                        p++;
                    } else {
                                                // The builder holds one space, and the ImageSpan
                                                // covers that one character (len-1 to len, here 0 to
                                                // 1), so the bitmap is drawn in place of the space
                                                // inside the running text.
                                                SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64Array.get(q)), len-1, len, 0);
                        q++;

                        tv_question_text.append(builder);
                    }
                }
                ll_questions.addView(tv_question_text);
                // question_image must be present because toString is called on it. A non-empty URL
                // adds a zoomable PhotoView below the text, filled in asynchronously by Picasso.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    PhotoView question_image = new PhotoView(context);
                    Picasso.with(context).load(question_image_url).into(question_image);
                    ll_questions.addView(question_image);
                }
                //Answer TextView
                MathView tv_answer_text = new MathView(context, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                // Each MathView here uses the MathJax engine.
                tv_answer_text.setEngine(MathView.Engine.MATHJAX);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0, 20, 0, 0);
                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                // Answers that contain the Kruti Dev marker are turned from HTML into plain text
                // and passed through KrutidevToUnicode. Other answers are shown with the brackets
                // stripped.
                if (answer_text.contains("Kruti Dev")) {
                    String kruiti = String.valueOf(Html.fromHtml(answer_text));
                    String uni = KrutidevToUnicode.convertToUnicode(kruiti);
                    tv_answer_text.setText("Answer: " + uni);
                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }
                ll_questions.addView(tv_answer_text);
            } else {
                MathView tv_question_text = new MathView(context, attributes);

                // The question, its options and any pictures are sent to this view as one HTML
                // string with img tags, so automatic image loading must be on for the pictures to
                // appear.
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(MathView.Engine.MATHJAX);
                String question_text = "";
                ArrayList<Map> option_array = new ArrayList<>();

                // The language setting picks the key pair that is read: english reads
                // question_text and option_array, and hindi reads hindi_text and
                // hindi_option_array.
                if (current_language_type.equalsIgnoreCase("english")) {
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

                } else if (current_language_type.equalsIgnoreCase("hindi")) {
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                }


                // m builds one HTML body: the question text, an optional image block, then each
                // option and its optional image, and a closing line break.
                StringBuilder m = new StringBuilder();
                if (question_text.contains("Kruti Dev")) {
                    String kruiti = String.valueOf(Html.fromHtml(question_text));
                    String uni = KrutidevToUnicode.convertToUnicode(kruiti);
                    m.append(uni);
                } else {
                    m.append(question_text);
                }
                //Getting question image
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    // The style sets max-width 100%, so a wide image is scaled down to the view's
                    // width instead of overflowing it.
                    String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style>" + "<img src=\"" + question_image_url + "\" /></body></html>";
                    m.append(htmlString);
                }
                for(int i=0;i<option_array.size();i++) {
                    Map option_map = option_array.get(i);
                    String option = "A";
                    // Options are labelled by index: 0 gives "A", 1 gives "B", and so on to "Z";
                    // from 26 on the default "A" is used.
                    if (i >= 0 && i < 26) {
                        option = String.valueOf((char) (i + 65));
                    }
                    String option_text = (String) option_map.get("text");

                    // Each option is preceded by two line breaks. For option 0 with text "2", the
                    // markup is "<B>&nbsp&nbsp&nbspA. </B>2".
                    m.append("<br />");
                    if (option_text.contains("Kruti Dev")) {
                        String kruiti = String.valueOf(Html.fromHtml(option_text));
                        String uni = KrutidevToUnicode.convertToUnicode(kruiti);
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + uni);
                    } else {
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                    }
                    //Getting Option Image
                    String option_image_url =(String) option_map.get("image");
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style>" + "<img src=\"" + option_image_url + "\" alt=\"My emotion\"" + "/></body></html>";
                        m.append(htmlString);
                    }
                }
                m.append("<br />");
                tv_question_text.setText(m.toString());
                ll_questions.addView(tv_question_text);
            }
        } else if (type.equals("subjective")) {
            // Subjective questions put the number and the question text in one MathView, followed
            // by an optional PhotoView and an answer panel.
            MathView tv_question_text = new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);
            String question_text = (String) mapQuestions.get(position).get("question_text");
            if (question_text.contains("Kruti Dev")) {
                String kruiti = String.valueOf(Html.fromHtml(question_text));
                String uni = KrutidevToUnicode.convertToUnicode(kruiti);
                tv_question_text.setText("" + (position + 1) + ". " + uni);
            } else {
                tv_question_text.setText("" + (position + 1) + ". " + question_text);
            }
            ll_questions.addView(tv_question_text);

            //Getting question image
            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                ll_questions.addView(question_imagem);
            }


            //Answer TextView
            MathView tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);
            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String kruiti = String.valueOf(Html.fromHtml(answer_text));
                String uni = KrutidevToUnicode.convertToUnicode(kruiti);
                tv_answer_text.setText("Answer: " + uni);
            } else {
                tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            ll_questions.addView(tv_answer_text);
        }
        // The parser is closed only here, after every MathView that used its attributes has been
        // built.
        parser.close();
    }

    /**
     * Finds the container and the two label views in the inflated single-question layout.
     * onBindViewHolder uses the labels, and showQuestion fills the container.
     */
    public static class SingleViewHolder extends RecyclerView.ViewHolder {

        LinearLayout object_layout;
        TextView tv_question_number;
        TextView tv_correct_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);
            this.object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            this.tv_question_number = (TextView) itemView.findViewById(R.id.tv_question_number);
            this.tv_correct_answer = (TextView) itemView.findViewById(R.id.tv_correct_answer);
        }

    }

    public static class SubjectiveViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_answer;
        TextView tv_question_text;
        LinearLayout image_layout;

        public SubjectiveViewHolder(View itemView) {
            super(itemView);
            this.tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            this.tv_question_answer = (TextView) itemView.findViewById(R.id.tv_question_answer);
            this.image_layout = (LinearLayout) itemView.findViewById(R.id.image_layout);

        }
    }
}
