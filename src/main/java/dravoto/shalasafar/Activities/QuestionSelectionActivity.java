/*
 * Lets the user set up a practice quiz by choosing a level, a mark value, an optional chapter, a
 * question count and a time limit. It then fetches matching multiple-choice questions from the
 * server and opens the exam screen. Each resume reloads the level and chapter lists through two
 * POST requests whose responses fill the spinners, and the spinner listeners copy the chosen items
 * into fields. Pressing next runs validation and checks the requested count against the chapter's
 * or all chapters' question totals before posting the question request. All three requests treat
 * code "1" as success, and an "Unauthorized" message clears the logged-in flag and opens the login
 * screen.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Adapter.ChaprerSpinnerAdapter;
import dravoto.shalasafar.ModelData.ChapterQuestions;
import dravoto.shalasafar.ModelData.Level;
import dravoto.shalasafar.ModelData.Questions;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSelectionActivity extends BaseActivity implements View.OnClickListener {
    AppCompatSpinner chapterSpinner, markSpinner, levelSpinner;
    Button next;
    EditText NoOfQuestions, NoOfMinutes;
    ImageView back;
    /**
     * Raw strings used by the question request: questions and minutes are copied from the text
     * boxes in getValidation, marks and levelId come from the spinner listeners, and chapter_id
     * from the chapter listener. None of them is reset when a spinner goes back to its
     * placeholder.
     */
    String questions, marks, levelId, chapter_id;
    /**
     * The chapter last picked in the spinner; onClick compares the requested question count
     * against its getNumber_of_question.
     */
    ChapterQuestions chapter = new ChapterQuestions();
    /**
     * Filled from the question response; because it is static, it still holds the fetched
     * questions after this activity finishes and the exam screen starts.
     */
    public static List<Questions> questionsList = new ArrayList<>();
    AppCompatTextView hedertitle, title1;
    TextView self, practice;
    /**
     * Set from the incoming title extra in onCreate and forwarded unchanged to the exam screen.
     */
    public static String title;
    /**
     * Index 0 holds a placeholder entry, so spinner positions index this list directly with no
     * offset.
     */
    List<ChapterQuestions> chapterList =new ArrayList<>();
    /**
     * Holds only the server's levels; the spinner adds a "Select Level" entry in front, so spinner
     * position i maps to levels.get(i - 1).
     */
    List<Level> levels = new ArrayList<>();
    String level, minutes;
    @Override
    protected void onResume() {
        super.onResume();
        getlevel();
        // The adapter uses the whole marks string array, so a spinner position equals the array
        // index the mark listener reads.
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.textview, getResources().getStringArray(R.array.marks));
        markSpinner.setAdapter(aa);
        chapterListAPI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content view exists, so the window is secure from its
        // first frame and is kept out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter2);
        CommanFuncation.addActivities("QuestionSelectionActivity", this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
        chapterSpinner = findViewById(R.id.chRecycler);
        markSpinner = findViewById(R.id.mark);
        NoOfQuestions = findViewById(R.id.NoOfQuestion);
        NoOfMinutes = findViewById(R.id.NoOfMinute);
        levelSpinner = findViewById(R.id.level);
        next = findViewById(R.id.btn_next);
        back = findViewById(R.id.back);
        hedertitle = findViewById(R.id.header);
        title1 = findViewById(R.id.title);
        self = findViewById(R.id.self);
        practice = findViewById(R.id.practice);
        self.setOnClickListener(this);
        practice.setOnClickListener(this);
        PushDownAnim.setPushDownAnimTo(next).setScale(CommanFuncation.MODE_SCALE, 0.97f).setDurationPush(50)
                .setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(this);
        // The same title extra becomes the header text and the static title passed on to the exam
        // screen.
        title = getIntent().getStringExtra("title");
        toolbar.setTitleTextColor(Color.WHITE);
        hedertitle.setText(title);
        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select Level" placeholder; at i = 2 the second server level,
                // levels.get(1), supplies both the level name and its id.
                if (i!=0){
                    level =  levels.get(i-1).getLevel();
                    levelId =  levels.get(i-1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        markSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped; otherwise the mark string at the same index of the array
                // is kept, so position 2 stores array entry 2.
                if (i!=0){
                    marks = getResources().getStringArray(R.array.marks)[i];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Because chapterList starts with its own placeholder, the selected position is
                // used without the minus-one offset that the level spinner needs.
                if (i!=0){
                    chapter = chapterList.get(chapterSpinner.getSelectedItemPosition());
                    chapter_id = chapter.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The toolbar back icon reuses onBackPressed, so both ways back reopen the menu screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the menu screen is started with the same subject extra
        // this screen received. This activity is then finished so it is not left in the back
        // stack.
        super.onBackPressed();
        Intent i = new Intent(this, MymenuActivity.class);
        i.putExtra("subject", getIntent().getSerializableExtra("subject"));
        startActivity(i);
        finish();
    }

    /**
     * Posts the stored board, medium, standard and subject ids with the auth and API keys. On
     * success it rebuilds chapterList as a placeholder followed by the server's chapters and sets
     * a new adapter on the chapter spinner.
     */
    private void chapterListAPI() {
        CommanFuncation.showProgress(this);
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_chapter_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // dismissProgress is called on every path, including the JSON and
                            // network error paths, so each showProgress call is paired with a
                            // dismissal.
                            CommanFuncation.dismissProgress();
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<ChapterQuestions>>() {
                                }.getType();

                                ChapterQuestions chapterQuestions = new ChapterQuestions();
                                chapterQuestions.setChapter(getResources().getString(R.string.selectchapter));
                                // The list is cleared only here, after a success code, so the
                                // previous chapters stay in place when the server reports a
                                // failure.
                                chapterList.clear();
                                chapterQuestions.setId("0");
                                chapterList.add(0, chapterQuestions);
                                // The server's chapters are appended after the placeholder, so
                                // their spinner positions start at 1.
                                List<ChapterQuestions> chapters = gson.fromJson(obj.optJSONArray("result").toString(), listType);
                                chapterList.addAll(chapters);
                                ChaprerSpinnerAdapter customAdapter=new ChaprerSpinnerAdapter(QuestionSelectionActivity.this, R.layout.item_chspin, R.id.chname, chapterList);
                                chapterSpinner.setAdapter(customAdapter);
                            } else {
                                // A failure code whose message lacks "Unauthorized" produces no
                                // toast and leaves the spinner as it was.
                                if (obj.getString("message").contains("Unauthorized")) {
                                    SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                    Intent intent = new Intent(QuestionSelectionActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (JSONException ex) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanFuncation.dismissProgress();
                        CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.somthingwrong), false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key",""));
                MyData.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                MyData.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                MyData.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                MyData.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                MyData.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                return MyData;
            }
        };
        // Sets a 60-second timeout and one retry with the default backoff. Caching is off and the
        // queue's cache is cleared, so every call reaches the server.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(postRequest);
    }

    /**
     * Follows the same request pattern as chapterListAPI but sends only the two keys. On success
     * the result replaces levels, and a new string array with "Select Level" at index 0 is built
     * for the spinner.
     */
    private void getlevel() {
        CommanFuncation.showProgress(this);
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_level,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Level>>() {
                                }.getType();
                                // levels is reassigned instead of appended to, so repeated resumes
                                // do not accumulate entries.
                                levels = gson.fromJson(obj.optJSONArray("result").toString(), listType);
                                // The array is one slot larger than levels: with 3 levels it has 4
                                // entries, and the loop fills indexes 1 to 3 from levels 0 to 2.
                                String[] Levels = new String[levels.size()+1];
                                Levels[0] = "Select Level";
                                for (int i =1; i < levels.size()+1; i++) {
                                    Levels[i] = levels.get(i-1).getLevel();
                                }
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(QuestionSelectionActivity.this, R.layout.textview, Levels);
                                levelSpinner.setAdapter(aa);
                            } else {
                                if (obj.getString("message").contains("Unauthorized")) {
                                    SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                    Intent intent = new Intent(QuestionSelectionActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (JSONException ex) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanFuncation.dismissProgress();
                        CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.somthingwrong), false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key",""));
                MyData.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                return MyData;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(postRequest);
    }


    /**
     * Sends every selection plus the child id. On a non-empty result it starts the exam screen
     * with the time from the response and the marks, subject and title, then finishes this screen.
     */
    private void getMcq(View view) {
        CommanFuncation.showProgress(this);
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_mcq_quetion,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // questionsList is emptied before parsing, so an error or failure
                            // response leaves it empty instead of holding an earlier quiz.
                            questionsList.clear();
                            CommanFuncation.dismissProgress();
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Questions>>() {
                                }.getType();
                                questionsList = gson.fromJson(obj.optJSONArray("result").toString(), listType);
                                // A null list and an empty list both end in the no-data toast, so
                                // the exam screen is opened only when at least one question
                                // arrived.
                                if (questionsList != null) {
                                    if (questionsList.size() > 0) {
                                        Intent intent = new Intent(QuestionSelectionActivity.this, PracticeExamActivity.class);
                                        // The time extra is taken from the response, not from the
                                        // minutes the user typed.
                                        intent.putExtra("time", obj.get("time").toString());
                                        intent.putExtra("marks", marks);
                                        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
                                        intent.putExtra("title", title);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.nodatfound), false);
                                    }
                                } else {
                                    CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.nodatfound), false);
                                }
                            } else {
                                // Only code "0" is handled here; any other non-success code closes
                                // the progress indicator and shows nothing.
                                if (obj.getString("code").equals("0")) {
                                    if (obj.getString("message").contains("Unauthorized")) {
                                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                        Intent intent = new Intent(QuestionSelectionActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // A non-authorization failure shows the server's own
                                        // message text.
                                        CommanFuncation.tostMessage(QuestionSelectionActivity.this, obj.getString("message"), false);
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanFuncation.dismissProgress();
                        CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.somthingwrong), false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key",""));
                MyData.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                MyData.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                MyData.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                MyData.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                MyData.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                // marks, questions, minutes and levelId are whatever the spinner listeners and the
                // last getValidation call stored.
                MyData.put("question_mark", marks);
                MyData.put("no_of_question", questions);
                MyData.put("practice_time", minutes);
                MyData.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                MyData.put("level", levelId);

                // chapter_id is sent only while a real chapter is selected; with the placeholder
                // selected the field is omitted, matching the all-chapters branch in onClick.
                if (chapterSpinner.getSelectedItemPosition() != 0) {
                        MyData.put("chapter_id", chapter_id);
                 }

                return MyData;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(postRequest);
    }

    /**
     * Copies both text boxes into questions and minutes before checking, because onClick and
     * getMcq read those fields. The checks run in the order level, marks, question count, minutes,
     * and the first failure shows its message, takes focus and returns false.
     */
    public boolean getValidation() {
        questions = NoOfQuestions.getText().toString();
        minutes = NoOfMinutes.getText().toString();
        if (levelSpinner.getSelectedItemPosition()==0){
            CommanFuncation.tostMessage(this, getResources().getString(R.string.examlevel), false);
            levelSpinner.requestFocus();
            return false;
        } else if (markSpinner.getSelectedItemPosition() == 0) {
            CommanFuncation.tostMessage(this, getResources().getString(R.string.exammarks), false);
            markSpinner.requestFocus();
            return false;
        } else if (questions.equals("") || questions.length() == 0) {
            NoOfQuestions.setError(getResources().getString(R.string.enterquestions));
            NoOfQuestions.requestFocus();
            return false;
        } else if (minutes.equals("") || minutes.length() == 0||minutes.equals("0")) {
            NoOfMinutes.setError(getResources().getString(R.string.enterminutes));
            NoOfMinutes.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            if (getValidation()) {
                if (chapterSpinner.getSelectedItemPosition() != 0) {

                    // With a chapter chosen, the count must not exceed that chapter's total:
                    // asking for 25 from a chapter of 20 shows the lessQues message, while 15
                    // sends the request.
                    if ((Integer.parseInt(questions) <= chapter.getNumber_of_question())) {
                        getMcq(view);
                    } else if (Integer.parseInt(questions) > chapter.getNumber_of_question()) {
                        CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.lessQues), false);
                    } else {
                        CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.selectvalid), false);
                    }
                }
                else if (chapterSpinner.getSelectedItemPosition() == 0) {
                    // no chapter chosen: compare against the total over all chapters
                    int total =0;
                    // The sum covers every entry of chapterList, the leading placeholder included,
                    // and the request is sent only when the typed count is at most that sum.
                    for (int i= 0; i<chapterList.size();i++){
                        total += chapterList.get(i).getNumber_of_question();
                    }
                    if ((Integer.parseInt(questions) <= total)) {
                        getMcq(view);
                    }else {
                        CommanFuncation.tostMessage(QuestionSelectionActivity.this, getResources().getString(R.string.lessQues), false);
                    }
                }
            }
        }
    }
}
