/*
 * Shows one student's result for one test: overall marks, a per-subject table and every question
 * with its correct answer, the student's answer and, for objective questions, the time spent.
 * onCreate reads the intent extras and starts two Retrofit requests: the subject breakdown and the
 * full test analysis. When the analysis is released, fillAnalysis fills the summary and
 * showQuestions builds one section per subject key of the result map. The result map and subject
 * list are kept in fields so the language button can clear and rebuild the question list without
 * another request.
 */
package com.gardanex.ingenium.gurukul.Activity.Student;

import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.ResponseTestAnalysis;
import com.gardanex.ingenium.gurukul.Adapter.AdapterShowHomeworkTestQuestions;
import com.gardanex.ingenium.gurukul.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.gurukul.Helper.PicassoImageGetter;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity with three areas: the summary views, a subject table with up to three columns, and the
 * ll_questions container that showQuestions fills; it also handles clicks on the language button.
 */
public class ActivityShowHomework extends AppCompatActivity implements View.OnClickListener {


	/**
	 * Summary views; fillAnalysis writes them from the "analysis" map of the main response.
	 */
	TextView tv_assignment_name, tv_student_appeared, tv_assignment_type,
			tv_marks_scored, tv_maximum_marks, tv_attempted_questions, tv_total_questions,
			tv_correct_answers,
			tv_incorrect_answers, tv_positive_marks, tv_negative_marks, tv_percentage,
			tv_marks_scored_by_total;

	LinearLayout ll_main;
	/**
	 * Fixed columns for at most three subjects; getSubjectWiseAnalysis writes them by index and
	 * hides the columns it does not need.
	 */
	TextView
			tv_subject_1, tv_subject_2, tv_subject_3,
			tv_subject_1_marks, tv_subject_2_marks, tv_subject_3_marks,
			tv_subject_1_total_questions, tv_subject_2_total_questions, tv_subject_3_total_questions,
			tv_subject_1_correct_questions, tv_subject_2_correct_questions, tv_subject_3_correct_questions,
			tv_subject_1_wrong_answered, tv_subject_2_wrong_answered, tv_subject_3_wrong_answered,
			tv_subject_1_not_attempted, tv_subject_2_not_attempted, tv_subject_3_not_attempted;

	RecyclerView rv_questions;

	ArrayList<ArrayList<String>>                 QuestionsTextArrayList          = new ArrayList<>();
	ArrayList<String>                            QuestionsImages                 = new ArrayList<>();
	ArrayList<String>                            Answers                         = new ArrayList<>();
	ArrayList<String>                            StudentAnswers                  = new ArrayList<>();
	ArrayList<ArrayList<Map>>                    optionArrayList                 = new ArrayList<>();
	ArrayList<Map>                               questionMapArrayList            = new ArrayList<>();
	private AdapterShowHomeworkTestQuestions adapterShowHomeworkTestQuestions;
	/**
	 * Result map from the main response, keyed by subject name; each value is a list of question
	 * maps. onClick reads it again when the language changes.
	 */
	Map         mapArrayListSubjectQuestions;
	ProgressBar progress_bar;
	/**
	 * language_type decides whether the HTML question path reads the English or the Hindi keys;
	 * only "english" and "hindi" are matched later.
	 */
	String student_id, test_id, test_name, fromWhere, language_type = "english";
	LinearLayout ll_questions;
	int i = 0;


	String student_name;
	Button button_change_language;

	/**
	 * Binds the summary, subject and main layout views; it must run before any network callback
	 * writes to them.
	 */
	public void init()
	{

		tv_assignment_name = (TextView) findViewById(R.id.tv_assignment_name);
		tv_student_appeared = (TextView) findViewById(R.id.tv_student_appeared);
		tv_assignment_type = (TextView) findViewById(R.id.tv_assignment_type);
		tv_marks_scored = (TextView) findViewById(R.id.tv_marks_scored);
		tv_maximum_marks = (TextView) findViewById(R.id.tv_maximum_marks);
		tv_attempted_questions = (TextView) findViewById(R.id.tv_attempted_questions);
		tv_total_questions = (TextView) findViewById(R.id.tv_total_questions);
		tv_correct_answers = (TextView) findViewById(R.id.tv_correct_answers);
		tv_incorrect_answers = (TextView) findViewById(R.id.tv_incorrect_answers);
		tv_positive_marks = (TextView) findViewById(R.id.tv_positive_marks);
		tv_negative_marks = (TextView) findViewById(R.id.tv_negative_marks);
		tv_percentage = (TextView) findViewById(R.id.tv_percentage);
		tv_marks_scored_by_total = (TextView) findViewById(R.id.tv_marks_scored_by_total);
		tv_subject_1 = (TextView) findViewById(R.id.tv_subject_1);
		tv_subject_2 = (TextView) findViewById(R.id.tv_subject_2);
		tv_subject_3 = (TextView) findViewById(R.id.tv_subject_3);
		tv_subject_1_marks = (TextView) findViewById(R.id.tv_subject_1_marks);
		tv_subject_2_marks = (TextView) findViewById(R.id.tv_subject_2_marks);
		tv_subject_3_marks = (TextView) findViewById(R.id.tv_subject_3_marks);
		tv_subject_1_total_questions = (TextView) findViewById(R.id.tv_subject_1_total_questions);
		tv_subject_2_total_questions = (TextView) findViewById(R.id.tv_subject_2_total_questions);
		tv_subject_3_total_questions = (TextView) findViewById(R.id.tv_subject_3_total_questions);
		tv_subject_1_correct_questions = (TextView) findViewById(R.id.tv_subject_1_correct_questions);
		tv_subject_2_correct_questions = (TextView) findViewById(R.id.tv_subject_2_correct_questions);
		tv_subject_3_correct_questions = (TextView) findViewById(R.id.tv_subject_3_correct_questions);
		tv_subject_1_wrong_answered = (TextView) findViewById(R.id.tv_subject_1_wrong_answered);
		tv_subject_2_wrong_answered = (TextView) findViewById(R.id.tv_subject_2_wrong_answered);
		tv_subject_3_wrong_answered = (TextView) findViewById(R.id.tv_subject_3_wrong_answered);
		tv_subject_1_not_attempted = (TextView) findViewById(R.id.tv_subject_1_not_attempted);
		tv_subject_2_not_attempted = (TextView) findViewById(R.id.tv_subject_2_not_attempted);
		tv_subject_3_not_attempted = (TextView) findViewById(R.id.tv_subject_3_not_attempted);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);



	}

	/**
	 * Every menu item, the home arrow included, ends in onBackPressed and is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		onBackPressed();
		return true;

	}

	/**
	 * Sets up the toolbar and views, reads the extras, normalises the language and then enqueues
	 * the main analysis request, whose callback drives the rest of the screen.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_homework);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		init();

		button_change_language = (Button) findViewById(R.id.button_change_language);
		button_change_language.setOnClickListener(this);


		// fromWhere must be non-null, since equals is called on it below; the other extras may be
		// null.
		student_id = getIntent().getStringExtra("student_id");
		test_id = getIntent().getStringExtra("test_id");
		test_name = getIntent().getStringExtra("test_name");
		fromWhere = getIntent().getStringExtra("fromWhere");
		student_name = getIntent().getStringExtra("student_name");
		language_type = getIntent().getStringExtra("language_type");


		// The subject request does not read language_type, so it can start before the language is
		// normalised.
		getSubjectWiseAnalysis();

		// A missing language becomes "english"; "both" also starts in English but shows the toggle
		// button; any other value, such as "hindi", is kept as given.
		if (language_type == null)
		{
			language_type = "english";
		}
		else if (language_type.equalsIgnoreCase("both"))
		{
			language_type = "english";
			button_change_language.setVisibility(View.VISIBLE);

		}

		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

		ll_questions = (LinearLayout) findViewById(R.id.ll_questions);


		// Teachers see the student's name as the title; in both cases the test name goes in the
		// assignment field.
		if (fromWhere.equals("teacher"))
		{
			getSupportActionBar().setTitle(student_name);
			tv_assignment_name.setText(test_name);

		}
		else
		{
			getSupportActionBar().setTitle("");
			tv_assignment_name.setText(test_name);

		}

		RetroClient retroClient = new RetroClient();
		ApiService  apiService  = retroClient.getApiService();

		// Requests the overall analysis plus the question lists grouped by subject; the callback
		// runs after the views above are bound.
		Call<ResponseTestAnalysis> call = apiService.getTestAnalysisForStudent(test_id, student_id);

		call.enqueue(new retrofit2.Callback<ResponseTestAnalysis>()
		{
			@Override
			public void onResponse(Call<ResponseTestAnalysis> call, Response<ResponseTestAnalysis> response)
			{

				// An empty body is handled like a network failure, so the user gets the error
				// dialog.
				if (response.body() == null)
				{
					onFailure(call, null);
					return;
				}
				// Permission "1" means the analysis is released; otherwise the response carries
				// the time when it will be.
				if (response.body().getPermission().equalsIgnoreCase("1"))
				{
					ll_main.setVisibility(View.VISIBLE);
					// The subject table is requested a second time here, after the request made
					// from onCreate.
					getSubjectWiseAnalysis();
					fillAnalysis(response.body().getAnalysis());
					mapArrayListSubjectQuestions = response.body().getResult();
					// Subject keys are appended in the map's iteration order, and that order
					// becomes the order of the sections.
					for (Object key : mapArrayListSubjectQuestions.keySet())
					{
						arrayListSubject.add(key.toString());
					}

					// Clears earlier content before the sections are added one after another by
					// the loop below.
					ll_questions.removeAllViews();

					for (int i = 0; i < arrayListSubject.size(); i++)
					{
						ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(i));

						showQuestions(mapArrayListQuestion, arrayListSubject.get(i));

					}
				}
				else
				{
					progress_bar.setVisibility(View.GONE);
					// timing is parsed as a long before it is formatted; a non-numeric value
					// throws NumberFormatException.
					String analysis_time = response.body().getTiming();
					showDialog("Analysis will be available after " + Utility.getDateCurrentTimeZone(Long.parseLong(analysis_time)));
				}
			}

			@Override
			public void onFailure(Call<ResponseTestAnalysis> call, Throwable t)
			{
				progress_bar.setVisibility(View.GONE);
				showDialog("Unable to load analysis. Please check your connection and try again.");
			}
		});
	}

	/**
	 * Shows a message in a custom layout; because the dialog cannot be cancelled, its Okay button,
	 * which finishes the activity, is the only way to dismiss it.
	 */
	public void showDialog(String Message)
	{

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityShowHomework.this);

		LinearLayout linearLayout = new LinearLayout(ActivityShowHomework.this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		Typeface.createFromAsset(getAssets(), "font/lato_bold.ttf");
		Typeface lato_regular = Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf");

		final TextView messageview = new TextView(this);
		messageview.setTextSize(20);
		LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageview.setText(Message);
		messageview.setTypeface(lato_regular);
		messageview.setPadding(50, 50, 50, 0);
		messageview.setLayoutParams(params);

		linearLayout.addView(messageview);

		alertDialog.setView(linearLayout);

		alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
				dialog.dismiss();
			}

		});

		alertDialog.setCancelable(false);
		alertDialog.show();

	}

	/**
	 * Fetches per-subject counts and writes them into the three fixed columns by position.
	 */
	public void getSubjectWiseAnalysis()
	{

		RetroClient retroClient = new RetroClient();
		ApiService  apiService  = retroClient.getApiService();

		Call<ClassSubjectResponse> call = apiService.getSubjectAnalysisOfTestForStudent(test_id, student_id);

		call.enqueue(new retrofit2.Callback<ClassSubjectResponse>()
		{
			@Override
			public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
			{

				// An empty body goes to onFailure, which does nothing, so the columns keep their
				// layout text.
				if (response.body() == null)
				{
					onFailure(call, null);
					return;
				}
				ArrayList<Map> subjectAnalysisMap = response.body().getResult();
				// One subject hides columns 2 and 3, two subjects hide column 3; zero or more than
				// three subjects hide nothing.
				if (subjectAnalysisMap.size() == 1)
				{
					tv_subject_2.setVisibility(View.GONE);
					tv_subject_2_marks.setVisibility(View.GONE);
					tv_subject_2_total_questions.setVisibility(View.GONE);
					tv_subject_2_correct_questions.setVisibility(View.GONE);
					tv_subject_2_wrong_answered.setVisibility(View.GONE);
					tv_subject_2_not_attempted.setVisibility(View.GONE);
					tv_subject_3.setVisibility(View.GONE);
					tv_subject_3_marks.setVisibility(View.GONE);
					tv_subject_3_total_questions.setVisibility(View.GONE);
					tv_subject_3_correct_questions.setVisibility(View.GONE);
					tv_subject_3_wrong_answered.setVisibility(View.GONE);
					tv_subject_3_not_attempted.setVisibility(View.GONE);
				}
				else if (subjectAnalysisMap.size() == 2)
				{
					tv_subject_3.setVisibility(View.GONE);
					tv_subject_3_marks.setVisibility(View.GONE);
					tv_subject_3_total_questions.setVisibility(View.GONE);
					tv_subject_3_correct_questions.setVisibility(View.GONE);
					tv_subject_3_wrong_answered.setVisibility(View.GONE);
					tv_subject_3_not_attempted.setVisibility(View.GONE);

				}
				// Only indexes 0 to 2 have columns, so a fourth subject or later is not shown. The
				// numeric fields must arrive as Double, or the casts throw.
				for (int l = 0; l < subjectAnalysisMap.size(); l++)
				{
					if (l == 0)
					{

						tv_subject_1.setText((String) subjectAnalysisMap.get(0).get("subject_name"));
						tv_subject_1_marks.setText(convertDoubleToString((Double) subjectAnalysisMap.get(0).get("total_marks")));
						tv_subject_1_total_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(0).get("total_questions")));
						tv_subject_1_correct_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(0).get("correct_questions")));
						tv_subject_1_wrong_answered.setText(convertDoubleToString((Double) subjectAnalysisMap.get(0).get("incorrect_questions")));
						tv_subject_1_not_attempted.setText(convertDoubleToString((Double) subjectAnalysisMap.get(0).get("left_questions")));
					}
					else if (l == 1)
					{
						tv_subject_2.setText((String) subjectAnalysisMap.get(1).get("subject_name"));
						tv_subject_2_marks.setText(convertDoubleToString((Double) subjectAnalysisMap.get(1).get("total_marks")));
						tv_subject_2_total_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(1).get("total_questions")));
						tv_subject_2_correct_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(1).get("correct_questions")));
						tv_subject_2_wrong_answered.setText(convertDoubleToString((Double) subjectAnalysisMap.get(1).get("incorrect_questions")));
						tv_subject_2_not_attempted.setText(convertDoubleToString((Double) subjectAnalysisMap.get(1).get("left_questions")));
					}
					else if (l == 2)
					{
						tv_subject_3.setText((String) subjectAnalysisMap.get(2).get("subject_name"));
						tv_subject_3_marks.setText(convertDoubleToString((Double) subjectAnalysisMap.get(2).get("total_marks")));
						tv_subject_3_total_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(2).get("total_questions")));
						tv_subject_3_correct_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(2).get("correct_questions")));
						tv_subject_3_wrong_answered.setText(convertDoubleToString((Double) subjectAnalysisMap.get(2).get("incorrect_questions")));
						tv_subject_3_not_attempted.setText(convertDoubleToString((Double) subjectAnalysisMap.get(2).get("left_questions")));
					}
				}//end of for
			}

			// Failures are ignored; the rest of the screen does not depend on this table.
			@Override
			public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
			{

			}
		});

	}

	/**
	 * Formats a Double without a trailing ".0": 3.0 gives "3", 2.5 gives "2.5". A null argument
	 * becomes "null" through String.valueOf.
	 */
	public String convertDoubleToString(Double d)
	{
		String x = String.valueOf(d);
		if (x.endsWith(".0"))
		{
			x = x.substring(0, x.length() - 2);
		}
		return x;
	}

	/**
	 * Writes the summary from the analysis map; the numeric keys must hold Double values and
	 * test_type must be non-null.
	 */
	public void fillAnalysis(Map analysisMap)
	{

		tv_student_appeared.setText(convertDoubleToString((Double) analysisMap.get("total_submission")) + "");
		String test_type = (String) analysisMap.get("test_type");
		// Three known test types set both the label and its colour; any other value leaves the
		// type view unchanged.
		if (test_type.equalsIgnoreCase("live test"))
		{
			tv_assignment_type.setTextColor(getResources().getColor(R.color.red_original));
			tv_assignment_type.setText("Live test");
		}
		else if (test_type.equalsIgnoreCase("demo test"))
		{
			tv_assignment_type.setTextColor(getResources().getColor(R.color.yellow));
			tv_assignment_type.setText("Demo test");
		}
		else if (test_type.equalsIgnoreCase("homework"))
		{
			tv_assignment_type.setTextColor(getResources().getColor(R.color.green));
			tv_assignment_type.setText("Homework");
		}

		tv_marks_scored.setText(convertDoubleToString((Double) analysisMap.get("total_marks")) + "");

		tv_maximum_marks.setText(convertDoubleToString((Double) analysisMap.get("maximum_marks")) + "");

		tv_attempted_questions.setText(convertDoubleToString((Double) analysisMap.get("attempted")) + "");

		tv_total_questions.setText(convertDoubleToString((Double) analysisMap.get("total_questions")) + "");

		tv_correct_answers.setText(convertDoubleToString((Double) analysisMap.get("correct_questions")) + "");

		tv_incorrect_answers.setText(convertDoubleToString((Double) analysisMap.get("incorrect_questions")) + "");

		tv_positive_marks.setText(convertDoubleToString((Double) analysisMap.get("right")) + "");

		tv_negative_marks.setText(convertDoubleToString((Double) analysisMap.get("wrong")) + "");

		// Percentage is printed as the raw Double, so 80.0 shows as "80.0".
		tv_percentage.setText((Double) analysisMap.get("percentage") + "");

		// Example: total_marks 45.0 and maximum_marks 60.0 give "45/60".
		tv_marks_scored_by_total.setText(convertDoubleToString((Double) analysisMap.get("total_marks")) + "/" + convertDoubleToString((Double) analysisMap.get("maximum_marks")));

	}

	/**
	 * Subject names in section order; each released response appends to it, and onClick loops over
	 * it to rebuild.
	 */
	ArrayList<String> arrayListSubject = new ArrayList<>();

	/**
	 * Renders one subject section. Objective questions ("single" or "multiple") take one of two
	 * paths depending on created_at: an empty value builds native TextViews with inline base64
	 * images, while a non-empty one adds HTML to a shared string builder. "subjective" questions
	 * get their own MathViews, and any other type is skipped. The shared builder is rendered into
	 * a single MathView after the loop.
	 */
	public void showQuestions(ArrayList<Map> mapQuestions, String Subject)
	{

		// The parsed XML resource only provides an AttributeSet for the MathView constructor; the
		// parser is closed at the end of the method.
		XmlPullParser parser   = getApplicationContext().getResources().getXml(R.xml.searchable);
		AttributeSet  attrs    = Xml.asAttributeSet(parser);
		// This single LayoutParams object is shared by every view the method adds, so a change to
		// its margins applies to all of them.
		LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		progress_bar.setVisibility(View.VISIBLE);
		ll_questions.setVisibility(View.INVISIBLE);

		// Collects the section heading and all HTML-path questions; it is rendered once, after the
		// loop.
		StringBuilder all_questions_string_builder = new StringBuilder();
		all_questions_string_builder.append("<big><big><B>" + Subject + " Section</B></big></big>");
		all_questions_string_builder.append("<br /><br />");

		// This MathView is added only after the loop, so in each section the HTML-path questions
		// appear below every view added directly.
		MathView tv_all_question_text = new MathView(this, attrs);
		tv_all_question_text.getSettings().setLoadsImagesAutomatically(true);
		paramsExample.setMargins(0, 40, 0, 0);
		tv_all_question_text.setLayoutParams(paramsExample);

		tv_all_question_text.setEngine(MathView.Engine.MATHJAX);


		for (int i = 0; i < mapQuestions.size(); i++)
		{

			String type = mapQuestions.get(i).get("question_type").toString();
			// Question types are compared exactly and with case, so "Single" would fall through
			// and be skipped.
			if (type.equals("single") || type.equals("multiple"))
			{

				ArrayList<Map> answer_map = (ArrayList<Map>) mapQuestions.get(i).get("option_array");
				String         created_at = (String) mapQuestions.get(i).get("created_at");

				// An empty or null created_at selects the TextView path, whose text and options
				// come as alternating arrays; otherwise the HTML path is used.
				if (TextUtils.isEmpty(created_at))
				{
					TextView tv_question_text = new TextView(this);
					paramsExample.setMargins(0, 40, 0, 0);
					tv_question_text.setLayoutParams(paramsExample);
					tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);

					tv_question_text.setTextSize(18);
					tv_question_text.setTextColor(ContextCompat.getColor(this, R.color.black));

					// Even indexes hold text or HTML and odd indexes hold base64 image data.
					// Example: three entries give two text pieces and one bitmap, shown as text,
					// image, text.
					ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(i).get("question_text_array");

					ArrayList<Bitmap> base64StringArray = new ArrayList<>();
					ArrayList<String> normalStringArray = new ArrayList<>();
					for (int j = 0; j < question_text_array.size(); j++)
					{
						if (j % 2 == 0)
						{
							String temp     = question_text_array.get(j);
							normalStringArray.add(temp);
						}
						else
						{
							String encodedBaseString = question_text_array.get(j);

							//this is to seperate the extra string at the end of base64 encoded String
							String[] outputt = encodedBaseString.split("\"");

							// Only the part before the first double quote is decoded; a piece with
							// no quote is decoded whole.
							String pureBase64Encoded = outputt[0];

							byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);

							// BitmapFactory returns null for bytes it cannot decode, and that null
							// is stored like any other bitmap.
							Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
							base64StringArray.add(decodedByte);
						}
					}

					// Second pass: it walks the same alternation and uses separate counters to
					// take the next text piece or bitmap in turn.
					int normalIndex = 0;
					int imageIndex  = 0;
					for (int j = 0; j < question_text_array.size(); j++)
					{
						if (j % 2 == 0)
						{
							if (normalIndex == 0)
							{
								// The question number is written once, before the first text
								// piece, e.g. "3.  " for the question at index 2.
								tv_question_text.append((i + 1) + ".  ");
							}
							String option_text = normalStringArray.get(normalIndex);
							// Pieces with an img tag are parsed with PicassoImageGetter so remote
							// images load into the view; API 24 and above need the mode flag
							// overload.
							if (option_text.contains("<img"))
							{
								PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
								Spannable html;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
								{
									html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
								}
								else
								{
									html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
								}
								tv_question_text.append(html);
							}
							else
							{
								tv_question_text.append(Html.fromHtml(option_text));
							}
							normalIndex += 1;
						}
						else
						{
							// A one-space builder gives start = 1, so the ImageSpan covers the
							// range 0 to 1 and the bitmap replaces that space.
							SpannableStringBuilder builder = new SpannableStringBuilder();
							builder.append(" ");
							int start = builder.toString().length();
							builder.setSpan(new ImageSpan(base64StringArray.get(imageIndex)), start - 1, start, 0);
							imageIndex += 1;
							tv_question_text.append(builder);
						}
					}
					ll_questions.addView(tv_question_text);

					// question_image must exist in the map, because toString is called on it; an
					// empty string adds no image.
					String question_image_url = mapQuestions.get(i).get("question_image").toString();
					if (!TextUtils.isEmpty(question_image_url))
					{
						PhotoView question_image = new PhotoView(this);
						Picasso.with(ActivityShowHomework.this)
						.load(question_image_url)
						.into(question_image);
						ll_questions.addView(question_image);
					}


					// Options are added through addOptionToLayout; created_at is empty here, so
					// they take its TextView branch.
					for (int j = 0; j < answer_map.size(); j++)
					{
						Map option_map = answer_map.get(j);
						String option = "A";
						if (j >= 0 && j < 27)
						{
							// The letter is the index plus 65: index 0 gives "A" and index 2 gives
							// "C". Indexes from 27 up keep the default "A".
							char blah = (char) (j + 65); // 65 is ASCII for 'A'.
							option = String.valueOf(blah);
						}


						addOptionToLayout(option_map, option, created_at);

					}

					MathView tv_answer_text = new MathView(this, attrs);
					tv_answer_text.setHorizontalScrollBarEnabled(true);
					tv_answer_text.setHorizontalFadingEdgeEnabled(true);
					tv_answer_text.setClickable(true);
					tv_answer_text.setEnabled(true);
					tv_answer_text.setVerticalScrollBarEnabled(true);
					tv_answer_text.setEngine(MathView.Engine.MATHJAX);
					paramsExample.setMargins(0, 40, 0, 0);
					tv_answer_text.setLayoutParams(paramsExample);
					tv_answer_text.setPadding(0, 20, 0, 0);


					// Brackets are removed from the answer's string form, so a list printed as
					// "[A, C]" shows as "A, C".
					String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
					if (answer_text.contains("Kruti Dev"))
					{
						String temp = String.valueOf(Html.fromHtml(answer_text));
						temp = KrutidevToUnicode.convertToUnicode(temp);
						tv_answer_text.setText("Answer: " + temp);
					}
					else
					{
						tv_answer_text.setText("Answer: " + mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
					}
					ll_questions.addView(tv_answer_text);


					// Student answer view; its text combines the marked option, or the
					// not-attempted note, with the time spent.
					MathView tv_student_answer_text = new MathView(this, attrs);
					tv_student_answer_text.setHorizontalScrollBarEnabled(true);
					tv_student_answer_text.setHorizontalFadingEdgeEnabled(true);
					tv_student_answer_text.setClickable(true);
					tv_student_answer_text.setEnabled(true);
					tv_student_answer_text.setVerticalScrollBarEnabled(true);
					tv_student_answer_text.setEngine(MathView.Engine.MATHJAX);
					paramsExample.setMargins(0, 40, 0, 0);
					tv_student_answer_text.setLayoutParams(paramsExample);
					tv_student_answer_text.setPadding(0, 20, 0, 0);

					// A student answer of exactly "E", after brackets are removed, is shown as not
					// attempted.
					String student_answer_text = mapQuestions.get(i).get("student_answer").toString().replace("[", "").replaceAll("]", "");

					// time_taken is in milliseconds
					float time_taken = Float.parseFloat(mapQuestions.get(i).get("time_taken").toString());

					// The cast applies to time_taken before the division. Example: 125000 gives 2
					// minutes and 5000 left over, shown as 5 seconds.
					int minutes = (int) time_taken / 60000;
					int mil_sec = (int) time_taken % 60000;

					// Whether the student's answer goes through Kruti Dev conversion depends on
					// the correct answer's text, not on the student's own.
					if (answer_text.contains("Kruti Dev"))
					{
						String temp = String.valueOf(Html.fromHtml(student_answer_text));
						temp = KrutidevToUnicode.convertToUnicode(temp);
						if (student_answer_text.equals("E"))
						{
							tv_student_answer_text.setText("Didn't attempt\nTime taken = " + minutes + " minutes " + mil_sec / 1000 + " seconds");
						}
						else
						{
							tv_student_answer_text.setText("Option marked : " + TextUtils.htmlEncode(temp) + "\nTime taken = " + minutes + " minutes " + mil_sec / 1000 + " seconds");
						}

					}
					else
					{
						if (student_answer_text.equals("E"))
						{
							tv_student_answer_text.setText("Didn't attempt\nTime taken = " + minutes + " minutes " + mil_sec / 1000 + " seconds");
						}
						else
						{
							tv_student_answer_text.setText("Option marked : " + TextUtils.htmlEncode(student_answer_text) + "\nTime taken = " + minutes + " minutes " + mil_sec / 1000 + " seconds");
						}

					}
					ll_questions.addView(tv_student_answer_text);

				}
				else
				{

					// HTML path: this MathView is configured but never added; its content goes
					// into stringBuilder and then into the section builder.
					MathView tv_question_text = new MathView(this, attrs);
					tv_question_text.getSettings().setLoadsImagesAutomatically(true);
					paramsExample.setMargins(0, 40, 0, 0);
					tv_question_text.setLayoutParams(paramsExample);

					tv_question_text.setEngine(MathView.Engine.MATHJAX);

					String             question_text = "";
					ArrayList<Map> option_array = new ArrayList<>();
					// Reads the English or the Hindi keys; any other language leaves the empty
					// defaults, so only the question number is emitted.
					if (language_type.equalsIgnoreCase("english"))
					{
						option_array = (ArrayList<Map>) mapQuestions.get(i).get("option_array");
						question_text = (String) mapQuestions.get(i).get("question_text");
					}
					else if (language_type.equalsIgnoreCase("hindi"))
					{
						option_array = (ArrayList<Map>) mapQuestions.get(i).get("hindi_option_array");
						question_text = (String) mapQuestions.get(i).get("hindi_text");
					}

					StringBuilder stringBuilder = new StringBuilder();

					// Text containing "Kruti Dev" is first reduced to plain text by Html.fromHtml
					// and then converted by KrutidevToUnicode.
					if (question_text.contains("Kruti Dev"))
					{
						String temp = String.valueOf(Html.fromHtml(question_text));
						temp = KrutidevToUnicode.convertToUnicode(temp);
						stringBuilder.append("<B>" + (i + 1) + ". " + temp + "</B>");
					}
					else
					{
						stringBuilder.append("<b>" + (i + 1) + ". " + question_text + "</b>");
					}

					// The question image is embedded as an img tag with a width limit, so MathView
					// loads it itself; Picasso is not used here.
					String question_image_url = mapQuestions.get(i).get("question_image").toString();
					if (!TextUtils.isEmpty(question_image_url))
					{

						String htmlString = "<br /><html><body>" +
										    "<style>img{display: inline; height: auto; max-width: 100%;}</style>" +
										    "<img src=\"" + question_image_url + "\" /></body></html>";
						stringBuilder.append(htmlString);

					}

					// Same letter mapping as the TextView path; each option's text and optional
					// image are added as HTML.
					for (int j = 0; j < option_array.size(); j++)
					{
						Map option_map = option_array.get(j);
						String option = "A";
						if (j >= 0 && j < 27)
						{
							char blah = (char) (j + 65); // 65 is ASCII for 'A'.
							option = String.valueOf(blah);
						}

						String option_text = (String) option_map.get("text");

						// Each option gets two line breaks in front of it, one here and one inside
						// either branch below.
						stringBuilder.append("<br />");
						if (option_text.contains("Kruti Dev"))
						{
							String temp = String.valueOf(Html.fromHtml(option_text));
							temp = KrutidevToUnicode.convertToUnicode(temp);
							stringBuilder.append("<br />");
							stringBuilder.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + temp);
						}
						else
						{
							stringBuilder.append("<br />");
							stringBuilder.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
						}

						// An option image must be a String or null; an empty value adds nothing.
						String option_image_url = (String) option_map.get("image");
						if (!TextUtils.isEmpty(option_image_url))
						{
							String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style>" +
											    "<img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
							stringBuilder.append(htmlString);
						}
					}

					stringBuilder.append("<br />");
					// Uses the original key names in either language, so the correct answer and
					// the student's answer are not language-specific.
					String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
					if (answer_text.contains("Kruti Dev"))
					{
						String temp = String.valueOf(Html.fromHtml(answer_text));
						temp = KrutidevToUnicode.convertToUnicode(temp);
						stringBuilder.append("<br />");
						stringBuilder.append("Answer: " + temp);
					}
					else
					{
						stringBuilder.append("<br />");
						stringBuilder.append("Answer: " + answer_text);
					}
					stringBuilder.append("<br />");
					// As in the TextView path, "E" means not attempted, and the conversion choice
					// follows the correct answer's text.
					String student_answer_text = mapQuestions.get(i).get("student_answer").toString().replace("[", "").replaceAll("]", "");

					if (answer_text.contains("Kruti Dev"))
					{
						String temp = String.valueOf(Html.fromHtml(student_answer_text));
						temp = KrutidevToUnicode.convertToUnicode(temp);
						if (student_answer_text.equals("E"))
						{
							stringBuilder.append("Didn't attempt");
						}
						else
						{
							stringBuilder.append("Option marked : " + TextUtils.htmlEncode(temp));
						}

					}
					else
					{
						if (student_answer_text.equals("E"))
						{
							stringBuilder.append("Didn't attempt");
						}
						else
						{
							stringBuilder.append("Option marked : " + TextUtils.htmlEncode(student_answer_text));
						}

					}

					stringBuilder.append("<br />");

					// Same millisecond split as above: minutes from whole 60000 blocks, seconds
					// from the remainder divided by 1000.
					float time_taken = Float.parseFloat(mapQuestions.get(i).get("time_taken").toString());

					int minutes = (int) time_taken / 60000;
					int mil_sec = (int) time_taken % 60000;


					stringBuilder.append("Time taken = " + minutes + " minutes " + mil_sec / 1000 + " seconds");


					stringBuilder.append("<br />");

					stringBuilder.append("<br />");

					// Only the finished HTML of this question reaches the section builder; nothing
					// is added to the layout here.
					all_questions_string_builder.append(stringBuilder);
				}
			}

			else if (type.equals("subjective"))
			{
				MathView tv_question_text = new MathView(this, attrs);
				tv_question_text.setHorizontalScrollBarEnabled(true);
				tv_question_text.setHorizontalFadingEdgeEnabled(true);
				tv_question_text.setClickable(true);
				tv_question_text.setEnabled(true);
				tv_question_text.setVerticalScrollBarEnabled(true);
				tv_question_text.setEngine(MathView.Engine.MATHJAX);
				paramsExample.setMargins(0, 40, 0, 0);
				tv_question_text.setLayoutParams(paramsExample);

				String question_text = (String) mapQuestions.get(i).get("question_text");

				if (question_text.contains("Kruti Dev"))
				{
					String temp = String.valueOf(Html.fromHtml(question_text));
					temp = KrutidevToUnicode.convertToUnicode(temp);
					tv_question_text.setText((i + 1) + ". " + temp);
				}
				else
				{
					tv_question_text.setText((i + 1) + ". " + question_text);
				}

				ll_questions.addView(tv_question_text);


				String question_image_url = mapQuestions.get(i).get("question_image").toString();
				if (!TextUtils.isEmpty(question_image_url))
				{


					PhotoView question_image = new PhotoView(this);
					Picasso.with(ActivityShowHomework.this)
					.load(question_image_url)
					.into(question_image);

					ll_questions.addView(question_image);
				}

				MathView tv_answer_text = new MathView(this, attrs);
				tv_answer_text.setHorizontalScrollBarEnabled(true);
				tv_answer_text.setHorizontalFadingEdgeEnabled(true);
				tv_answer_text.setClickable(true);
				tv_answer_text.setEnabled(true);
				tv_answer_text.setVerticalScrollBarEnabled(true);
				tv_answer_text.setEngine(MathView.Engine.MATHJAX);
				paramsExample.setMargins(0, 40, 0, 0);
				tv_answer_text.setLayoutParams(paramsExample);


				// Brackets are removed as for objective answers; the Kruti Dev check on this text
				// also decides the student answer's conversion below.
				String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
				if (answer_text.contains("Kruti Dev"))
				{
					String temp = String.valueOf(Html.fromHtml(answer_text));
					temp = KrutidevToUnicode.convertToUnicode(temp);

					tv_answer_text.setText("Answer: " + temp);
				}
				else
				{
					tv_answer_text.setText("Answer: " + mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
				}
				ll_questions.addView(tv_answer_text);


				MathView tv_student_answer_text = new MathView(this, attrs);
				tv_student_answer_text.setHorizontalScrollBarEnabled(true);
				tv_student_answer_text.setHorizontalFadingEdgeEnabled(true);
				tv_student_answer_text.setClickable(true);
				tv_student_answer_text.setEnabled(true);
				tv_student_answer_text.setVerticalScrollBarEnabled(true);
				tv_student_answer_text.setEngine(MathView.Engine.MATHJAX);
				paramsExample.setMargins(0, 40, 0, 0);
				tv_student_answer_text.setLayoutParams(paramsExample);
				tv_student_answer_text.setPadding(0, 20, 0, 0);

				String student_answer_text = mapQuestions.get(i).get("student_answer").toString().replace("[", "").replaceAll("]", "");
				// A student answer of "E" shows "Didn't attempt"; anything else is HTML-encoded so
				// MathView shows it as typed.
				if (answer_text.contains("Kruti Dev"))
				{
					String temp = String.valueOf(Html.fromHtml(student_answer_text));
					temp = KrutidevToUnicode.convertToUnicode(temp);
					if (student_answer_text.equals("E"))
					{
						tv_student_answer_text.setText("Didn't attempt");
					}
					else
					{
						tv_student_answer_text.setText("Option marked : " + TextUtils.htmlEncode(temp));
					}

				}
				else
				{
					if (student_answer_text.equals("E"))
					{
						tv_student_answer_text.setText("Didn't attempt");
					}
					else
					{
						tv_student_answer_text.setText("Option marked : " + TextUtils.htmlEncode(student_answer_text));
					}

				}
				ll_questions.addView(tv_student_answer_text);

			}

		}
		// Renders the heading plus every HTML-path question of this subject as one MathJax
		// document.
		tv_all_question_text.setText(all_questions_string_builder.toString());
		ll_questions.addView(tv_all_question_text);

		// The progress bar and list visibility toggle for each call, so with several subjects they
		// flip once per section.
		progress_bar.setVisibility(View.INVISIBLE);

		ll_questions.setVisibility(View.VISIBLE);
		((XmlResourceParser) parser).close();

	}

	/**
	 * Adds one option to ll_questions: an empty created_at builds a TextView from alternating text
	 * and base64 pieces, otherwise a MathView from the "text" key; an "image" URL then adds a
	 * PhotoView below it.
	 */
	public void addOptionToLayout(Map option_map, String option, String created_at)
	{

		XmlPullParser parser   = getApplicationContext().getResources().getXml(R.xml.searchable);
		AttributeSet  attrs    = Xml.asAttributeSet(parser);
		LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		// Same layout as question_text_array: even indexes are text and odd indexes are base64
		// images cut at the first double quote.
		ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");

		// Must match the branch chosen in showQuestions, since each branch reads different keys
		// from the option map.
		if (TextUtils.isEmpty(created_at))
		{


			TextView tv_option = new TextView(this);

			tv_option.setTextSize(16);
			tv_option.setPadding(40, 20, 0, 0);
			tv_option.setTextColor(ContextCompat.getColor(this, R.color.grey));
			ArrayList<Bitmap> base64StringArray = new ArrayList<>();
			ArrayList<String> normalStringArray = new ArrayList<>();
			for (int j = 0; j < option_text_array.size(); j++)
			{
				if (j % 2 == 0)
				{
					String temp = option_text_array.get(j);
					normalStringArray.add(temp);
				}
				else
				{
					String encodedBaseString = option_text_array.get(j);

					//this is to seperate the extra string at the end of base64 encoded String
					String[] outputt = encodedBaseString.split("\"");

					String pureBase64Encoded = outputt[0];

					byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);

					Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					base64StringArray.add(decodedByte);
				}
			}

			int normalIndex = 0;
			int imageIndex  = 0;
			for (int j = 0; j < option_text_array.size(); j++)
			{
				if (j % 2 == 0)
				{
					if (normalIndex == 0)
					{
						// The option letter comes before the first text piece only, e.g. "B. ".
						tv_option.append(option + ". ");
					}
					String option_text = normalStringArray.get(normalIndex);
					if (option_text.contains("<img"))
					{
						PicassoImageGetter imageGetter = new PicassoImageGetter(tv_option);
						Spannable html;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						{
							html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
						}
						else
						{
							html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
						}
						tv_option.append(html);
					}
					else
					{
						tv_option.append(Html.fromHtml(option_text));
					}
					normalIndex += 1;
				}
				else
				{
					SpannableStringBuilder builder = new SpannableStringBuilder();
					builder.append(" ");
					int start = builder.toString().length();
					builder.setSpan(new ImageSpan(base64StringArray.get(imageIndex)), start - 1, start, 0);
					imageIndex += 1;
					tv_option.append(builder);
				}
			}
			ll_questions.addView(tv_option);
		}

		else
		{

			// MathView branch: the letter is bold and enlarged, and the "text" value is converted
			// first when it contains "Kruti Dev".
			MathView tv_option = new MathView(this, attrs);
			tv_option.setHorizontalScrollBarEnabled(true);
			tv_option.setHorizontalFadingEdgeEnabled(true);
			tv_option.setClickable(true);
			tv_option.setEnabled(true);
			tv_option.setVerticalScrollBarEnabled(true);
			tv_option.setEngine(MathView.Engine.MATHJAX);
			paramsExample.setMargins(0, 40, 0, 0);
			tv_option.setLayoutParams(paramsExample);
			String option_text = (String) option_map.get("text");

			if (option_text.contains("Kruti Dev"))
			{
				String temp = String.valueOf(Html.fromHtml(option_text));
				temp = KrutidevToUnicode.convertToUnicode(temp);

				tv_option.setText("<big><B>" + option + ". </B></big>" + temp);
			}
			else
			{
				tv_option.setText("<big><B>" + option + ". </B></big>" + option_text);
			}

			ll_questions.addView(tv_option);
		}

		// The option image is loaded by Picasso into a PhotoView placed after the option text, for
		// either branch.
		String option_image_url = (String) option_map.get("image");
		if (!TextUtils.isEmpty(option_image_url))
		{

			PhotoView option_image = new PhotoView(this);
			Picasso.with(ActivityShowHomework.this)
			.load(option_image_url)
			.into(option_image);

			ll_questions.addView(option_image);
		}
		((XmlResourceParser) parser).close();
	}


	/**
	 * Only the language button is handled; it is visible only when the extra was "both".
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.button_change_language:
				{
					// Switches between English and Hindi and sets the button label to the other
					// language.
					if (language_type.equalsIgnoreCase("english"))
					{
						language_type = "hindi";
						button_change_language.setText("View in English");
					}
					else if (language_type.equalsIgnoreCase("hindi"))
					{
						language_type = "english";
						button_change_language.setText("View in Hindi");
					} ll_questions.removeAllViews();

					// Rebuilds every section from the stored map without a new request; before the
					// data arrives the subject list is empty, so nothing is drawn.
					for (int i = 0; i < arrayListSubject.size(); i++)
					{
						ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(i));

						showQuestions(mapArrayListQuestion, arrayListSubject.get(i));

					}
				}
			break;
		}

	}
}
