/*
 * Shows a two-column grid of subjects under a rotating banner, with the list loaded by one POST
 * request when the screen opens. onCreate registers the screen with CommanFuncation, hides the
 * banner pager and scroll view, starts the banner timer and then calls CallApi. The response
 * listener shows both views, then fills the grid, sends the user to login on an Unauthorized
 * message, or shows the no-record view. currentPage is shared between the timer and the main
 * thread, and every page change is posted through a Handler. Back opens DashboardActivity and
 * finishes this screen.
 */
package dravoto.shalasafar.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dravoto.shalasafar.Adapter.SlidingImage_Adapter;
import dravoto.shalasafar.Adapter.SubjectAdapter;
import dravoto.shalasafar.ModelData.Subject;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSubjectActivity extends BaseActivity {

    Toolbar toolbar;
    ImageView back;
    TextView title1;
    RecyclerView recycler;
    SubjectAdapter subjectadapter;
    List<Subject> subjectList;
    String title;
   RequestQueue requestQueue;
    LinearLayout ll_norecord;
    ViewPager backgroundImage;
    /**
     * Index of the next banner page to show. The carousel step advances it and sets it back to 0
     * once it passes the end of DashboardActivity.bannerList.
     */
    int currentPage = 0;
    NestedScrollView nestedScrollView;
    ImageView imageview;
    /**
     * Kept in a field so onDestroy can cancel it; otherwise the timer would go on posting page
     * changes after the screen is gone.
     */
    Timer swipeTimer;

    /**
     * Attaches the banner adapter, then starts a timer that posts one page step after 1 s and
     * every 3 s after that. The Handler is created here during onCreate, so it belongs to the main
     * thread. The step is posted to it because the ViewPager must be changed on the UI thread,
     * while a TimerTask runs on the timer's own thread.
     */
    public void setViewpagerItem(){
        backgroundImage.setAdapter(new SlidingImage_Adapter(AllSubjectActivity.this,DashboardActivity.bannerList));
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The index goes back to 0 once it passes the last banner. For example, with 3
                // banners the pages shown run 0, 1, 2, 0.
                if (currentPage >= DashboardActivity.bannerList.size()) {
                    currentPage = 0;
                }
                // Post-increment shows the current index and leaves currentPage one past it, so
                // the wrap check runs against the next page to show.
                backgroundImage.setCurrentItem(currentPage++, true);
            }
        };

        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 1000, 3000);

    }

    @Override
    public void onBackPressed() {
        // Back skips the normal activity stack: it opens DashboardActivity and finishes this
        // screen.
        CommanFuncation.closeAllScreens();
        Intent intent = new Intent(this,DashboardActivity.class);
        startActivity(intent);
        finish();
     }

    @Override
    protected void onDestroy() {
        // The timer is created only in setViewpagerItem, so it is still null if onCreate stopped
        // before reaching that call.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }
    @SuppressLint({"WrongConstant", "RestrictedApi", "RtlHardcoded"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays. It is set
        // before super.onCreate, and BaseActivity sets it again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // Passes the names of two other screens to closeAllScreens, then registers this screen
        // under the key "AllSubjectActivity".
        CommanFuncation.closeAllScreens("DashboardActivity");
        CommanFuncation.closeAllScreens("IncompleteExamDetailActivity");
        CommanFuncation.addActivities("AllSubjectActivity",AllSubjectActivity.this);
        System.gc();
        setContentView(R.layout.activity_all_subject);
        toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
        ll_norecord=findViewById(R.id.ll_norecord);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
        title1 = findViewById(R.id.title);
        // The title extra is shown in the toolbar and is also handed to SubjectAdapter when the
        // list arrives.
        title = getIntent().getStringExtra("title");
        title1.setText(title);
        recycler = findViewById(R.id.subject);
        backgroundImage = findViewById(R.id.backgroundImage);
        nestedScrollView = findViewById(R.id.scrollView);
        // Both views stay hidden until a response comes back. The error listener never shows them,
        // so they stay hidden after a network error.
        backgroundImage.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.GONE);
        // The carousel starts before the request is sent, while its pager is still hidden.
        setViewpagerItem();
         CallApi();
    }

    /**
     * Posts the saved keys and the board, medium, standard and child ids to the subject-list
     * endpoint. A progress indicator is shown until the listener or the error listener dismisses
     * it. Each call builds a new queue and stores it in requestQueue.
     */
    private void CallApi() {
        CommanFuncation.showProgress(AllSubjectActivity.this);
        requestQueue = Volley.newRequestQueue(AllSubjectActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                SharedPref.base_URL+SharedPref.get_all_subject_list, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    // The views are shown before the JSON is parsed, so they also become visible
                    // when parsing fails.
                    nestedScrollView.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.VISIBLE);
                   JSONObject json = new JSONObject(response);
                    // A code of "1" means success. TypeToken keeps the generic List<Subject> type
                    // for Gson, which type erasure would otherwise lose.
                    if (json.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Subject>>(){
                        }.getType();
                        subjectList = gson.fromJson(json.optJSONArray("result").toString(),listType);
                        subjectadapter=new SubjectAdapter(AllSubjectActivity.this,subjectList,title);
                        recycler.setLayoutManager(new GridLayoutManager(AllSubjectActivity.this,2));
                        recycler.setAdapter(subjectadapter);
                    }else if(json.getString("message").contains("Unauthorized")) {
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        Intent in = new Intent(AllSubjectActivity.this, LoginActivity.class);
                        startActivity(in);
                        finish();
                    }else{
                        ll_norecord.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(AllSubjectActivity.this,getResources().getString(R.string.jsonerror),false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only dismisses the progress indicator. No message is shown.
                CommanFuncation.dismissProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Each value falls back to "" when nothing is stored. auth_key is read through
                // getStringValue with the application context; the others are read through read.
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id",SharedPref.read(SharedPref.medium_id,""));
                params.put("standard_id",SharedPref.read(SharedPref.standard_id,""));
                params.put("child_id",SharedPref.read(SharedPref.Child_id,""));
                return params;
            }
        };
        // The timeout is 60 s, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off and the queue cache is cleared, so each opening fetches a fresh
        // list.
        strReq.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
    }

}
