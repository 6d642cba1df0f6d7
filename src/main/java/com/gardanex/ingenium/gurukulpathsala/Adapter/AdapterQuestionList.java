/*
 * Renders a list of question maps in a RecyclerView, where each row shows its number, an answer
 * line and a body built at bind time. onBindViewHolder fills the row's fixed labels and then calls
 * showQuestion. showQuestion clears the row's LinearLayout and adds TextView, PhotoView and
 * MathView children, chosen from the question_type, created_at, question_image and question_answer
 * entries of the map at that position. Objective questions without created_at are assembled from a
 * question_text_array that alternates HTML text and Base64 image data. Objective questions with
 * created_at are rendered as one HTML string in a MathView. Text that contains "Kruti Dev" is
 * passed through KrutidevToUnicode before it is displayed.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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
import com.gardanex.ingenium.gurukulpathsala.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.gurukulpathsala.Helper.PicassoImageGetter;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * One map per question; the adapter reads these maps on every bind and does not change them.
     */
    ArrayList<Map> mapQuestions;
    private LayoutInflater inflater;

    public AdapterQuestionList(Context context, ArrayList<Map> mapQuestions) {
        // Stable ids are turned on, and getItemId returns the position, so an item's id follows
        // its index rather than its content.
        setHasStableIds(true);
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns 0 or 1, so the null default is never returned for this
        // adapter's rows.
        switch (viewType) {
            case 0:
                View view = inflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(view);
                break;
            case 1:
                View subjective_view = inflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder = new SingleViewHolder(subjective_view);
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
        // Returns 0 for single and multiple questions, and also when the list or the type entry is
        // null; any other type, such as subjective, gets 1.
        if (mapQuestions!= null) {
            String type = (String) mapQuestions.get(position).get("question_type");

            if (type != null) {
                return (type.equals("single") || type.equals("multiple"))? 0 : 1;
            }
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        // Reads the list size directly, so the adapter needs a non-null list before it is shown.
        return mapQuestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Square brackets are stripped from the answer's string form, so an answer that prints as
        // [A, C] is labelled "Answer: A, C".
        String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
        ((SingleViewHolder) holder).tv_correct_answer.setText("Answer: " +answer_text);
        ((SingleViewHolder) holder).tv_question_number.setText("Question " + (position + 1) + ". ");
        // The holder is cast to SingleViewHolder for every view type, so every view type is
        // created with the single question layout.
        showQuestion(((SingleViewHolder) holder).object_layout, position);
    }


    /**
     * Rebuilds the question body for one position inside the given layout. Removing all views
     * first stops a recycled row from keeping the children of the question it showed before.
     */
    public void showQuestion(LinearLayout ll_questions, int position) {
        ll_questions.removeAllViews();
        String current_language_type = "english";
        // The attributes of the searchable XML resource are passed to each MathView constructor,
        // and the parser is closed only at the end of this method.
        XmlResourceParser xp = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributeSet = Xml.asAttributeSet(xp);
        // One LayoutParams instance with weight 1 is set on every view built in this call, so a
        // margin set for one of them applies to all of them.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        String type = mapQuestions.get(position).get("question_type").toString();
        if (type.equals("single") || type.equals("multiple")) {

            ArrayList<Map> option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
            // An empty or missing created_at selects the TextView path built from
            // question_text_array; otherwise the whole question goes to a single MathView as HTML.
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
                int i = 0;
                // Even indices hold HTML text and odd indices hold Base64 image data, and each
                // kind is sorted into its own list in order. For [t0, d1, t1], the text list
                // becomes [t0, t1] and the bitmap list gets one image decoded from d1.
                for (i = 0; i < question_text_array.size(); i++) {
                    if (i % 2 == 0) {
                        String string = question_text_array.get(i);
                        string.split("<img");
                        normalStringArray.add(string);
                    } else {
                        String data = question_text_array.get(i);
                        // Only the part before the first double quote is decoded, so anything that
                        // follows the Base64 payload in that entry is dropped.
                        String pureBase64Encoded = data.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);

                    }
                }
                // p and q walk the text list and the bitmap list in step with j, so the pieces are
                // appended back in their original alternating order.
                int p = 0, q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        // The question number is added once, before the first text piece, which is
                        // always index 0.
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");
                        }
                        String option_text = normalStringArray.get(p);
                        // Text that contains an img tag is parsed with a PicassoImageGetter so its
                        // images load into this TextView. Android N and later use the
                        // Html.fromHtml overload that takes a mode flag; older versions use the
                        // overload without it.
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
                        p = p + 1;
                    } else {
                        // Each bitmap is shown by placing an ImageSpan over a single space, which
                        // gives a span range of 0 to 1 in a one-character builder.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int length = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), length - 1, length, 0);
                        q = q + 1;
                        tv_question_text.append(builder);
                    }
                }
                ll_questions.addView(tv_question_text);

                // The map must contain question_image because toString is called on it; an empty
                // string means no PhotoView is added.
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    PhotoView question_image = new PhotoView(context);
                    Picasso.with(context).load(question_image_url).into(question_image);
                    ll_questions.addView(question_image);
                }
                MathView tv_answer_text = new MathView(context, attributeSet);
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

                // An answer that mentions Kruti Dev is first reduced to plain text with
                // Html.fromHtml and then converted by KrutidevToUnicode; any other answer is shown
                // with only its brackets removed.
                if (answer_text.contains("Kruti Dev")) {
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: " + m);
                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }
                ll_questions.addView(tv_answer_text);

            } else {
                // This path builds one HTML string on a single MathView: the question text, an
                // optional question image, then each option with its letter and optional image,
                // ending with a line break.
                MathView tv_question_text = new MathView(context, attributeSet);
                // Automatic image loading is turned on in the MathView's settings so that the img
                // tags appended below are fetched.
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);

                // Question text and options in the current language, English by default

                String question_text = "";
                option_array = new ArrayList<Map>();
                if (current_language_type.equalsIgnoreCase("english")) {
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                } else if (current_language_type.equalsIgnoreCase("hindi")) {
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                }


                StringBuilder m = new StringBuilder();

                if (question_text.contains("Kruti Dev")) {
                    String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    m.append((p));
                } else {
                    m.append((question_text));
                }

                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    // The image is appended as inline HTML with max-width 100%, so it scales down
                    // to the view's width.
                    String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                    m.append(htmlString);

                }
                for (int i = 0; i < option_array.size(); i++) {

                    Map option_map = option_array.get(i);

                    String option = "A";
                    // Letters come from character codes counted up from 65, so index 0 gives A, 1
                    // gives B and 2 gives C.
                    if (i >= 0 && i < 27) {
                        option = String.valueOf((char) (i + 65));
                    }

                    String option_text = (String) option_map.get("text");
                    m.append("<br />");
                    // Each option starts after two line breaks and is indented with three
                    // non-breaking spaces before its bold letter.
                    if (option_text.contains("Kruti Dev")) {
                        String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + p);
                    } else {
                        m.append("<br />");
                        m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                    }
                    String option_image_url = (String) option_map.get("image");
                    // A missing or empty option image adds nothing to the HTML.
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                        m.append(htmlString);
                    }
                }

                m.append("<br />");
                String s = m.toString();
                tv_question_text.setText(s);

                ll_questions.addView(tv_question_text);
            }
        } else if (type.equals("subjective")) {

            MathView tv_question_text = new MathView(context, attributeSet);

            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);


            String question_text = (String) mapQuestions.get(position).get("question_text");

            if (question_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText((position + 1) + ". " + m);
            } else {
                tv_question_text.setText((position + 1) + ". " + question_text);
            }
            ll_questions.addView(tv_question_text);

            // As in the objective path, question_image must be present, and an empty value skips
            // the PhotoView.
            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                ll_questions.addView(question_imagem);

            }
            MathView tv_answer_text = new MathView(context, attributeSet);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);


            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");

            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + m);
            } else {
                tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            ll_questions.addView(tv_answer_text);
        }
        // The parser is released only after every MathView in this call has been created from its
        // attributes.
        xp.close();
    }

    /**
     * Holds the three views of the single question layout that every row uses; object_layout
     * receives the children that showQuestion builds.
     */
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
     * Holder for the subjective question layout. Rows of view type 1 use SingleViewHolder.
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

}
