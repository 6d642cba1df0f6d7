/*
 * Shows a scrollable review of homework or test questions, one card per question, with the correct
 * answer and the option the student marked. The adapter holds several parallel collections indexed
 * by adapter position, and the item count comes from questionArrayListMap, so every other list
 * must have at least that many entries. Each bind first calls showQuestion, which rebuilds a
 * dynamic container from the question's type map, then fills the fixed views: number, text, four
 * options through setOptionText, option and question images loaded by Picasso into PhotoViews, and
 * the answer lines.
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
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Binds one question per row; the row layout has fixed slots for four options (A to D) plus a
 * container that showQuestion fills at bind time.
 */
public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {
    private LayoutInflater inflater;
    /**
     * One inner list per question, holding the option maps for that question; onBindViewHolder
     * reads indexes 0 to 3, so each inner list needs at least four maps.
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    /**
     * Per question, a list that alternates text chunks (even indexes) and inline image data (odd
     * indexes).
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    /**
     * Per question, a map with keys such as question_type, question_text, question_text_array,
     * option_array, created_at, question_image and question_answer; its size sets the item count.
     */
    ArrayList<Map> questionArrayListMap = new ArrayList<>();
    /**
     * Correct option per position, shown as HTML in tv_correct_option.
     */
    List<String> Answers;
    /**
     * Option the student marked per position; the value "E" is shown as not attempted.
     */
    List<String> StudentAnswers;
    /**
     * Image URL per question; an empty or null entry means no question image is added.
     */
    List<String> QuestionsImages;
    Context context;

    public AdapterShowHomeworkTestQuestions(Context context, ArrayList<ArrayList<String>> QuestionsTextArrayList,
                                            ArrayList<ArrayList<Map>> optionArrayList, List<String> Answers,
                                            List<String> StudentAnswers, List<String> QuestionImages,
                                            ArrayList<Map> questionArrayListMap) {
        this.context = context;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        inflater = LayoutInflater.from(context);
        // Stable ids are declared, and getItemId returns the position, so an item's id is its
        // index and stays correct only while the lists are not reordered.
        setHasStableIds(true);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated without attaching to the parent (false); RecyclerView attaches the view itself.
        final View view = inflater.inflate(R.layout.adapter_object_homework_test_question, parent, false);
        final IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // Runs first so the dynamic container is cleared and rebuilt before the fixed views are
        // filled for this position.
        showQuestion( holder, position);


        // Numbering is one-based, so position 0 is shown as "Question: 1".
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));
        holder.tv_question_text.setTag(position);
        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);

        // Reads the text from the per-question map rather than from question_text_array, so this
        // view shows the whole string as the map holds it.
        String question_text = (String) questionArrayListMap.get(position).get("question_text");
        holder.tv_question_text.setText(question_text);


        ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
        ArrayList<String> normalStringArray = new ArrayList<String>();
        for (int i = 0; i < question_text_array.size(); i++) {
            if (i % 2 == 0) {
                String s = question_text_array.get(i);
                s = s.split("<img")[0];
                normalStringArray.add(s);
            } else {
                String s = question_text_array.get(i);
                String pureBase64Encoded = s.split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }
        // Each call fills one fixed option view from the option map at the same index, pairing
        // index 0 with label "A" through index 3 with "D".
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");

        // Passed through Html.fromHtml, so any markup in the stored answer is rendered rather than
        // shown as tags.
        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));

        String option_a_image_url = (String) optionArrayList.get(position).get(0).get("image");
        String option_b_image_url = (String) optionArrayList.get(position).get(1).get("image");
        String option_c_image_url = (String) optionArrayList.get(position).get(2).get("image");
        String option_d_image_url = (String) optionArrayList.get(position).get(3).get("image");
        String question_image_url = QuestionsImages.get(position);
        // A holder can be bound again, so the image containers are emptied first; otherwise each
        // bind would add another PhotoView below the old ones.
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();
        // TextUtils.isEmpty is true for both null and "", so a missing URL and an empty one both
        // skip the image.
        if (!TextUtils.isEmpty(question_image_url)) {
            PhotoView question_image_view = new PhotoView(context);
            // Picasso loads the image asynchronously into the new PhotoView, which is added to the
            // container at once and shows the picture when the load completes.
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
        // The entry for every position must be non-null, or equals throws; "E" is the value for a
        // question the student left unanswered, while any other value is printed as the marked
        // option.
        if(StudentAnswers.get(position).equals("E"))
            holder.tv_your_option.setText("Didn't attempt");
        else
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));
    }

    /**
     * Labels one option view; option_map must hold "text" and "option_text_array", and the loop
     * below throws if the array is missing.
     */
    public void setOptionText(final MathView textViewOption, Map option_map, String option) {
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String) option_map.get("text");
        // The MathView renders the string as HTML, so the label keeps its bold and big markup
        // ahead of the option text.
        textViewOption.setText("<big><B>" + option + ". </B></big>" + option_text);

        ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
        ArrayList<String> normalStringArray = new ArrayList<String>();
        // Splits the option array the same way as the question array, with even indexes as text
        // and odd indexes base64-decoded with Base64.DEFAULT into bitmaps.
        for (int i = 0; i < option_text_array.size(); i++) {
            if (i % 2 == 0) {
                String s = option_text_array.get(i);
                s.split("<img");
                normalStringArray.add(s);
            } else {
                String s = option_text_array.get(i);
                String pureBase64Encoded = s.split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes only from questionArrayListMap, so a shorter list elsewhere fails at
        // bind time with IndexOutOfBoundsException rather than shrinking the list.
        return questionArrayListMap.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so RecyclerView's
        // pool only hands a recycled holder back to the same position.
        return position;
    }

    /**
     * Caches the row's child views once per holder so binding does not repeat findViewById.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_no;
        MathView tv_question_text, tv_option_a, tv_option_b, tv_option_c, tv_option_d;
        LinearLayout ll_question_image, ll_option_a_image, ll_option_b_image, ll_option_c_image, ll_option_d_image;
        TextView tv_correct_option, tv_your_option;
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
            // The green colour is applied once when the holder is created, so it holds for every
            // later bind of this holder.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView) itemView.findViewById(R.id.tv_your_option);

            // Container whose children showQuestion removes and recreates on every bind.
            ll_object = (LinearLayout) itemView.findViewById(R.id.ll_object);
        }
    }
    /**
     * Builds the question and answer views for one position inside ll_object, choosing the layout
     * from question_type; types other than single, multiple and subjective leave the container
     * empty.
     */
    public void showQuestion(final IndexViewHolder holder,final int position){
        // Clearing first keeps a rebind from stacking a second copy of the question and answer
        // views.
        holder.ll_object.removeAllViews();

        // The XML resource gives an AttributeSet for the MathView constructors below; the parser
        // is closed at the end of the method, after the last MathView is built.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One LayoutParams object is shared by every view added here, so each setMargins call
        // changes it for all of them; every call sets (0, 40, 0, 0), so all share a 40 px top
        // margin and weight 1.
        final  LinearLayout.LayoutParams paramsExample = new   LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);

        TextView tv_question_text;
        // The map must contain question_type, since toString on a missing value throws
        // NullPointerException.
        String question_type = questionArrayListMap.get(position).get("question_type").toString();
        if (question_type.equals("single") || question_type.equals("multiple")) {

            // The option list is read here for single and multiple questions only.
            final ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get(position).get("option_array");

            // An empty or missing created_at selects a plain TextView built from text chunks and
            // inline bitmaps; any other value selects a MathView fed with the whole question_text
            // string.
            if (TextUtils.isEmpty((String) questionArrayListMap.get(position).get("created_at"))) {
                tv_question_text = new TextView(context);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);

                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                ArrayList<String> question_text_array = (ArrayList<String>) questionArrayListMap.get(position).get("question_text_array");

                ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
                ArrayList<String> normalStringArray = new ArrayList<String>();
                // First pass: even indexes go to normalStringArray and odd indexes are cut at the
                // first double quote, base64-decoded and turned into bitmaps; the second loop then
                // reads both lists in order through the counters p and q.
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String s = question_text_array.get(k);
                        s.split("<img");
                        normalStringArray.add(s);
                    } else {
                        String s = question_text_array.get(k);
                        // For an entry of the form data" /> the split keeps only the part before
                        // the first quote, which is the encoded payload.
                        String pureBase64Encoded = s.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }

                // Even entries are HTML text, odd entries are inline base64 images
                for (int j = 0, p = 0, q = 0; j < question_text_array.size(); j++) {
                    String option_text;
                    if (j % 2 == 0) {
                        // The number prefix is added only before the first text chunk, when p is
                        // still 0.
                        if (p == 0) tv_question_text.append((position + 1) + ".  ");
                        option_text = normalStringArray.get(p);
                        // Chunks that still contain an img tag are parsed with PicassoImageGetter
                        // as the image getter for those tags; plain chunks use fromHtml without a
                        // getter.
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            // API 24 and above need the flags argument; older devices only have
                            // the three-argument form.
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
                        // A one-space placeholder carries the bitmap: with len 1 the span covers 0
                        // to 1, the space itself, so the image replaces that character in the
                        // TextView.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q = q + 1;
                        tv_question_text.append(builder);
                    }
                }
                holder.ll_object.addView(tv_question_text);
            } else {

                MathView math_question_text = new MathView(context, attributes);
                math_question_text.setHorizontalScrollBarEnabled(true);
                math_question_text.setHorizontalFadingEdgeEnabled(true);
                math_question_text.setClickable(true);
                math_question_text.setEnabled(true);
                math_question_text.setVerticalScrollBarEnabled(true);
                paramsExample.setMargins(0, 40, 0, 0);
                math_question_text.setLayoutParams(paramsExample);
                math_question_text.setEngine(1);
                String question_text = (String) questionArrayListMap.get(position).get("question_text");
                // Text that contains "Kruti Dev" is reduced to plain text with Html.fromHtml and
                // then converted by KrutidevToUnicode.convertToUnicode before display; other text
                // goes to the MathView as it is.
                if (question_text.contains("Kruti Dev")) {
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    math_question_text.setText((position + 1) + ". " + m);

                } else {
                    math_question_text.setText((position + 1) + ". " + question_text);
                }
                holder.ll_object.addView(math_question_text);

            }

            // The map must contain question_image, since toString is called on it; an empty string
            // means no image.
            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image);
                // For single and multiple questions the image sits between the question text and
                // the answer.
                holder.ll_object.addView(question_image);
            }

            MathView math_answer_text;
            for (int i = 0; i < answer_map.size(); i++) {
                Map map = answer_map.get(i);
                if (i >= 0 && i < 27) {
                    char c = (char) (i + 65);
                    String ans = Character.toString(c);
                }
            }


            math_answer_text = new MathView(context, attributes);
            math_answer_text.setHorizontalScrollBarEnabled(true);
            math_answer_text.setHorizontalFadingEdgeEnabled(true);
            math_answer_text.setClickable(true);
            math_answer_text.setEnabled(true);
            math_answer_text.setVerticalScrollBarEnabled(true);
            math_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            math_answer_text.setLayoutParams(paramsExample);
            math_answer_text.setPadding(0, 20, 0, 0);
            // Brackets around the stored answer are stripped, so a value printed as "[A, C]" is
            // shown as "A, C"; replace handles "[" literally and replaceAll treats "]" as a regex
            // that matches itself.
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            // The same "Kruti Dev" check and conversion as for the question text applies to the
            // answer.
            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                math_answer_text.setText("Answer: " + m);

            } else {
                math_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            holder.ll_object.addView(math_answer_text);

        }
        else if(question_type.equals("subjective")){

            // Subjective questions always use a MathView for the text, whatever created_at holds.
            MathView math_question_text = new MathView(context, attributes);
            math_question_text.setHorizontalScrollBarEnabled(true);
            math_question_text.setHorizontalFadingEdgeEnabled(true);
            math_question_text.setClickable(true);
            math_question_text.setEnabled(true);
            math_question_text.setVerticalScrollBarEnabled(true);
            math_question_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            math_question_text.setLayoutParams(paramsExample);
            String question_text = (String) questionArrayListMap.get(position).get("question_text");
            if (question_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                math_question_text.setText((position + 1) + ". " + m);

            } else {
                math_question_text.setText((position + 1) + ". " + question_text);
            }
            holder.ll_object.addView(math_question_text);

            // The answer view is added before the image here, so for subjective questions the
            // image comes after the answer rather than between question and answer.
            MathView math_answer_text = new MathView(context, attributes);
            math_answer_text.setHorizontalScrollBarEnabled(true);
            math_answer_text.setHorizontalFadingEdgeEnabled(true);
            math_answer_text.setClickable(true);
            math_answer_text.setEnabled(true);
            math_answer_text.setVerticalScrollBarEnabled(true);
            math_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            math_answer_text.setLayoutParams(paramsExample);
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                math_answer_text.setText("Answer: " + m);

            } else {
                math_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            holder.ll_object.addView(math_answer_text);

            // The map must contain question_image; an empty string skips the PhotoView.
            String sub_question_image_urlm = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                holder.ll_object.addView(question_imagem);
            }


        }

        // Closed after every MathView that used the AttributeSet has been built, and also for
        // question types that matched no branch.
        parser.close();
    }
}
