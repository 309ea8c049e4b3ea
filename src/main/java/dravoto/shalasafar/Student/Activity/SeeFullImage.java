/*
 * Opens one image full screen in a ZoomageView. Glide loads it either from a local file or from a
 * server path that CommanFuncation.getMaterialUrl turns into a full URL.
 */
package dravoto.shalasafar.Student.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

import dravoto.shalasafar.Activities.BaseActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;

import java.io.File;

/**
 * Shows one image full screen with pinch zoom. "image_url" is a server path or a local file path.
 */
public class SeeFullImage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_full_image);
        CommanFuncation.addActivities("SeeFullImage", this);
        ZoomageView image = findViewById(R.id.image);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // trim() strips surrounding spaces before the path test; a missing extra throws a
        // NullPointerException here.
        String url = getIntent().getStringExtra("image_url").trim();
        File file = new File(url);
        // An absolute path such as "/storage/x.jpg" is loaded from disk even if the file does not
        // exist. A relative name counts as local only if it exists; otherwise it is fetched from
        // the server.
        if (url.startsWith("/") || file.exists()) {
            Glide.with(this).load(file).into(image);
        } else {
            Glide.with(this).load(CommanFuncation.getMaterialUrl(url)).into(image);
        }
    }
}
