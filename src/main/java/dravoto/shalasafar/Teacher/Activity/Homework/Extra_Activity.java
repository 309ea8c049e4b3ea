/*
 * Shows the image URLs from the "imageList" extra in a swipeable ViewPager and lets the user draw
 * over them. Tapping the draw button reveals the colour and size panels and lays a fresh
 * CustomCanvas over the pager. The red, blue and black buttons and the seek bar then set the pen
 * colour and stroke size on the most recent canvas through the shared mColor, mSize and mCanvas
 * fields. Tapping an image opens it in SeeFullImage.
 */
package dravoto.shalasafar.Teacher.Activity.Homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Adapter.Sliding_PagerAdapter;
import dravoto.shalasafar.Teacher.Model.CustomCanvas;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class Extra_Activity extends AppCompatActivity {
    RelativeLayout container;
    ImageView draw, red, blue, black;
    ImageView iv_back;
    /**
     * Assigned only by the draw handler; the colour and size handlers act on whichever canvas it
     * last created.
     */
    CustomCanvas mCanvas;
    RelativeLayout rl_color, rl_size, page;
    SeekBar size;
    /**
     * Current pen colour, kept here so a newly created canvas starts with the last chosen colour.
     */
    int mColor;
    /**
     * Stroke size on the seek bar's 0 to MAX scale, also applied to each new canvas.
     */
    int mSize = 8;
    int MAX = 100;
    TextView per, name, pageNo;
    List<String> listTeacher = new ArrayList<>();
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_homework);
        SharedPref.init(Extra_Activity.this);
        // Resources are not available at field initialisation, so the red default is read here.
        mColor = getResources().getColor(R.color.red);

        CommanFuncation.addActivities("Extra_Activity", Extra_Activity.this);

        // Passed straight to the pager adapter. The launching Intent must supply this list along
        // with "name", which is upper-cased below.
        listTeacher = getIntent().getStringArrayListExtra("imageList");

        viewPager = findViewById(R.id.viewpager);

        name = findViewById(R.id.name);
        iv_back = findViewById(R.id.iv_back);

        name.setText(getIntent().getStringExtra("name").toUpperCase());

        rl_size = findViewById(R.id.rl_size);
        rl_color = findViewById(R.id.rl_color);
        rl_size.setVisibility(View.GONE);
        rl_color.setVisibility(View.GONE);
        container = findViewById(R.id.container);
        red = findViewById(R.id.red);
        blue = findViewById(R.id.blue);
        black = findViewById(R.id.black);
        draw = findViewById(R.id.draw);
        size = findViewById(R.id.size);
        per = findViewById(R.id.per);
        page = findViewById(R.id.page);
        pageNo = findViewById(R.id.pageNo);

        viewPager.setAdapter(new Sliding_PagerAdapter(Extra_Activity.this, listTeacher, new Sliding_PagerAdapter.Callback() {
            @Override
            public void ShowFullImage(String imageURL) {
                Intent in = new Intent(Extra_Activity.this, SeeFullImage.class);
                in.putExtra("image_url", imageURL);
                startActivityForResult(in, 123);
            }
        }));

        // Each tap builds a new canvas with the current colour and size and adds it on top of the
        // container, and earlier canvases stay in place underneath. Both the pager and the new
        // canvas are given MATCH_PARENT in both directions.
        draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_color.setVisibility(View.VISIBLE);
                rl_size.setVisibility(View.VISIBLE);
                mCanvas = new CustomCanvas(Extra_Activity.this);

                mCanvas.setColor(mColor);
                mCanvas.setSize(mSize);
                viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                container.addView(mCanvas, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        });
        if (mCanvas != null) {
            viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            container.addView(mCanvas, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // Each colour button updates mColor as well as the live canvas, so canvases created later
        // keep the choice.
        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColor = getResources().getColor(R.color.red);
                mCanvas.setColor(mColor);
            }
        });

        blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColor = getResources().getColor(R.color.blue);
                mCanvas.setColor(mColor);
            }
        });

        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColor = getResources().getColor(R.color.black);
                mCanvas.setColor(mColor);
            }
        });

        // The range runs from 0 to 100, and the thumb starts at the default stroke size of 8.
        size.setMin(0);
        size.setMax(MAX);
        size.setProgress(mSize);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSize = progress;
                mCanvas.setSize(mSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The percentage label is refreshed only when the thumb is released, for example
                // "40 % " after stopping at 40, so it does not follow the drag.
                per.setText(seekBar.getProgress() + " % ");
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Results from SeeFullImage under request 123 are only passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
