/*
 * Renders each question as a card whose inner LinearLayout is rebuilt on every bind.
 * onBindViewHolder fills the number and answer labels, then hands the row's layout to
 * showQuestion, which picks a rendering by question_type. Single and multiple questions without
 * created_at become a TextView that mixes HTML text chunks with decoded base64 bitmaps. Those with
 * created_at become one HTML string of text, image and lettered options shown in a MathView.
 * Subjective questions get a MathView question, an optional zoomable image and a MathView answer,
 * and text marked Kruti Dev is stripped of HTML and run through KrutidevToUnicode before display.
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
import java.util.Map;

/**
 * Binds a list of questions, each a Map of fields, into cards. Items are routed to one of two view
 * types by "question_type", and both types are bound through SingleViewHolder.
 */
public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context used to create every view that showQuestion adds, and to read colours and the XML
     * attribute source.
     */
    Context context;
    /**
     * Each Map is one question; the keys read include question_type, question_answer,
     * question_image, created_at, question_text, question_text_array and option_array. The list
     * must be non-null, since getItemCount calls size() on it.
     */
    ArrayList<Map> mapQuestions;
    private LayoutInflater inflater;

    public AdapterQuestionList(Context context, ArrayList<Map> mapQuestions) {
        // Stable ids are on, but getItemId returns the position itself, so an item's id changes
        // when items are inserted or removed before it.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Both view types build the same SingleViewHolder from the same layout. getItemViewType
        // only returns 0 or 1, so it never leads to the null default holder.
        switch (viewType) {
            case 0: {
                holder = new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false));
                break;
            }
            case 1: {
                holder = new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false));
                break;
            }
            default: {
                holder = null;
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
        // A null list or a missing question_type falls back to type 0. Example: "single" or
        // "multiple" gives 0, "subjective" gives 1, and a null type gives 0.
        if(mapQuestions != null) {
            String type = ((String) mapQuestions.get(position).get("question_type"));

            if(type != null) {
                return (type.equals("single") || type.equals("multiple")) ? 0 : 1;
            } else {
                return 0;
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

        // question_answer must be present, since toString() is called on it. Every "[" and "]" is
        // removed, so a list value printed as "[B, C]" shows as "B, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

        ((SingleViewHolder) holder).tv_correct_answer.setText("Answer: " + answer_text);
        ((SingleViewHolder) holder).tv_question_number.setText("Question " + (position + 1) + ". ");
        // A type-1 item also gets a SingleViewHolder from onCreateViewHolder, so showQuestion
        // renders subjective questions too.
        showQuestion(((SingleViewHolder) holder).object_layout, position);

    }

    /**
     * Holder for the subjective layout. onCreateViewHolder no longer creates it; subjective rows
     * use SingleViewHolder.
     */
    public static class SubjectiveViewHolder extends RecyclerView.ViewHolder {

        TextView tv_question_text;
        TextView tv_question_answer;
        LinearLayout image_layout;

        public SubjectiveViewHolder(View itemView) {
            super(itemView);

            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            tv_question_answer = (TextView) itemView.findViewById(R.id.tv_question_answer);
            image_layout = (LinearLayout) itemView.findViewById(R.id.image_layout);
        }
    }

    public static class SingleViewHolder extends RecyclerView.ViewHolder {

        LinearLayout object_layout;
        TextView tv_question_number;
        TextView tv_correct_answer;

        public SingleViewHolder(View itemView) {
            super(itemView);

            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            tv_question_number = (TextView) itemView.findViewById(R.id.tv_question_number);
            tv_correct_answer = (TextView) itemView.findViewById(R.id.tv_correct_answer);
        }
    }

    /**
     * Rebuilds the question area of one row. Rows are recycled, so every child view is removed
     * first and nothing from a previously bound question remains. A type other than single,
     * multiple or subjective leaves the row empty.
     */
    public void showQuestion(LinearLayout ll_questions, int position) {

        /* Reset the following layouts*/

        ll_questions.removeAllViews();

        // Fixed to english, so the object branch below reads question_text and option_array; hindi
        // would read hindi_text and hindi_option_array.
        String current_language_type = "english"; /* Language can be Hindi or English */

        // Parsed only to get an AttributeSet for the MathView constructors, and closed after the
        // last view is built.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        /* Linear layout params for questions/option etc. */
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        // Unlike getItemViewType, this requires question_type to be present; toString() on a
        // missing key throws NullPointerException.
        String type = (mapQuestions.get(position).get("question_type")).toString();

        if (type.equals("single") || type.equals("multiple")) {

            /* Get the array for the options*/
            ArrayList<Map> subQuestionOptions = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

            /* Questions without a creation date are split into text and embedded base64 images */

            if (TextUtils.isEmpty((String) mapQuestions.get(position).get("created_at")))
            {
                TextView tv_question_text = new TextView(context);

                // paramsExample is one object shared by every view in this call, so each
                // setMargins call changes the margins of all views already given it. Every call
                // here uses the same 0, 40, 0, 0 values.
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                /* Set the text from Html */

                ArrayList<String> question_text_array = ((ArrayList<String>) mapQuestions.get(position).get("question_text_array"));

                // Decoded images and HTML text chunks are collected separately here, then merged
                // back in their original order by the second loop.
                ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
                ArrayList<String> normalStringArray = new ArrayList<String>();

                // question_text_array alternates, with HTML text at even indices and base64 image
                // data at odd indices. Example: [text0, img0, text1] puts text0 and text1 in
                // normalStringArray and one bitmap in base64StringArray.
                for (int k = 0; k < question_text_array.size(); k++) {
                    if(k%2 == 0) {  // Means its a String and not image
                        String str = question_text_array.get(k);
                        String[] arrOfStr = str.split("<img");
                        normalStringArray.add(str);

                    } else {
                        String str = question_text_array.get(k);
                        // Only the part before the first double quote is decoded, which drops any
                        // attribute text that follows the image data in the chunk.
                        String[] arrOfStr = str.split("\"");

                        String pureBase64Encoded = arrOfStr[0];  // We got the encoded String
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        // decodeByteArray returns null when the bytes are not a supported image
                        // format.
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        base64StringArray.add(decodedByte);
                    }

                }

                // Because text and images alternate, p equals j/2 on even j and q equals (j-1)/2
                // on odd j. For j = 0, 1, 2 the loop reads text 0, image 0, text 1.
                int p=0; // Index for String Array
                int q=0; // Index for Bitmap Array

                for (int j = 0; j < question_text_array.size(); j++) {
                    if(j%2 == 0) { // Means its a String and not image
                        // The question number is added only once, before the first text chunk.
                        if(p==0) // 1st position om string array
                            tv_question_text.append((position+1) + ".  ");
                        String  option_text = normalStringArray.get(p);
                        p++;

                        // Chunks that still hold an img tag are parsed with PicassoImageGetter so
                        // their images load by URL. Other chunks are parsed with no image getter.
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);

                            Spannable html;
                            // Html.fromHtml with a flags argument exists only from API 24 (N);
                            // older devices use the overload without flags.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(html);
                        } else {
                            tv_question_text.append(Html.fromHtml(option_text));
                        }
                    } else { // Its an image bitmap
                        // A single space serves as the placeholder character. The ImageSpan covers
                        // the range [len-1, len), here [0, 1), so the bitmap is drawn in place of
                        // that space.
                        SpannableStringBuilder builder=new SpannableStringBuilder();
                        builder.append(" ");
                        int len=builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len-1, len, 0);
                        q++;
                        tv_question_text.append(builder);
                    }

                }
                ll_questions.addView(tv_question_text);

                /* First we get the question_image_url */

                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                // question_image must be present, since toString() is called on it; an empty value
                // adds no image view. Picasso loads the URL asynchronously into the zoomable
                // PhotoView.
                if (!TextUtils.isEmpty(question_image_url)) {
                    PhotoView question_imagem = new PhotoView(context);

                    Picasso.with(context)
                            .load(question_image_url)
                            .into(question_imagem);
                    ll_questions.addView(question_imagem);
                }

                /* Setting correct answer for the question */
                MathView tv_answer_text = new MathView(context, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                tv_answer_text.setPadding(0,20,0,0);

                /* Set the text from Html */

                String answer_txt = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                // Answers that contain the Kruti Dev marker are flattened to plain text by
                // Html.fromHtml before KrutidevToUnicode converts them. Other answers go to the
                // MathView with their HTML intact.
                if (answer_txt.contains("Kruti Dev")) {
                    String subHtmlString = String.valueOf(Html.fromHtml(answer_txt));
                    subHtmlString = KrutidevToUnicode.convertToUnicode(subHtmlString);
                    tv_answer_text.setText("Answer: " + subHtmlString);
                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }

                ll_questions.addView(tv_answer_text);

            } else { // This is the code to show Object questions

                // In this branch the question text, image and options are built into one HTML
                // string, so a single MathView renders all of them.
                MathView tv_question_text = new MathView(context, attributes);

                tv_question_text.getSettings().setLoadsImagesAutomatically(true);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);

                /* Set the text from Html */

                String q_text = "";
                ArrayList<Map> sub_questions_option_array = new ArrayList<>();

                /* Getting text/option array based on language*/
                if(current_language_type.equalsIgnoreCase("english")) {
                    q_text = (String) mapQuestions.get(position).get("question_text");
                    sub_questions_option_array = ((ArrayList<Map>) mapQuestions.get(position).get("option_array"));
                } else if(current_language_type.equalsIgnoreCase("hindi")) {
                    q_text = (String) mapQuestions.get(position).get("hindi_text");
                    sub_questions_option_array = ((ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array"));
                }

                // Collects the question text, the optional question image and every option, in
                // that order, into one HTML document.
                StringBuilder string_concatenate = new StringBuilder();

                /* FIrst we add question text into string builder */
                if (q_text.contains("Kruti Dev")) {
                    String q_htmlString = String.valueOf(Html.fromHtml(q_text));
                    q_htmlString = KrutidevToUnicode.convertToUnicode(q_htmlString);
                    string_concatenate.append(q_htmlString);

                } else {
                    string_concatenate.append(q_text);
                }

                /* Now we add question image byn seeting it in html string as image */

                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if (!TextUtils.isEmpty(question_image_url)) {
                    // The URL is placed directly in the src attribute. The inline style limits the
                    // image to the view's width while keeping its aspect ratio.
                    String htmlString = "<br />" + "<html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                    string_concatenate.append(htmlString);
                }

                /* Now we set each option for the current question into the string now*/

                for(int i=0; i < sub_questions_option_array.size(); i++) {

                    // The letter comes from the option index as character i + 65, so i = 0 gives
                    // "A" and i = 2 gives "C".
                    String option_letter = "A";
                    Map option_map = sub_questions_option_array.get(i);

                    if (i >= 0 && i < 27) {
                        option_letter = String.valueOf((char) (i + 65));
                    }

                    // Each option map must hold a non-null text, since contains() is called on it.
                    String option_text = (String) option_map.get("text"); /* Get the option text*/

                    // Both branches below add a second line break, so each option starts after a
                    // blank line and then shows its bold letter.
                    string_concatenate.append("<br />");

                    if (option_text.contains("Kruti Dev")) {
                        String q_htmlString = String.valueOf(Html.fromHtml(option_text));
                        q_htmlString = KrutidevToUnicode.convertToUnicode(q_htmlString);
                        string_concatenate.append("<br />");
                        string_concatenate.append("<B>&nbsp&nbsp&nbsp" + option_letter + ". </B>" + q_htmlString); /* Show option in bold*/
                    } else {
                        string_concatenate.append("<br />");
                        string_concatenate.append("<B>&nbsp&nbsp&nbsp" + option_letter + ". </B>" + option_text);
                    }

                    /* Get hte image for the above option*/
                    String option_image_url = (String) option_map.get("image");

                    /* If image exists, make html string with the image as src*/
                    if (!TextUtils.isEmpty(option_image_url)) {
                        // Uses the same width-limited image markup as the question image, placed
                        // after the option text.
                        String htmlString = "<br />" + "<html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                        string_concatenate.append(htmlString);
                    }
                }

                string_concatenate.append("<br />"); // Final empty line

                // The finished HTML, including the final line break, is handed to the MathView as
                // a single string.
                tv_question_text.setText(string_concatenate.toString());
                ll_questions.addView(tv_question_text);
            }
        } else if (type.equals("subjective")) { // For Latex questions if type is subjective

            // Subjective questions show numbered text in a MathView, then an optional zoomable
            // image, then a MathView answer.
            MathView tv_question_text = new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1); /* Set latex if its a math question*/

            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);


            /* Set the text from Html */

            String q_text = (String) mapQuestions.get(position).get("question_text");
            // Kruti Dev text is reduced to plain text before conversion. The number prefix is
            // added after conversion, so it never passes through KrutidevToUnicode.
            if(q_text.contains("Kruti Dev")) {
                String q_htmlString = String.valueOf(Html.fromHtml(q_text));
                q_htmlString = KrutidevToUnicode.convertToUnicode(q_htmlString);
                tv_question_text.setText((position+1) + ". " + q_htmlString);
            } else {
                tv_question_text.setText((position+1) + ". " + q_text);
            }

            ll_questions.addView(tv_question_text);

            /* First we get the question_image_url */

            String question_image_url = mapQuestions.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);

                Picasso.with(context)
                        .load(question_image_url)
                        .into(question_image);
                ll_questions.addView(question_image);
            }

            /* Setting correct answer for subjective question */
            MathView tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            // The shared params are applied to the answer view as well.
            tv_answer_text.setLayoutParams(paramsExample);

            /* Set the text from Html */

            String answer_txt = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

            if (answer_txt.contains("Kruti Dev")) {
                String subHtmlString = String.valueOf(Html.fromHtml(answer_txt));
                subHtmlString = KrutidevToUnicode.convertToUnicode(subHtmlString);
                tv_answer_text.setText("Answer: " + subHtmlString);
            } else {
                tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }

            ll_questions.addView(tv_answer_text);
        }
        // Reached after each branch, including unknown types, so the XML resource parser is closed
        // on every bind that completes.
        parser.close();
    }
}
