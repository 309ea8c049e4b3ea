/*
 * Shows one completed homework entry passed in through the launching Intent. The subject, title,
 * description, note, issue and submit dates and the name fill text views. Two comma-separated
 * attachment strings are then split into image lists: the getImage list feeds a swipeable
 * ViewPager with a page counter, and the getFile list feeds a horizontal RecyclerView. Tapping an
 * image in either one opens SeeFullImage. A video row appears when a video URL is present and
 * opens a YouTube player for recognised links. Back navigation reopens StuHomeworkListActivity
 * with the subject and dates this screen was given.
 */
package dravoto.shalasafar.Teacher.Activity.Homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import dravoto.shalasafar.Activities.YoutubePlayerActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Adapter.AddImageAdapter;
import dravoto.shalasafar.Student.Adapter.Sliding_PagerAdapter;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompleteDetailActivity extends AppCompatActivity {

    TextView name, teacher, student, textView1, textView2, textView3, textView4, textView5, subjectname, pageNo;
    TextView tv;
    CardView view1;

    ViewPager viewPager;
    ImageView iv_back;

    RecyclerView recyclerView;
    AddImageAdapter addImageAdapter;

    LinearLayout captureImage, submit, ll_submitted_view;

    /**
     * Deserialized from the "list" extra in onCreate, and every later view setup reads from it, so
     * the launching Intent must carry it.
     */
    Homework.Completed completed;

    /**
     * Both start as empty mutable lists so the size checks work when an attachment string is null
     * or empty. When an attachment string is present, its list is replaced by a fixed-size
     * Arrays.asList view of the split string.
     */
    List<String> listTeacher = new ArrayList<>(), listStudent = new ArrayList<>();

    /**
     * Guards the setup of the page counter label and is cleared once that label has been written.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The secure flag is set before the layout is inflated, so the window content is blocked
        // from screenshots and non-secure displays from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        SharedPref.init(CompleteDetailActivity.this);


        CommanFuncation.addActivities("CompleteDetailActivityT", CompleteDetailActivity.this);
        completed = (Homework.Completed) getIntent().getSerializableExtra("list");

        viewPager = findViewById(R.id.viewpager);
        ll_submitted_view = findViewById(R.id.ll_submitted_view);
        iv_back = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recyclerView);
        captureImage = findViewById(R.id.captureImage);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        textView5 = findViewById(R.id.textView5);
        teacher = findViewById(R.id.teacher);
        student = findViewById(R.id.student);
        subjectname = findViewById(R.id.subjectname);
        submit = findViewById(R.id.submit);
        subjectname.setText(completed.getSubject_name());
        textView1.setText(completed.getTitle());
        textView2.setText(completed.getDescription());
        textView3.setText(completed.getNote());
        textView4.setText(completed.getIssue_date());
        textView5.setText(completed.getSubmit_date());
        name = findViewById(R.id.name);
        pageNo = findViewById(R.id.pageNo);
        tv = findViewById(R.id.std);

        // Lets a long description scroll inside its own TextView.
        textView2.setMovementMethod(new ScrollingMovementMethod());
        student.setText(CompleteDetailActivity.this.getResources().getString(R.string.teacherAttechment));
        teacher.setText(CompleteDetailActivity.this.getResources().getString(R.string.studentAttechment));

        name.setText(completed.getName().toUpperCase());

        // split(",") drops trailing empty strings, so "a.jpg,b.jpg," gives two entries. A leading
        // comma still leaves an empty first entry, which is handled further down.
        if (completed.getImage() != null && !completed.getImage().equalsIgnoreCase("")) {
            listTeacher = Arrays.asList(completed.getImage().split(","));
        }
        if (completed.getFile() != null && !completed.getFile().equalsIgnoreCase("")) {
            listStudent = Arrays.asList(completed.getFile().split(","));
        }

        // Status "1" or "3" shows the capture and submit controls, and any other value hides them.
        // The submitted-images panel is hidden in both branches and only reopened below when
        // teacher images exist.
        if (completed.getStatus().equalsIgnoreCase("1") || completed.getStatus().equalsIgnoreCase("3")) {
            captureImage.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            ll_submitted_view.setVisibility(View.GONE);

        }
        else {
            captureImage.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            ll_submitted_view.setVisibility(View.GONE);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Clears a list whose first entry is empty: ",a.jpg" splits into ["", "a.jpg"] and is
        // treated as having no attachments. The replacement is also a mutable list, unlike the
        // Arrays.asList result.
        if (listTeacher.size() > 0 && listTeacher.get(0).length() < 1) {
            listTeacher = new ArrayList<>();
        }
        if (listStudent.size() > 0 && listStudent.get(0).length() < 1) {
            listStudent = new ArrayList<>();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(CompleteDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));

        // An empty teacher list leaves the ViewPager without an adapter and keeps the panel
        // hidden.
        if (listTeacher.size() > 0) {
            ll_submitted_view.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new Sliding_PagerAdapter(CompleteDetailActivity.this, listTeacher, new Sliding_PagerAdapter.Callback() {
                @Override
                public void ShowFullImage(String imageURL) {
                    Intent in = new Intent(CompleteDetailActivity.this, SeeFullImage.class);
                    in.putExtra("image_url", imageURL);
                    // Request code 123 is not acted on, because onActivityResult only forwards to
                    // the superclass.
                    startActivityForResult(in, 123);
                }
            }));
        } else if (listTeacher.size() == 0) {
            ll_submitted_view.setVisibility(View.GONE);
        }
        if (listStudent.size() > 0) {
            student.setVisibility(View.VISIBLE);
            addImageAdapter = new AddImageAdapter(CompleteDetailActivity.this, listStudent, new AddImageAdapter.Callback() {
                @Override
                public void ShowFullImage(String imageURL) {
                    Intent in = new Intent(CompleteDetailActivity.this, SeeFullImage.class);
                    in.putExtra("image_url", imageURL);
                    startActivityForResult(in, 123);
                }
            });
            recyclerView.setAdapter(addImageAdapter);
        }
        // The counter starts at page 1 only when there are at least two teacher images; three
        // images give "<Pageno> 1 / 3". With zero or one image the counter is hidden.
        if (isFirst) {
            if (listTeacher.size() > 1) {
                isFirst = false;
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + "1" + " / " + listTeacher.size());
            } else {
                pageNo.setVisibility(View.GONE);
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions are zero-based, so selecting position 2 of three images
                // shows "3 / 3".
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + (position + 1) + " / " + listTeacher.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv = findViewById(R.id.textView6);
        // Marks the video URL view selected, which TextView needs before a marquee ellipsis will
        // scroll.
        tv.setSelected(true);
        LinearLayout isVideo = findViewById(R.id.isVideo);
        view1 = findViewById(R.id.view1);

        // An empty URL hides the whole video row; otherwise the URL is shown as text unchanged.
        if (completed.getVideo_url().length() == 0) {
            isVideo.setVisibility(View.GONE);
        } else {
            isVideo.setVisibility(View.VISIBLE);
            tv.setText(completed.getVideo_url());
        }
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only URLs containing "v=" or starting with the youtu.be short form are passed to
                // CommanFuncation.getVideoId and the player. Any other non-empty URL makes the tap
                // do nothing.
                if (completed.getVideo_url() != null && (completed.getVideo_url().contains("v=") || completed.getVideo_url().startsWith("https://youtu.be/"))) {
                    String vId = CommanFuncation.getVideoId(completed.getVideo_url());
                    startActivity(new Intent(CompleteDetailActivity.this, YoutubePlayerActivity.class).putExtra("vId", vId));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Reopens the homework list with the subject, date and print_date extras copied from this
        // screen's own Intent, then finishes this screen.
        startActivity(new Intent(CompleteDetailActivity.this, StuHomeworkListActivity.class).putExtra("subject", getIntent().getStringExtra("subject")).putExtra("date", getIntent().getStringExtra("date")).putExtra("print_date", getIntent().getStringExtra("print_date")));
        finish();
    }
}
