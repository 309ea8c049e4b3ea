/*
 * Shows the result of a practice or exam attempt from intent extras: attempted, correct, total
 * questions, marks, help or skips, time taken, start and end, and a percentage worked out from
 * correct over total. getIntentData reads the extras and binds the views through Initialization,
 * so it must run before SetData fills them. The start and end strings are split into a date and a
 * time range, which the next button passes on to ExamReviewActivity; that button shows only for
 * practice runs. The back arrow goes to MymenuActivity with the subject, while the system back key
 * goes to DashboardActivity.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PracticeResultActivity extends BaseActivity {
    ImageView back;
    String helptkn, timetkn, correct, totalQuestion, Attempted, totalmarks, ExamStart, ExamEnd, subject,practice=null;
    AppCompatTextView tv_Atempt, tv_correct_ans, tv_help, tv_totalQuestion, tv_timetaken, tv_help_skip, tv_marks, tv_start, tv_end, tv_percent, tv_obtain,tv_next;
    /**
     * Reads only the leading day/month/year of a start or end string; parse stops there and
     * ignores the time that follows.
     */
    SimpleDateFormat DateFormat = new SimpleDateFormat("dd/MM/yyyy");
    Date examDate1, examDate;
    String date, examTime, percent, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result1);
        CommanFuncation.addActivities("PracticeResultActivity", this);
        // Order matters: getIntentData binds the views, which SetData then writes into.
        getIntentData();
        SetData();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent = new Intent(PracticeResultActivity.this, MymenuActivity.class);
                intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
                startActivity(intent);
                finish();
            }
        });

        PushDownAnim.setPushDownAnimTo(tv_next)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes on the date and time range worked out below, plus the percent and
                        // correct texts as shown on screen.
                        Intent intent = new Intent(PracticeResultActivity.this,ExamReviewActivity.class);
                        intent.putExtra("date",date);
                        intent.putExtra("time",examTime);
                        intent.putExtra("subjectname",subject);
                        intent.putExtra("subject",getIntent().getSerializableExtra("subject"));
                        intent.putExtra("per",tv_percent.getText().toString());
                        intent.putExtra("correct",tv_correct_ans.getText().toString());
                        intent.putExtra("type",type);
                        startActivity(intent);
                    }
                });
        // ExamStart and ExamEnd must begin with a dd/MM/yyyy date; a parse failure is only
        // printed.
        try {
            examDate = DateFormat.parse(ExamStart);
            examDate1 = DateFormat.parse(ExamEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each string must contain a space. date is the text before the first space, and examTime
        // keeps each side's text from that space on, so times 10:00 and 10:45 give " 10:00 To
        // 10:45" with the spaces kept.
        if (examDate.equals(examDate1)) {
            date = ExamStart.substring(0, ExamStart.indexOf(" "));
            examTime = ExamStart.substring(ExamStart.indexOf(" ")) + " To " + ExamEnd.substring(ExamEnd.indexOf(" "));
        } else {
            date = ExamStart.substring(0, ExamStart.indexOf(" "));
            examTime = ExamStart.substring(ExamStart.indexOf(" ")) + " To " + ExamEnd.substring(ExamEnd.indexOf(" "));
        }
    }

    private void SetData() {
        tv_Atempt.setText(Attempted);
        tv_help.setText(helptkn);
        tv_correct_ans.setText(correct);
        tv_totalQuestion.setText(totalQuestion);
        tv_marks.setText(totalmarks);
        tv_timetaken.setText(timetkn);
        tv_end.setText(ExamEnd);
        tv_start.setText(ExamStart);
        tv_obtain.setText(correct);
        // correct and totalQuestion must be integer strings, or parseInt throws.
        int correctMark=Integer.parseInt(correct);
        int tottalQue=Integer.parseInt(totalQuestion);
        if (tottalQue!=0){
            // The division is done on ints before the float conversion, so 7 correct out of 9
            // gives 77 and the label 77.0%. With zero questions the percent label keeps its layout
            // text.
            float per=(correctMark*100/tottalQue);
            tv_percent.setText(per+"%");
        }
    }

    /**
     * Copies each extra into its field, then calls Initialization, so the views are bound by the
     * time onCreate continues.
     */
    private void getIntentData() {
        //getting data from previous activity trough intent
        helptkn = getIntent().getStringExtra("helptkn");
        timetkn = getIntent().getStringExtra("timetkn");
        correct = getIntent().getStringExtra("correct");
        totalQuestion = getIntent().getStringExtra("totalQuestion");
        Attempted = getIntent().getStringExtra("Attempted");
        totalmarks = getIntent().getStringExtra("totalmarks");
        ExamStart = getIntent().getStringExtra("ExamStart");
        ExamEnd = getIntent().getStringExtra("ExamEnd");
        subject = getIntent().getStringExtra("subjectname");
        type=getIntent().getStringExtra("type");
        practice=getIntent().getStringExtra("practice");
        Initialization();
    }

    /**
     * Binds the views and sets their initial state.
     */
    private void Initialization() {
        back = (ImageView) findViewById(R.id.back);
        tv_totalQuestion = (AppCompatTextView) findViewById(R.id.tv_totalQuestion);
        tv_marks = (AppCompatTextView) findViewById(R.id.tv_marks);
        tv_help_skip = (AppCompatTextView) findViewById(R.id.helpskip);
        tv_Atempt = (AppCompatTextView) findViewById(R.id.tv_Atempt);
        tv_correct_ans = (AppCompatTextView) findViewById(R.id.tv_correct_ans);
        tv_timetaken = (AppCompatTextView) findViewById(R.id.tv_timetaken);
        tv_help = (AppCompatTextView) findViewById(R.id.tv_help);
        tv_next = (AppCompatTextView) findViewById(R.id.tv_next);
        tv_start = (AppCompatTextView) findViewById(R.id.tv_start);
        tv_end = (AppCompatTextView) findViewById(R.id.tv_end);
        tv_percent = (AppCompatTextView) findViewById(R.id.tv_percent);
        tv_obtain = (AppCompatTextView) findViewById(R.id.tv_obtain);

        // type and practice must be present, since equals is called on them; "exam" relabels the
        // help row as skips taken.
        if (type.equals("exam")){
            tv_help_skip.setText(getResources().getString(R.string.skiptaken));
        }

        if (practice.equals("yes")){
            tv_next.setVisibility(View.VISIBLE);
        }else {tv_next.setVisibility(View.GONE);}
    }

    /**
     * Target for navigate, set by onBackPressed.
     */
    Intent intent = null;

    /**
     * On back pressed
     */
    @Override
    public void onBackPressed() {
        // Goes to DashboardActivity with no extras, unlike the back arrow, which opens
        // MymenuActivity with the subject.
        intent = new Intent(this, DashboardActivity.class);
        navigate();
    }
    /**
     * Starts the prepared intent and closes this screen.
     */
    public void navigate() {
        startActivity(intent);
        finish();
    }
}
