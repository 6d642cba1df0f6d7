/*
 * Binds each question of a homework or test to one row of a RecyclerView, showing its number,
 * text, four options, the correct option, the student's mark and any images. The data arrives as
 * parallel lists indexed by adapter position, plus one map per question, and every list must reach
 * at least as far as questionArrayListMap. For each row, onBindViewHolder first calls
 * showQuestion, which rebuilds a block of views for the question's type, and then fills the fixed
 * fields from the inflated layout. Images referenced by URL load through Picasso into PhotoViews.
 * Inline images are base64 data read from every odd entry of a segment list.
 */
package com.gardanex.ingenium.shed.Adapter;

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
import com.gardanex.ingenium.shed.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.shed.Helper.PicassoImageGetter;
import com.gardanex.ingenium.shed.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Every list is read by position with get, so a list shorter than questionArrayListMap throws
 * IndexOutOfBoundsException while that row binds.
 */
public class AdapterShowHomeworkTestQuestions extends RecyclerView.Adapter<AdapterShowHomeworkTestQuestions.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * For each question, holds a list of option maps read through the keys "text",
     * "option_text_array" and "image". Binding reads indexes 0 to 3, so each question needs at
     * least four options.
     */
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    /**
     * For each question, holds segments that alternate between text and base64 image data,
     * starting with text.
     */
    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    List<String> Answers;
    /**
     * The value "E" marks a question the student did not attempt. Any other value is shown as the
     * option they marked.
     */
    List<String> StudentAnswers;
    List<String> QuestionsImages;
    /**
     * Each map is read through the keys question_type, question_text, question_text_array,
     * option_array, created_at, question_image and question_answer. Its size sets the item count.
     */
    ArrayList<Map> questionArrayListMap = new ArrayList<>();
    /**
     * Stores the caller's list references as given, so the caller and the adapter share the same
     * lists.
     */
    public AdapterShowHomeworkTestQuestions(Context context, ArrayList<ArrayList<String>> QuestionsTextArrayList, ArrayList<ArrayList<Map>> optionArrayList, List<String> Answers, List<String> StudentAnswers, List<String> QuestionImages, ArrayList<Map> questionArrayListMap){
        this.context = context;
        this.optionArrayList = optionArrayList;
        this.QuestionsTextArrayList = QuestionsTextArrayList;
        this.Answers = Answers;
        this.StudentAnswers = StudentAnswers;
        this.QuestionsImages = QuestionImages;
        this.questionArrayListMap = questionArrayListMap;
        inflater = LayoutInflater.from(context);
        // Ids come from getItemId, which returns the position, so an id only names the same
        // question while the order of the lists stays fixed.
        setHasStableIds(true);
    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.adapter_object_homework_test_question,parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Runs before the fixed fields are set, and clears and refills ll_object on every bind.
        showQuestion(holder, position);
        // The display number is one-based, so position 0 shows as "Question: 1".
        holder.tv_question_no.setText(Html.fromHtml("Question: "+String.valueOf(position + 1)));
        holder.tv_question_text.setTag(position);
        ArrayList<String> question_text_array = QuestionsTextArrayList.get(position);
        // The value is cast to String, so a non-string under question_text throws
        // ClassCastException.
        String question_text = (String) questionArrayListMap.get(position).get("question_text");
        holder.tv_question_text.setText(question_text);
        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();
        // Even entries hold text, odd entries hold base64-encoded image data
        for(int i = 0; i < question_text_array.size(); i++){
            if(i%2==0){
                // Keeps only the text before the first "<img". For example, "x = 2<img src="
                // becomes "x = 2". A segment that starts with "<img" becomes "".
                normalStringArray.add(question_text_array.get(i).split("<img")[0]);
            }
            else{
                // Cuts the segment at its first double quote, so abc" width=10 leaves abc for
                // decoding.
                String pureBase64Encoded = question_text_array.get(i).split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                // Base64.decode throws IllegalArgumentException on malformed input, and
                // decodeByteArray returns null when the bytes are not an image it can decode.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }
        // Each call writes the lettered label and text of one option into that option's MathView.
        setOptionText(holder.tv_option_a, optionArrayList.get(position).get(0), "A");
        setOptionText(holder.tv_option_b, optionArrayList.get(position).get(1), "B");
        setOptionText(holder.tv_option_c, optionArrayList.get(position).get(2), "C");
        setOptionText(holder.tv_option_d, optionArrayList.get(position).get(3), "D");
        holder.tv_correct_option.setText(Html.fromHtml("Correct Option : " + Answers.get(position)));
        // A missing "image" key gives null, which TextUtils.isEmpty treats as empty, so no image
        // view is added for that option.
        String option_a_image_url = (String)optionArrayList.get(position).get(0).get("image");
        String option_b_image_url = (String)optionArrayList.get(position).get(1).get("image");
        String option_c_image_url = (String)optionArrayList.get(position).get(2).get("image");
        String option_d_image_url = (String)optionArrayList.get(position).get(3).get("image");
        String question_image_url = QuestionsImages.get(position);
        // The same holder can be bound again, so image views left from an earlier bind must be
        // removed first. Without this, images would pile up in the containers.
        holder.ll_question_image.removeAllViews();
        holder.ll_option_a_image.removeAllViews();
        holder.ll_option_b_image.removeAllViews();
        holder.ll_option_c_image.removeAllViews();
        holder.ll_option_d_image.removeAllViews();
        if (!TextUtils.isEmpty(question_image_url)) {
            // Every bind creates a fresh PhotoView. Picasso loads the image asynchronously and
            // fills the view later.
            PhotoView question_image_view = new PhotoView(context);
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
        // equals is called on the stored value, so each StudentAnswers entry must be non-null.
        if(StudentAnswers.get(position).equals("E")){
            holder.tv_your_option.setText("Didn't attempt");
        }
        else{
            holder.tv_your_option.setText("Option marked : " + StudentAnswers.get(position));
        }

    }
    /**
     * Writes the label and option text into the MathView, then walks option_text_array with the
     * same even-text and odd-base64 split used for question segments. A missing option_text_array
     * throws NullPointerException at size().
     */
    public void setOptionText(MathView textViewOption, Map option_map, String option){
        ArrayList<String> option_text_array = (ArrayList)option_map.get("option_text_array");
        String option_text = (String)option_map.get("text");
        // The label is written as HTML markup. option_text is appended as given, so any
        // markup or TeX in it reaches the MathView unchanged.
        textViewOption.setText("<big><B>"+option + ". " +"</B></big>"+option_text);
        ArrayList<Bitmap> base64StringArray = new ArrayList<>();
        ArrayList<String> normalStringArray = new ArrayList<>();
        for (int i = 0; i < option_text_array.size(); i++) {
            if (i % 2 == 0) {
                String str = option_text_array.get(i);
                str.split("<img");
                normalStringArray.add(str);
            } else {
                // A malformed base64 entry throws out of this method and stops the rest of the row
                // from binding.
                String base64Text = option_text_array.get(i);
                String pureBase64Encoded = base64Text.split("\"")[0];
                byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                base64StringArray.add(decodedByte);
            }
        }
    }
    @Override
    public int getItemCount() {
        // The item count comes only from questionArrayListMap, which is why the other lists must
        // be at least this long.
        return questionArrayListMap.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position. onCreateViewHolder ignores viewType, so all rows still
        // inflate the same layout.
        return position;
    }
    /**
     * Looks up the row's views once when the holder is created, so binding does not have to search
     * the view tree again.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_no;
        MathView tv_question_text, tv_option_a,tv_option_b,tv_option_c, tv_option_d;
        LinearLayout ll_question_image;
        LinearLayout ll_option_a_image;
        LinearLayout ll_option_b_image;
        LinearLayout ll_option_c_image;
        LinearLayout ll_option_d_image;
        LinearLayout ll_object;
        TextView tv_correct_option,tv_your_option;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_question_no = (TextView)itemView.findViewById(R.id.tv_question_no);
            tv_question_text = (MathView) itemView.findViewById(R.id.tv_question_text);
            tv_option_a = (MathView) itemView.findViewById(R.id.tv_option_a);
            tv_option_b = (MathView) itemView.findViewById(R.id.tv_option_b);
            tv_option_c = (MathView) itemView.findViewById(R.id.tv_option_c);
            tv_option_d = (MathView) itemView.findViewById(R.id.tv_option_d);
            ll_question_image = (LinearLayout)itemView.findViewById(R.id.ll_question_image);
            ll_option_a_image = (LinearLayout)itemView.findViewById(R.id.ll_option_a_image);
            ll_option_b_image = (LinearLayout)itemView.findViewById(R.id.ll_option_b_image);
            ll_option_c_image = (LinearLayout)itemView.findViewById(R.id.ll_option_c_image);
            ll_option_d_image = (LinearLayout)itemView.findViewById(R.id.ll_option_d_image);
            tv_correct_option = (TextView)itemView.findViewById(R.id.tv_correct_option);
            // The colour is set once here rather than on every bind, because it never changes
            // between questions.
            tv_correct_option.setTextColor(context.getResources().getColor(R.color.light_green));
            tv_your_option = (TextView)itemView.findViewById(R.id.tv_your_option);
            ll_object = (LinearLayout)itemView.findViewById(R.id.ll_object);
        }
    }
    /**
     * Rebuilds ll_object for one question. For "single" and "multiple" it adds the question, an
     * optional image and the answer. For "subjective" it adds the question, the answer and then
     * the image. Any other type leaves ll_object empty.
     */
    public void showQuestion(IndexViewHolder holder, int position){
        // The XML resource is parsed only to obtain an AttributeSet for constructing MathViews.
        // The parser stays open until the end of this method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        holder.ll_object.removeAllViews();
        // One LayoutParams object with weight 1.0 is shared by every view added in this call. Each
        // branch sets the same top margin of 40 on it.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // Calling toString on a missing question_type throws NullPointerException, so every
        // question map needs this key.
        String type = questionArrayListMap.get(position).get("question_type").toString();
        if(type.equals("single") || type.equals("multiple")) {
            final ArrayList<Map> answer_map = (ArrayList) questionArrayListMap.get(position).get("option_array");
            // An empty or missing created_at selects the plain TextView path, which renders
            // segments with inline bitmaps. Any other value selects the MathView path, which
            // renders question_text.
            if (TextUtils.isEmpty((String)questionArrayListMap.get(position).get("created_at"))) {
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                ArrayList<String> question_text_array = (ArrayList)questionArrayListMap.get(position).get("question_text_array");
                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();
                for (int k = 0; k < question_text_array.size(); k++) {
                    if (k % 2 == 0) {
                        String str = question_text_array.get(k);
                        str = str.split("<img")[0];
                        normalStringArray.add(str);
                    } else {
                        String base64Text = question_text_array.get(k);
                        String pureBase64Encoded = base64Text.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }
                // p indexes text segments and q indexes bitmaps, and each advances only on its own
                // parity of j. For [t0, b0, t1, b1, t2], p runs 0 to 2 and q runs 0 to 1, giving
                // t0 img0 t1 img1 t2.
                int p = 0, q = 0;
                for (int j = 0; j < question_text_array.size(); j++) {
                    if (j % 2 == 0) {
                        // The number goes in only before the first text segment, so position 2
                        // begins with "3.  ".
                        if (p == 0) {
                            tv_question_text.append((position + 1) + ".  ");
                        }
                        String option_text = normalStringArray.get(p);
                        if (option_text.contains("<img")) {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(html);
                        } else {
                            // Each text segment is parsed as HTML and appended, so tags inside it
                            // become styling rather than literal text.
                            tv_question_text.append(Html.fromHtml(option_text));
                        }
                        p++;
                    } else {
                        // A one-character placeholder is added so that the ImageSpan has a range
                        // to cover. With len 1, the span covers [0, 1) and draws the bitmap in
                        // place of the space.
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
                // The parsed attributes are passed so the MathView is built as if inflated. Every
                // MathView in this method uses engine setting 1.
                MathView tv_question_text = new MathView(context, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);
                String question_text = (String)questionArrayListMap.get(position).get("question_text");
                // Text containing "Kruti Dev" is reduced to plain text with Html.fromHtml and then
                // passed to KrutidevToUnicode, so its markup is dropped. Other text keeps its
                // markup and is prefixed with the question number.
                if(question_text.contains("Kruti Dev")){
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((position + 1) + ". " + m);
                }
                else{
                    tv_question_text.setText((position + 1) + ". " + question_text);
                }
                holder.ll_object.addView(tv_question_text);
            }
            // Calls toString on the value, so question_image must be present, though it may be an
            // empty string.
            String question_image_url = questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image = new PhotoView(context);
                Picasso.with(context).load(question_image_url).into(question_image);
                holder.ll_object.addView(question_image);
            }
            for (int i = 0; i < answer_map.size(); i++) {
                Map map = answer_map.get(i);
                if (i >= 0 && i < 27) {
                    String.valueOf((char) (i + 65));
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
            // Strips the brackets from a list's string form, so "[A, C]" becomes "A, C".
            // replaceAll treats the lone "]" as a literal character.
            String answer_text = questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
            if(answer_text.contains("Kruti Dev")){
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + m);
            }
            else{
                tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
            }
            // In this branch the answer is added after the optional question image, so it appears
            // below the image.
            holder.ll_object.addView(tv_answer_text);
        }
        else if(type.equals("subjective")) {
            {
                MathView tv_question_text = new MathView(context, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                tv_question_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                String question_text = (String)questionArrayListMap.get(position).get("question_text");
                if(question_text.contains("Kruti Dev")){
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((position + 1) + ". " + m);
                }
                else{
                    tv_question_text.setText((position + 1) + ". " + question_text);
                }
                holder.ll_object.addView(tv_question_text);
            }
            {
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
                if(answer_text.contains("Kruti Dev")){
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: " + m);
                }
                else{
                    tv_answer_text.setText("Answer: " + questionArrayListMap.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }
                holder.ll_object.addView(tv_answer_text);
            }
            // In the subjective branch the image is added last, below the answer, unlike the
            // objective branch.
            String sub_question_image_urlm = (String)questionArrayListMap.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                holder.ll_object.addView(question_imagem);
            }
        }
        // Closed only after every MathView has been built, because their AttributeSet reads from
        // this parser.
        parser.close();
    }
}
