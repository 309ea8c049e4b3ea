/*
 * Shows an exam's subject, title and source before it starts, and opens PdfTheoryActivity when
 * start is tapped. The first teacherList entry decides the mode: if it contains "pdf", the extras
 * are isImage "no" and the stored filename; otherwise they are "yes" and the whole list as image
 * pages. Back returns to MainExamActivity with the subject and title.
 */
package dravoto.shalasafar.Student.Activity.Exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Model.Exam;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StartTheoryExamActivity extends AppCompatActivity {
    ImageView iv_back;
    LinearLayout start_exam;
    TextView subjectname, textView1, textView2;
    Exam.Incomplete incompleted;
    List<String> teacherList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so the screen is blocked from capture from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starttheoryexam);
        SharedPref.init(StartTheoryExamActivity.this);
        CommanFuncation.addActivities("StartTheoryExamActivity",StartTheoryExamActivity.this);
        incompleted = (Exam.Incomplete) getIntent().getSerializableExtra("list");
        // The list must be non-null and non-empty by the time start is tapped, since only its
        // first entry is read.
        teacherList=getIntent().getStringArrayListExtra("teacherList");
        iv_back = findViewById(R.id.iv_back);
        start_exam = findViewById(R.id.start_exam);
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        subjectname = findViewById(R.id.subjectname);
        subjectname.setText(incompleted.getSubjectName());
        textView1.setText(incompleted.getTitle());
        textView2.setText(incompleted.getExamFrom());
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        start_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartTheoryExamActivity.this, PdfTheoryActivity.class);
                intent.putExtra("list", incompleted);
                intent.putExtra("subject",getIntent().getSerializableExtra("subject"));
                intent.putExtra("title",getIntent().getStringExtra("title"));
                // A substring match, so any first entry whose text contains "pdf" anywhere selects
                // the file viewer.
                if (teacherList.get(0).contains("pdf")) {
                    intent.putExtra("isImage", "no");
                    intent.putExtra("filename", getIntent().getStringExtra("filename"));
                } else {
                    intent.putExtra("isImage", "yes");
                    intent.putExtra("teacherList", (Serializable) teacherList);
                }
                startActivity(intent);
                // Finished so the exam screen does not return here; its own back button opens the
                // finish dialog instead.
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back goes forward to MainExamActivity with the same subject and title rather than
        // popping the stack.
        startActivity(new Intent(StartTheoryExamActivity.this,MainExamActivity.class)
                .putExtra("subject",getIntent().getSerializableExtra("subject"))
                .putExtra("title",getIntent().getStringExtra("title")));
        finish();
    }
}
