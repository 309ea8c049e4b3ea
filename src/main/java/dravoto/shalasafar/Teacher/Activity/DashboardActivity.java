/*
 * Runs the teacher home screen: a banner pager, a two-column tile grid and a side drawer whose ten
 * rows share one position-to-action mapping (0 news, 1 credits, 2–5 filter screens, 6 settings, 7
 * notifications, 8 share, 9 logout). onCreate wires the views, starts the banner fetch and its
 * auto-advance timer, and posts a login check. A successful login check stores the server's app
 * version and calls checkupdatedapp, which onResume also calls; it compares that version with the
 * installed versionCode. The static active flag, kept by onStart/onStop, lets the update dialog
 * show only while the screen is visible, and the static bannerList is read by the timer on every
 * tick.
 */
package dravoto.shalasafar.Teacher.Activity;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Activities.BaseActivity;
import dravoto.shalasafar.Activities.CreditActivity;
import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.Activities.NotificationActivity;
import dravoto.shalasafar.Activities.SamacharActivity;
import dravoto.shalasafar.Activities.SettingsActivity;
import dravoto.shalasafar.Adapter.CustomNavigation;
import dravoto.shalasafar.Adapter.HomeAdapter;
import dravoto.shalasafar.Adapter.SlidingImage_Adapter;
import dravoto.shalasafar.ModelData.Banner;
import dravoto.shalasafar.ModelData.Navigation;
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
    AppCompatImageView iv_notification;
    NestedScrollView nestedScrollView;
    ViewPager backgroundImage;
    /**
     * Static, so one list is shared by every instance of this activity; getBannerList replaces it
     * wholesale and the pager timer reads its size on each tick.
     */
    public static List<Banner> bannerList = new ArrayList<>();
    /**
     * Tile icons handed to HomeAdapter together with the teacher_dashboard titles; the first six
     * entries follow tile positions 0–5.
     */
    public static int[] ImageArray = {
            R.drawable.samachar, R.drawable.credit,
            R.drawable.feedback, R.drawable.feedback,
            R.drawable.feedback,
            R.drawable.feedback
    };
    /**
     * True between onStart and onStop; checkupdatedapp shows its dialog only while this is true,
     * so a reply that arrives while the screen is hidden opens no dialog.
     */
    static boolean active = false;
    RecyclerView recyclerView;
    String[] tileTitles = null;
    TextView tv_appversion;
    /**
     * Index of the next banner page to show; the timer's runnable shows it, then increments it,
     * and wraps it back to 0 at the list size.
     */
    int currentPage = 0;
    private Timer timer;
    /**
     * Drawer rows filled by setData; index i here must match the action that selectItem(i) runs
     * for the same i.
     */
    Navigation[] navigation = new Navigation[10];
    /**
     * Reused by the tile and drawer handlers for each navigation; it only holds the last intent
     * started.
     */
    Intent intent = null;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    ImageView navigationImage, menu;
    Toolbar toolbar;
    AppCompatImageView notification_alert;
    NavigationView navigationView;
    ListView listView;
    private DrawerLayout mDrawerLayout;



    @Override
    protected void onStart() {
        super.onStart();

        // Marks the screen as visible so an update dialog built after this point may be shown.
        active=true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here so update checks that complete in the background build their dialog but do
        // not show it.
        active=false;
    }
    @Override
    protected void onDestroy() {
        // The Timer runs its own thread; cancelling it stops further ticks from posting page
        // changes to the pager after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Starts the banner request, then starts the auto-advance right away without waiting for the
     * reply; ticks before the reply see whatever bannerList holds at that moment.
     */
    public void setViewpagerItem() {
        getBannerList();
        // Created on the main thread, so Update runs on the UI thread, where ViewPager may be
        // touched; the TimerTask itself runs on the timer thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wrap-around, for example with 3 banners: ticks show pages 0, 1, 2, currentPage
                // reaches 3, and the next tick resets it to 0. With an empty list every tick asks
                // for page 0.
                if (currentPage >= bannerList.size()) {
                    currentPage = 0;
                }
                // Post-increment: the current index is shown and the next tick moves to the
                // following page, with a smooth scroll.
                backgroundImage.setCurrentItem(currentPage++, true);
            }
        };
        // Advance the banner pager on the main thread every two seconds
        timer = new Timer();
        // First tick after a delay of 1000 ms, then one every 2000 ms until onDestroy cancels the
        // timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 1000, 2000);
    }


    public void setData() {
        // Row order sets the meaning of each drawer position in selectItem, so reordering these
        // entries also changes which action a row runs.
        navigation[0] = new Navigation(R.drawable.samachar, getResources().getString(R.string.samachar));
        navigation[1] = new Navigation(R.drawable.credit, getResources().getString(R.string.crdit));
        navigation[2] = new Navigation(R.drawable.feedback, getResources().getString(R.string.HomeworkAdd));
        navigation[3] = new Navigation(R.drawable.feedback, getResources().getString(R.string.HomeworkCheck));
        navigation[4] = new Navigation(R.drawable.feedback, getResources().getString(R.string.ExamAdd));
        navigation[5] = new Navigation(R.drawable.feedback, getResources().getString(R.string.ExamCheck));
        navigation[6] = new Navigation(R.drawable.settings, getResources().getString(R.string.settings));
        navigation[7] = new Navigation(R.drawable.notification, getResources().getString(R.string.notification));
        navigation[8] = new Navigation(R.drawable.share, getResources().getString(R.string.share));
        navigation[9] = new Navigation(R.drawable.logout, getResources().getString(R.string.logout));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content exists; it keeps the window out of screenshots and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // First run, when no language is stored yet: both language keys are set to English, so
        // applyLanguage below always gets a value.
        if (SharedPref.read("setLanguage", "").equalsIgnoreCase("")) {
            SharedPref.write("setLanguage", "en");
            SharedPref.write("lan", "en");
        }

        // Applied before setContentView so the layout and the string lookups below use the chosen
        // language.
        Const.applyLanguage(this, SharedPref.read("lan", ""));
        setContentView(R.layout.acticity_teacher_dashboard);
        SharedPref.init(this);
        // Registers this instance under the key "DashboardActivityT" in the shared activity
        // registry that the exit dialog's closeAllScreens calls work with.
        CommanFuncation.addActivities("DashboardActivityT", DashboardActivity.this);
        tv_appversion = findViewById(R.id.app_version);
        navigationImage = findViewById(R.id.menu);
        iv_notification = findViewById(R.id.iv_notification);
        notification_alert = findViewById(R.id.notification_alert);
        listView = findViewById(R.id.menu_items);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_drawer);
        toolbar = findViewById(R.id.toolbar);
        // The false argument goes to BaseActivity.setActionBar; clearing the navigation icon
        // leaves the custom menu image as the only drawer control.
        setActionBar(toolbar, false);
        toolbar.setNavigationIcon(null);


        menu = findViewById(R.id.menu);
        menu.setOnClickListener(this);
        // Fires the asynchronous login check early; its reply may later call checkupdatedapp,
        // which needs tv_appversion, already found above.
        isLogin();
        setData();
        // Toggles the start-side drawer: it opens it when closed and closes it when open.
        navigationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.openDrawer(Gravity.START);
                } else {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            }
        });

        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local intent, separate from the intent field; the notification screen gets its
                // title from the notification string resource.
                Intent intent = new Intent(DashboardActivity.this, NotificationActivity.class);
                intent.putExtra("title", getResources().getString(R.string.notification));
                startActivity(intent);
            }
        });

        nestedScrollView = findViewById(R.id.scrollView);
        backgroundImage = findViewById(R.id.backgroundImage);
        // These titles feed both the grid tiles and the drawer handler in selectItem, so the
        // array's order must match the position mapping below.
        tileTitles = getResources().getStringArray(R.array.teacher_dashboard);
        recyclerView = findViewById(R.id.recyclerHome);

        // Runs after backgroundImage is found, because the timer's runnable and the banner reply
        // both use it.
        setViewpagerItem();

        CustomNavigation customNavigation = new CustomNavigation(this, R.layout.listitem, navigation);
        listView.setAdapter(customNavigation);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectItem(i);
            }
        });

        // Tile taps use the same position mapping as the drawer in selectItem; a change to one
        // usually needs the same change in the other.
        HomeAdapter homeAdapter = new HomeAdapter(this, tileTitles, ImageArray, new HomeAdapter.OnClickListner() {
            @Override
            public void onClick(final int position) {
                if (position == 0) {
                    intent = new Intent(DashboardActivity.this, SamacharActivity.class);
                    intent.putExtra("title", tileTitles[position]);
                    startActivity(intent);

                } else if (position == 1) {
                    intent = new Intent(DashboardActivity.this, CreditActivity.class);
                    intent.putExtra("title", tileTitles[position]);
                    startActivity(intent);
                } else if (position==2) {
                    // Positions 2 to 5 all open FilterActivity, with tag equal to position minus 2
                    // (tile 4 sends "2"). Each one finishes this dashboard, so returning from the
                    // filter screen does not land on this instance.
                    intent = new Intent(DashboardActivity.this, FilterActivity.class);
                    intent.putExtra("title", tileTitles[position]);
                    intent.putExtra("tag","0");
                    startActivity(intent);
                    finish();
                }
                else if (position==3) {
                    intent = new Intent(DashboardActivity.this, FilterActivity.class);
                    intent.putExtra("title", tileTitles[position]);
                    intent.putExtra("tag","1");
                    startActivity(intent);
                    finish();
                }
                else if (position==4) {
                    intent = new Intent(DashboardActivity.this, FilterActivity.class);
                    intent.putExtra("title", tileTitles[position]);
                    intent.putExtra("tag","2");
                    startActivity(intent);
                    finish();
                }
                else if (position==5) {
                    intent = new Intent(DashboardActivity.this, FilterActivity.class);
                    intent.putExtra("title", tileTitles[position]);
                    intent.putExtra("tag","3");
                    startActivity(intent);
                    finish();
                }
                else if (position == 6) {
                    // Settings is the one navigation that passes no title extra.
                    intent = new Intent(DashboardActivity.this, SettingsActivity.class);
                    startActivity(intent);

                } else if (position == 7) {
                    intent = new Intent(DashboardActivity.this, NotificationActivity.class);
                    intent.putExtra("title", tileTitles[position]);
                    startActivity(intent);
                } else if (position == 8) {
                    // The share chooser is wrapped in try; any exception is caught and dropped, so
                    // a failed share does nothing visible.
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String shareBodyText = getResources().getString(R.string.myapp);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareBodyText);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=dravoto.shalasafar.myschool");
                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.choseone)));
                    } catch (Exception e) {
                        e.toString();
                    }

                } else if (position == 9) {
                    // Clears the stored session, then opens login and finishes the dashboard so
                    // Back cannot return to it.
                    SharedPref.logout();
                    intent = new Intent(DashboardActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();

                }
            }
        });
        // Two columns, so tiles are laid out in pairs by position: 0 and 1 first, then 2 and 3,
        // and so on.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(homeAdapter);
        // The toggle overrides change nothing over the base class; the toggle is used to keep
        // drawer state in sync with the toolbar.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // With the indicator disabled the toolbar shows no hamburger icon; the drawer is opened by
        // the menu image instead.
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();
        // Checked once at creation. The dialog cannot be cancelled, so Try again is the only way
        // out of it.
        if (!CommanFuncation.isOnline(this)) {
            AlertDialog builder = new AlertDialog.Builder(this).create();
            builder.setTitle("Error");
            builder.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
            final View dialogview = inflater.inflate(R.layout.no_internet_dilogbox, null);
            builder.setView(dialogview);
            builder.setButton(AlertDialog.BUTTON_POSITIVE, this.getResources().getString(R.string.tryagain), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Restarts this screen with its own launch intent and finishes the current
                    // instance, so onCreate runs again, with both requests.
                    startActivity(getIntent());
                    finish();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; only a second Back, with the drawer closed, reaches
        // the exit confirmation.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            MyDialog();
        }
    }



    public void MyDialog() {

        // Uses the app's CustomDialog style and a custom layout, so the title, message and button
        // texts are filled in by hand below.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        final View dialogView = getLayoutInflater().inflate(R.layout.finishdialog, null);
        // Non-cancellable on both the builder and the dialog, so Back or an outside tap cannot
        // dismiss it; only Yes or No can.
        builder.setCancelable(false);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        final AppCompatTextView title = dialogView.findViewById(R.id.title);
        final AppCompatTextView message = dialogView.findViewById(R.id.message);
        final AppCompatTextView btn_yes = dialogView.findViewById(R.id.btn_yes);
        final AppCompatTextView btn_no = dialogView.findViewById(R.id.btn_no);
        btn_yes.setText(getResources().getString(R.string.yes));
        btn_no.setText(getResources().getString(R.string.no));
        title.setText(getResources().getString(R.string.exit));
        message.setText(getResources().getString(R.string.Doyou));
        // A pressed button shrinks to 0.97 of its size over 50 ms and comes back over 125 ms
        // before the click is delivered.
        PushDownAnim.setPushDownAnimTo(btn_yes).setScale(CommanFuncation.MODE_SCALE, 0.97f).setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the screens registered in the shared registry, first those under
                        // "CheckActivity" and then the rest, before finishing this dashboard.
                        CommanFuncation.closeAllScreens("CheckActivity");
                        CommanFuncation.closeAllScreens();
                        DashboardActivity.this.finish();
                        alertDialog.dismiss();
                    }
                });
        PushDownAnim.setPushDownAnimTo(btn_no).setScale(CommanFuncation.MODE_SCALE, 0.97f).setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                    }
                });

    }

    /**
     * Handles drawer rows with the same position-to-action mapping as the tile grid. The title is
     * read from tileTitles (teacher_dashboard), not from the drawer labels, and it is read first
     * for every row. teacher_dashboard therefore needs at least ten entries, or tapping the later
     * rows throws ArrayIndexOutOfBoundsException.
     */
    private void selectItem(int position) {
        String title = tileTitles[position];
        if (position == 0) {
            intent = new Intent(DashboardActivity.this, SamacharActivity.class);
            intent.putExtra("title", title);
            startActivity(intent);

        } else if (position == 1) {
            intent = new Intent(DashboardActivity.this, CreditActivity.class);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (position==2) {
            // Same tag rule as the tile grid: the tag is position minus 2, and the dashboard
            // finishes after the filter screen starts.
            intent = new Intent(DashboardActivity.this, FilterActivity.class);
            intent.putExtra("title", tileTitles[position]);
            intent.putExtra("tag","0");
            startActivity(intent);
            finish();
        }
        else if(position==3){
            intent = new Intent(DashboardActivity.this, FilterActivity.class);
            intent.putExtra("title", tileTitles[position]);
            intent.putExtra("tag","1");
            startActivity(intent);
            finish();
        }
        else if (position==4) {
            intent = new Intent(DashboardActivity.this, FilterActivity.class);
            intent.putExtra("title", tileTitles[position]);
            intent.putExtra("tag","2");
            startActivity(intent);
            finish();
        }
        else if (position==5) {
            intent = new Intent(DashboardActivity.this, FilterActivity.class);
            intent.putExtra("title", tileTitles[position]);
            intent.putExtra("tag","3");
            startActivity(intent);
            finish();
        }
        else if (position == 6) {
            intent = new Intent(DashboardActivity.this, SettingsActivity.class);
            startActivity(intent);

        } else if (position == 7) {
            intent = new Intent(DashboardActivity.this, NotificationActivity.class);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (position == 8) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareBodyText = getResources().getString(R.string.myapp);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareBodyText);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=dravoto.shalasafar.myschool");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.choseone)));
            } catch (Exception e) {
                e.toString();
            }

        } else if (position == 9) {
            SharedPref.logout();
            intent = new Intent(DashboardActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();

        }
        // Runs after every branch, including those that finished the activity, so the drawer is
        // always told to close after a row tap.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    private void isLogin() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Posts the stored auth and API keys plus the client version string; the reply decides
        // between the version check, a forced re-login or a logout.
        StringRequest request = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.is_user_logedin, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "code" is missing, which the catch below
                    // turns into a toast; "message" is read only when code is not "1".
                    if (jsonObject.getString("code").equals("1")) {
                        // optInt stores 0 when "appversion" is absent or not a number, and
                        // checkupdatedapp then skips the update prompt.
                        SharedPref.write(SharedPref.APPVERSION,jsonObject.optInt("appversion"));
                        checkupdatedapp();
                    } else if (jsonObject.getString("message").contains("Unauthorized")) {
                        // Unauthorized: the logged-in flag is cleared and the user is sent to
                        // login, with the dashboard finished.
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other non-success reply logs out here but stays on the dashboard.
                        SharedPref.logout();
                    }
                } catch (JSONException e) {
                    CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {

            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("version", SharedPref.version);
                return params;
            }
        };
        // Volley retry policy: 6000 ms initial timeout, one retry, backoff multiplier 1.0, so the
        // retry waits the same 6000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
        // Caching is off for this request and the queue's cache is emptied, so each check reaches
        // the server and is not answered from a stored response.
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The red dot shows only when the stored notificationRead flag is false; true is the
        // default passed to the read.
        if (SharedPref.read(SharedPref.notificationRead, true)) {
            notification_alert.setVisibility(View.GONE);
        } else {
            notification_alert.setVisibility(View.VISIBLE);
        }
        // Also runs on every resume, so a newer server version stored earlier brings the prompt
        // back each time the screen returns.
        checkupdatedapp();

    }
    public void checkupdatedapp(){
        // Uses the last server version saved by isLogin; a value that is not positive skips the
        // check, including the version label update.
        int appversion=SharedPref.read(SharedPref.APPVERSION,0);
        if(appversion>0){
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
                SharedPref.write(SharedPref.APPVERSIONNAME,info.versionName);
                // The label shows the installed versionName, and it is set only on this path.
                tv_appversion.setText("App Version : " + SharedPref.read(SharedPref.APPVERSIONNAME, ""));
                // Compared against the integer versionCode, for example server 12 against
                // installed 10 opens the dialog, while 12 against 12 does not.
                if(info.versionCode<appversion) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
                    final View dialogView = getLayoutInflater().inflate(R.layout.dialog_updateapp, null);
                    builder.setCancelable(false);

                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    // The dialog is always built, but it is shown only while the screen is
                    // visible; one built while hidden is never shown.
                    if (active) {
                        alertDialog.show();
                    }

                    TextView rate = dialogView.findViewById(R.id.rate);
                    TextView later = dialogView.findViewById(R.id.later);
                    TextView update = dialogView.findViewById(R.id.update);
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // Update and rate behave the same: each closes the dialog, clears
                            // keep-screen-on and opens the store listing; later only closes the
                            // dialog.
                            DashboardActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                        }
                    });
                    rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            DashboardActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                        }
                    });
                    later.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }
    private void updateApp() {
        try {
            // The market: URI goes to a store app; ActivityNotFoundException, raised when nothing
            // handles it, leads to the web listing instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        } catch (Exception ex) {
            // Any other failure while opening the store app shows a long toast.
            Toast.makeText(this,
                    R.string.error_rate,
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows a progress indicator that every reply path dismisses: the success, unauthorized and
     * no-data paths at the start of the try, the parse failure in the catch, and network errors in
     * the error listener.
     */
    private void getBannerList() {
        CommanFuncation.showProgress(this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_banner, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type typeToken = new TypeToken<List<Banner>>() {
                        }.getType();
                        // Gson reads the "result" array into a List of Banner through the
                        // TypeToken; the new list replaces the static one before the pager gets a
                        // fresh adapter built on it.
                        bannerList = gson.fromJson(jsonObject.optJSONArray("result").toString(), typeToken);
                        backgroundImage.setAdapter(new SlidingImage_Adapter(DashboardActivity.this, bannerList));
                    } else if (jsonObject.getString("message").contains("Unauthorized")) {
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {

                        CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.nodatfound), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(DashboardActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {

            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                return params;
            }
        };
        // 60000 ms timeout with one retry, so a slow banner reply can keep the progress indicator
        // up for about two minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
