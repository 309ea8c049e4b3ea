/*
 * Runs a timed practice quiz over the shared static QuestionSelectionActivity.questionsList,
 * showing one question and its four options at a time as HTML in WebViews. The user picks an
 * option, can take a hint, locks the answer and then moves on. onCreate reads an asset prefix,
 * takes the time limit and marks per question from the intent, binds the views, starts an overall
 * countdown and a per-question stopwatch, and then wires the buttons. Locking writes the answer,
 * marks, status, hint use and time taken back onto the current Questions object in that static
 * list. Finishing, either by confirming the finish dialog or after the countdown ends, fills in
 * every question and hands the totals to PracticeResultActivity.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.ModelData.Questions;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Screen for one practice exam. All state lives in instance fields changed by the click listeners,
 * and position indexes both questionsList and the tab strip.
 */
@SuppressWarnings("ALL")
public class PracticeExamActivity extends BaseActivity {

    /**
     * SetIntentData fills these result values and IntentData sends them as extras; title comes
     * from the launching intent.
     */
    String timetkn, helptkn, Attempted, subject, ExamStart, ExamEnd,totalmarks,totalQuestion,title;
    /**
     * Initialization sets date1 to the exam start, and SetIntentData later overwrites it by
     * parsing start; date2 holds the end moment.
     */
    Date date1 = new Date(), date2;
    /**
     * Start and end are stored as strings in this pattern and parsed back to compute time taken,
     * so only whole seconds survive the round trip.
     */
    SimpleDateFormat DateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
    String start, end, correct;
    /**
     * Zero-based index of the question on screen. It reaches the question count after the last
     * question is locked and next is pressed.
     */
    int position;

    //variable
    private String NO_OF_QUESTION, NO_OF_MINUTE, question_marks;
    LinearLayout three;


    //AppCompat TextVIew && Layout
    AppCompatTextView
            tv_queno,
            tv_quecount,
            tv_totaltime,
            tv_timetaken,
            tv_attmp,
            tv_helptake,
            tv_timeleft,
            answerD,
            answerC,
            answerB,
            answerA, marks, TotalMarks, SubjectName, QuestionId;
    /**
     * Action buttons for hint, lock answer, next question and finish exam.
     */
    RelativeLayout hint, lock, next, done;
    /**
     * wv1 shows the question; wv2 to wv5 show options 1 to 4, matching answerA to answerD.
     */
    WebView wv1, wv2, wv3, wv4, wv5;
    /**
     * Which option is currently selected. The option listeners keep at most one of these true.
     */
    boolean a_true = false, b_true = false, c_true = false, d_true = false;
    /**
     * hintFlag blocks a second hint for the current question and is also raised on lock. hintPress
     * records whether a hint was actually used, which decides the Yes or No hint field.
     */
    Boolean hintFlag = false;
    Boolean hintPress = false;
    /**
     * Counters shown in the help, attempted and marks text views. SetIntentData reads them back
     * from those views, not from these fields.
     */
    int hintCounter = 0;
    int attemptCounter = 0;
    int markscounter = 0;

    //timerVariable
    Handler handler;
    /**
     * Stopwatch state for the current question. StartTime is the uptime when the current run
     * began, MillisecondTime is the length of that run, TimeBuff is the sum of earlier runs, and
     * UpdateTime is their total.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes, MilliSeconds;
    /**
     * Length of the whole exam in milliseconds, derived from NO_OF_MINUTE.
     */
    long StartTime1;

    //For Button Visiblity
    boolean lockBoolean = false, TimeFinish = false;
    LayoutInflater inflate;
    CountDownTimer countDownTimer;
    public TabLayout tabLayout;
    /**
     * Option number 1 to 4 stored on lock. It starts at 0 and keeps its last value from one
     * question to the next.
     */
    int userAnswer;
    /**
     * Marks each question's correct option by scanning its answers for is_true equal to "1" and
     * storing the one-based index and that option's text. For flags "0","0","1","0", true_answer
     * becomes "3". If several answers are flagged the last one wins. If none is, true_answer keeps
     * whatever the question already had, possibly null, and the hint and lock handlers check for
     * that.
     */
    public void GetAnswer() {
        for (int i = 0; i < QuestionSelectionActivity.questionsList.size(); i++) {
            for (int j = 0; j < QuestionSelectionActivity.questionsList.get(i).getAnswer().size(); j++) {
                if (QuestionSelectionActivity.questionsList.get(i).getAnswer().get(j).getIs_true().equals("1")) {
                    QuestionSelectionActivity.questionsList.get(i).setTrue_answer(String.valueOf(j + 1));
                    QuestionSelectionActivity.questionsList.get(i).setAnswer_value(QuestionSelectionActivity.questionsList.get(i).getAnswer().get(j).getAnswer());
                }
            }
        }
    }


    //Assets
    String text = "";

    /**
     * Reads the whole fonts.txt asset into text, which loadWebView puts in front of every question
     * and option HTML. On any exception the error is printed and text stays empty, so pages render
     * without that prefix.
     */
    private void getAssetData() {
        AssetManager assetManager = getAssets();
        try {
            InputStream inputStream = assetManager.open("fonts.txt");
            // The buffer is sized from available() and filled by a single read call.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            text = new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window content out of screenshots, screen recordings and
        // non-secure displays. It is set before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_exam);
        CommanFuncation.addActivities("PracticeExamActivity", this);
        // Must run before loadWebView, which puts text in front of every page.
        getAssetData();
        inflate = LayoutInflater.from(this);
        // getIntentData sets the counts, binds every view and starts both timers. The listeners
        // below and loadWebView use the views it binds, so this order cannot change.
        getIntentData();
        loadWebView();
        PushDownAnim.setPushDownAnimTo(hint)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A hint is refused once one was used or the answer was locked for this
                        // question, and while any option is selected. In that case the question's
                        // hint field is only set to No.
                        if (hintFlag || a_true || b_true || c_true || d_true) {
                            QuestionSelectionActivity.questionsList.get(position).setHint("No");
                        } else {
                            // Making hint unclickable keeps a second tap from reaching this
                            // branch; next makes it clickable again.
                            hintFlag = true;
                            hintCounter++;
                            hintPress = true;
                            hint.setClickable(false);
                            tv_helptake.setText(String.valueOf(hintCounter));
                            String trueAnswer = QuestionSelectionActivity.questionsList.get(position).getTrue_answer();
                            // Keeps the correct option and one other visible and hides the other
                            // two, both the WebView and its letter button. For true answer "2",
                            // wv3 and wv4 (options 2 and 3) stay, while wv2, wv5 and buttons A and
                            // D go. showAllOptions restores them on next.
                            if (trueAnswer != null) {
                                if (trueAnswer.equals("1")) {
                                    wv2.setVisibility(View.VISIBLE);
                                    wv4.setVisibility(View.VISIBLE);
                                    wv5.setVisibility(View.GONE);
                                    wv3.setVisibility(View.GONE);
                                    answerD.setVisibility(View.GONE);
                                    answerB.setVisibility(View.GONE);

                                } else if (trueAnswer.equals("2")) {
                                    wv3.setVisibility(View.VISIBLE);
                                    wv4.setVisibility(View.VISIBLE);
                                    wv2.setVisibility(View.GONE);
                                    wv5.setVisibility(View.GONE);
                                    answerA.setVisibility(View.GONE);
                                    answerD.setVisibility(View.GONE);

                                } else if (trueAnswer.equals("3")) {
                                    wv4.setVisibility(View.VISIBLE);
                                    wv2.setVisibility(View.VISIBLE);
                                    wv5.setVisibility(View.GONE);
                                    wv3.setVisibility(View.GONE);
                                    answerD.setVisibility(View.GONE);
                                    answerB.setVisibility(View.GONE);

                                } else if (trueAnswer.equals("4")) {
                                    wv5.setVisibility(View.VISIBLE);
                                    wv4.setVisibility(View.VISIBLE);
                                    wv2.setVisibility(View.GONE);
                                    wv3.setVisibility(View.GONE);
                                    answerA.setVisibility(View.GONE);
                                    answerB.setVisibility(View.GONE);

                                }
                            } else {
                                // With no correct answer known, nothing is hidden. The user id and
                                // question id are recorded as a Crashlytics custom key so later
                                // crash reports carry them.
                                FirebaseCrashlytics.getInstance().setCustomKey("PracticeExam in True ans Null UserId : " + SharedPref.read(SharedPref.USER_ID, ""), "Exam ID " + QuestionSelectionActivity.questionsList.get(position).getId() + " : Exam True Ans:" + QuestionSelectionActivity.questionsList.get(position).getTrue_answer());
                            }
                        }
                    }
                });
        PushDownAnim.setPushDownAnimTo(lock)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Raising hintFlag first means a hint cannot be taken after locking.
                            // pause stops the stopwatch and adds the elapsed run to TimeBuff.
                            hintFlag = true;
                            pause();
                            String trueAnswer = QuestionSelectionActivity.questionsList.get(position).getTrue_answer();
                            if (trueAnswer != null) {
                                // The selected option is stored on the question as its one-based
                                // number and painted as selected. With no selection, userAnswer
                                // keeps its previous value.
                                if (a_true) {
                                    userAnswer = 1;
                                    QuestionSelectionActivity.questionsList.get(position).setUserANS(String.valueOf(userAnswer));
                                    answerA.setBackgroundResource(R.drawable.write);
                                    answerA.setTextColor(getResources().getColor(R.color.white));
                                }
                                else if (b_true) {
                                    userAnswer = 2;
                                    QuestionSelectionActivity.questionsList.get(position).setUserANS(String.valueOf(userAnswer));
                                    answerB.setBackgroundResource(R.drawable.write);
                                    answerB.setTextColor(getResources().getColor(R.color.white));
                                } else if (c_true) {
                                    userAnswer = 3;
                                    QuestionSelectionActivity.questionsList.get(position).setUserANS(String.valueOf(userAnswer));
                                    answerC.setTextColor(getResources().getColor(R.color.white));
                                    answerC.setBackgroundResource(R.drawable.write);
                                } else if (d_true) {
                                    userAnswer = 4;
                                    QuestionSelectionActivity.questionsList.get(position).setUserANS(String.valueOf(userAnswer));
                                    answerD.setBackgroundResource(R.drawable.write);
                                    answerD.setTextColor(getResources().getColor(R.color.white));
                                }

                            } else {
                                FirebaseCrashlytics.getInstance().setCustomKey("PracticeExam in True ans Null UserId : " + SharedPref.read(SharedPref.USER_ID, ""),"Exam ID "+QuestionSelectionActivity.questionsList.get(position).getId()+ " : Exam True Ans:"+QuestionSelectionActivity.questionsList.get(position).getTrue_answer());
                            }
                            // Nothing selected: the lock is undone and hints are allowed again.
                            // The stopwatch resumes from its stored TimeBuff with a fresh
                            // StartTime, and dialog 1 asks the user to choose.
                            if (!a_true && !b_true && !c_true && !d_true) {
                                hintFlag = false;
                                lockBoolean = false;
                                hint.setClickable(true);
                                MillisecondTime = 0L;
                                StartTime = SystemClock.uptimeMillis();
                                handler.postDelayed(runnable, 500);
                                CustomDialog(1);
                            } else {
                                // A real lock counts the attempt and disables hint, lock and all
                                // four options so the answer cannot change. It records whether a
                                // hint was used and paints the correct option with the usertrue
                                // background.
                                lockBoolean = true;
                                attemptCounter++;
                                tv_attmp.setText("" + attemptCounter);
                                hint.setClickable(false);
                                lock.setClickable(false);
                                if (!hintPress) {
                                    QuestionSelectionActivity.questionsList.get(position).setHint("No");
                                } else {
                                    QuestionSelectionActivity.questionsList.get(position).setHint("Yes");
                                }
                                answerA.setClickable(false);
                                answerB.setClickable(false);
                                answerC.setClickable(false);
                                answerD.setClickable(false);
                                if (trueAnswer != null) {
                                    if (trueAnswer.equals("1")) {
                                        answerA.setBackgroundResource(R.drawable.usertrue);
                                        answerA.setTextColor(getResources().getColor(R.color.white));
                                    } else if (trueAnswer.equals("2")) {
                                        answerB.setBackgroundResource(R.drawable.usertrue);
                                        answerB.setTextColor(getResources().getColor(R.color.white));
                                    } else if (trueAnswer.equals("3")) {
                                        answerC.setBackgroundResource(R.drawable.usertrue);
                                        answerC.setTextColor(getResources().getColor(R.color.white));
                                    } else if (trueAnswer.equals("4")) {
                                        answerD.setBackgroundResource(R.drawable.usertrue);
                                        answerD.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }
                            }
                            //Answer True check
                            if (String.valueOf(userAnswer).equals(trueAnswer) && lockBoolean) {
                                QuestionSelectionActivity.questionsList.get(position).setMarks("1");
                                QuestionSelectionActivity.questionsList.get(position).setStatus("Write");
                                markscounter++;
                                marks.setText("" + markscounter);
                                lock.setClickable(false);

                            } else {
                                //Wrong
                                hint.setClickable(false);
                                QuestionSelectionActivity.questionsList.get(position).setMarks("0");
                                QuestionSelectionActivity.questionsList.get(position).setStatus("Wrong");
                                // On a wrong lock the selected option is repainted with the wrong
                                // background over its selection colour, while the correct option
                                // keeps usertrue.
                                if (a_true) {
                                    answerA.setBackgroundResource(R.drawable.wrong);
                                    answerA.setTextColor(getResources().getColor(R.color.white));
                                } else if (b_true) {
                                    answerB.setTextColor(getResources().getColor(R.color.white));
                                    answerB.setBackgroundResource(R.drawable.wrong);
                                } else if (c_true) {
                                    answerC.setBackgroundResource(R.drawable.wrong);
                                    answerC.setTextColor(getResources().getColor(R.color.white));
                                } else if (d_true) {
                                    answerD.setBackgroundResource(R.drawable.wrong);
                                    answerD.setTextColor(getResources().getColor(R.color.white));
                                }
                            }
                            // Time taken is copied from the stopwatch text, so it is whatever the
                            // runnable last displayed, in m:ss form.
                            QuestionSelectionActivity.questionsList.get(position).setTimetaken(tv_timetaken.getText().toString());
                            timeList.put(position, tv_timetaken.getText().toString());

                        } catch (Exception ex) {
                            // Any exception in this handler is swallowed after its message is
                            // recorded under a user-id key, so the screen can be left partly
                            // updated.
                            FirebaseCrashlytics.getInstance().setCustomKey("User id : " + SharedPref.read(SharedPref.USER_ID, ""), ex.getMessage());
                        }
                    }
                });
        PushDownAnim.setPushDownAnimTo(next)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Next shows dialog 2 until the current question is locked, and also once
                        // position has moved past the last question.
                        if (!lockBoolean || position >= Integer.parseInt(NO_OF_QUESTION)) {
                            CustomDialog(2);
                        } else {
                            // Clears the selection and returns every option button to its default
                            // look and clickability before moving on.
                            a_true = false;
                            b_true = false;
                            c_true = false;
                            d_true = false;
                            answerA.setTextColor(getResources().getColor(R.color.black));
                            answerB.setTextColor(getResources().getColor(R.color.black));
                            answerC.setTextColor(getResources().getColor(R.color.black));
                            answerD.setTextColor(getResources().getColor(R.color.black));
                            answerA.setClickable(true);
                            answerA.setBackgroundResource(R.drawable.circleimage);
                            answerB.setClickable(true);
                            answerB.setBackgroundResource(R.drawable.circleimage);
                            answerC.setClickable(true);
                            answerC.setBackgroundResource(R.drawable.circleimage);
                            answerD.setClickable(true);
                            answerD.setBackgroundResource(R.drawable.circleimage);
                            // reset also zeroes TimeBuff, so the new question's stopwatch starts
                            // at 0:00. pause removed the runnable on lock, so it is posted again
                            // here.
                            reset();
                            StartTime = SystemClock.uptimeMillis();
                            handler.postDelayed(runnable, 500);
                            // After the increment, a position equal to the question count means
                            // the last question was just finished, so dialog 4 offers to end the
                            // exam instead of loading a page.
                            position++;
                            showAllOptions();
                            if (position < Integer.parseInt(NO_OF_QUESTION)) {
                                loadWebView();

                            } else if (position == Integer.parseInt(NO_OF_QUESTION)) {
                                CustomDialog(4);
                            }
                            // Resets the per-question lock and hint state for the new question.
                            lockBoolean = false;
                            lock.setClickable(true);
                            hintPress = false;
                            hintFlag = false;
                            hint.setClickable(true);
                        }
                    }
                });
        PushDownAnim.setPushDownAnimTo(done)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Done always goes through dialog 4; the exam only ends when that dialog's
                        // yes button is pressed.
                        CustomDialog(4);


                    }
                });
        PushDownAnim.setPushDownAnimTo(answerA)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Selecting an option only marks it and repaints the four buttons. Nothing
                        // is recorded on the question until lock is pressed.
                        a_true = true;
                        b_true = false;
                        c_true = false;
                        d_true = false;
                        answerA.setBackgroundResource(R.drawable.write);
                        answerA.setTextColor(getResources().getColor(R.color.white));
                        answerB.setBackgroundResource(R.drawable.circleimage);
                        answerB.setTextColor(getResources().getColor(R.color.theme));
                        answerC.setBackgroundResource(R.drawable.circleimage);
                        answerC.setTextColor(getResources().getColor(R.color.theme));
                        answerD.setBackgroundResource(R.drawable.circleimage);
                        answerD.setTextColor(getResources().getColor(R.color.theme));
                    }
                });
        PushDownAnim.setPushDownAnimTo(answerB)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        b_true = true;
                        a_true = false;
                        c_true = false;
                        d_true = false;
                        answerB.setBackgroundResource(R.drawable.write);
                        answerB.setTextColor(getResources().getColor(R.color.white));
                        answerA.setBackgroundResource(R.drawable.circleimage);
                        answerC.setBackgroundResource(R.drawable.circleimage);
                        answerD.setBackgroundResource(R.drawable.circleimage);
                        answerA.setTextColor(getResources().getColor(R.color.theme));
                        answerC.setTextColor(getResources().getColor(R.color.theme));
                        answerD.setTextColor(getResources().getColor(R.color.theme));

                    }
                });
        PushDownAnim.setPushDownAnimTo(answerC)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        c_true = true;
                        b_true = false;
                        a_true = false;
                        d_true = false;
                        answerC.setTextColor(getResources().getColor(R.color.white));
                        answerC.setBackgroundResource(R.drawable.write);
                        answerB.setBackgroundResource(R.drawable.circleimage);
                        answerA.setBackgroundResource(R.drawable.circleimage);
                        answerD.setBackgroundResource(R.drawable.circleimage);
                        answerA.setTextColor(getResources().getColor(R.color.theme));
                        answerD.setTextColor(getResources().getColor(R.color.theme));
                        answerB.setTextColor(getResources().getColor(R.color.theme));

                    }
                });
        PushDownAnim.setPushDownAnimTo(answerD)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        d_true = true;
                        b_true = false;
                        c_true = false;
                        a_true = false;
                        answerD.setBackgroundResource(R.drawable.write);
                        answerD.setTextColor(getResources().getColor(R.color.white));
                        answerB.setBackgroundResource(R.drawable.circleimage);
                        answerC.setBackgroundResource(R.drawable.circleimage);
                        answerA.setBackgroundResource(R.drawable.circleimage);
                        answerA.setTextColor(getResources().getColor(R.color.theme));
                        answerC.setTextColor(getResources().getColor(R.color.theme));
                        answerB.setTextColor(getResources().getColor(R.color.theme));


                    }
                });

    }
    /**
     * Fills the header. Total marks is the question count times the marks per question, so 20
     * questions at "2" gives 40. Total time is written as the minutes followed by ":0" only when
     * under 60 minutes; otherwise the view keeps its layout text.
     */
    private void SetData() {
        // Skips everything for an empty list. With questions present, parsing still needs the
        // intent extras.
        if (QuestionSelectionActivity.questionsList.size() > 0) {
            if (Integer.parseInt(NO_OF_MINUTE) < 60)
                tv_totaltime.setText(NO_OF_MINUTE + ":0");
            TotalMarks.setText(String.valueOf(Integer.parseInt(NO_OF_QUESTION) * Integer.parseInt(question_marks)));
            QuestionId.setText("" + QuestionSelectionActivity.questionsList.get(position).getId());
            SubjectName.setText(title);

        }
    }

    /**
     * Zeroes the stopwatch, including the stored TimeBuff, and shows 00:00. Callers set StartTime
     * again before posting the runnable.
     */
    void reset() {
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        tv_timetaken.setText("00:00");
    }

    /**
     * Shows the question at position and updates the tab strip. If the countdown has finished, it
     * shows the timeout dialog instead.
     */
    private void loadWebView() {
        // Blanks the old pages first, so earlier content is not left on screen when position is
        // past the last question.
        wv1.clearView();
        wv2.clearView();
        wv3.clearView();
        wv4.clearView();
        wv5.clearView();
        if (!TimeFinish) {
            if (position < Integer.parseInt(NO_OF_QUESTION)) {
                tv_quecount.setText(NO_OF_QUESTION);
                tv_queno.setText(position + 1 + ".");
                wv1.setBackgroundColor(getResources().getColor(R.color.theme1));
                // Each page is the asset prefix followed by the HTML from the question, loaded
                // with the asset folder as base URL so relative references resolve to app assets.
                // The question text follows an opening bold tag. Answers 0 to 3 are read by index,
                // so every question needs at least four answers.
                wv1.loadDataWithBaseURL("file:///android_asset/", text + "<b>" + QuestionSelectionActivity.questionsList.get(position).getQuestion().toString(), "text/html", "UTF-8", null);
                wv2.loadDataWithBaseURL("file:///android_asset/", text + QuestionSelectionActivity.questionsList.get(position).getAnswer().get(0).getAnswer().toString(), "text/html", "UTF-8", null);
                wv3.loadDataWithBaseURL("file:///android_asset/", text + QuestionSelectionActivity.questionsList.get(position).getAnswer().get(1).getAnswer().toString(), "text/html", "UTF-8", null);
                wv4.loadDataWithBaseURL("file:///android_asset/", text + QuestionSelectionActivity.questionsList.get(position).getAnswer().get(2).getAnswer().toString(), "text/html", "UTF-8", null);
                wv5.loadDataWithBaseURL("file:///android_asset/", text + QuestionSelectionActivity.questionsList.get(position).getAnswer().get(3).getAnswer().toString(), "text/html", "UTF-8", null);

                // Highlights the current question's tab, resets the others, then selects it. Tabs
                // are read by index, so there must be one per question, as setTabLayout creates.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if (i == position) {
                        AppCompatTextView textView = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.no);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        tabLayout.getTabAt(i).getCustomView().setBackground(getResources().getDrawable(R.drawable.write));
                    } else {
                        AppCompatTextView textView = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.no);
                        textView.setTextColor(getResources().getColor(R.color.black));
                        tabLayout.getTabAt(i).getCustomView().setBackground(getResources().getDrawable(R.drawable.textbackground));
                    }
                }
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                tab.select();
            }
        } else {
            CustomDialog(3);
        }

    }

    /**
     * Gathers the values for the result screen, and first cancels the countdown so onFinish cannot
     * fire afterwards.
     */
    private void SetIntentData() {
        countDownTimer.cancel();
        // Same total as the header: question count times marks per question.
        totalmarks = String.valueOf(Integer.parseInt(NO_OF_QUESTION) * Integer.parseInt(question_marks));
        totalQuestion = NO_OF_QUESTION;
        helptkn = tv_helptake.getText().toString();
        correct = marks.getText().toString();
        Attempted = tv_attmp.getText().toString();
        subject = SubjectName.getText().toString();

        // The counter views can be blank when nothing was counted, so blank text becomes "0".
        if (helptkn.length()==0){
            helptkn = "0";
        }
        if (Attempted.length() == 0) {
            Attempted = "0";
        }
        if (correct.length() == 0) {
            correct = "0";
        }

        // Time taken is the gap between the start and end strings. Formatting and parsing drop the
        // milliseconds, and minutes are taken modulo 60, so a gap of 3,930,000 ms (65 min 30 s) is
        // shown as "05:30".
        date2 = new Date();
        end = DateFormat.format(date2);

        // If parsing fails, the dates keep their earlier values: date1 from Initialization and
        // date2 set just above.
        try {
            date1 = DateFormat.parse(start);
            date2 = DateFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long difference = date2.getTime() - date1.getTime();
        long minutes = (int) (difference / (1000 * 60)) % 60;
        long seconds = (int) (difference / 1000) % 60;
        timetkn = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

        ExamStart = start;
        ExamEnd = end;
    }

    /**
     * Zeroes the countdown and stopwatch texts once the results have been handed off.
     */
    public void clearAll() {
        tv_timeleft.setText("00:00");
        tv_timetaken.setText("00:00");
    }

    /**
     * Shows a non-cancelable message dialog built from the finishdialog layout. Code 1 is for
     * locking with nothing selected, 2 for next before locking, 3 for time out and 4 for
     * finishing. The isFinishing check avoids showing a dialog on an activity that is going away.
     */
    public void CustomDialog(int val) {
        if (!isFinishing()) {
            AlertDialog.Builder dialog1 = new AlertDialog.Builder(this, R.style.CustomDialog);
            View customLayout = getLayoutInflater().inflate(R.layout.finishdialog, null);
            dialog1.setView(customLayout);
            dialog1.setCancelable(false);
            AlertDialog alertDialog = dialog1.create();
            alertDialog.show();
            final AppCompatTextView no, yes, title_m, msg;
            yes = customLayout.findViewById(R.id.btn_yes);
            title_m = customLayout.findViewById(R.id.title);
            msg = customLayout.findViewById(R.id.message);
            no = customLayout.findViewById(R.id.btn_no);
            // The no button starts hidden and is only shown when finishing before the last
            // question.
            no.setVisibility(View.GONE);
            title_m.setText(getResources().getString(R.string.app_name));
            if (val == 1) {
                yes.setText(getResources().getString(R.string.ok));
                msg.setText(getResources().getString(R.string.lockques));
            } else if (val == 2) {
                yes.setText(getResources().getString(R.string.ok));
                msg.setText(getResources().getString(R.string.lockans));
            } else if (val == 3) {
                title_m.setText((getResources().getString(R.string.finish)));
                msg.setText(getResources().getString(R.string.timeout));
            } else if (val == 4) {
                // After every question has passed, only the title and yes remain. Before that, the
                // message asks for confirmation and no lets the user keep going.
                if (position == Integer.parseInt(NO_OF_QUESTION)) {
                    no.setVisibility(View.GONE);
                    msg.setVisibility(View.GONE);
                    title_m.setText(getResources().getString(R.string.examdone));

                } else {
                    no.setVisibility(View.VISIBLE);
                    title_m.setText(getResources().getString(R.string.examdone));
                    msg.setText(getResources().getString(R.string.continuee));
                }
            }
            PushDownAnim.setPushDownAnimTo(yes)
                    .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                    .setDurationPush(50)
                    .setDurationRelease(125)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Only finishing the exam collects results and stops the countdown
                            if (val == 3 || val == 4) {
                                // SetIntentData must run before IntentData, which sends the values
                                // it fills; IntentData then finishes this activity.
                                SetIntentData();
                                IntentData();
                                clearAll();
                            }
                            alertDialog.dismiss();
                        }
                    });
            PushDownAnim.setPushDownAnimTo(no)
                    .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                    .setDurationPush(50)
                    .setDurationRelease(125)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismissing leaves the exam running where it was.
                            alertDialog.dismiss();
                        }
                    });


        }
    }


    /**
     * Fills in every question before leaving. A missing time taken becomes 00:00. Unanswered
     * questions get Not Attempted as answer, status and hint, with marks 0. Matching answers get
     * status write and the per-question marks from the intent; all others get status wrong and 0.
     */
    private void IntentData() {

        for (int i = 0; i < QuestionSelectionActivity.questionsList.size(); i++) {
            Questions bean = QuestionSelectionActivity.questionsList.get(i);
            if (bean.getTimetaken() == null) {
                bean.setTimetaken("00:00");
            }
            if (bean.getUserANS() == null) {
                bean.setUserANS("Not Attempted");
                bean.setStatus("Not Attempted");
                bean.setHint("Not Attempted");
                bean.setMarks("0");
            } else {
                if (bean.getUserANS().equals("Not Attempted")) {
                    bean.setStatus("Not Attempted");
                    bean.setHint("Not Attempted");
                    bean.setMarks("0");
                } else if (bean.getUserANS().equals(bean.getTrue_answer())) {
                    bean.setStatus("write");
                    bean.setMarks(question_marks);
                } else {
                    bean.setStatus("wrong");
                    bean.setMarks("0");
                }
            }

        }
        // The subject extra is passed on unchanged from the launching intent. finish removes this
        // screen so back does not return to the exam.
        Intent intent = new Intent(PracticeExamActivity.this, PracticeResultActivity.class);
        intent.putExtra("totalmarks", totalmarks);
        intent.putExtra("totalQuestion", totalQuestion);
        intent.putExtra("helptkn", helptkn);
        intent.putExtra("correct", correct);
        intent.putExtra("timetkn", timetkn);
        intent.putExtra("Attempted", Attempted);
        intent.putExtra("ExamStart", ExamStart);
        intent.putExtra("ExamEnd", ExamEnd);
        intent.putExtra("subjectname", title);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        intent.putExtra("type", "practice");
        intent.putExtra("practice", "yes");
        startActivity(intent);
        finish();
    }

    //for timer and other filed count time and question timer
    private void pause() {

        // Adds the current run to TimeBuff so a later restart with a new StartTime continues from
        // the same total. Removing the callback stops the display updates.
        TimeBuff += MillisecondTime;

        handler.removeCallbacks(runnable);

    }
    /**
     * Stopwatch tick that reposts itself every 500 ms. Elapsed time is TimeBuff plus the time
     * since StartTime, so 75,300 ms shows "1:15", since 75 s is 1 minute 15 seconds.
     */
    public Runnable runnable = new Runnable() {

        public void run() {

            MillisecondTime = SystemClock.uptimeMillis() - StartTime;

            UpdateTime = TimeBuff + MillisecondTime;

            Seconds = (int) (UpdateTime / 1000);

            Minutes = Seconds / 60;

            Seconds = Seconds % 60;

            MilliSeconds = (int) (UpdateTime % 1000);

            tv_timetaken.setText("" + Minutes + ":"
                    + String.format("%02d", Seconds));

            handler.postDelayed(this, 500);
        }

    };

    /**
     * Records the start time, starts both timers, binds the views, then builds the tabs and shows
     * all options. The first stopwatch tick comes 500 ms later, after the views it writes have
     * been bound.
     */
    private void Initialization() {
        date1 = new Date();
        start = DateFormat.format(date1);
        handler = new Handler();
        StartTime = SystemClock.uptimeMillis();
        handler.postDelayed(runnable, 500);
        // startTimer parses NO_OF_MINUTE, so getIntentData must set it before calling here.
        startTimer();
        three = findViewById(R.id.three);
        SubjectName = findViewById(R.id.SubjectName);
        tv_timetaken = findViewById(R.id.timetaken);
        tv_totaltime = findViewById(R.id.Totaltime);
        tv_timeleft = findViewById(R.id.Totlaleft);
        TotalMarks = findViewById(R.id.TotalMarks);
        marks = findViewById(R.id.marks);
        tv_quecount = findViewById(R.id.QuestionCount);
        QuestionId = findViewById(R.id.QuestionId);
        tv_attmp = findViewById(R.id.AtemptedQuestion);
        tv_helptake = findViewById(R.id.help);
        tabLayout = findViewById(R.id.two);
        answerA = findViewById(R.id.button1);
        answerB = findViewById(R.id.button2);
        answerC = findViewById(R.id.button3);
        answerD = findViewById(R.id.button4);
        answerC.setBackgroundResource(R.drawable.circleimage);
        answerB.setBackgroundResource(R.drawable.circleimage);
        answerA.setBackgroundResource(R.drawable.circleimage);
        answerD.setBackgroundResource(R.drawable.circleimage);
        tv_queno = findViewById(R.id.questionNo);
        wv1 = findViewById(R.id.web1Question);
        // JavaScript is enabled and software rendering is forced on each of the five WebViews.
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wv2 = findViewById(R.id.web1Op1);
        wv2.getSettings().setJavaScriptEnabled(true);
        wv2.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wv3 = findViewById(R.id.web2Op2);
        wv3.getSettings().setJavaScriptEnabled(true);
        wv3.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wv4 = findViewById(R.id.web3Op3);
        wv4.getSettings().setJavaScriptEnabled(true);
        wv4.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wv5 = findViewById(R.id.web4Op4);
        wv5.getSettings().setJavaScriptEnabled(true);
        wv5.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);


        hint = findViewById(R.id.helptaken);
        lock = findViewById(R.id.lock);
        next = findViewById(R.id.next);
        done = findViewById(R.id.done);
        setTabLayout();
        showAllOptions();

    }

    /**
     * Adds one tab per question with a numbered custom view, the first one in white as the
     * starting question.
     */
    private void setTabLayout() {

        for (int i = 0; i < QuestionSelectionActivity.questionsList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            AppCompatTextView approved_Text = (AppCompatTextView) LayoutInflater.from(this).inflate(R.layout.textfile, null);
            approved_Text.setText(String.valueOf(i + 1));
            if (i == 0)
                approved_Text.setTextColor(getResources().getColor(R.color.white));
            approved_Text.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(approved_Text);
        }
        //Disable touch movement in Tablayout
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

        // Each tab view's touch listener returns true, which consumes every touch, so tabs cannot
        // be tapped. The current tab changes only through loadWebView.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Counts down the exam length, ticking every second; 30 minutes gives 1,800,000 ms.
     */
    private void startTimer() {
        StartTime1 = TimeUnit.MINUTES.toMillis(Long.parseLong(NO_OF_MINUTE));

        countDownTimer = new CountDownTimer(StartTime1, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole minutes and leftover seconds without padding, so 125,000 ms left
                // gives "2:5".
                tv_timeleft.setText("" + String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                java.util.concurrent.TimeUnit.MINUTES.toSeconds(java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // TimeFinish makes later loadWebView calls and onResume show the timeout dialog as
            // well.
            public void onFinish() {
                TimeFinish = true;
                CustomDialog(3);
            }

        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the timeout dialog again when the user returns to the screen after the countdown
        // has ended.
        if (TimeFinish)
            CustomDialog(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and the stopwatch so neither writes to views or opens dialogs after
        // the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

    }

    /**
     * Undoes the hint's hiding for a new question.
     */
    private void showAllOptions() {
        wv2.setVisibility(View.VISIBLE);
        wv3.setVisibility(View.VISIBLE);
        wv4.setVisibility(View.VISIBLE);
        wv5.setVisibility(View.VISIBLE);
        answerA.setVisibility(View.VISIBLE);
        answerB.setVisibility(View.VISIBLE);
        answerC.setVisibility(View.VISIBLE);
        answerD.setVisibility(View.VISIBLE);
    }

    /**
     * Time-taken text per question index. It is written on every lock press, including one with
     * nothing selected, and replaces any earlier entry for that index.
     */
    HashMap<Integer, String> timeList = new HashMap<>();

    private void getIntentData() {

        // The question count is the list size, so every count check in this class compares against
        // the loaded list.
        NO_OF_QUESTION = String.valueOf(QuestionSelectionActivity.questionsList.size());
        // SharedPref is initialised here, before the listeners read the user id from it.
        SharedPref.init(this);
        NO_OF_MINUTE = getIntent().getStringExtra("time");
        question_marks = getIntent().getStringExtra("marks");
        title = getIntent().getStringExtra("title");

        // Initialization has to follow the intent reads because startTimer parses NO_OF_MINUTE.
        // GetAnswer fills true_answer before any hint or lock uses it, and SetData writes to
        // header views bound by Initialization.
        Initialization();
        GetAnswer();
        SetData();

    }
}
