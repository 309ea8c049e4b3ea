/*
 * Shows the summary of a finished exam. onCreate copies string extras from the launching intent
 * into fields, and Initialization binds them to text views and hides the helper views this screen
 * does not use. The back icon and the next button both go through onBackPressed. It builds an
 * intent to MainExamActivity carrying the title and subject, and navigate then starts it and
 * closes this screen.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.Exam.MainExamActivity;
import dravoto.shalasafar.Utils.CommanFuncation;

public class ResultActivity extends BaseActivity {

    AppCompatTextView tv_marks, tv_totalQuestion, tv_Atempt, tv_correct_ans, tv_timetaken,tv_obtain,tv_obtainMarks;
    AppCompatTextView tv_help, tv_next, tv_start, tv_end,tv_help_skip,tv_percent;

    String totalMarks, totalQuestion, title, timetkn, correct, wrong, Attempted, ExamStart, ExamEnd,obtain;
    ImageView back;
    Intent intent = null;
    LinearLayout obtainMarks;


    @Override
    public void onBackPressed() {
        // The title is read from the "title1" extra, not "title", and the subject is forwarded as
        // the same Serializable extra it arrived as.
        intent = new Intent(ResultActivity.this, MainExamActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title1"));
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        navigate();
    }

    /**
     * Precondition: intent must already be assigned, as onBackPressed does before calling this.
     * finish() removes this screen, so going back from the exam screen does not return here.
     */
    public void navigate() {

        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is flagged secure before any content is set, so the system keeps its contents
        // out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result1);
        CommanFuncation.addActivities("ResultActivity",ResultActivity.this);
        // Every value is read as a String extra. A missing key gives null, and setText(null)
        // leaves that field empty.
        totalMarks = getIntent().getStringExtra("totalMarks");
        totalQuestion = getIntent().getStringExtra("totalQuestion");
        title = getIntent().getStringExtra("title");
        timetkn = getIntent().getStringExtra("time");
        correct = getIntent().getStringExtra("correct");
        Attempted = getIntent().getStringExtra("attempted");
        wrong = getIntent().getStringExtra("wrong");
        ExamStart = getIntent().getStringExtra("start");
        ExamEnd = getIntent().getStringExtra("end");
        obtain = getIntent().getStringExtra("obtainMarks");

        Initialization();

    }

    private void Initialization() {

         back = findViewById(R.id.back);
         tv_obtainMarks = findViewById(R.id.tv_obtainMarks);
         obtainMarks = findViewById(R.id.obtainMarks);
         // The obtained-marks row appears only when the "obtainMarks" extra was supplied. An
         // intent without that key hides the whole row.
         if (obtain==null){
            obtainMarks.setVisibility(View.GONE);
         } else {
             obtainMarks.setVisibility(View.VISIBLE);
         }
         tv_obtainMarks.setText(obtain);

         tv_totalQuestion = findViewById(R.id.tv_totalQuestion);
         tv_marks = findViewById(R.id.tv_marks);
         tv_help_skip = findViewById(R.id.helpskip);
         tv_Atempt = findViewById(R.id.tv_Atempt);
         tv_correct_ans = findViewById(R.id.tv_correct_ans);
         tv_timetaken = findViewById(R.id.tv_timetaken);
         tv_help = findViewById(R.id.tv_help);
         tv_next = findViewById(R.id.tv_next);
         tv_start = findViewById(R.id.tv_start);
         tv_end = findViewById(R.id.tv_end);
         tv_percent = findViewById(R.id.tv_percent);
         tv_obtain = findViewById(R.id.tv_obtain);


        TextView r = findViewById(R.id.r);
        CardView r1 = findViewById(R.id.r1);
        // The next button is relabelled with the showResult string. Like the back icon, it leads
        // back to the exam screen rather than forward.
        tv_next.setText(getResources().getString(R.string.showResult));
        r.setVisibility(View.GONE);
        r1.setVisibility(View.GONE);


        tv_marks.setText(totalMarks);
        tv_totalQuestion.setText(totalQuestion);
        tv_Atempt.setText(Attempted);
        tv_correct_ans.setText(correct);
        tv_timetaken.setText(timetkn);
        tv_start.setText(ExamStart);
        tv_end.setText(ExamEnd);
        tv_obtain.setText(correct);
        // The help, skip and percent views in the shared layout are hidden because this screen
        // supplies no values for them.
        tv_help.setVisibility(View.GONE);
        tv_help_skip.setVisibility(View.GONE);
        tv_percent.setVisibility(View.GONE);



        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both buttons share the back path, so the same title and subject extras reach
        // MainExamActivity whichever is pressed.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }


}
