/*
 * Lists a subject's homework in two tabs, incomplete and completed, fetched by POST from the
 * server using IDs stored in SharedPref. onCreate builds the tab names, links the TabLayout and
 * ViewPager, and requests all homework with no date. The date picker repeats the request with a
 * year-month-day string. Each successful response is parsed with Gson into the two list fields,
 * and a fresh ItemsAdapter is installed whose getItem passes those lists to the fragments as
 * arguments. The header name and standard come from the first entry found. One Volley queue is
 * created lazily, reused by later calls, and stopped in onDestroy. An "Unauthorized" reply clears
 * the login flag and opens LoginActivity, while back navigation opens MymenuActivity with the
 * received extras.
 */
package dravoto.shalasafar.Student.Activity.Homework;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dravoto.shalasafar.Activities.BaseActivity;
import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.Activities.MymenuActivity;
import dravoto.shalasafar.ModelData.Subject;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Student.fragment.CompletedFragment;
import dravoto.shalasafar.Student.fragment.IncompleteFragment;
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

import org.json.JSONObject;

public class HomeworkActivity extends BaseActivity {

    TabLayout tabLayout;
    public List<String> mTabNamesList = new ArrayList<>();
    ViewPager viewPager;
    Toolbar toolbar;
    ImageView back;
    TextView title1, name, std, date;
    String title;
    private DatePickerDialog dDatePickerDialog;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Setting the secure flag before super.onCreate keeps screenshots and non-secure displays
        // from capturing the window from the start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        SharedPref.init(this);
        name = findViewById(R.id.name);
        std = findViewById(R.id.std);
        date = findViewById(R.id.date);
        CommanFuncation.addActivities("HomeworkActivityS", this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
        back = findViewById(R.id.iv_back);
        title1 = findViewById(R.id.title);
        title = getIntent().getStringExtra("title");
        // This replaces the field's default Subject; if the extra is absent, the field becomes
        // null.
        subject = (Subject) getIntent().getSerializableExtra("subject");
        title1.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tab names must exist before any ItemsAdapter is built, because the adapter's page count
        // and titles come from this list.
        setTabData();
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.container);
        // The pager gets no adapter until the first successful response, so the tabs stay empty
        // until then.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Tab taps move the pager, and the page-change listener above moves the tab indicator when
        // the user swipes, keeping the two in step both ways.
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

        // An empty date leaves the "date" parameter out of the request, so the first load is
        // unfiltered.
        get_all_homework_check("");

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SelectDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The dialog opens on today's date. Its own date-set listener is null because the chosen date
     * is read from the picker when OK is pressed.
     */
    public void SelectDate(TextView date) throws ParseException {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        try {
            dDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar,
                    null, mYear, mMonth, mDay);
            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);
            dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int mYear = dDatePickerDialog.getDatePicker().getYear();
                            // DatePicker months are zero-based, so March comes back as 2 and
                            // becomes 3 here.
                            int mMonth = dDatePickerDialog.getDatePicker().getMonth() + 1;
                            int mDay = dDatePickerDialog.getDatePicker().getDayOfMonth();

                            String mDay1 = "", mMonth1 = "";
                            // Days and months are zero-padded to two digits, e.g. 5 becomes "05"
                            // and 12 stays "12".
                            if (mDay > 9) {
                                mDay1 = "" + mDay;
                            } else {
                                mDay1 = "0" + mDay;
                            }

                            if (mMonth > 9) {
                                mMonth1 = "" + mMonth;
                            } else {
                                mMonth1 = "0" + mMonth;
                            }

                            // The server receives year-month-day order, for example "yyyy-03-05"
                            // for March 5.
                            get_all_homework_check(mYear + "-" + mMonth1 + "-" + mDay1);

                            // The label shows the same date in day-month-year order, unlike the
                            // request string.
                            String selectedDate = mDay1 + "-" + mMonth1 + "-" + mYear;
                            date.setText(selectedDate);
                        }
                    });

            dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dDatePickerDialog.dismiss();
                        }
                    });
            dDatePickerDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Each successful response replaces these lists with new ones. The adapter reads them only
     * when it creates fragments, so they must be assigned before setAdapter.
     */
    List<Homework.Other> incompletedList = new ArrayList<>();
    List<Homework.Completed> completedList = new ArrayList<>();


    Subject subject = new Subject();

    public void setTabData() {
        mTabNamesList = new ArrayList<String>();
        mTabNamesList.add(getResources().getString(R.string.incomplete_tab));
        mTabNamesList.add(getResources().getString(R.string.complete_tab));
    }


    // Viewpager adapter
    public class ItemsAdapter extends FragmentStatePagerAdapter {
        public List<String> mTabs = new ArrayList<>();

        public ItemsAdapter(FragmentManager fm, List<String> tabList) {
            super(fm);
            mTabs = tabList;
        }


        @Override
        public Fragment getItem(int position) {

            // Position 0 gets the incomplete list and position 1 the completed list. The
            // Serializable cast requires the list implementation Gson produced to be serializable.
            if (position == 0) {
                IncompleteFragment incompleteFragment = new IncompleteFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) incompletedList);
                bundle.putSerializable("subject", getIntent().getSerializableExtra("subject"));
                bundle.putString("title", getIntent().getStringExtra("title"));
                incompleteFragment.setArguments(bundle);
                return incompleteFragment;
            } else if (position == 1) {
                CompletedFragment completedFragment = new CompletedFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) completedList);
                bundle.putSerializable("subject", getIntent().getSerializableExtra("subject"));
                bundle.putString("title", getIntent().getStringExtra("title"));
                completedFragment.setArguments(bundle);
                return completedFragment;
            } else
                return null;
        }

        @Override
        public int getCount() {
            // The count follows the tab list, which setTabData fills with two names, so only
            // positions 0 and 1 are requested.
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat existing pages as gone whenever the data
            // changes, so they are rebuilt with fresh lists.
            return POSITION_NONE;
        }

    }


    @Override
    protected void onDestroy() {
        // The queue is stopped and nulled, so a later get_all_homework_check call would build a
        // new queue.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(HomeworkActivity.this, MymenuActivity.class);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivity(intent);
        finish();
    }

    public void get_all_homework_check(String date) {
        // The progress indicator is dismissed in both the response and error listeners, including
        // the exception path.
        CommanFuncation.showProgress(HomeworkActivity.this);
        // One request queue is created on first use and reused by later calls.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest homeworkRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_homework_check, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jObj = new JSONObject(response);
                    String code = jObj.getString("code");
                    // A code of "1" means success; any other code is handled by its message.
                    if (code.equals("1")) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<Homework>() {
                        }.getType();
                        // The whole response object, not just a nested field, maps onto Homework.
                        Homework homework = gson.fromJson(jObj.toString(), type);

                        Homework.Result result = homework.getResult();

                        incompletedList = result.getOther();
                        completedList = result.getCompleted();

                        // A new adapter is set for every response so both fragments are recreated
                        // with the lists just assigned.
                        viewPager.setAdapter(new ItemsAdapter(getSupportFragmentManager(), mTabNamesList));

                        // The header comes from the first completed entry, or the first incomplete
                        // one when none are completed. If both lists are empty, the header keeps
                        // its previous text.
                        if (completedList != null && !completedList.isEmpty()) {
                            name.setText(completedList.get(0).getName().toUpperCase());
                            // For standard "8", subject "Science" and board "State", this shows
                            // "Standard 8 Science (State)".
                            std.setText("Standard " + completedList.get(0).getStandard_name() + " "
                                    + completedList.get(0).getSubject_name() + " (" + completedList.get(0).getBoard_name() + ")");
                        } else if (incompletedList != null && !incompletedList.isEmpty()) {
                            name.setText(incompletedList.get(0).getName().toUpperCase());
                            std.setText("Standard " + incompletedList.get(0).getStandard_name() + " "
                                    + incompletedList.get(0).getSubject_name() + " (" + incompletedList.get(0).getBoard_name() + ")");
                        }

                    } else {
                        // Any failure reply whose message contains "Unauthorized" logs the user
                        // out. A missing "message" key makes getString throw, which falls to the
                        // generic error toast below.
                        if (jObj.getString("message").contains("Unauthorized")) {
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent intent = new Intent(HomeworkActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(HomeworkActivity.this, "" + jObj.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    CommanFuncation.dismissProgress();

                    CommanFuncation.tostMessage(HomeworkActivity.this, getResources().getString(R.string.somthingwrong), false);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                CommanFuncation.dismissProgress();

                CommanFuncation.tostMessage(HomeworkActivity.this, getResources().getString(R.string.somthingwrong), false);

            }
        }) {
            // Volley sends these entries as the form-encoded POST body.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(HomeworkActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                params.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                // The date is sent only when it is non-empty and not the literal "By Date".
                if (!(date.length() == 0) && !(date.equals("By Date"))) {
                    params.put("date", date);
                }
                return params;
            }
        };

        // The request allows a 60-second timeout with Volley's default retry count and backoff
        // multiplier.
        homeworkRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue cache is cleared and this request skips caching, so every call, including a
        // date filter change, reaches the server.
        queue.getCache().clear();
        homeworkRequest.setShouldCache(false);
        queue.add(homeworkRequest);
    }
}
