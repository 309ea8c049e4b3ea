/*
 * Shows one subject's homework for a chosen date, split into an incomplete tab and a completed
 * tab. onCreate fills the heading and date label from the launching Intent and posts the date
 * through get_all_Homwork_check. Picking a new date in SelectDate posts again. Each successful
 * reply replaces the shared result, incompletedList and completedList fields and installs a fresh
 * ItemsAdapter. That adapter copies those lists and the current date label into each tab's
 * fragment. Back and logout both leave by starting another activity and finishing this one.
 */
package dravoto.shalasafar.Teacher.Activity.Homework;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dravoto.shalasafar.Activities.BaseActivity;
import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Teacher.Activity.FilterActivity;
import dravoto.shalasafar.Teacher.fragment.CompletedFragment;
import dravoto.shalasafar.Teacher.fragment.IncompleFragment;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StuHomeworkListActivity extends BaseActivity {

    Toolbar toolbar;
    /**
     * Parsed reply of the latest successful request; it starts empty and is replaced, not merged,
     * on each success.
     */
    Homework.Result result = new Homework.Result();
    /**
     * Backs tab 0. ItemsAdapter.getItem reads it when that page's fragment is built, so it is
     * assigned before the adapter is installed.
     */
    List<Homework.Other> incompletedList = new ArrayList<>();
    /**
     * Backs tab 1 under the same rule as incompletedList.
     */
    List<Homework.Completed> completedList = new ArrayList<>();
    TabLayout tabLayout;
    /**
     * Tab titles in page order; ItemsAdapter takes its page count and titles from this list.
     */
    public List<String> mTabNamesList = new ArrayList<>();
    TextView title;
    ImageView back;
    ViewPager viewPager;
    TextView dateTextview;
    /**
     * Kept in a field because the OK handler reads the chosen day back from this dialog's
     * DatePicker.
     */
    private DatePickerDialog dDatePickerDialog;
    /**
     * The first request creates it and later requests reuse it; onDestroy stops it.
     */
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays; it is set
        // before any content is laid out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        // SharedPref is initialised with this context before the request below reads stored ids
        // from it.
        SharedPref.init(StuHomeworkListActivity.this);
        CommanFuncation.addActivities("CheckActivity", StuHomeworkListActivity.this);
        toolbar = findViewById(R.id.toolbar);
        dateTextview = findViewById(R.id.date);
        title = findViewById(R.id.title);
        // The Intent carries three extras: "subject" becomes the heading, "print_date" the label
        // text and "date" the value first sent to the server. The label text is later also handed
        // to the fragments.
        title.setText(getIntent().getStringExtra("subject"));
        dateTextview.setText(getIntent().getStringExtra("print_date"));
        setActionBar(toolbar, false);
        back = findViewById(R.id.iv_back);
        // The request goes out before viewPager is looked up below. This works because Volley
        // delivers the reply on the main thread, which cannot happen until onCreate has returned.
        get_all_Homwork_check(getIntent().getStringExtra("date"));


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dateTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SelectDate(dateTextview);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        });
        // Tab names are filled before any reply arrives. The pager has no adapter, and so shows no
        // pages, until get_all_Homwork_check succeeds.
        setTabData();
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.container);


        tabLayout.setupWithViewPager(viewPager);
        // Keeps the selected tab in step when the user swipes; the listener below does the reverse
        // and moves the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }


        });

    }

    /**
     * Order matters: index 0 must be the incomplete tab and index 1 the complete tab, matching the
     * positions ItemsAdapter.getItem checks. The list is rebuilt with exactly two entries, so the
     * pager has two pages.
     */
    public void setTabData() {

        mTabNamesList = new ArrayList<>();
        mTabNamesList.add(getResources().getString(R.string.incomplete_tab));
        mTabNamesList.add(getResources().getString(R.string.complete_tab));

    }


    //Select Date
    public void SelectDate(final TextView datetext) throws ParseException {
        // The picker opens on today's date, not on the date currently shown.
        final Calendar c = Calendar.getInstance();

        int mYear = c.get(java.util.Calendar.YEAR);
        int mMonth = c.get(java.util.Calendar.MONTH);
        int mDay = c.get(java.util.Calendar.DAY_OF_MONTH);
        try {


            // No OnDateSetListener is passed; the custom OK button below reads the picked values
            // straight from the DatePicker instead.
            dDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, mYear, mMonth, mDay);
            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);
            dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    int year = dDatePickerDialog.getDatePicker().getYear();
                    // DatePicker months count from 0, so 1 is added: month index 2 becomes 3.
                    int month = dDatePickerDialog.getDatePicker().getMonth()+1;
                    int day = dDatePickerDialog.getDatePicker().getDayOfMonth();
                    String date = "";
                    String mName = "";
                    // Pads to two digits: day 7 gives "07" and day 12 stays "12". The month is
                    // padded the same way below.
                    if (day > 9) {
                        date = date + day;
                    } else {
                        date = date + "0" + day;
                    }
                    if(month > 9){
                        mName = mName + month;
                    } else {
                        mName = mName + "0" + month;
                    }

                    // The label shows day-month-year while the request gets year-month-day. With
                    // day 7 and month index 2, the label starts "07-03-" and the request date ends
                    // "-03-07".
                    datetext.setText(date + "-" + mName + "-" + year);
                    // Each confirmed pick sends a new request and, on success, rebuilds both tabs.
                    get_all_Homwork_check(year + "-" + mName + "-" + date);

                }
            });
            dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dDatePickerDialog.dismiss();
                }
            });
            // An exception while building or showing the dialog is caught and ignored, so no
            // picker appears.
            dDatePickerDialog.show();
        } catch (Exception e) {

        }

    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(StuHomeworkListActivity.this, FilterActivity.class);
        startActivity(i);
        StuHomeworkListActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // queue is still null if no request was ever sent. Stopping it halts its dispatchers, so
        // no queued work is processed after the screen ends.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }


    /**
     * Posts the stored filter ids plus an optional date and shows a progress indicator until a
     * reply or error arrives. A date of "By Date" or the empty string leaves the "date" parameter
     * out.
     */
    public void get_all_Homwork_check(final String date) {
        CommanFuncation.showProgress(StuHomeworkListActivity.this);
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest sr = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_homework_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Progress is dismissed before parsing, so it also closes when parsing fails.
                    CommanFuncation.dismissProgress();
                    JSONObject object = new JSONObject(response);
                    // A "code" of "1" marks success, and Gson then maps the whole reply object
                    // onto Homework.
                    if (object.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<Homework>() {
                        }.getType();
                        Homework homework = gson.fromJson(object.toString(), type);
                        result = homework.getResult();
                        incompletedList = result.getOther();
                        completedList = result.getCompleted();
                        // A new adapter replaces the old one on every success, so both fragments
                        // are rebuilt with the fresh lists and the current date label.
                        viewPager.setAdapter(new ItemsAdapter(getSupportFragmentManager(), mTabNamesList));


                    } else {
                        // Among failure replies, only a message containing "Unauthorized" has an
                        // effect: the stored login flag becomes "false" and LoginActivity replaces
                        // this screen. Other failures just close the progress indicator.
                        if (object.getString("message").contains("Unauthorized")) {
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent intent = new Intent(StuHomeworkListActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    // Reached when the reply is not JSON or lacks "code", or when a failure reply
                    // lacks "message".
                    CommanFuncation.tostMessage(StuHomeworkListActivity.this, getResources().getString(R.string.jsonerror), false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts after the last retry and error HTTP statuses all end
                // here with a generic message.
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(StuHomeworkListActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley prepares the request body, so it sends the stored values
                // current at that moment.
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("auth_key", SharedPref.getStringValue(StuHomeworkListActivity.this, "auth_key", ""));
                MyData.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                MyData.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                MyData.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                MyData.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                MyData.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                // The logged-in user's stored id is sent as "submitted_by".
                MyData.put("submitted_by", SharedPref.read(SharedPref.USER_ID, ""));
                if (!date.equals("By Date")) {
                    if (!(date.length() == 0)) {
                        MyData.put("date", date);
                    }
                }
                return MyData;
            }
        };
        // Each attempt waits 60000 ms, with Volley's default retry count and backoff multiplier,
        // so a slow server can keep the progress indicator up for well over a minute.
        int socketTimeout = 60000;//60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        sr.setShouldCache(false);
        // One queue serves all calls of this screen, and caching is off for both the request and the queue.
        queue.getCache().clear();
        queue.add(sr);


    }

    /**
     * Builds each tab's fragment from the activity's fields at the moment the page is created, not
     * from a snapshot taken in the constructor.
     */
    public class ItemsAdapter extends FragmentStatePagerAdapter {
        public List<String> mTabs = new ArrayList<>();

        public ItemsAdapter(FragmentManager fm, List<String> tabslist) {
            super(fm);
            // Keeps the caller's list itself; mTabNamesList is passed here, so its size fixes the
            // page count.
            mTabs = tabslist;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets IncompleFragment with incompletedList. The list object must be
            // Serializable at runtime, or the cast throws.
            if (position == 0) {
                IncompleFragment fragment = new IncompleFragment();
                Bundle b = new Bundle();
                b.putSerializable("list", (Serializable) incompletedList);
                try {
                    // "date" is the label text converted by EditHWActivity.convertformat. If that
                    // throws ParseException, the key is left out and the fragment still gets its
                    // other arguments.
                    b.putSerializable("date", EditHWActivity.convertformat(dateTextview.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The label text itself goes unchanged as "print_date".
                b.putSerializable("print_date", dateTextview.getText().toString());
                b.putSerializable("subject", getIntent().getStringExtra("subject"));
                fragment.setArguments(b);
                return fragment;
            } else if (position == 1) {
                // Position 1 mirrors position 0, using CompletedFragment and completedList.
                CompletedFragment fragment = new CompletedFragment();
                Bundle b = new Bundle();
                b.putSerializable("list", (Serializable) completedList);
                try {
                    b.putSerializable("date", EditHWActivity.convertformat(dateTextview.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                b.putSerializable("print_date", dateTextview.getText().toString());
                b.putSerializable("subject", getIntent().getStringExtra("subject"));
                fragment.setArguments(b);
                return fragment;
            }


            // Only positions 0 and 1 produce a page; while the tab list holds two names, getCount
            // keeps other positions from being requested.
            return null;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position);
        }


        @Override
        public int getItemPosition(Object object) {
            // Refresh pager adapter every time notifyDataSetChange() to be called
            return POSITION_NONE;
        }

    }


}
