/*
 * Runs the home screen after login: it checks the session, loads the user's children, rotating
 * banners and video lectures from the server, and handles the navigation drawer, the home grid and
 * the exit and update dialogs. onCreate starts three POST requests (isLogin, GetAllchild,
 * getBannerList), and each response fills its own views on the main thread. When GetAllchild fills
 * the child spinner, the spinner's selection writes the child's ids to SharedPref, and
 * VideoLectureAPI then sends those ids. The same prefs carry auth_key and api_key for every
 * request. The shared intent field is set before each navigate call, and the static active flag
 * decides whether the update dialog may be shown.
 */
package dravoto.shalasafar.Activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Adapter.CustomAdapter;
import dravoto.shalasafar.Adapter.CustomNavigation;
import dravoto.shalasafar.Adapter.HomeAdapter;
import dravoto.shalasafar.Adapter.LiveLactureSlidingAdapter;
import dravoto.shalasafar.Adapter.SlidingImage_Adapter;
import dravoto.shalasafar.ModelData.Banner;
import dravoto.shalasafar.ModelData.Navigation;
import dravoto.shalasafar.ModelData.NewChild;
import dravoto.shalasafar.ModelData.VideoLecture;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.Const;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Never filled by the shown code: it is cleared at the start of each VideoLectureAPI response,
     * and the parsed lectures go into a local list of the same name.
     */
    List<VideoLecture> videolist = new ArrayList<>();
    /**
     * Children of the logged-in user, replaced by the parsed server list in GetAllchild; the
     * spinner, getIndex and the notification click all index into it by spinner position.
     */
    public List<NewChild> childList;
    CustomAdapter childAdapter;
    LiveLactureSlidingAdapter liveLactureSlidingAdapter;
    RelativeLayout subjectLayout;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    NavigationView navigationView;
    ViewPager backgroundImage, vp_liveLacture;
    AppCompatSpinner child;
    RecyclerView recyclerView;
    ImageView addchild;
    Toolbar toolbar;
    ImageView navigationImage, menu;
    ListView listView;
    /**
     * Next banner page for the auto-scroll; it is reset to 0 in Update once it reaches
     * bannerList.size().
     */
    int currentPage = 0;
    /**
     * Created in setViewpagerItem and cancelled in onDestroy, so pages stop being posted after the
     * activity is gone.
     */
    Timer swipeTimer;
    /**
     * Loaded from R.array.dashboard in onCreate; it gives both the home tile labels and the
     * "title" extra for drawer and tile screens, indexed by the same positions.
     */
    String[] tileTitles = null;
    /**
     * Icons for the six home grid tiles, in tile order 0 to 5, matching the positions handled in
     * the HomeAdapter click listener.
     */
    public static int[] ImageArray = {R.drawable.availablesubject, R.drawable.samachar, R.drawable.calender, R.drawable.balshrusti,
            R.drawable.credit, R.drawable.feedback};
    /**
     * Ten drawer rows filled by setData; the array index is the position that selectItem receives.
     */
    Navigation[] navigation = new Navigation[10];
    NestedScrollView nestedScrollView;
    HomeAdapter homeAdapter;
    AppCompatImageView iv_notification, notification_alert;
    /**
     * Static so the Update runnable always reads the latest list; getBannerList replaces it with
     * each successful response.
     */
    public static List<Banner> bannerList = new ArrayList<>();
    /**
     * True only between onStart and onStop; checkupdatedapp uses it so an update dialog built
     * while the screen is hidden is never shown.
     */
    static boolean active = false;
    TextView tv_appversion;
    /**
     * Target for navigate; assigned just before each call to it.
     */
    Intent intent = null;

    /**
     * Marks the screen as visible for checkupdatedapp.
     */
    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    /**
     * Clears the visibility flag so a late isLogin response does not show the update dialog over
     * another screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * The timer thread runs apart from the activity, so it must be cancelled here or it would keep
     * posting banner changes.
     */
    @Override
    protected void onDestroy() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Starts the banner request and the auto-scroll together; scrolling does not wait for the
     * banners, because Update reads bannerList again on every tick.
     */
    public void setViewpagerItem() {
        getBannerList();
        // Timer tasks run on a background thread, while ViewPager may only be changed on the main
        // thread; the Handler created here posts Update back to that thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {

            public void run() {
                // currentPage goes back to 0 once it passes the last banner. With 4 banners the
                // timer shows pages 0, 1, 2, 3, then 0 again.
                if (currentPage >= bannerList.size()) {
                    currentPage = 0;
                }
                // Post-increment shows the current page and advances the counter for the next
                // tick. With an empty bannerList the counter is reset to 0 and then becomes 1 on
                // every tick.
                backgroundImage.setCurrentItem(currentPage++, true);
            }
        };
        // First page change after 1000 ms, then one every 2000 ms; with 3 banners a full cycle
        // takes 6 seconds.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 1000, 2000);
    }

    /**
     * Builds the ten drawer rows from drawables and localized strings; it must run before
     * CustomNavigation is created in onCreate, or the adapter would get null entries.
     */
    public void setData() {
        navigation[0] = new Navigation(R.drawable.availablesubject, getResources().getString(R.string.avilsubject));
        navigation[1] = new Navigation(R.drawable.samachar, getResources().getString(R.string.samachar));
        navigation[2] = new Navigation(R.drawable.calender, getResources().getString(R.string.calender));
        navigation[3] = new Navigation(R.drawable.balshrusti, getResources().getString(R.string.balshrusti));
        navigation[4] = new Navigation(R.drawable.credit, getResources().getString(R.string.crdit));
        navigation[5] = new Navigation(R.drawable.feedback, getResources().getString(R.string.feedback));
        navigation[6] = new Navigation(R.drawable.settings, getResources().getString(R.string.settings));
        navigation[7] = new Navigation(R.drawable.notification, getResources().getString(R.string.notification));
        navigation[8] = new Navigation(R.drawable.share, getResources().getString(R.string.share));
        navigation[9] = new Navigation(R.drawable.logout, getResources().getString(R.string.logout));
    }

    /**
     * Returns the spinner position of the child whose id matches, so the last chosen child is
     * selected again after a reload. With no saved child id it returns 0. If several ids match,
     * the last one wins. If none match, it returns 0. Example: ids [a, b, c] and id b give 1.
     */
    private int getIndex(String id) {

        // Reads the saved child id directly instead of the argument; an empty saved id means no
        // child has been chosen yet.
        if (SharedPref.read(SharedPref.Child_id, "").equals("")) {
            return 0;
        } else {
            int index = 0;
            if (childList != null) {
                for (int i = 0; i < childList.size(); i++) {
                    if (childList.get(i).getId().equals(id)) {
                        index = i;
                    }
                }
            }
            return index;
        }
    }

    /**
     * Sets up the screen, the drawer and the listeners, then starts the login check, the child
     * list and the banner requests. It also shows a blocking dialog when the device is offline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set on the window before any content is attached, so screenshots and
        // screen recording of this screen are blocked.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);

        // On first launch both language keys are seeded with "en" before "lan" is read for
        // Const.applyLanguage.
        if (SharedPref.read("setLanguage", "").equalsIgnoreCase("")) {
            SharedPref.write("setLanguage", "en");
            SharedPref.write("lan", "en");
        }
        // Other screens registered with CommanFuncation are closed before this one registers
        // itself in the next steps, so the dashboard becomes the root screen.
        CommanFuncation.closeAllScreens();
        // The stored language is applied before setContentView, which inflates the layout and
        // reads its strings.
        Const.applyLanguage(DashboardActivity.this, SharedPref.read("lan", ""));
        // Every findViewById below needs this layout to be set first.
        setContentView(R.layout.dashboard);
        CommanFuncation.addActivities("DashboardActivity", this);
        childList = new ArrayList<>();
        tv_appversion = findViewById(R.id.app_version);
        navigationImage = findViewById(R.id.menu);
        iv_notification = findViewById(R.id.iv_notification);
        notification_alert = findViewById(R.id.notification_alert);
        listView = findViewById(R.id.menu_items);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_drawer);
        toolbar = findViewById(R.id.toolbar);
        // Sets the toolbar as the action bar; the navigation icon is removed next so that only the
        // custom menu image opens the drawer.
        setActionBar(toolbar, false);
        toolbar.setNavigationIcon(null);
        subjectLayout = findViewById(R.id.subjectLayout);
        menu = findViewById(R.id.menu);
        menu.setOnClickListener(this);
        // Starts the session check early. Its response may send the user to LoginActivity and
        // finish this screen while the other requests are still running.
        isLogin();
        setData();
        // The menu image opens the drawer when it is closed and calls closeDrawer otherwise. menu,
        // the same view, also gets this activity as its click listener above; this later listener
        // replaces it.
        navigationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.openDrawer(Gravity.START);
                } else {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });
        // The notification screen opens only once children are loaded, because its title joins the
        // "standard" label with the standard of the child selected in the spinner.
        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before GetAllchild returns, or if it finds no children, childList is empty and a
                // tap does nothing.
                if (childList != null && childList.size() > 0) {
                    String title = getResources().getString(R.string.standard) + childList.get(
                            child.getSelectedItemPosition()).getStandard();
                    Intent n = new Intent(DashboardActivity.this, NotificationActivity.class);
                    n.putExtra("title", title);
                    startActivity(n);
                }

            }
        });
        nestedScrollView = findViewById(R.id.scrollView);
        vp_liveLacture = findViewById(R.id.vp_liveLacture);
        backgroundImage = findViewById(R.id.backgroundImage);
        tileTitles = getResources().getStringArray(R.array.dashboard);
        recyclerView = findViewById(R.id.recyclerHome);
        addchild = findViewById(R.id.addchild);
        // The add-child image is hidden, so in this layout the add-child path in onClick is
        // reached only through a view with id one.
        addchild.setVisibility(View.GONE);
        subjectLayout.setOnClickListener(this);
        child = findViewById(R.id.selectedchild);
        // The content stays hidden until the first GetAllchild response arrives.
        nestedScrollView.setVisibility(View.GONE);
        // Shows a progress indicator; the response fills the home grid and the child spinner.
        GetAllchild();
        // Shows a second progress indicator through getBannerList; each request's response
        // dismisses its own.
        setViewpagerItem();
        // The adapter reads the navigation array that setData filled earlier in this method.
        CustomNavigation customNavigation = new CustomNavigation(this, R.layout.listitem, navigation);
        listView.setAdapter(customNavigation);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // The toggle only keeps drawer state in step with the toolbar; the indicator is turned off
        // below, so the menu image is the way to open the drawer.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Without this the toggle would draw its own hamburger icon next to the custom menu image.
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();

        // Only checks connectivity at creation time; the requests above have already been queued
        // and will fail through their error listeners.
        if (!CommanFuncation.isOnline(this)) {
            AlertDialog alertDialog = new AlertDialog.Builder(DashboardActivity.this).create();
            alertDialog.setTitle("Error");
            alertDialog.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View promptsView = inflater.inflate(R.layout.no_internet_dilogbox, null);
            alertDialog.setView(promptsView);

            // Try again restarts this screen with its own intent and finishes the current one,
            // which runs onCreate and the connectivity check again.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.tryagain),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(getIntent());
                            finish();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Back first closes an open drawer; otherwise it asks for exit confirmation instead of leaving
     * right away.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            MyDialog();
        }
    }

    /**
     * Shows the exit confirmation. The dialog cannot be cancelled, so the user must pick yes or
     * no.
     */
    public void MyDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.finishdialog, null);
        // Cancelable is set both on the builder and on the built dialog, so back presses and
        // outside taps do not dismiss it.
        builder.setCancelable(false);
        builder.setView(dialogView);
        AlertDialog b = builder.create();
        b.setCancelable(false);
        b.show();

        AppCompatTextView title = dialogView.findViewById(R.id.title);
        AppCompatTextView message = dialogView.findViewById(R.id.message);
        AppCompatTextView btn_yes = dialogView.findViewById(R.id.btn_yes);
        AppCompatTextView btn_no = dialogView.findViewById(R.id.btn_no);
        btn_yes.setText(getResources().getString(R.string.yes));
        btn_no.setText(getResources().getString(R.string.no));
        title.setText(getResources().getString(R.string.exit));
        message.setText(getResources().getString(R.string.Doyou));

        // Both buttons get the same press-down animation: scale to 0.97, 50 ms press and 125 ms
        // release.
        PushDownAnim.setPushDownAnimTo(btn_yes).setScale(CommanFuncation.MODE_SCALE,
                0.97F).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).
                setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Yes dismisses the dialog, closes every screen registered with
                        // CommanFuncation and finishes this one, which leaves the app.
                        b.dismiss();
                        CommanFuncation.closeAllScreens();
                        finish();
                    }
                }
        );

        PushDownAnim.setPushDownAnimTo(btn_no).setScale(CommanFuncation.MODE_SCALE,
                0.97F).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).
                setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        b.dismiss();
                    }
                }
        );
    }

    /**
     * Opens the screen for a drawer row and then closes the drawer. Position 8 opens the system
     * share chooser, and position 9 logs out.
     */
    private void selectItem(int position) {
        // tileTitles[position] is read before any branch. R.array.dashboard therefore needs at
        // least as many entries as the 10 navigation rows, or tapping a later drawer row throws
        // ArrayIndexOutOfBoundsException.
        String title = tileTitles[position];

        // Positions 0 and 9 finish the dashboard. Other positions leave it on the back stack under
        // the opened screen. Positions 5 and 8 start directly; the rest go through
        // navigate with the intent field.
        if (position == 0) {
            // The subjects screen replaces the dashboard, and the drawer close at the end still
            // runs on the finishing activity.
            intent = new Intent(DashboardActivity.this, AllSubjectActivity.class);
            intent.putExtra("title", title);
            startActivity(intent);
            finish();
        } else if (position == 1) {
            intent = new Intent(DashboardActivity.this, SamacharActivity.class);
            intent.putExtra("title", title);
            navigate();
        } else if (position == 2) {
            intent = new Intent(DashboardActivity.this, CalenderActivity.class);
            intent.putExtra("title", title);
            navigate();
        } else if (position == 3) {
            intent = new Intent(DashboardActivity.this, BalShrustiActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("click", "1");
            navigate();
        } else if (position == 4) {
            intent = new Intent(DashboardActivity.this, CreditActivity.class);
            intent.putExtra("title", title);
            navigate();
        } else if (position == 5) {
            intent = new Intent(DashboardActivity.this, FeedbackActivity.class);
            startActivity(intent);
        } else if (position == 6) {
            intent = new Intent(DashboardActivity.this, SettingsActivity.class);
            navigate();

        } else if (position == 7) {
            intent = new Intent(DashboardActivity.this, NotificationActivity.class);
            intent.putExtra("title", title);
            navigate();
        } else if (position == 8) {
            // Shares the store link as plain text through a chooser. Any failure, such as no app
            // to handle it, is caught and nothing is shown.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.myapp));
                String shareMessage = "https://play.google.com/store/apps/details?id=dravoto.shalasafar.myschool";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.choseone)));
            } catch (Exception e) {
                e.toString();
            }
        } else if (position == 9) {
            // Clears the stored login data before LoginActivity starts, so the login screen starts
            // with no session.
            SharedPref.logout();
            intent = new Intent(DashboardActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // Runs after every branch, including ones that finished the activity or matched no
        // position.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }


    /**
     * Shared click handler for views that register this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids open the add-child screen and keep the dashboard underneath.
            case R.id.addchild:
            case R.id.one:
                intent = new Intent(DashboardActivity.this, AddChildActivity.class);
                navigate();
                break;
            // Tapping the subject area reloads the children, which also rebuilds the home grid and
            // spinner, and through the spinner reloads the lectures.
            case R.id.subjectLayout:
                GetAllchild();
                break;
        }
    }


    /**
     * Checks the session on the server with the stored keys. On success it saves the server's app
     * version and runs the update check; otherwise it logs out or sends the user to LoginActivity.
     */
    private void isLogin() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String URL = SharedPref.base_URL + SharedPref.is_user_logedin;

        // Volley delivers this response on the main thread, so the activity and prefs can be used
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Reading "code" with getString throws JSONException when the key is missing,
                    // and that ends in the jsonerror toast.
                    if (object.getString("code").equals("1")) {
                        // optInt gives 0 when appversion is missing, and checkupdatedapp skips its
                        // check for 0.
                        SharedPref.write(SharedPref.APPVERSION, object.optInt("appversion"));
                        checkupdatedapp();
                    } else {
                        // Only an Unauthorized message sends the user to LoginActivity. Other
                        // failures clear the login data but leave the dashboard open.
                        if (object.getString("message").contains("Unauthorized")) {
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            SharedPref.logout();
                        }
                    }
                } catch (JSONException e) {
                    CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(
                        R.string.somthingwrong), false);
            }
        }) {
            // POST form fields: the auth key read through getStringValue and the user API key,
            // both from the stored login.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                parameters.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                return parameters;
            }
        };

        // A 6 s timeout, while the other requests use 60 s. With Volley's default single retry and
        // backoff multiplier of 1, the retry waits 12 s, so the check can take about 18 s before
        // the error toast.
        int socketTimeout = 6000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // The response is not cached, and the queue cache is cleared, so every check reaches the
        // server instead of reusing an old session result.
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Runs on every return to the screen, so the notification dot and the update prompt reflect
     * prefs changed elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The default true hides the alert dot when notificationRead was never written; it shows
        // only when the flag is saved as false.
        if (SharedPref.read(SharedPref.notificationRead, true)) {
            notification_alert.setVisibility(View.GONE);
        } else {
            notification_alert.setVisibility(View.VISIBLE);
        }
        // Checks the stored version again on each resume, so an outdated install shows the prompt
        // again after returning from the store or from another screen.
        checkupdatedapp();

    }

    /**
     * Compares the installed versionCode with the version the server reported and, when the
     * install is older, shows a non-cancellable dialog whose update and rate buttons both open the
     * store.
     */
    public void checkupdatedapp() {
        // 0 means no server version has been saved yet, for example on the first onResume before
        // isLogin answers, and then even the version label stays unchanged.
        int app = SharedPref.read(SharedPref.APPVERSION, 0);
        if (app > 0) {
            PackageManager manager = getApplicationContext().getPackageManager();
            try {
                // Reads this app's own package info; the label shows versionName, and the
                // comparison uses the integer versionCode.
                PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
                SharedPref.write(SharedPref.APPVERSIONNAME, info.versionName);
                tv_appversion.setText("App Version : " + SharedPref.read(SharedPref.APPVERSIONNAME, ""));
                // Example: installed versionCode 12 and server appversion 14 show the dialog; 14
                // and 14, or 15 and 14, do not.
                if (info.versionCode < app) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_updateapp, null);
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    final AlertDialog b = builder.create();
                    // The dialog is built every time but shown only while the activity is between
                    // onStart and onStop.
                    if (active) {
                        b.show();
                    }
                    TextView update = dialogView.findViewById(R.id.update);
                    TextView rate = dialogView.findViewById(R.id.rate);
                    TextView later = dialogView.findViewById(R.id.later);
                    // Update and rate do the same thing: dismiss the dialog, clear the
                    // keep-screen-on flag and open the store page.
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            b.dismiss();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                        }
                    });


                    rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            b.dismiss();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();

                        }
                    });
                    // Later only dismisses the dialog; the next onResume or isLogin response shows
                    // it again if the install is still older.
                    later.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            b.dismiss();

                        }
                    });

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens this app's store page: first the market: scheme for an installed store app, then a web
     * page when no activity handles that scheme.
     */
    private void updateApp() {
        // getPackageName gives the running package, so the link always points to the installed
        // app's own listing.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached only when no activity can handle the market: URI; the same listing then
            // opens in a browser.
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            // Any other failure while starting the store app is shown as an error_rate toast.
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Loads the user's children. On success it builds the home grid and fills the child spinner,
     * whose selection then saves the child's ids and loads the lectures.
     */
    private void GetAllchild() {
        // The progress indicator is dismissed in each of the three outcomes below: success, JSON
        // failure and network error.
        CommanFuncation.showProgress(this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String URL = SharedPref.base_URL + SharedPref.getAllChild;

        // Runs on the main thread; it changes views, prefs and childList directly.
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    // The content becomes visible as soon as any response arrives, even a failure
                    // code; after a network error it stays hidden.
                    nestedScrollView.setVisibility(View.VISIBLE);
                    JSONObject object = new JSONObject(response);
                    // The home grid is built only on success, so a failure code or Unauthorized
                    // response leaves the tile area empty.
                    if (object.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<NewChild>>() {
                        }.getType();
                        // Positions 0 to 5 mirror selectItem. Position 0 finishes the dashboard, 5
                        // starts directly, and the rest go through navigate.
                        homeAdapter = new HomeAdapter(DashboardActivity.this, tileTitles, ImageArray, new HomeAdapter.OnClickListner() {
                            @Override
                            public void onClick(int position) {
                                if (position == 0) {
                                    intent = new Intent(DashboardActivity.this, AllSubjectActivity.class);
                                    intent.putExtra("title", tileTitles[position]);
                                    startActivity(intent);
                                    finish();
                                } else if (position == 1) {
                                    intent = new Intent(DashboardActivity.this, SamacharActivity.class);
                                    intent.putExtra("title", tileTitles[position]);
                                    navigate();

                                } else if (position == 2) {
                                    intent = new Intent(DashboardActivity.this, CalenderActivity.class);
                                    intent.putExtra("title", tileTitles[position]);
                                    navigate();
                                } else if (position == 3) {
                                    intent = new Intent(DashboardActivity.this, BalShrustiActivity.class);
                                    intent.putExtra("title", tileTitles[position]);
                                    intent.putExtra("click", "1");
                                    navigate();
                                } else if (position == 4) {
                                    intent = new Intent(DashboardActivity.this, CreditActivity.class);
                                    intent.putExtra("title", tileTitles[position]);
                                    navigate();
                                } else if (position == 5) {
                                    intent = new Intent(DashboardActivity.this, FeedbackActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        // Two columns; HomeAdapter gets the six titles and icons, and tile clicks
                        // go to the listener above.
                        recyclerView.setLayoutManager(new GridLayoutManager(DashboardActivity.this, 2));
                        recyclerView.setAdapter(homeAdapter);
                        // childList is cleared and then replaced with a new parsed list, so the
                        // spinner and getIndex see only this response's children.
                        childList.clear();
                        // Gson maps each element of the result array to a NewChild.
                        childList = gson.fromJson(object.optJSONArray("result").toString(), type);
                        if (childList != null && childList.size() > 0) {
                            // The spinner is built only when there is at least one child; with
                            // none, the spinner keeps its previous adapter.
                            childAdapter = new CustomAdapter(DashboardActivity.this, R.layout.item_childspin, R.id.childName, childList);
                            child.setAdapter(childAdapter);
                            // Restores the saved child, or position 0 when none is saved or the
                            // saved id is not in the list.
                            child.setSelection(getIndex(SharedPref.read(SharedPref.Child_id, "")));
                            // A spinner reports its selection to this listener after layout,
                            // including the one set above. So VideoLectureAPI runs for the
                            // restored child without any user action, and again on each new
                            // choice.
                            child.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // These four prefs must be written before VideoLectureAPI,
                                    // because its getParams reads board_id, medium_id and
                                    // standard_id from them.
                                    SharedPref.write(SharedPref.Child_id, childList.get(child.getSelectedItemPosition()).getId());
                                    SharedPref.write(SharedPref.board_id, childList.get(child.getSelectedItemPosition()).getBoard_id());
                                    SharedPref.write(SharedPref.medium_id, childList.get(child.getSelectedItemPosition()).getMedium_id());
                                    SharedPref.write(SharedPref.standard_id, childList.get(child.getSelectedItemPosition()).getStandard_id());
                                    // Each selection sends a new lecture request, and its response
                                    // replaces the lecture pager's adapter.
                                    VideoLectureAPI();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    } else {
                        // Unauthorized marks the user logged out and opens LoginActivity; any
                        // other failure code only shows the nodatfound toast.
                        if (object.getString("message").contains("Unauthorized")) {
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.nodatfound), false);
                        }
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(DashboardActivity.this,getResources().getString(
                        R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                parameters.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                return parameters;
            }
        };

        // A 60 s timeout; with Volley's single default retry at a backoff multiplier of 1, the
        // retry waits 120 s.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Loads the banners for the top pager. It replaces the static bannerList that the auto-scroll
     * reads, so the scroll range follows the newest response.
     */
    private void getBannerList() {
        CommanFuncation.showProgress(this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String URL = SharedPref.base_URL + SharedPref.get_all_banner;
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject object = new JSONObject(response);
                    if (object.getString("code").equals("1")) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Banner>>() {
                        }.getType();
                        // The new list is assigned before the adapter is set, so the next Update
                        // tick compares currentPage with the new size.
                        bannerList = gson.fromJson(object.optJSONArray("result").toString(), type);
                        // A new adapter is set on each success; the pager shows the same list that
                        // Update counts.
                        backgroundImage.setAdapter(new SlidingImage_Adapter(DashboardActivity.this, bannerList));
                    } else {
                        if (object.getString("message").contains("Unauthorized")) {
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            CommanFuncation.tostMessage(DashboardActivity.this,
                                    getResources().getString(R.string.nodatfound), false);
                        }
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.
                        somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                parameters.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                return parameters;
            }
        };
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Loads the video lectures for the board, medium and standard saved by the spinner, and shows
     * them in the lecture pager.
     */
    private void VideoLectureAPI() {
        CommanFuncation.showProgress(this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String URL = SharedPref.base_URL + SharedPref.get_all_video_lacture;
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Empties the field list on every response before it is read; the failure
                    // branch below then hands this emptied list to the adapter.
                    videolist.clear();
                    CommanFuncation.dismissProgress();
                    JSONObject object = new JSONObject(response);
                    if (object.getString("code").equals("1")) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<VideoLecture>>() {
                        }.getType();

                        // This local list hides the field of the same name, so the parsed lectures
                        // go only to the new adapter and the field stays empty.
                        List<VideoLecture> videolist = gson.fromJson(object.optJSONArray("result").toString(), type);
                        liveLactureSlidingAdapter = new LiveLactureSlidingAdapter(DashboardActivity.this, videolist);
                        vp_liveLacture.setAdapter(liveLactureSlidingAdapter);
                    } else {
                        if (object.getString("message").contains("Unauthorized")) {
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // A failure code other than Unauthorized sets an adapter over the
                            // emptied field list, so the pager shows no lectures instead of the
                            // previous child's.
                            liveLactureSlidingAdapter = new LiveLactureSlidingAdapter(DashboardActivity.this, videolist);
                            vp_liveLacture.setAdapter(liveLactureSlidingAdapter);
                        }
                    }
                } catch (JSONException e) {
                    videolist.clear();
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(DashboardActivity.this,
                        getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                parameters.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                parameters.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                parameters.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                parameters.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                // status is always sent as "1", next to the three ids read from prefs; with no
                // child selected yet the ids are sent as empty strings.
                parameters.put("status", "1");
                return parameters;
            }
        };

        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }


    /**
     * Starts whatever intent the caller last stored in the field, without finishing the dashboard,
     * so back returns here.
     */
    public void navigate() {
        startActivity(intent);
    }
}
