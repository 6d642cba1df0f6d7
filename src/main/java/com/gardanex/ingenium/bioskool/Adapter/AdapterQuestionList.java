/*
 * Binds each question map in mapQuestions into a row, and showQuestion builds that row's views in
 * code to match the question's type. onBindViewHolder fills the number and answer labels and then
 * hands the row's container to showQuestion. For "single" or "multiple" questions with an empty
 * created_at, showQuestion lays out text chunks and decoded inline bitmaps in one TextView. For
 * those types when created_at is set, it builds a single HTML string of question, image and
 * lettered options for one MathView. "subjective" questions get separate question and answer
 * MathViews. Text that mentions Kruti Dev is run through KrutidevToUnicode before display.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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
import com.gardanex.ingenium.bioskool.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.bioskool.Helper.PicassoImageGetter;
import com.gardanex.ingenium.bioskool.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows each question with its answer, in the single question row layout. Every row is rebuilt
 * from scratch when bound, because showQuestion clears the container first.
 */
public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to create every view built in showQuestion and to read colours and XML resources.
     */
    Context context;
    /**
     * Stored by reference, so later changes the caller makes to this list are seen here. Each map
     * is read by keys such as question_type, question_answer, question_image and option_array.
     */
    ArrayList<Map> mapQuestions;
    private LayoutInflater inflater;
    public AdapterQuestionList( Context context, ArrayList<Map> mapQuestions) {
        // Ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Stays null for any viewType other than 0 or 1, but getItemViewType only ever returns
        // those two values.
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
            case 1:

                // onBindViewHolder casts every holder to SingleViewHolder, so type 1 uses the
                // single question layout too.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);

                break;
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list gives type 0 here, but getItemCount reads the list's size without such a
        // check.
        if (mapQuestions != null) {
            // Both "single" and "multiple" use view type 0. Any other non-null type, including
            // "subjective", uses view type 1. A missing type falls back to 0.
            String type = (String) mapQuestions.get(position).get("question_type");
            if (type != null) {
                return (type.equals("single") || type.equals("multiple")) ? 0 : 1;

            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mapQuestions.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Drops the brackets from the answer's toString. For example, a list answer that prints as
        // "[B, C]" becomes "B, C", and a plain string answer passes through unchanged.
        String answer_text = mapQuestions.get(position).get("question_answer").
                toString().replace("[", "").replaceAll("]","");
        ((SingleViewHolder) holder).tv_correct_answer.setText("Answer: "+answer_text);
        ((SingleViewHolder) holder).tv_question_number.setText("Question "+(position+1)+". ");

        // showQuestion empties the container before adding views, so a recycled row never keeps
        // the views of a previous question.
        showQuestion(((SingleViewHolder) holder).object_layout,position);

    }

    /**
     * Holds the container that showQuestion fills and the two label views that onBindViewHolder
     * sets. Both view types use it.
     */
    public static class SingleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout object_layout;
        TextView tv_question_number,tv_correct_answer;
        public SingleViewHolder(View itemView) {
            super(itemView);

            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            tv_question_number = (TextView) itemView.findViewById(R.id.tv_question_number);
            tv_correct_answer = (TextView) itemView.findViewById(R.id.tv_correct_answer);
        }
    }

    /**
     * Looks up separate question, answer and image views by id in whatever layout it is given.
     */
    public static class SubjectiveViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_text,tv_question_answer;
        LinearLayout image_layout;
        public SubjectiveViewHolder(View itemView) {
            super(itemView);

            tv_question_text = (TextView) itemView.findViewById(R.id.tv_question_text);
            tv_question_answer = (TextView) itemView.findViewById(R.id.tv_question_answer);
            image_layout = (LinearLayout) itemView.findViewById(R.id.image_layout);
        }
    }

    /**
     * Builds the views for the question at position and appends them to ll_questions. It reads
     * that question's map directly and chooses one of three layouts from question_type and
     * created_at.
     */
    public void showQuestion(LinearLayout ll_questions, final int position){
        ll_questions.removeAllViews();
        // Fixed to "english", so the language branch further down always reads the English keys.
        String current_language_type = "english";

        // The attributes parsed from R.xml.searchable are passed to each MathView constructor. The
        // parser is closed at the end of this method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // This single params object is given to every view added below. Each setMargins call
        // changes the same instance, so all those views share a 40 px top margin and a weight of
        // 1.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
        );
        // Unlike getItemViewType, this calls toString on question_type directly, so the key must
        // be present here.
        String type = mapQuestions.get(position).get("question_type").toString();
        if (type.equals("single") || type.equals("multiple")) {

            final ArrayList<Map> options= (ArrayList<Map>) mapQuestions.get(position).get("option_array");

            // A null or empty created_at selects the text-and-bitmap TextView. Any other value
            // selects the single HTML MathView in the else branch.
            if (TextUtils.isEmpty((String) mapQuestions.get(position).get("created_at"))) {

                TextView tv_question_text = new TextView(context);

                // setMargins takes pixels, so this is a 40 px gap above the question.
                paramsExample.setMargins(0,40,0,0);
                tv_question_text.setLayoutParams(paramsExample);

                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context,R.color.black));

                // Even entries are HTML text, odd entries are base64-encoded inline images
                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                // Both lists are filled in entry order. The n-th decoded bitmap and the n-th text
                // chunk therefore match the n-th odd and n-th even entries.
                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();

                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String item = question_text_array.get(k);
                        String[] imageUrlArray = item.split("<img");

                        normalStringArray.add(item);

                    } else {
                        String item = question_text_array.get(k);

                        // Keeps only the text before the first double quote as the base64 payload.
                        // For example, abc==" style=... gives abc==. BitmapFactory.decodeByteArray
                        // returns null when the bytes are not an image.
                        String pureBase64Encoded = item.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
                                decodedString.length);

                        base64StringArray.add(decodedByte);
                    }
                }

                // p walks the text chunks and q walks the bitmaps. For entries [text, img, text],
                // the loop appends text 0, then bitmap 0, then text 1.
                int p=0;
                int q=0;

                for (int j = 0; j < question_text_array.size(); j++) {

                    if (j % 2 == 0) {

                        // The question number goes only in front of the first text chunk.
                        if(p==0){
                            tv_question_text.append((position + 1) + ".  ");
                        }

                        String option_text = normalStringArray.get(p);
                        // Chunks containing <img> are parsed with PicassoImageGetter, which is
                        // given the target TextView so it can fetch the images. On API 24 and
                        // above, fromHtml is called with its flags overload in legacy mode.
                        if (option_text.contains("<img")) {
                            com.gardanex.ingenium.bioskool.Helper.PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable htmlSpan;
                            if (Build.VERSION.SDK_INT >= 24) {
                                htmlSpan = (Spannable) Html.fromHtml(option_text,
                                        Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                htmlSpan = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }

                            tv_question_text.append(htmlSpan);
                        } else {
                            tv_question_text.append(Html.fromHtml(option_text));
                        }

                        p=p+1;
                    } else {

                        // The bitmap is shown by an ImageSpan laid over a single space. len is 1,
                        // so the span covers the range 0 to 1.
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        ssb.append(" ");
                        int len = ssb.toString().length();

                        ssb.setSpan(new ImageSpan(base64StringArray.get(q)),
                                len - 1, len, 0);

                        q=q+1;

                        tv_question_text.append(ssb);
                    }
                }

                ll_questions.addView(tv_question_text);

                // question_image must be present, since toString is called on it. An empty URL
                // adds no image view.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if (!TextUtils.isEmpty(question_image_url)) {
                    // A PhotoView is used so the question image can be zoomed, and Picasso loads
                    // the URL into it.
                    PhotoView question_image =new PhotoView(context);
                    Picasso.with(context).load(question_image_url).
                            into(question_image);
                    ll_questions.addView(question_image);
                }
                // The answer goes into a MathView rather than a TextView, and it is built with the
                // XML attributes parsed above.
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
                String answer_text = mapQuestions.get(position).get("question_answer").
                        toString().replace("[", "").replaceAll("]","");

                // When the answer text names the Kruti Dev font, its HTML is first flattened to
                // plain text with Html.fromHtml, then converted to Unicode.
                if(answer_text.contains("Kruti Dev")){
                    String unicode_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: "+unicode_text);
                }else{
                    // Rebuilds the same bracket-stripped string as answer_text.
                    tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").
                            toString().replace("[", "").replaceAll("]",""));
                }

                ll_questions.addView(tv_answer_text);
            } else {

                // This MathView receives one HTML string holding the question, its image and all
                // options. Loading images automatically lets the img tags inside that string
                // render.
                MathView tv_question_text = new MathView(context, attributes);
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);

                paramsExample.setMargins(0,40,0,0);
                tv_question_text.setLayoutParams(paramsExample);

                tv_question_text.setEngine(1);

                String question_text = "";
                ArrayList<Map> option_array=new ArrayList<>();

                // With the language fixed above, question_text and option_array come from the
                // English keys. The hindi branch would read hindi_text and hindi_option_array
                // instead.
                if(current_language_type.equalsIgnoreCase("english")){
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array= (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                }else if(current_language_type.equalsIgnoreCase("hindi")){
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array= (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                }

                StringBuilder html_builder = new StringBuilder();
                // The Kruti Dev check and conversion are the same as for the answer, applied here
                // to the question text.
                if(question_text.contains("Kruti Dev")){
                    String unicode_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    html_builder.append(unicode_text);
                }else{
                    html_builder.append(question_text);
                }



                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if (!TextUtils.isEmpty(question_image_url)) {
                    // The question image is appended as an img tag, styled to keep its height in
                    // proportion and to fit at most the full width.
                    String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                            "<img src=\"" + question_image_url + "\" /></body></html>";

                    html_builder.append(htmlString);
                }

                // Each option is added after two line breaks: one here and one in either branch.
                // It shows a bold letter indented by three non-breaking spaces, followed by the
                // option text or its Unicode conversion.
                for (int i = 0 ; i<option_array.size();i++){

                    Map option_map= option_array.get(i);
                    String option = "A";
                    // The option index maps to a capital letter. For example, 0 gives "A" and 2
                    // gives "C", since 65 is 'A'. From index 26 on it stays "A".
                    if (i >= 0 && i < 26) {
                        option = String.valueOf((char) (i + 65));
                    }

                    // Each option map supplies "text" and an optional "image" URL.
                    String option_text = (String) option_map.get("text");
                    html_builder.append("<br />");

                    if(option_text.contains("Kruti Dev")){
                        String unicode_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                        html_builder.append("<br />");
                        html_builder.append("<B>&nbsp&nbsp&nbsp"+option+". </B>"+unicode_text);
                    }else{
                        html_builder.append("<br />");
                        html_builder.append("<B>&nbsp&nbsp&nbsp"+option+". </B>"+option_text);
                    }

                    String option_image_url = (String) option_map.get("image");

                    // An option image, when present, gets the same inline img styling as the
                    // question image.
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                                "<img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";

                        html_builder.append(htmlString);
                    }

                }
                // The whole HTML string is set once, after all options have been appended.
                html_builder.append("<br />");

                tv_question_text.setText(html_builder.toString());

                ll_questions.addView(tv_question_text);


            }
        }else if(type.equals("subjective")){

                    // Subjective questions always use MathViews, whatever created_at holds.
                    MathView tv_question_text = new MathView(context, attributes);
                    tv_question_text.setHorizontalScrollBarEnabled(true);
                    tv_question_text.setHorizontalFadingEdgeEnabled(true);
                    tv_question_text.setClickable(true);
                    tv_question_text.setEnabled(true);
                    tv_question_text.setVerticalScrollBarEnabled(true);
                    tv_question_text.setEngine(1);

                    paramsExample.setMargins(0,40,0,0);
                    tv_question_text.setLayoutParams(paramsExample);


            // The text is prefixed with the one-based question number, for example "3. " at
            // position 2.
            String question_text = (String) mapQuestions.get(position).get("question_text");
            if(question_text.contains("Kruti Dev")){
                String unicode_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText(((position + 1) + ". " + unicode_text));
            }else{
                tv_question_text.setText((position + 1) + ". " + question_text);
            }

            ll_questions.addView(tv_question_text);

            // The image handling is the same as in the first branch: an empty URL adds nothing,
            // and any other URL is loaded into a zoomable PhotoView.
            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem =new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).
                        into(question_imagem);
                ll_questions.addView(question_imagem);
            }



                    MathView tv_answer_text = new MathView(context, attributes);
                    tv_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_answer_text.setClickable(true);
                    tv_answer_text.setEnabled(true);
                    tv_answer_text.setVerticalScrollBarEnabled(true);
                    tv_answer_text.setEngine(1);

                    paramsExample.setMargins(0,40,0,0);
                    // This sets the answer view's params.
                    tv_answer_text.setLayoutParams(paramsExample);


            // The answer text gets the same bracket stripping and Kruti Dev handling as in the
            // first branch.
            String answer_text = mapQuestions.get(position).get("question_answer").
                    toString().replace("[", "").replaceAll("]","");

            if(answer_text.contains("Kruti Dev")){
                String unicode_text = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: "+unicode_text);
            }else{
                tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").
                        toString().replace("[", "").replaceAll("]",""));
            }

            ll_questions.addView(tv_answer_text);
        }
        // Reached on every path through this method, after the last MathView has used the
        // attributes.
        parser.close();
    }
}
