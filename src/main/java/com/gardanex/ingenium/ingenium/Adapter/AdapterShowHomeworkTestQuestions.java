/*
 * Binds one RecyclerView row per question of a homework test, showing the question, options A to
 * D, the correct option and the option the student marked. The constructor takes several lists
 * that must all be indexed by the same position as questionArrayListMap, which alone sets the item
 * count. On each bind, onBindViewHolder first trims views added by an earlier bind, then calls
 * showQuestion, which appends views chosen by the "question_type" value to ll_object, and then
 * fills the fixed fields through setOptionText and adds option images. The six child counts that
 * each holder records at creation are what removeAddedViews trims back to, so a holder can be
 * bound more than once without piling up views.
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
import java.util.List;
import java.util.Map;


public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {

    /**
     * Used to inflate rows, build the added views, read resources and start Picasso loads.
     */
    Context context;

    /**
     * For each position, a list of option maps; binding reads indices 0 to 3 and the keys
     * "option_text_array", "text" and "image".
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    /**
     * For each position, pieces of the question in alternating order: even indices are text, odd
     * indices start with base64 image data.
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    /**
     * Sets getItemCount and feeds showQuestion; the keys read are "question_type",
     * "question_text", "question_text_array", "option_array", "created_at", "question_image" and
     * "question_answer".
     */
    ArrayList<Map> questionArrayListMap = new ArrayList<>();
    List<String> Answers;
    /**
     * The value "E" is shown as not attempted; any other value is shown as the marked option.
     */
    List<String> StudentAnswers;


    /**
     * For each position, an image URL; null or empty adds no image.
     */
    List<String> QuestionsImages;

    private LayoutInflater inflater;

    /**
     * Keeps references to the caller's lists, so each list must have at least as many entries as
     * questionArrayListMap or binding throws IndexOutOfBoundsException. Stable ids are enabled
     * here together with getItemId returning the position.
     */
    public AdapterShowHomeworkTestQuestions(Context context,
                                            ArrayList<ArrayList<String>> QuestionsTextArrayList,
                                            ArrayList<ArrayList<Map>> optionArrayList,
                                            List<String> Answers,
                                            List<String> StudentAnswers,
                                            List<String> QuestionImages,
                                            ArrayList<Map> questionArrayListMap) {
        this.context = context;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        inflater = LayoutInflater.from(context);
        setHasStableIds(true);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The inflated layout's own children are counted in the holder constructor right after
        // this, before any bind adds views.
        View v = inflater.inflate(R.layout.adapter_object_homework_test_question, parent, false);
        IndexViewHolder vh = new IndexViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // This appends the type-specific question and answer views into ll_object before the fixed
        // fields are filled. Views added by an earlier bind of the same holder are removed first.
        removeAddedViews(holder);
        showQuestion(holder, position);
        // Positions are zero-based, so the first row reads "Question: 1".
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));
        holder.tv_question_text.setTag(position);
        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);
        // The cast requires "question_text" to be a String; another type throws
        // ClassCastException.
        String question_text=(String)questionArrayListMap.get(position).get("question_text");
        holder.tv_question_text.setText(question_text);
        ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
        ArrayList<String> normalStringArray = new ArrayList<>();
        // Even entries hold text, odd entries hold base64 image data
        for (int i = 0; i < question_text_array.size(); i++) {
            if (i % 2 == 0) {
                // Only the text before the first "<img" is kept, so "Find x <img src=..." becomes
                // "Find x ".
                normalStringArray.add(question_text_array.get(i).split("<img")[0]);
            } else {
                // Everything before the first double quote is taken as the base64 payload of the
                // image.
                String pureBase64Encoded = question_text_array.get(i).split("\"")[0];
                // Base64.decode throws IllegalArgumentException on malformed input, and
                // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable
                // image.
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }

        // Each position needs at least four option maps, one per letter; fewer throws
        // IndexOutOfBoundsException.
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");
        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));
        // The "image" values must be Strings or null; null passes through the isEmpty checks below
        // without adding a view.
        String option_a_image_url=(String)optionArrayList.get(position).get(0).get("image");
        String option_b_image_url=(String)optionArrayList.get(position).get(1).get("image");
        String option_c_image_url=(String)optionArrayList.get(position).get(2).get("image");
        String option_d_image_url=(String)optionArrayList.get(position).get(3).get("image");
        String question_image_url=QuestionsImages.get(position);

        // TextUtils.isEmpty is true for both null and "", so a missing URL skips the view. Picasso
        // loads the image asynchronously and fills the PhotoView later.
        if (!TextUtils.isEmpty(question_image_url)) {
            PhotoView question_image = new PhotoView(context);
            Picasso.with(context).load(question_image_url).into(question_image);
            // Added past the base child count of ll_question_image, so removeAddedViews removes it
            // on the next bind of this holder.
            holder.ll_question_image.addView(question_image);
        }
        if (!TextUtils.isEmpty(option_a_image_url)) {
            PhotoView option_a_image = new PhotoView(context);
            Picasso.with(context).load(option_a_image_url).into(option_a_image);
            holder.ll_option_a_image.addView(option_a_image);
        }
        if (!TextUtils.isEmpty(option_b_image_url)) {
            PhotoView option_b_image = new PhotoView(context);
            Picasso.with(context).load(option_b_image_url).into(option_b_image);
            holder.ll_option_b_image.addView(option_b_image);
        }
        if (!TextUtils.isEmpty(option_c_image_url)) {
            PhotoView option_c_image = new PhotoView(context);
            Picasso.with(context).load(option_c_image_url).into(option_c_image);
            holder.ll_option_c_image.addView(option_c_image);
        }
        if (!TextUtils.isEmpty(option_d_image_url)) {
            PhotoView option_d_image = new PhotoView(context);
            Picasso.with(context).load(option_d_image_url).into(option_d_image);
            holder.ll_option_d_image.addView(option_d_image);
        }

        // A null entry here throws NullPointerException at equals.
        if(StudentAnswers.get(position).equals("E")){
            holder.tv_your_option.setText("Didn't attempt");
        }
        else {
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));
        }
    }

    /**
     * For each of the six layouts, removes the children beyond the count recorded when the holder
     * was built. For example, with a base of 2 and 5 children now, removeViews(2, 3) drops the
     * three views added by the last bind. The layout order in this array must match the order of
     * baseChildCounts in the holder constructor.
     */
    private void removeAddedViews(IndexViewHolder holder) {
        LinearLayout[] layouts = {holder.ll_object, holder.ll_question_image, holder.ll_option_a_image,
                holder.ll_option_b_image, holder.ll_option_c_image, holder.ll_option_d_image};
        for (int i = 0; i < layouts.length; i++) {
            int extra = layouts[i].getChildCount() - holder.baseChildCounts[i];
            if (extra > 0) {
                layouts[i].removeViews(holder.baseChildCounts[i], extra);
            }
        }
    }

    /**
     * Shows the option letter and the "text" value in the MathView. The map must hold
     * "option_text_array" as an ArrayList of Strings and "text" as a String. A null array throws
     * NullPointerException at size().
     */
    public void setOptionText(MathView textViewOption, Map option_map, String option) {

        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String) option_map.get("text");
        // The letter is passed as markup together with the option text, so the big and bold tags
        // style it, for example "<big><B>A. </B></big>" + "x^2".
        textViewOption.setText("<big><B>" + option + ". </B></big>" + option_text);
        ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
        ArrayList<String> normalStringArray = new ArrayList<>();
        // Same alternating layout as the question pieces: even entries are text, odd entries start
        // with base64 data up to the first double quote.
        for (int i = 0; i < option_text_array.size(); i++) {
            if (i % 2 == 0) {
                String str = option_text_array.get(i);
                str.split("<img");
                normalStringArray.add(str);
            } else {
                byte[] decodedString = Base64.decode(option_text_array.get(i).split("\"")[0], Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Only this list sets the count; every parallel list is read at each index below it.
        return questionArrayListMap.size();
    }

    /**
     * Looks up the row's views once per inflation and records how many children each dynamic
     * layout starts with.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_no;
        MathView tv_question_text;
        MathView tv_option_a;
        MathView tv_option_b;
        MathView tv_option_c;
        MathView tv_option_d;
        LinearLayout ll_question_image;
        LinearLayout ll_option_a_image;
        LinearLayout ll_option_b_image;
        LinearLayout ll_option_c_image;
        LinearLayout ll_option_d_image;
        TextView tv_correct_option;
        TextView tv_your_option;
        LinearLayout ll_object;
        /**
         * Child counts in this order: ll_object, ll_question_image, then the option A to D image
         * layouts.
         */
        int[] baseChildCounts;


        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView) itemView.findViewById(R.id_2.tv_question_no);
            tv_question_text = (MathView) itemView.findViewById(R.id_2.tv_question_text);
            tv_option_a = (MathView) itemView.findViewById(R.id_2.tv_option_a);
            tv_option_b = (MathView) itemView.findViewById(R.id_2.tv_option_b);
            tv_option_c = (MathView) itemView.findViewById(R.id_2.tv_option_c);
            tv_option_d = (MathView) itemView.findViewById(R.id_2.tv_option_d);
            ll_question_image = (LinearLayout) itemView.findViewById(R.id_2.ll_question_image);
            ll_option_a_image = (LinearLayout) itemView.findViewById(R.id_2.ll_option_a_image);
            ll_option_b_image = (LinearLayout) itemView.findViewById(R.id_2.ll_option_b_image);
            ll_option_c_image = (LinearLayout) itemView.findViewById(R.id_2.ll_option_c_image);
            ll_option_d_image = (LinearLayout) itemView.findViewById(R.id_2.ll_option_d_image);
            tv_correct_option = (TextView) itemView.findViewById(R.id_2.tv_correct_option);
            // The color is set once per holder, not on each bind.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView) itemView.findViewById(R.id_2.tv_your_option);
            ll_object = (LinearLayout) itemView.findViewById(R.id_2.ll_object);
            // Taken before any bind runs, so these counts cover only the children that come from
            // the layout XML.
            baseChildCounts = new int[]{ll_object.getChildCount(), ll_question_image.getChildCount(),
                    ll_option_a_image.getChildCount(), ll_option_b_image.getChildCount(),
                    ll_option_c_image.getChildCount(), ll_option_d_image.getChildCount()};

        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item keeps its id only while no items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so a holder built
        // for one position is never rebound to another. Views that onBindViewHolder adds to the
        // row's layouts are removed again before each later bind of the same holder.
        return position;
    }

    /**
     * Builds the type-specific views and appends them to ll_object. "single" and "multiple" add
     * the question text, an optional image and then the answer. "subjective" adds the question
     * text, the answer and then an optional image. Any other type adds nothing. The XML parser
     * opened at the start is closed at the end.
     */
    public void showQuestion(IndexViewHolder holder, int position) {
        // The AttributeSet read from R.xml.searchable is passed to each MathView this method
        // builds.
        XmlResourceParser parser =        context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One LayoutParams object is shared by every view added in this call, each with weight 1;
        // the repeated setMargins calls all set the same 40-pixel top margin.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        // toString() throws NullPointerException if the map has no "question_type" value.
        final String type = questionArrayListMap.get(position).get("question_type").toString();
        if (type.equals("single") || type.equals("multiple")) {

            ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get(position).get("option_array");
            // A missing or empty "created_at" selects a plain TextView that joins HTML text and
            // inline bitmaps; otherwise the raw "question_text" goes to a MathView.
            if (TextUtils.isEmpty((String) questionArrayListMap.get(position).get("created_at") )) {
                TextView tv_question_text;
                tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18f);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                ArrayList<String> question_text_array = (ArrayList<String>) questionArrayListMap.get(position).get("question_text_array");
                ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
                ArrayList<String> normalStringArray = new ArrayList<>();

                // The first pass sorts the alternating entries into text pieces and decoded
                // bitmaps; the second pass below joins them back together in their original order.
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String str = question_text_array.get(k);
                        str.split("<img");
                        normalStringArray.add(str);
                    } else {
                        String str = question_text_array.get(k);
                        String pureBase64Encoded = str.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }
                // p counts text pieces and q counts bitmaps; with three entries the order is text
                // 0, bitmap 0, text 1, so p ends at 2 and q at 1.
                int p = 0, q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {

                        // The number prefix such as "3.  " is added only before the first text
                        // piece.
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");
                        }
                        String option_text = normalStringArray.get(p);
                        // Html.fromHtml passes each remaining img tag to the PicassoImageGetter,
                        // which is bound to this TextView.
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            // The overload with FROM_HTML_MODE_LEGACY exists only from API 24 (N);
                            // older devices use the two-argument form.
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
                        // A single space acts as a placeholder: the ImageSpan over the range from
                        // len - 1 to len, here 0 to 1, draws the bitmap in place of that space.
                        SpannableStringBuilder cs = new SpannableStringBuilder();
                        cs.append(" ");
                        int len = cs.toString().length();
                        cs.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(cs);
                    }
                }

                holder.ll_object.addView(tv_question_text);
            } else {
                MathView tv_question_text;
                // Built with the attributes from the parsed XML rather than the row layout.
                tv_question_text = new MathView(context,attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);
                final String question_text=(String)questionArrayListMap.get(position).get("question_text");
                // Text containing "Kruti Dev" is first turned into plain text by Html.fromHtml and
                // then passed through KrutidevToUnicode.convertToUnicode; other text goes to the
                // MathView with its markup unchanged.
                if (question_text.contains("Kruti Dev")) {
                    String m =  KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((position + 1) + ". " + m);
                }
                else {
                    tv_question_text.setText((position + 1) + ". " + question_text);
                }
                holder.ll_object.addView(tv_question_text);

            }
            // Unlike the isEmpty check, toString() throws NullPointerException when
            // "question_image" is absent, so the key must be present even if its value is empty.
            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image);
                holder.ll_object.addView(question_image);
            }
            for (int i = 0; i < answer_map.size(); i++) {
                Map map = (Map) answer_map.get(i);
                if (i >= 0 && i < 27) {
                    String option = String.valueOf((char) (i + 65));
                }

            }
            MathView tv_answer_text;
            tv_answer_text = new MathView(context,attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);
            tv_answer_text.setPadding(0, 20, 0, 0);
            // Removes all square brackets, so a list value printed as "[B, C]" becomes "B, C". The
            // replaceAll pattern "]" on its own matches a literal bracket.
            final String answer_text=questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]","");
            // The "Kruti Dev" check runs on the text after the brackets are removed.
            if (answer_text.contains("Kruti Dev")) {
                String m =  KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " +  m);
            }
            else {
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]",""));
            }
            holder.ll_object.addView(tv_answer_text);

        }
        // This is a separate if, but a type cannot equal both "single" or "multiple" and
        // "subjective", so at most one branch adds views.
        if (type.equals("subjective")) {
            MathView tv_question_text;
            tv_question_text= new MathView(context,attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);
            final String question_text=(String)questionArrayListMap.get(position).get("question_text");
            if (question_text.contains("Kruti Dev")) {
                String m =  KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText((position + 1) + ". " + m);
            }
            else {
                tv_question_text.setText((position + 1) + ". " + question_text);
            }
            holder.ll_object.addView(tv_question_text);

            MathView tv_answer_text;
            tv_answer_text= new MathView(context,attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);
            final String answer_text=questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]","");
            if (answer_text.contains("Kruti Dev")) {
                String m =  KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " +  m);
            }
            else {
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]",""));
            }
            holder.ll_object.addView(tv_answer_text);



            // In this branch the image is added after the answer, while single and multiple
            // questions place it before the answer.
            String sub_question_image_urlm = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                holder.ll_object.addView(question_imagem);
            }
        }
        // Closed only after every MathView in this call has been built with the attributes.
        parser.close();

    }

}
