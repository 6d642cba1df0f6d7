/*
 * Renders a list of questions as rows, each with a one-based number, an answer line and a body
 * built from that question's map each time the row is bound. getView reuses or inflates the row,
 * fills the number and answer labels, then passes the row's inner layout to showQuestion.
 * showQuestion clears that layout and adds views according to "question_type": subjective
 * questions become MathView text, an optional zoomable image and a MathView answer. Single and
 * multiple choice questions take one of two paths, chosen by whether "created_at" is empty. An XML
 * parser opened on each call supplies the attribute set for every MathView and is closed at the
 * end.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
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
import android.widget.BaseAdapter;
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

import org.xmlpull.v1.XmlPullParser;

public class AdapterListView extends BaseAdapter
{
    Context context;
    /**
     * Each map holds one question's fields, read by key such as "question_type", "question_text",
     * "question_answer", "question_image" and "created_at"; getCount and every lookup index this
     * list directly by row position.
     */
    ArrayList<Map> mapQuestions;
    private LayoutInflater inflater;

    public AdapterListView(Context context, ArrayList<Map> mapQuestions) {
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mapQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the question map, so a caller gets an Integer equal to
        // the index it passed.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row already has the layout inflated, so it is only refilled; a fresh row is
        // inflated once here.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.adapter_object_single_question, null);
        }

        LinearLayout object_layout=(LinearLayout)vi.findViewById(R.id.object_layout);
        TextView tv_question_number=(TextView)vi.findViewById(R.id.tv_question_number);
        TextView tv_correct_answer=(TextView)vi.findViewById(R.id.tv_correct_answer);
        // Brackets are stripped from the answer's string form, so a list answer prints as "A, B":
        // for example "[A, B]" becomes "A, B".
        String answer_text=mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
        tv_correct_answer.setText("Answer: "+answer_text);
        // Numbering is one-based, so position 0 shows "Question 1. ".
        tv_question_number.setText("Question "+(position+1)+". ");
        // The inner layout is rebuilt on every bind, so a recycled row never keeps the previous
        // question's body.
        showQuestion(object_layout, position);

        return vi;
    }


    public void showQuestion(LinearLayout ll_questions, int position)
    {
        // Recycled rows still hold the previous question's views, so the layout is emptied before
        // anything is added; without this, bodies would pile up on scroll.
        ll_questions.removeAllViews();
        String current_language_type="english";
        // The parser only serves to produce an AttributeSet for the MathView constructors below;
        // it stays open until the close at the end of this method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One LayoutParams object is shared by every view added in this call, so each setMargins
        // call below changes it for all of them; every branch sets the same top margin of 40.
        final LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
        String type=mapQuestions.get(position).get("question_type").toString();

        // Only "single" and "multiple" reach the option branch; "subjective" gets question and
        // answer views, and any other type leaves the layout empty.
        if(!type.equals("single") && !type.equals("multiple"))
        {
            if(type.equals("subjective")){

                // Subjective question text
                final MathView tv_question_text = new MathView(context,attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                tv_question_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                String question_text =(String) mapQuestions.get(position).get("question_text");

                // Kruti Dev (Hindi) text is converted to Unicode
                if(question_text.contains("Kruti Dev"))
                {
                    // The HTML is first reduced to plain text, then the Kruti Dev characters are
                    // mapped to Unicode before numbering is prefixed.
                    String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((position+1) + ". "+ m);
                }
                else
                {
                    tv_question_text.setText((position+1) + ". "+question_text);
                }
                ll_questions.addView(tv_question_text);

                // Subjective question image
                final String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();
                // An empty or null image value adds no image view; otherwise Picasso loads the
                // value into a zoomable PhotoView.
                if (!TextUtils.isEmpty(sub_question_image_urlm))
                {
                    PhotoView question_imagem = new PhotoView(context);
                    Picasso.with(context).load(sub_question_image_urlm).into(question_imagem);
                    ll_questions.addView(question_imagem);
                }

                // Subjective answer text
                final MathView tv_answer_text = new MathView(context,attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);

                // Same bracket stripping as the row's answer label, so "[x]" shows as "x".
                String answer_text=mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if(answer_text.contains("Kruti Dev"))
                {
                    String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: "+ m);
                }
                else
                {
                    tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }
                ll_questions.addView(tv_answer_text);
            }
        }
        else
        {
            ArrayList<Map> options = (ArrayList<Map>) (mapQuestions.get(position).get("option_array"));

            // Questions without a creation date carry their text as alternating text and base64 image parts
            if (TextUtils.isEmpty((String) mapQuestions.get(position).get("created_at")))
            {
                TextView tv_question_text = new TextView(context);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_question_text.setTextSize(18);
                tv_question_text.setTextColor(ContextCompat.getColor(context, R.color.black));

                // Entries alternate: even indexes hold HTML text, odd indexes hold base64 image
                // data followed by the rest of an img tag.
                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                ArrayList<String> normalStringArray = new ArrayList<>();
                int k = 0;
                while (k < question_text_array.size()) {
                    // Even entries are kept as text, so normalStringArray grows once per even
                    // index and stays aligned with counter p below.
                    if (k % 2 == 0) {
                        String element = question_text_array.get(k);
                        element.split("<img");
                        normalStringArray.add(element);
                    } else {
                        String element = question_text_array.get(k);
                        // Only the part before the first double quote is decoded; for "AAAA\" />"
                        // that is "AAAA".
                        String pureBase64Encoded = element.split("\"")[0]; // get everything before "
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                    k++;
                }
                int p = 0;
                int q = 0;
                int j = 0;
                // The second pass walks the same indexes, taking the next text from
                // normalStringArray with p and the next bitmap from base64StringArray with q, so
                // order in the array is order on screen.
                while (j < question_text_array.size()) {
                    if (j % 2 == 0) {
                        // p is still zero only before the first text part, so the question number
                        // is prefixed exactly once.
                        if (p == 0) {
                            tv_question_text.append((position+1) + ".  ");
                        }
                        String option_text = normalStringArray.get(p);
                        // Text parts that still contain an img tag are parsed with
                        // PicassoImageGetter so remote images inside the HTML are fetched into the
                        // same TextView.
                        if(option_text.contains("<img"))
                        {
                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            // Html.fromHtml with a mode flag exists from API 24; older devices use
                            // the overload without flags.
                            if (Build.VERSION.SDK_INT >= 24){
                                html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                            }
                            tv_question_text.append(html);
                            p++;
                        }
                        else
                        {
                            tv_question_text.append(Html.fromHtml(option_text));
                            p++;
                        }
                    } else {
                        // A single space is appended and covered by an ImageSpan, so the bitmap
                        // replaces that one character inline between the text parts.
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        ssb.append(" ");
                        int len =  ssb.toString().length();
                        // With one space in the builder, len is 1, so the span covers the range 0
                        // to 1.
                        ssb.setSpan(new ImageSpan(base64StringArray.get(q)), len-1, len, 0);
                        q++;
                        tv_question_text.append(ssb);
                    }
                    j++;
                }
                ll_questions.addView(tv_question_text);

                // Question image
                final String question_image_url=mapQuestions.get(position).get("question_image").toString();
                // The question image is shown under the combined text only when its URL is
                // non-empty.
                if(!TextUtils.isEmpty(question_image_url))
                {
                    PhotoView question_image=new PhotoView(context);
                    Picasso.with(context).load(question_image_url).into(question_image);
                    ll_questions.addView(question_image);
                }

                // Answer text
                final MathView tv_answer_text = new MathView(context,attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                // A top padding of 20 is added on this answer view only, on top of the shared 40
                // margin.
                tv_answer_text.setPadding(0,20,0,0);

                String answer_text=mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if(answer_text.contains("Kruti Dev"))
                {
                    String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: "+ m);
                }
                else
                {
                    tv_answer_text.setText("Answer: "+mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }
                ll_questions.addView(tv_answer_text);
            }
            else
            {
                // Here the question, its image and all options are combined into one HTML string
                // shown by a single MathView.
                final MathView tv_question_text = new MathView(context,attributes);
                tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                tv_question_text.setEngine(1);

                String question_text = "";

                ArrayList<Map> option_array=new ArrayList<>();
                // With current_language_type set to "english" above, the English text and option
                // keys are the ones read.
                if (current_language_type.equalsIgnoreCase("english"))
                {
                    question_text = (String) mapQuestions.get(position).get("question_text");
                    option_array = (ArrayList<Map>) (mapQuestions.get(position).get("option_array"));
                }
                else if (current_language_type.equalsIgnoreCase("hindi"))
                {
                    question_text = (String) mapQuestions.get(position).get("hindi_text");
                    option_array = (ArrayList<Map>) (mapQuestions.get(position).get("hindi_option_array"));
                }

                StringBuilder firstString = new StringBuilder();

                // Kruti Dev text is converted to Unicode from its plain-text form before going
                // into the HTML string.
                if(question_text.contains("Kruti Dev"))
                {
                    String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    firstString.append(m);
                }
                else
                {
                    firstString.append(question_text);
                }

                // If the question has an image
                final String question_image_url=mapQuestions.get(position).get("question_image").toString();
                // The image is embedded as an img tag with max-width 100% so it scales to the
                // view's width instead of overflowing.
                if(!TextUtils.isEmpty(question_image_url))
                {
                    String qImg="<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\""+question_image_url+"\" /></body></html>";
                    firstString.append(qImg);
                }

                // Options are lettered by index and each adds two line breaks, a bold letter with
                // three non-breaking spaces, its text and an optional image.
                for(int i=0;i<option_array.size();i++)
                {
                    Map option_map=option_array.get(i);
                    String option = "A";
                    // Index 0 gives 'A' and index 2 gives 'C' (65 plus 2 is 'C'); outside the
                    // guard the letter stays "A".
                    if (i >= 0 && i < 27)
                    {
                        option = String.valueOf((char) (i + 65));
                    }
                    String option_text =(String) option_map.get("text");
                    firstString.append("<br />");

                    if(option_text.contains("Kruti Dev"))
                    {
                        String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                        firstString.append("<br />");
                        firstString.append("<B>&nbsp&nbsp&nbsp"+option+". </B>"+m);
                    }
                    else
                    {
                        firstString.append("<br />");
                        firstString.append("<B>&nbsp&nbsp&nbsp"+option+". </B>"+option_text);
                    }

                    String option_image_url=(String)option_map.get("image");
                    // An option image is added only when its "image" value is non-empty, and it
                    // uses the same width-limiting style as the question image.
                    if(!TextUtils.isEmpty(option_image_url))
                    {
                        String oImg = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" +
                                option_image_url + "\" alt=\"My emotion\"/></body></html>";
                        firstString.append(oImg);
                    }
                }

                // A final line break ends the HTML after the last option.
                firstString.append("<br />");

                tv_question_text.setText(firstString.toString());
                ll_questions.addView(tv_question_text);
            }

        }
        // Releases the XML parser opened at the start; all MathViews were built before this point.
        parser.close();
    }
}
