/*
 * Shows a finished exam's summary above a vertical list of its questions. The summary comes from
 * string extras: subject name, date, time, percentage and correct count. The list comes from the
 * static questionsList held by QuestionSelectionActivity rather than from an extra, so that list
 * must already be filled when this screen starts. Done opens the dashboard and closes this screen,
 * and the back arrow defers to onBackPressed.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Adapter.QuestionAdapter;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;

/**
 * Read-only review screen for the questions of a completed exam.
 */
public class ExamReviewActivity extends BaseActivity {

    AppCompatTextView tv_subject, tv_result, tv_time, tv_date, tv_answers;
    LinearLayout done,next,previous;
    String date, time, per;
    ImageView iv_back;
    RecyclerView rv_result;
    String subject,correct,type;
    QuestionAdapter questionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the review cannot be captured in screenshots.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_details);
        CommanFuncation.addActivities("ExamReviewActivity", ExamReviewActivity.this);
        CommanFuncation.showProgress(this);

        // All values arrive preformatted as strings and are shown as given, with no parsing.
        time = getIntent().getStringExtra("time");
        date = getIntent().getStringExtra("date");
        per = getIntent().getStringExtra("per");
        subject = getIntent().getStringExtra("subjectname");
        correct = getIntent().getStringExtra("correct");
        // Passed to QuestionAdapter, which decides how the questions are rendered.
        type=getIntent().getStringExtra("type");
        rv_result = findViewById(R.id.rv_result);
        iv_back = findViewById(R.id.iv_back);
        tv_result = findViewById(R.id.tv_result);
        tv_time = findViewById(R.id.tv_time);
        tv_answers = findViewById(R.id.tv_answers);
        tv_date = findViewById(R.id.tv_date);
        done = findViewById(R.id.done);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        tv_subject = findViewById(R.id.tv_subject);
        tv_subject.setText(subject);
        tv_date.setText(date);
        tv_time.setText(time);
        tv_result.setText(per);
        tv_answers.setText(correct);
        rv_result.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares the static list with QuestionSelectionActivity, so any change made
        // there before this screen opens shows up here.
        questionAdapter = new QuestionAdapter(this, QuestionSelectionActivity.questionsList,type);
        rv_result.setAdapter(questionAdapter);
        questionAdapter.notifyDataSetChanged();

        // Done opens DashboardActivity and finishes, so returning does not land on this review.
        PushDownAnim.setPushDownAnimTo(done).setScale(CommanFuncation.MODE_SCALE, 0.97f).setDurationPush(50L).setDurationRelease(125L).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamReviewActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Both buttons use the same press animation: the view is scaled to 0.97 over 50 ms on
        // press and released over 125 ms.
        PushDownAnim.setPushDownAnimTo(iv_back).setScale(CommanFuncation.MODE_SCALE, 0.97f).setDurationPush(50L).setDurationRelease(125L).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
