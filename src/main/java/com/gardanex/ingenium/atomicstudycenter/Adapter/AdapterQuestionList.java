/*
 * Renders a list of question maps in a RecyclerView, each row showing a number, the correct answer
 * and a body built in code. onBindViewHolder fills the holder's number and answer views, then
 * showQuestion clears the row's object_layout and adds views chosen by the map's question_type.
 * Single and multiple questions with an empty created_at become a TextView that mixes HTML text
 * with inline bitmaps decoded from base64. Other single and multiple questions become one HTML
 * string with lettered options in a MathView, and subjective questions get one MathView for the
 * text and another for the answer. Question images load through Picasso into PhotoViews or are
 * added as img tags, and every value is read from the maps by string keys such as question_answer,
 * question_image and option_array.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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
import com.gardanex.ingenium.atomicstudycenter.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.atomicstudycenter.Helper.PicassoImageGetter;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Positions index straight into the caller's mapQuestions list, so the list must not change size
 * without the adapter being notified.
 */
public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<Map> mapQuestions;
    private LayoutInflater inflater;

    public AdapterQuestionList(Context context, ArrayList<Map> mapQuestions) {
        // Stable ids come from getItemId, which returns the position, so an id follows the index
        // rather than the question.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            // Object
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
            // Subjective: onBindViewHolder casts every holder to SingleViewHolder and showQuestion
            // renders the subjective question, so it gets the single question layout too.
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
            default:
                holder = null;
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
        // Returns 0 for single or multiple, 1 for any other non-null question_type such as
        // subjective, and 0 when the list is null or the key is missing.
        if (mapQuestions != null) {
            Object object = mapQuestions.get(position).get("question_type");
            if (object != null) {
                String question_type = (String) object;
                if (question_type.equals("single") || question_type.equals("multiple")) {
                    return 0;
                }
                return 1;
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


        // question_answer may hold a list whose toString is bracketed; stripping the brackets
        // turns [B, C] into B, C. Every holder is cast to SingleViewHolder, which
        // onCreateViewHolder builds for both view types.
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
        ((SingleViewHolder) holder).tv_correct_answer.setText("Answer: " + answer_text);
        ((SingleViewHolder) holder).tv_question_number.setText("Question " + (position + 1) + ". ");
        showQuestion(((SingleViewHolder) holder).object_layout, position);
    }


    /**
     * Rebuilds ll_questions from scratch for the item at position; removeAllViews runs first so a
     * rebound row does not keep views added for another question. The XML parser opened here
     * supplies attributes for each MathView and is closed at both exits.
     */
    public void showQuestion(LinearLayout ll_questions, int position) {
        ll_questions.removeAllViews();
        String current_language_type = "english";
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // One LayoutParams object is shared by every view added below, so each setMargins call
        // changes the margins of all of them; every call here sets the same top margin of 40.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        //Single and Multiple

        String type = mapQuestions.get(position).get("question_type").toString();

        if (type.equals("single") || type.equals("multiple")) {


            ArrayList<Map> option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

            // An empty or missing created_at selects the split-text path, since TextUtils.isEmpty
            // is true for null as well as for an empty string.
            if (TextUtils.isEmpty((String) mapQuestions.get(position).get("created_at"))) {
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");

                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();


                // question_text_array alternates text and image parts: even indexes are HTML text,
                // odd indexes start with base64 image data that ends at the first double quote.
                // For three parts, indexes 0 and 2 go to normalStringArray and index 1 is decoded
                // into a Bitmap.
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String element = question_text_array.get(k);
                        element.split("<img");
                        normalStringArray.add(element);

                    } else {

                        String element = question_text_array.get(k);


                        // Keeps only what precedes the first quote, dropping the rest of the img
                        // tag after the data.
                        String pureBase64Encoded = element.split("\"")[0];

                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        base64StringArray.add(decodedByte);


                    }
                }

                // p walks normalStringArray and q walks base64StringArray, so the second loop
                // replays the parts in their original order; for three parts, j=0 uses p=0, j=1
                // uses q=0 and j=2 uses p=1.
                int p = 0;
                int q = 0;

                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {

                        if (p == 0) {
                            // The question number is prefixed only before the first text part.
                            tv_question_text.append((position + 1) + ".  ");
                        }

                        String option_text = normalStringArray.get(p);
                        // Text still holding an img tag is parsed with PicassoImageGetter so its
                        // images load into tv_question_text; Android N and later use the overload
                        // with flags, older versions the one without.
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else

                            {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(html);
                        } else {
                            // Plain text parts are HTML-decoded without an image getter.
                            tv_question_text.append(Html.fromHtml(option_text));
                        }

                        p++;


                    } else {


                        // The bitmap is drawn by an ImageSpan laid over a single space: len is 1,
                        // so the span covers index 0 to 1.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);


                    }
                }

                ll_questions.addView(tv_question_text);


                // toString is called on the value directly, so every map on this path must carry
                // question_image, even as an empty string.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();

                if (!TextUtils.isEmpty(question_image_url)) {

                    PhotoView question_image = new PhotoView(context);
                    // Picasso loads the URL asynchronously into a zoomable PhotoView.
                    Picasso.with(context).load(question_image_url).into(question_image);
                    ll_questions.addView(question_image);


                }

                // The answer goes in a MathView built with the attributes read from
                // R.xml.searchable.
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


                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                // Answers containing Kruti Dev are stripped of HTML by Html.fromHtml and passed
                // through KrutidevToUnicode.convertToUnicode; other answers are shown with
                // brackets removed, as in onBindViewHolder.
                if (answer_text.contains("Kruti Dev")) {
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: " + m);
                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }

                ll_questions.addView(tv_answer_text);
                // Returns here so the split-text question is not also rendered by the MathView
                // path below; the parser is closed first because this return skips the method's
                // closing call.
                parser.close();
                return;
            }


            // Other single and multiple questions are rendered as one HTML string in a MathView,
            // with automatic image loading on so the img tags appended below show.
            MathView tv_question_text = new MathView(context, attributes);
            tv_question_text.getSettings().setLoadsImagesAutomatically(true);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);
            tv_question_text.setEngine(1);
            String question_text = "";

            option_array = new ArrayList<>();
            // current_language_type is fixed to english above, so the question text and options
            // come from question_text and option_array.
            if (current_language_type.equalsIgnoreCase("english")) {
                question_text = (String) mapQuestions.get(position).get("question_text");
                option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");

            } else if (current_language_type.equalsIgnoreCase("hindi")) {
                question_text = (String) mapQuestions.get(position).get("hindi_text");
                option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");

            }

            StringBuilder m = new StringBuilder();

            // Question text containing Kruti Dev is converted the same way as answers before being
            // added to the HTML.
            if (question_text.contains("Kruti Dev")) {
                String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                m.append(p);
            } else {
                m.append(question_text);

            }

            String question_image_url = mapQuestions.get(position).get("question_image").toString();

            if (!TextUtils.isEmpty(question_image_url)) {

                // The question image is appended as an img tag styled to fit the view width.
                String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                        "<img src=\"" + question_image_url + "\" /></body></html>";

                m.append(htmlString);

            }

            for (int i = 0; i < option_array.size(); i++) {

                Map option_map = option_array.get(i);

                String option = "A";
                // Option letters are uppercase and come from the index: 97 - 32 is 65, so i = 0
                // gives A and i = 2 gives C; indexes from 27 on keep the default A.
                if (i >= 0 && i < 27) {
                    option = String.valueOf((char) (i + 97 - 32));
                }
                String option_text = (String) option_map.get("text");

                // Each option is preceded by two line breaks, one here and one in whichever branch
                // follows, and is labelled in bold after three non-breaking spaces.
                m.append("<br />");

                if (option_text.contains("Kruti Dev")) {
                    String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                    m.append("<br />");

                    m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + p);

                } else {

                    m.append("<br />");
                    m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);

                }
                // A non-empty image value on an option adds its picture after the option text.
                String option_image_url = (String) option_map.get("image");

                if (!TextUtils.isEmpty(option_image_url)) {

                    String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";

                    m.append(htmlString);

                }
            }

            m.append("<br />");

            // The whole question, question image and options are set on the MathView as one
            // string.
            tv_question_text.setText(m.toString());
            ll_questions.addView(tv_question_text);


        } else if (type.equals("subjective")) {

            // Subjective questions get the number and text in one MathView, an optional PhotoView
            // for the image, and an answer MathView, added in that order.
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

            // Text containing Kruti Dev is converted as in the other paths before the number is
            // prefixed.
            if (question_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText((position + 1) + ". " + m);
            } else {
                tv_question_text.setText((position + 1) + ". " + question_text);

            }

            ll_questions.addView(tv_question_text);

            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();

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

            // Brackets are stripped as in onBindViewHolder, then the answer is converted if it
            // contains Kruti Dev.
            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + m);
            } else {
                tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }

            ll_questions.addView(tv_answer_text);

        }
        parser.close();
    }

    /**
     * Holds the row's object_layout container, which showQuestion fills, plus the number and
     * answer TextViews set in onBindViewHolder.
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
     * Looks up question text, answer and image_layout views by id from the given item view.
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
