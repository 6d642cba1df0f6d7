/*
 * Turns each question map into views inside a row's object_layout. onBindViewHolder fills the
 * row's number and answer labels, then showQuestion empties object_layout and rebuilds it on every
 * bind, choosing by question_type. For "single" and "multiple" it either builds a TextView from
 * interleaved HTML and base64 image entries (when created_at is empty) or one MathView fed a
 * single HTML string of the question and its lettered options. For "subjective" it builds separate
 * MathViews for the question and the answer. Text containing "Kruti Dev" is flattened from HTML
 * and passed through KrutidevToUnicode, and one XML parser and one LayoutParams object serve every
 * view built in a call.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.gardanex.ingenium.enxt.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.enxt.Helper.PicassoImageGetter;
import com.gardanex.ingenium.enxt.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows one question per row, each rendered into the row's object_layout from a map of question
 * fields. Every view type is bound as a SingleViewHolder, so both are created with the single
 * question layout, which holds the object_layout, tv_question_number and tv_correct_answer ids.
 */
public class AdapterQuestionList extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater inflater;
    Context context;
    /**
     * Row data: each map is one question, keyed by names such as question_type, question_answer,
     * question_image and option_array, and rows address it by list index.
     */
    ArrayList<Map>mapQuestions;

    public AdapterQuestionList(Context context, ArrayList<Map> mapQuestions) {
        // Ids are the positions returned by getItemId.
        setHasStableIds(true);
        this.context=context;
        this.mapQuestions=mapQuestions;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        // getItemViewType only returns 0 or 1, and both cases inflate the same layout into a
        // SingleViewHolder, so onBindViewHolder can cast every holder to that class.
        switch (viewType){
            case 0:
                View view = inflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder= new SingleViewHolder(view);
                break;
            case 1:
                View view1 = inflater.from(parent.getContext()).inflate(R.layout.adapter_object_single_question, parent, false);
                holder= new SingleViewHolder(view1);
                break;

        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        //Here the position is taken as an identifier of the data instead of a location in the dataset
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        String type;
        // Type 0 covers single and multiple choice and type 1 covers every other non-null type,
        // such as subjective; a null list or a map without question_type falls back to 0.
        if(mapQuestions!=null){
            type=(String)mapQuestions.get(position).get("question_type");
            if(type!=null) {
                if (type.equals("single") || type.equals("multiple")) {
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
        return mapQuestions.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Brackets are stripped from the answer's string form, so a list printed as "[B, C]"
        // becomes "B, C"; question_answer must be non-null because toString() is called on it.
        String answer_text =mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]","");
        ((SingleViewHolder)holder).tv_correct_answer.setText("Answer: "+answer_text);
        ((SingleViewHolder)holder).tv_question_number.setText("Question "+(position+1)+". ");
        // The row's object_layout is rebuilt from scratch for this position on every bind.
        showQuestion(((SingleViewHolder) holder).object_layout,position);

    }


    /**
     * Builds the question's views into object_layout by question_type, and types other than
     * single, multiple and subjective leave it empty. For the handled types, question_type and
     * question_image must be non-null because toString() is called on both.
     */
    public void showQuestion(LinearLayout object_layout, int position) {
        object_layout.removeAllViews();
        // Fixed to english, so the MathView branch reads question_text and option_array.
        String current_language_type = "english";

        // The parser only supplies the AttributeSet passed to each MathView constructor, and it is
        // closed at the end of the method.
        Resources res = context.getResources();
        // Getting the whole xml
        XmlResourceParser parser = res.getXml(R.xml.searchable);
        // Getting an attributeset for latex
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // Getting the layout params for creating views
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        ArrayList<Map> option_array;


        String type = mapQuestions.get(position).get("question_type").toString();
        // Check for type
        if (type.equals("single") || type.equals("multiple")) {

            option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
            // An empty or missing created_at selects native TextView rendering of
            // question_text_array, and any other value selects the MathView path that builds one
            // HTML string.
            String question_format =(String)mapQuestions.get(position).get("created_at");

            if(TextUtils.isEmpty(question_format)){
                TextView tv_question_text = new TextView(context);
                // Set layout params of the view created
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context,R.color.black));

                // Even entries hold HTML text, odd entries hold base64 encoded images
                ArrayList<String> question_text_array=(ArrayList<String>)mapQuestions.get(position).get("question_text_array");
                ArrayList<Bitmap> base64StringArray=new ArrayList<>();
                ArrayList<String> normalStringArray =new ArrayList<>();
                // The first pass splits entries by parity. Even entries are kept as HTML strings
                // and odd entries are decoded into Bitmaps, so a three-entry list of text, image,
                // text yields two strings and one bitmap.
                for(int k=0;k<question_text_array.size();k++){
                    if(k%2==0){
                        String item=question_text_array.get(k);
                        String[] test=item.split("<img");

                        normalStringArray.add(item);
                    }
                    else {
                        String item=question_text_array.get(k);
                        // Keeps only the text before the first double quote, so an entry like
                        // abc"/> gives abc and the trailing markup is dropped before decoding.
                        String pureBase64Encoded = item.split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        // BitmapFactory returns null when the bytes are not a decodable image, and
                        // that null is stored as is.
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        base64StringArray.add(decodedByte);
                    }

                }

                // The second pass walks the same indices with separate counters, so even entry j
                // maps to normalStringArray[j/2] and each odd entry to the next bitmap, keeping
                // text and images in their original order.
                int normalIndex=0;
                int imageIndex=0;
                for(int j=0;j<question_text_array.size();j++){
                    if(j%2==0){
                        // The question number is prefixed once, before the first text entry, so
                        // position 0 gives "1.  ".
                        if (normalIndex==0){
                            tv_question_text.append((position+1)+".  ");
                        }

                        String option_text=normalStringArray.get(normalIndex);
                        // Text that still holds img tags is parsed with PicassoImageGetter so
                        // those images load into tv_question_text. The SDK check picks the
                        // fromHtml overload with a mode flag on API 24 and later.
                        if(option_text.contains("<img")) {

                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(html);
                        }
                        else {
                            tv_question_text.append(Html.fromHtml(option_text));
                        }
                        normalIndex++;
                    }
                    else{
                        // The bitmap is shown by spanning an ImageSpan over a single space, range
                        // 0 to 1, and appending that inline after the preceding text.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        String space = " ";
                        builder.append(space);
                        int len = builder.toString().length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(imageIndex)), len-1 , len, 0);

                        imageIndex++;
                        tv_question_text.append(builder);


                    }

                }
                object_layout.addView(tv_question_text);

                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                // A non-empty question_image URL adds a zoomable PhotoView, loaded by Picasso,
                // below the question text.
                if (!TextUtils.isEmpty(question_image_url)) {
                    PhotoView question_image = new PhotoView(context);

                    Picasso.with(context).load(question_image_url).into(question_image);
                    object_layout.addView(question_image);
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

                // Answers marked "Kruti Dev" are flattened from HTML to plain text and mapped to
                // Unicode; other answers show their bracket-stripped text.
                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]","");
                if (answer_text.contains("Kruti Dev")) {
                    String translatedString= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: " + translatedString);
                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]",""));

                }
                object_layout.addView(tv_answer_text);

            }
            else{
                MathView tv_question_text = new MathView(context, attributes);
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);
                String question_text="";
                if (current_language_type.equalsIgnoreCase("english")) {
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                } else if (current_language_type.equalsIgnoreCase("hindi")) {
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                }


                // temp collects one HTML document: question text, optional question image, then
                // each option on its own lines. It is handed to the MathView in a single setText
                // call.
                StringBuilder temp =new StringBuilder();
                if (question_text.contains("Kruti Dev")) {
                    String translatedString= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    temp.append(translatedString);
                } else {
                    temp.append(question_text);
                }
                String question_image_url = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    // The CSS rule caps the image width at 100% with auto height, so it scales to
                    // the view's width.
                    String htmlString = "<br />" + "<html><body>"
                            + "<style>img{display: inline; height: auto; max-width: 100%;}</style>"
                            + "<img src=\"" + question_image_url + "\" />" + "</body></html>";

                    temp.append(htmlString);
                }


                // option_array must be non-null here; its size sets how many lettered options are
                // appended.
                for (int i = 0; i < option_array.size(); i++) {
                    Map option_map = option_array.get(i);
                    String option = "A";

                    // Labels come from the index as capital letters: i=0 gives 'A' (code 65) and
                    // i=2 gives 'C'.
                    if (i >= 0 && i < 27) {
                        char ch = (char) (i + 65);
                        option = String.valueOf(ch);
                    }

                    String option_text = (String) option_map.get("text");

                    // Each option gets two line breaks, one here and one in either branch below,
                    // before its bold letter, which is indented by three non-breaking spaces.
                    temp.append("<br />");

                    if (option_text.contains("Kruti Dev")) {
                        String translatedString=KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                        temp.append("<br />");

                        temp.append("<B>"+"&nbsp&nbsp&nbsp"+option + ". </B>" +  translatedString);
                    } else {
                        temp.append("<br />");

                        temp.append("<B>"+"&nbsp&nbsp&nbsp"+option + ". </B>" +option_text);
                    }

                    String option_image_url = (String) option_map.get("image");
                    // A non-empty image URL on the option appends that image right after the
                    // option text, using the same width-capping style.
                    if (!TextUtils.isEmpty(option_image_url)) {
                        String htmlString = "<br />"+"<html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style>"
                                + "<img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                        temp.append(htmlString);
                    }

                }
                temp.append("<br />");


                tv_question_text.setText(temp.toString());
                object_layout.addView(tv_question_text);
            }

        } else if (type.equals("subjective")) {


            // Subjective questions render the question and the answer as separate MathViews, with
            // the question numbered from position, so position 4 gives "5. ".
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
            if (question_text.contains("Kruti Dev")) {
                String translatedString= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                tv_question_text.setText((position+1) + ". " + translatedString);
            } else {
                tv_question_text.setText((position+1) + ". " + question_text);

            }
            object_layout.addView(tv_question_text);

            // As in the choice branch, a non-empty question_image adds a PhotoView loaded by
            // Picasso, here placed between the question and the answer.
            String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();
            if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                PhotoView question_imagem = new PhotoView(context);
                Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                object_layout.addView(question_imagem);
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





            // The same bracket stripping and Kruti Dev conversion apply to subjective answers,
            // shown below the question.
            String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]","");
            if (answer_text.contains("Kruti Dev")) {
                String translatedString= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                tv_answer_text.setText("Answer: " + translatedString);
            } else {
                tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[","").replaceAll("]",""));

            }
            object_layout.addView(tv_answer_text);

        }
        // Released once every view that took its AttributeSet has been created.
        parser.close();
    }

    /**
     * Wraps the single question layout's three views; onBindViewHolder sets the two labels and
     * showQuestion fills object_layout.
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
     * Looks up the question text, answer and image_layout views by id in the row it is given.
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
