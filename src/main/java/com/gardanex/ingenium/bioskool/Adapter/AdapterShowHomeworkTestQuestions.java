/*
 * Shows each homework or test question as a review row, with its text, its options, the correct
 * option and what the student marked. Every backing list is read by adapter position, and
 * questionArrayListMap sets the row count. On each bind, showQuestion first clears ll_object and
 * rebuilds it from the question's map according to question_type. The fixed views are filled after
 * that: question number and text, options A to D, image containers and answer labels. Images are
 * loaded from URLs through Picasso into PhotoViews, and base64 fragments are decoded into Bitmaps.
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
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {

    /**
     * One list of option maps per question; the first four maps are read as options A to D, using
     * the keys "image", "text" and "option_text_array".
     */
    ArrayList<ArrayList<Map>> optionArrayList =  new ArrayList<>();
    /**
     * One list per question in which even entries are text fragments and odd entries start with
     * base64 image data.
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList =  new ArrayList<>();
    /**
     * One map per question, holding question_type, option_array, created_at, question_text_array,
     * question_text, question_image and question_answer; its size is the item count.
     */
    ArrayList<Map> questionArrayListMap= new ArrayList<>();
    List<String> Answers;
    /**
     * Student's marked option per position, where "E" stands for an unattempted question.
     */
    List<String> StudentAnswers;
    /**
     * Question image URL per position; a null or empty entry adds no image.
     */
    List<String> QuestionsImages;
    Context context;
    private LayoutInflater inflater;

    /**
     * The lists are stored as given and not copied, so each must hold an entry for every index
     * below questionArrayListMap.size() or binding throws IndexOutOfBoundsException.
     */
    public AdapterShowHomeworkTestQuestions(Context context, ArrayList<ArrayList<String>> QuestionsTextArrayList, ArrayList<ArrayList<Map>> optionArrayList, List<String> Answers, List<String> StudentAnswers, List<String> QuestionImages, ArrayList<Map> questionArrayListMap) {
        this.context = context;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        inflater = LayoutInflater.from(context);
        // Stable ids match getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    @Override

    public AdapterShowHomeworkTestQuestions.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.adapter_object_homework_test_question, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(AdapterShowHomeworkTestQuestions.IndexViewHolder holder, int position) {

        // Runs before the fixed views are filled; it empties ll_object first, so dynamic views
        // from an earlier bind never pile up.
        showQuestion(holder, position);


        // The label is 1-based: position 0 shows "Question: 1".
        holder.tv_question_no.setText(Html.fromHtml("Question: " + String.valueOf(position + 1)));

        holder.tv_question_text.setTag(position);

        final ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);
        // The displayed question text comes from the map's "question_text", not from the fragment
        // list read just above.
        String question_text = (String) questionArrayListMap.get(position).get("question_text");
        holder.tv_question_text.setText(question_text);

        final ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        final ArrayList<String> normalStringArray = new ArrayList<>();


        // Even entries hold text, odd entries hold base64 image data
        for (int i = 0; i < question_text_array.size(); i++) {

            if (i % 2 == 0) {
                String str = question_text_array.get(i);
                // Keeps only the part before the first "<img"; for example "Find x <img src="
                // becomes "Find x ".
                String[] s = str.split("<img");
                normalStringArray.add(s[0]);
            } else {
                String str = question_text_array.get(i);
                // The base64 payload is taken as everything before the first double quote; for
                // example abc=" /> gives abc=.
                String pureBase64Encoded = str.split("\"")[0];
                // Base64.decode throws IllegalArgumentException on malformed input, which would
                // abort the whole bind.
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                // BitmapFactory returns null for bytes it cannot decode, and that null is added to
                // the list as is.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);

            }


        }

        // Options are read at indices 0 to 3, so every question needs at least four option maps.
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");

        // Passed through Html.fromHtml, so an answer string may carry simple markup.
        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));

        final String option_a_image_url = (String) optionArrayList.get(position).get(0).get("image");
        final String option_b_image_url = (String) optionArrayList.get(position).get(1).get("image");
        final String option_c_image_url = (String) optionArrayList.get(position).get(2).get("image");
        final String option_d_image_url = (String) optionArrayList.get(position).get(3).get("image");
        final String question_image_url = QuestionsImages.get(position);
        // The image containers are cleared before new PhotoViews are added; without this, a
        // rebound holder would show the images of earlier binds as well.
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();


        // TextUtils.isEmpty treats both null and "" as empty, so no PhotoView is created for
        // either. Picasso loads asynchronously into the view after it is added.
        if(!TextUtils.isEmpty(question_image_url)){
            PhotoView question_image_view = new PhotoView(context);
            Picasso.with(context).load(question_image_url).into(question_image_view);
            holder.ll_question_image.addView(question_image_view);
        }

        if(!TextUtils.isEmpty(option_a_image_url)) {
            PhotoView option_a_image_view = new PhotoView(context);
            Picasso.with(context).load(option_a_image_url).into(option_a_image_view);
            holder.ll_option_a_image.addView(option_a_image_view);

        }

        if(!TextUtils.isEmpty(option_b_image_url)){
            PhotoView option_b_image_view = new PhotoView(context);
            Picasso.with(context).load(option_b_image_url).into(option_b_image_view);
            holder.ll_option_b_image.addView(option_b_image_view);
        }

        if(!TextUtils.isEmpty(option_c_image_url)){
            PhotoView option_c_image_view = new PhotoView(context);
            Picasso.with(context).load(option_c_image_url).into(option_c_image_view);
            holder.ll_option_c_image.addView(option_c_image_view);
        }

        if(!TextUtils.isEmpty(option_d_image_url)){
            PhotoView option_d_image_view = new PhotoView(context);
            Picasso.with(context).load(option_d_image_url).into(option_d_image_view);
            holder.ll_option_d_image.addView(option_d_image_view);
        }

        // The sentinel "E" maps to "Didn't attempt", and any other value is shown verbatim; a null
        // entry would throw here.
        if(StudentAnswers.get(position).equals("E")) {
            holder.tv_your_option.setText("Didn't attempt");

        }
        else {
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));
        }






    }

    /**
     * Writes the option letter in bold, large type ahead of the option text; for example "B" with
     * "x+1" gives "<big><B>B. </B></big>x+1".
     */
    public void setOptionText(MathView textViewOption, Map option_map, final String option) {
        // The "option_text_array" list must be present, because the loop below calls size() on it.
        final ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        String option_text = (String)option_map.get("text");
        // The MathView renders its text as HTML, so the letter markup is passed through as is.
        textViewOption.setText("<big><B>" + option+ ". </B></big>" + option_text);

        final ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        final ArrayList<String> normalStringArray = new ArrayList<>();


        // Uses the same even-text, odd-base64 split as the question fragments, decoding each odd
        // entry into a Bitmap.
        for (int i = 0; i < option_text_array.size(); i++) {

            if (i % 2 == 0) {
                String str = option_text_array.get(i);
                str.split("<img");
                normalStringArray.add(str);
            } else {
                String str = option_text_array.get(i);
                String pureBase64Encoded = str.split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);

            }


        }



    }

    @Override
    public int getItemCount() {
        // Item count follows questionArrayListMap alone; the other lists are indexed by the same
        // positions.
        return questionArrayListMap.size();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the
        // position that created it.
        return position;
    }


    /**
     * An inner class, so the constructor can read the adapter's context for the answer color.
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
            // Set once when the holder is created, since every bind uses the same color.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView) itemView.findViewById(R.id.tv_your_option);
            ll_object = (LinearLayout) itemView.findViewById(R.id.ll_object);


        }
    }
    /**
     * Rebuilds ll_object for one position. Single and multiple choice questions show the question,
     * then the optional image, then the answer; subjective questions show the question, the
     * answer, and then the image. Any other type leaves ll_object empty.
     */
    public void showQuestion(IndexViewHolder holder, int position) {
        holder.ll_object.removeAllViews();
        // The XML resource is opened only to build an AttributeSet for the MathView constructor,
        // and it is closed at the end of the method.
        XmlPullParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // A single LayoutParams object (wrap content, weight 1) is shared by every view made in
        // this call, so each setMargins call changes it for all of them; every call sets the same
        // 40 top margin.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
        );

        // toString() throws if "question_type" is missing.
        String type = questionArrayListMap.get(position).get("question_type").toString();
        if (type.equals("single") || type.equals("multiple")) {
            ArrayList<Map> answer_map = (ArrayList<Map>) questionArrayListMap.get(position).get("option_array");
            // A null or empty created_at selects the plain TextView path, which assembles text and
            // inline bitmaps. Any other value selects the MathView path, which renders
            // question_text.
            if (TextUtils.isEmpty((String) questionArrayListMap.get(position).get("created_at"))) {
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                ArrayList<String> question_text_array = (ArrayList<String>) questionArrayListMap.get(position).get("question_text_array");
                final ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                final ArrayList<String> normalStringArray = new ArrayList<>();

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

                // p counts text segments and q counts bitmaps as j walks the fragments in order.
                // For example, [t0, b0, t1] appends "1.  ", t0, an image and t1 for position 0.
                int p = 0;
                int q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        // The number prefix goes only before the first text segment.
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");
                        }
                        String option_text = normalStringArray.get(p);
                        // Text with an img tag goes through PicassoImageGetter so the images it
                        // refers to are fetched; other text is parsed as plain HTML.
                        if (option_text.contains("<img")) {

                            Html.ImageGetter imgGetter = new PicassoImageGetter(tv_question_text);


                            Spannable html;
                            // On API 24 and above the flagged overload of fromHtml is used; older
                            // versions use the two-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imgGetter, null);
                            else
                                html = (Spannable) Html.fromHtml(option_text, imgGetter, null);


                            tv_question_text.append(html);

                        } else {
                            tv_question_text.append(Html.fromHtml(option_text));
                        }


                        p++;
                    } else {
                        // The ImageSpan covers the single space character: len is 1, so the span
                        // runs from 0 to 1.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);

                    }

                }

                holder.ll_object.addView(tv_question_text);

            } else {
                MathView tv_question_text = new MathView(context, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);

                // Engine 1 is used for every MathView created in this method.
                tv_question_text.setEngine(1);
                String question_text = (String) questionArrayListMap.get(position).get("question_text");
                // Text holding the marker "Kruti Dev" is stripped to plain text with Html.fromHtml
                // and then converted by KrutidevToUnicode; all other text is passed as raw HTML.
                if (question_text.contains("Kruti Dev")) {
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((position + 1) + ". " + m);
                } else {
                    tv_question_text.setText((position + 1) + ". " + question_text);
                }
                holder.ll_object.addView(tv_question_text);
            }
            // toString() requires the "question_image" key to be present, though its value may be
            // empty.
            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image);

                holder.ll_object.addView(question_image);
            }

            for (int i = 0; i < answer_map.size(); i++) {
                Map map = answer_map.get(i);

                String option_alphabet ="";
                // Index i maps to the character 65 + i, so 0 gives "A" and 2 gives "C".
                if (i >= 0 && i < 27) {
                    option_alphabet = String.valueOf((char) (65 + i));
                }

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
            tv_answer_text.setPadding(0, 20, 0, 0);
            // Removes every square bracket, so a list value printed as "[A, C]" becomes "A, C".
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + m);
            } else {
                // Rebuilds the same bracket-free string as answer_text.
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            holder.ll_object.addView(tv_answer_text);

        } else if (type.equals("subjective")) {
            // Subjective questions always use MathView, whatever created_at holds.
            MathView tv_question_text = new MathView(context, attributes);
            tv_question_text.setHorizontalScrollBarEnabled(true);
            tv_question_text.setHorizontalFadingEdgeEnabled(true);
            tv_question_text.setClickable(true);
            tv_question_text.setEnabled(true);
            tv_question_text.setVerticalScrollBarEnabled(true);
            tv_question_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_question_text.setLayoutParams(paramsExample);
            String question_text = (String) questionArrayListMap.get(position).get("question_text");
            if (question_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText((position + 1) + ". " + m);
            } else {
                tv_question_text.setText((position + 1) + ". " + question_text);

            }
            holder.ll_object.addView(tv_question_text);


            MathView tv_answer_text = new MathView(context, attributes);
            tv_answer_text.setHorizontalScrollBarEnabled(true);
            tv_answer_text.setHorizontalFadingEdgeEnabled(true);
            tv_answer_text.setClickable(true);
            tv_answer_text.setEnabled(true);
            tv_answer_text.setVerticalScrollBarEnabled(true);
            tv_answer_text.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_answer_text.setLayoutParams(paramsExample);

            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if (answer_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + m);
            } else {
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));

            }
            holder.ll_object.addView(tv_answer_text);

            // The image is added after the answer here, so it appears below the answer text.
            String sub_question_image_urlm = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                holder.ll_object.addView(question_imagem);
            }


        }
        ((XmlResourceParser) parser).close();
    }
}
