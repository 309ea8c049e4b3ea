/*
 * Shows a student's online exams in two tabs, incomplete and complete, and loads their content
 * from the server. onCreate hides several header views, reads the title and subject extras, builds
 * the tab names and links the TabLayout to the ViewPager, then posts the exam request. When a
 * successful response arrives, it fills completedList and incompletedList and only then attaches
 * ItemsAdapter. The adapter passes each list, together with the subject and title extras, to its
 * tab's fragment as arguments. Pressing back opens MymenuActivity with the same extras.
 */
package dravoto.shalasafar.Student.Activity.Exam;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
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
import com.android.volley.RetryPolicy;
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
import dravoto.shalasafar.Student.Model.Exam;
import dravoto.shalasafar.Student.fragment.CompleteExamFragment;
import dravoto.shalasafar.Student.fragment.InCompleteExamFragment;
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

public class MainExamActivity extends BaseActivity {
    ImageView back;
    TextView title1;
    Toolbar toolbar;
    String title;
    TextView date;
    TextView name;
    TextView std;
    TabLayout tabLayout;
    ViewPager viewPager;
    public List<String> mTabNamesList = new ArrayList<>();
    private DatePickerDialog dDatePickerDialog;
    List<Exam.Completed> completedList =new ArrayList<>();
    List<Exam.Incomplete> incompletedList =new ArrayList<>();
    Subject subject =new Subject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The secure flag is set before super.onCreate and setContentView, so the window is
        // protected from its first frame: screenshots, screen recording and non-secure displays
        // show it blank.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        SharedPref.init(this);

        name = findViewById(R.id.name);
        std = findViewById(R.id.std);
        findViewById(R.id.view).setVisibility(View.GONE);
        std.setVisibility(View.GONE);
        name.setVisibility(View.GONE);
        date = findViewById(R.id.date);
        CommanFuncation.addActivities("MainExamActivity",this);
        toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar,false);
        back = findViewById(R.id.iv_back);
        title1 =findViewById(R.id.title);

        title =getIntent().getStringExtra("title");
        // The fallback title is used only for the toolbar text; the adapter and onBackPressed read
        // the raw extra, so they pass on null when it was missing.
        if(title==null)
        {
            title =getResources().getString(R.string.onlineexam);
        }
        // Replaces the empty Subject created at field initialisation; the result is null when the
        // intent carries no "subject" extra.
        subject =(Subject) getIntent().getSerializableExtra("subject");

        title1.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must run before the response handler builds ItemsAdapter, because the adapter takes
        // mTabNamesList for its page count and titles.
        setTabData();
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.container);
        // The pager has no adapter yet, so no tabs appear until get_all_exam_paper attaches one.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tab clicks move the pager here, while the listener added just above moves the tab
        // indicator when the page is swiped, keeping both in step.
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

        // Runs last in setup; the pager stays empty until this request succeeds.
        get_all_exam_paper();

        // With the date view hidden, its click listener and SelectDate cannot be reached from this
        // screen unless the view is made visible.
        date.setVisibility(View.GONE);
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
     * Opens a date picker preset to today and writes the chosen date into txt as dd-MM-yyyy;
     * nothing is written on cancel.
     */
    public void SelectDate(TextView txt) throws ParseException {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        try {
            // The date-set listener is null, so the picked date is read only inside the custom OK
            // button handler below.
            dDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar,
                    null, mYear, mMonth, mDay);
            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);

            dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int year = dDatePickerDialog.getDatePicker().getYear();
                            // DatePicker months are zero-based, so a picked index of 2 becomes
                            // month 3.
                            int month = dDatePickerDialog.getDatePicker().getMonth() + 1;
                            int day = dDatePickerDialog.getDatePicker().getDayOfMonth();
                            String days=""+day;
                            String months=""+month;
                            // Pads day and month to two digits: day 5 with month index 2 gives
                            // "05-03-" followed by the year, while day 12 stays "12".
                            if(day>9){
                                days =""+day;
                            }else {
                                days ="0"+day;
                            }

                            if(month>9){
                                months =""+month;
                            }else {
                                months ="0"+month;
                            }
                            txt.setText(days + "-" + months + "-" + year);
                        }
                    });
            dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dDatePickerDialog.dismiss();
                        }
                    });
            // Any exception raised while building or showing the dialog is caught and silently
            // ignored by the empty catch below.
            dDatePickerDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Recreates the list so repeated calls do not duplicate entries. Index 0 is the incomplete tab
     * and index 1 the complete tab, matching the positions in ItemsAdapter.getItem.
     */
    public void setTabData() {
        mTabNamesList = new ArrayList<>();
        mTabNamesList.add(getResources().getString(R.string.incomplete_tab));
        mTabNamesList.add(getResources().getString(R.string.complete_tab));
    }

    /**
     * Builds fragments on demand and can destroy them and keep only their saved state, so each
     * fragment's data must travel in its arguments.
     */
    public class ItemsAdapter extends FragmentStatePagerAdapter {
        public List<String> mTabs = new ArrayList<>();

        public ItemsAdapter(FragmentManager manager, List<String> mTabs) {
            super(manager);
            this.mTabs = mTabs;
        }

        /**
         * If restoring saved fragment state throws, the exception is logged instead of crashing,
         * and the adapter continues without that state.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
                Log.e("TAG", "Error Restore State of Fragment : " + e.getMessage(), e);
            }
        }

        /**
         * Each fragment reads the activity's list fields at the moment it is created. The adapter
         * is attached only after the response has set those lists, so the fragments receive the
         * loaded data. The Serializable cast holds for ArrayList. Positions other than 0 and 1
         * return null, but getCount is 2 after setTabData.
         */
        @Override
        public Fragment getItem(int position) {
           if (position == 0) {
                InCompleteExamFragment inCompleteExamFragment = new InCompleteExamFragment();
               Bundle bundle  = new  Bundle();
                bundle.putSerializable("list",(Serializable) incompletedList);
                bundle.putSerializable("subject",getIntent().getSerializableExtra("subject"));
                bundle.putString("title",getIntent().getStringExtra("title"));
                inCompleteExamFragment.setArguments(bundle);
                return inCompleteExamFragment;
            }

            else if (position == 1) {
                CompleteExamFragment completeExamFragment = new CompleteExamFragment();
                Bundle bundle  = new  Bundle();
                bundle.putSerializable("list",(Serializable) completedList);
                bundle.putSerializable("subject",getIntent().getSerializableExtra("subject"));
                bundle.putString("title",getIntent().getStringExtra("title"));
                completeExamFragment.setArguments(bundle);
                return completeExamFragment;

            }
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

        /**
         * POSITION_NONE makes the pager drop and rebuild every fragment whenever the data set
         * changes, so they are recreated from current arguments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    @Override
    public void onBackPressed() {
        // Instead of returning to the previous screen on the back stack, this starts
        // MymenuActivity with the same subject and title extras and finishes this screen.
        Intent intent =new Intent(MainExamActivity.this, MymenuActivity.class);
        intent.putExtra("subject",getIntent().getSerializableExtra("subject") );
        intent.putExtra("title",getIntent().getStringExtra("title"));
        startActivity(intent);
        finish();
    }


    /**
     * Posts the user's identifiers as form parameters and keeps a progress indicator up until the
     * response or error callback dismisses it.
     */
    public void get_all_exam_paper() {
        CommanFuncation.showProgress(this);
        // Each call creates its own request queue rather than sharing one.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_exam_paper,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObj = new JSONObject(response);
                            // "1" means success. Otherwise, a message containing "Unauthorized"
                            // forces logout and any other message is shown as a toast. A missing
                            // "code" or "message" key throws and ends in the generic error below.
                            if(jsonObj.getString("code").equals("1")){
                                Gson g = new Gson();
                                Type type = new TypeToken<Exam>() {
                                }.getType();
                               // If "result" is absent, optJSONObject returns null and toString
                               // throws. The catch block then shows the generic error and no
                               // adapter is set.
                               Exam exams = g.fromJson(jsonObj.optJSONObject("result").toString(), type);
                                // A missing list becomes empty so each fragment always receives a
                                // non-null list.
                                if(exams.getCompleted()==null){
                                    completedList =new ArrayList<>();
                                }else {
                                    completedList =exams.getCompleted();
                                }
                                if(exams.getIncomplete()==null){
                                    incompletedList =new ArrayList<>();
                                }else {
                                    incompletedList =exams.getIncomplete();
                                }


                                // A new adapter is attached on every successful response.
                                viewPager.setAdapter(new ItemsAdapter(getSupportFragmentManager(), mTabNamesList));
                            }else if(jsonObj.getString("message").contains("Unauthorized")){
                                // Clears the stored login flag before opening the login screen, so
                                // the session is treated as ended.
                                SharedPref.write(SharedPref.IS_LOGGED_IN,"false");
                                Intent intent=new Intent(MainExamActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }else {
                                Toast.makeText(MainExamActivity.this, ""+jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(MainExamActivity.this,getResources().getString(R.string.somthingwrong), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(MainExamActivity.this,getResources().getString(R.string.somthingwrong), false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY , ""));
                params.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id,""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id,""));
                return params;
            }
        };
        // The timeout is 60000 ms with one retry and a backoff multiplier of 1.0, so the retry
        // also waits 60 s, giving at most two attempts.
        int socketTimeout = 60000; // 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        // The response is not cached and the queue's cache is cleared, so each call fetches fresh
        // exam data from the server.
        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);


    }
}
