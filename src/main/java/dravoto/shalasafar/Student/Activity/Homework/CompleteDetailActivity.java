/*
 * Shows one completed homework entry, read from the launching Intent's "list" extra, on a
 * read-only screen in a window protected with FLAG_SECURE. The entry's comma-separated "file"
 * string feeds a swipeable pager with a page counter. Its "image" string feeds a horizontal list.
 * Taps in both views open SeeFullImage with request code 123. A video row appears when a video URL
 * is present, and YouTube-style links open the player activity. Back starts HomeworkActivity again
 * with the "subject" and "title" extras this screen received, so callers must pass those along.
 */
package dravoto.shalasafar.Student.Activity.Homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class CompleteDetailActivity extends AppCompatActivity implements AddImageAdapter.Callback {

    ViewPager viewPager;
    List<String> imageList = new ArrayList<>();
    List<String> RecyclerViewimageList = new ArrayList<>();

    LinearLayout captureImage, submit;
    ImageView iv_back;
    RecyclerView recyclerView;
    TextView teacher, student, subjectname, pageNo, textView1, textView2, textView3, textView4, textView5;
    boolean isFirst = true;
    Homework.Completed completed;
    LinearLayout ll_submitted_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate so the window is protected from its first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        SharedPref.init(this);
        CommanFuncation.addActivities("CompleteDetailActivityS", this);

        // The cast requires "list" to hold a Homework.Completed; if the extra is absent the field
        // is null and the getName() call below throws.
        completed = (Homework.Completed) getIntent().getSerializableExtra("list");

        viewPager = findViewById(R.id.viewpager);
        pageNo = findViewById(R.id.pageNo);
        ll_submitted_view = findViewById(R.id.ll_submitted_view);
        iv_back = findViewById(R.id.iv_back);
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));

        recyclerView = findViewById(R.id.recyclerView);

        captureImage = findViewById(R.id.captureImage);

        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        textView5 = findViewById(R.id.textView5);

        TextView name = findViewById(R.id.name);
        TextView std = findViewById(R.id.std);
        name.setText(completed.getName().toUpperCase());

        subjectname = findViewById(R.id.subjectname);
        submit = findViewById(R.id.submit);

        subjectname.setText(completed.getSubject_name());
        textView1.setText(completed.getTitle());
        textView2.setText(completed.getDescription());
        textView3.setText(completed.getNote());
        textView4.setText(completed.getIssue_date());
        textView5.setText(completed.getSubmit_date());

        // Splitting "a.jpg,b.jpg" on "," gives two entries, while a string of only commas gives
        // none; Arrays.asList yields a fixed-size list, which is why later code replaces the list
        // instead of clearing it.
        if (completed.getFile() != null && !completed.getFile().equalsIgnoreCase("")) {
            imageList = Arrays.asList(completed.getFile().split(","));
        }

        if (completed.getImage() != null && !completed.getImage().equalsIgnoreCase("")) {
            RecyclerViewimageList = Arrays.asList(completed.getImage().split(","));
        }

        // The shared layout's capture and submit controls are hidden so this screen only displays
        // the entry.
        captureImage.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);

        teacher = findViewById(R.id.teacher);
        student = findViewById(R.id.student);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When the first split entry is empty, the whole list is treated as having no images and
        // is swapped for an empty list.
        if (imageList.size() > 0) {
            if (imageList.get(0).length() < 1) {
                imageList = new ArrayList<>();
            }
        }
        if (RecyclerViewimageList.size() > 0) {
            if (RecyclerViewimageList.get(0).length() < 1) {
                RecyclerViewimageList = new ArrayList<>();
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The submitted-work section appears only when there are file images, and only then does
        // the pager get an adapter.
        if (imageList.size() == 0) {
            ll_submitted_view.setVisibility(View.GONE);
        } else {
            ll_submitted_view.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new Sliding_PagerAdapter(CompleteDetailActivity.this, imageList,
                    new Sliding_PagerAdapter.Callback() {
                        @Override
                        public void ShowFullImage(String img) {
                            Intent in = new Intent(CompleteDetailActivity.this, SeeFullImage.class);
                            in.putExtra("image_url", img);
                            // Request code 123 has no handler beyond the default, so any result
                            // from SeeFullImage is ignored.
                            startActivityForResult(in, 123);
                        }
                    }));
        }


        if (RecyclerViewimageList.size() > 0) {
            teacher.setVisibility(View.VISIBLE);
            // Passing this activity as the callback routes list taps to ShowFullImage at the
            // bottom of the class.
            AddImageAdapter addImageAdapter = new AddImageAdapter(this, RecyclerViewimageList, this);
            recyclerView.setAdapter(addImageAdapter);
        } else {
            teacher.setVisibility(View.GONE);
        }

        // The counter is shown only for two or more images and starts at page one, e.g. three
        // images give "<Pageno> 1 / 3".
        if (isFirst) {
            if (imageList.size() > 1) {
                isFirst = false;
                pageNo.setVisibility(View.VISIBLE);
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + 1 + " / " + imageList.size());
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
                // The pager position is zero-based, so adding one makes the second page read "2 /
                // n".
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + (position + 1) + " / " + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        TextView textView6 = findViewById(R.id.textView6);
        // Selecting the label lets a marquee-ellipsized long URL scroll.
        textView6.setSelected(true);
        LinearLayout isVideo = findViewById(R.id.isVideo);
        CardView view1 = findViewById(R.id.view1);
        // An empty URL hides the video row, but a null URL would throw here before reaching the
        // null check in the click handler.
        if (completed.getVideo_url().length() == 0) {
            isVideo.setVisibility(View.GONE);
        } else {
            isVideo.setVisibility(View.VISIBLE);
            textView6.setText(completed.getVideo_url());
        }
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completed.getVideo_url() != null) {
                    // Only URLs containing "v=" or starting with the youtu.be short form launch
                    // the player, with the id extracted by getVideoId passed as "vId"; other URLs
                    // make the tap do nothing.
                    if (completed.getVideo_url().contains("v=") || completed.getVideo_url().startsWith("https://youtu.be/")) {
                        String vID = CommanFuncation.getVideoId(completed.getVideo_url());
                        startActivity(new Intent(CompleteDetailActivity.this, YoutubePlayerActivity.class)
                                .putExtra("vId", vID));
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back starts a new HomeworkActivity and finishes this one instead of popping the stack,
        // forwarding the same extras it received.
        startActivity(new Intent(CompleteDetailActivity.this, HomeworkActivity.class)
                .putExtra("subject", getIntent().getSerializableExtra("subject"))
                .putExtra("title", getIntent().getStringExtra("title")));
        finish();
    }

    /**
     * AddImageAdapter.Callback entry point, identical to the pager callback so both views open
     * full images the same way.
     */
    @Override
    public void ShowFullImage(String img) {
        Intent in = new Intent(CompleteDetailActivity.this, SeeFullImage.class);
        in.putExtra("image_url", img);
        startActivityForResult(in, 123);
    }
}
