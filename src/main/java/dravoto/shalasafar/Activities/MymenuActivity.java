/*
 * Shows the menu of one subject handed over in the launching Intent as the Serializable "subject"
 * extra, together with a "title" string. onCreate binds the views, loads fixed images with Glide,
 * then calls getMenu, which fills a two-column grid through MenuAdapter from the subject's menu
 * list. Back rebuilds AllSubjectActivity from the same two extras.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;

import dravoto.shalasafar.Adapter.MenuAdapter;
import dravoto.shalasafar.ModelData.Subject;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

public class MymenuActivity extends BaseActivity {

    RequestQueue requestQueue;
    ProgressBar progressbar;
    RecyclerView recycler;
    ImageView image, image_2, image_1, back, layout_bg, image_3,imageview;
    public String title;
    RelativeLayout mainView;
    AppCompatTextView subject;
    Subject selectedSubject;

    @Override
    public void onBackPressed() {
        // After CommanFuncation.closeAllScreens("IncompleteExamDetailActivity"), the subject list
        // is restarted with the same "subject" and "title" extras this screen received, since that
        // screen needs them to rebuild, and this one is finished.
        CommanFuncation.closeAllScreens("IncompleteExamDetailActivity");
        Intent intent = new Intent(MymenuActivity.this, AllSubjectActivity.class);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        CommanFuncation.addActivities("MymenuActivity", this);
        CommanFuncation.showProgress(this);
        recycler = (RecyclerView) findViewById(R.id.menu);
        image = (ImageView) findViewById(R.id.image);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        image_1 = (ImageView) findViewById(R.id.image_1);
        image_2 = (ImageView) findViewById(R.id.image_2);
        image_3 = (ImageView) findViewById(R.id.image_3);
        mainView = (RelativeLayout) findViewById(R.id.mainView);
        imageview = (ImageView) findViewById(R.id.imageview);
        subject = (AppCompatTextView) findViewById(R.id.subject);
        // Dereferenced right away, so any caller must supply the "subject" extra.
        selectedSubject = (Subject) getIntent().getSerializableExtra("subject");
        title = getIntent().getStringExtra("title");
        if (selectedSubject.getSubject_name() != null) {
            subject.setText(selectedSubject.getSubject_name());
        }
        ViewCompat.setNestedScrollingEnabled(recycler, false);
        layout_bg = (ImageView) findViewById(R.id.layout_bg);
        // override makes Glide decode the images at 400×800 and 256×256 rather than at full
        // resource size.
        Glide.with(this).load(R.drawable.login_bg).override(400,800).into(layout_bg);
        Glide.with(this).load(R.drawable.introductiontobiologyvector).into(image);
        Glide.with(this).load(R.drawable.biology1).override(256,256).into(image_1);
        Glide.with(this).load(R.drawable.biology3).override(256,256).into(image_2);
        Glide.with(this).load(R.drawable.biology2).override(256,256).into(image_3);
        // Hidden until getMenu has run and shows it again.
        mainView.setVisibility(View.GONE);

        getMenu();
    }

    private void getMenu() {
        // getMenu runs synchronously inside onCreate, so the progress shown in onCreate is
        // dismissed straight away.
        CommanFuncation.dismissProgress();
        progressbar.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        // With a null or empty menu list, no adapter or layout manager is set and the grid stays
        // empty.
        if (selectedSubject.getMenu() != null && selectedSubject.getMenu().size() > 0) {
            MenuAdapter adapter = new MenuAdapter(this, selectedSubject, title);
            recycler.setLayoutManager(new GridLayoutManager(this, 2));
            recycler.setAdapter(adapter);
            // Stores the getMenu() value of the first menu entry under the clickeble key.
            SharedPref.write(SharedPref.clickeble, selectedSubject.getMenu().get(0).getMenu());
        }
    }

}
