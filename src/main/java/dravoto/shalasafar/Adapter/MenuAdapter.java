/*
 * Shows a subject's menu entries as a list of cards and sends the user to the screen that matches
 * a tapped entry. The constructor takes the entries from the Subject. onBindViewHolder fills each
 * card's title, icon and count badge from the Subject's fields and wires two press-animated click
 * listeners per row that share one toggle flag. The selected entry is remembered by its menu name
 * in SharedPref under the clickeble key, and binding compares each row against it to pick the
 * highlight colours. A tap stores the selection, restyles the row, starts the activity mapped to
 * the menu id with the Subject attached and finishes the current screen, while get_all_homework
 * separately posts the stored ids to the server and opens HomeworkActivity with the parsed result.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Activities.BalShrustiActivity;
import dravoto.shalasafar.Activities.BlueprintActivity;
import dravoto.shalasafar.Activities.ChapterListActivity;
import dravoto.shalasafar.Activities.EassayActivity;
import dravoto.shalasafar.Activities.OtherMaterialActivity;
import dravoto.shalasafar.Activities.PathyapustakActivity;
import dravoto.shalasafar.Activities.QuestionSelectionActivity;
import dravoto.shalasafar.Activities.YearListActivity;
import dravoto.shalasafar.ModelData.Subject;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.Exam.MainExamActivity;
import dravoto.shalasafar.Student.Activity.Homework.HomeworkActivity;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.CustomViewHolder> {

    /**
     * Host screen, used for resources, Glide loads and starting or finishing activities from the
     * click listeners.
     */
    Activity activity;
    /**
     * Rows come from subject.getMenu(); its size is the item count and position indexes straight
     * into it.
     */
    List<Subject.Menu> subjectList;
    /**
     * Whole Subject, read for the badge counts and handed to every launched screen as the
     * "subject" extra.
     */
    Subject subject;
    /**
     * Screen title passed on only for ids 12 and 8; the other ids send the menu entry's own name,
     * and get_all_homework uses its own parameter of the same name.
     */
    String title;


    public MenuAdapter(Activity activity, Subject subject, String title) {
        this.activity = activity;
        // SharedPref is initialised with this activity before any binding, since binding and both
        // click paths use its static read and write.
        SharedPref.init(activity);

        this.subjectList = subject.getMenu();
        this.subject = subject;
        SharedPref.init(activity);
        this.title = title;

    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so item_menu's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        // Font size is applied once per created view, not per bind, so recycled rows keep it.
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
        final Subject.Menu myMenu = subjectList.get(position);
        // One-element array so the anonymous listeners can change it; it is created fresh on every
        // bind, starts at 0 whatever the stored highlight is, and is shared only by this row's two
        // listeners.
        final int[] playflag = {0};
        // A row is drawn selected when its menu name equals the name stored under clickeble; the
        // default "" is returned when nothing has been stored yet.
        if (SharedPref.read(SharedPref.clickeble, "").equals(myMenu.getMenu())) {
            // Selected style: play drawable, white tint, tfour row background; both branches set
            // all three because a recycled holder keeps the previous row's styling.
            holder.play.setBackground(activity.getResources().getDrawable(R.drawable.play));
            holder.background.setBackgroundColor(activity.getResources().getColor(R.color.tfour));
            holder.play.setColorFilter(ContextCompat.getColor(activity, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

        } else {
            // Unselected style: relativebackground drawable, tfour tint, border row background.
            holder.play.setBackground(activity.getResources().getDrawable(R.drawable.relativebackground));
            holder.play.setColorFilter(ContextCompat.getColor(activity, R.color.tfour), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.background.setBackgroundColor(activity.getResources().getColor(R.color.border));

        }
        holder.title.setText(myMenu.getMenu());

        // Badge text comes from the Subject field matching the menu id; a value of "0" hides it
        // with INVISIBLE, which keeps its space, and any other value is shown as is, e.g. id "3"
        // with getPathya_pustak() returning "4" shows 4.
        if (myMenu.getId().equals("3")) {
            if (subject.getPathya_pustak().equalsIgnoreCase("0")) {
                holder.material_count.setVisibility(View.INVISIBLE);
            } else {
                holder.material_count.setVisibility(View.VISIBLE);

                holder.material_count.setText(subject.getPathya_pustak());
            }
        } else if (myMenu.getId().equals("13")) {
            holder.material_count.setVisibility(View.INVISIBLE);

        } else if (myMenu.getId().equals("1")) {
            if (subject.getBal_shrushti().equalsIgnoreCase("0")) {
                holder.material_count.setVisibility(View.INVISIBLE);
            } else {
                holder.material_count.setVisibility(View.VISIBLE);

                holder.material_count.setText(subject.getBal_shrushti());
            }
        } else if (myMenu.getId().equals("5")) {
            if (subject.getOther_material().equalsIgnoreCase("0")) {
                holder.material_count.setVisibility(View.INVISIBLE);
            } else {
                holder.material_count.setVisibility(View.VISIBLE);

                holder.material_count.setText(subject.getOther_material());
            }
        } else if (myMenu.getId().equals("2")) {
            if (subject.getBlue_print().equalsIgnoreCase("0")) {
                holder.material_count.setVisibility(View.INVISIBLE);
            } else {
                holder.material_count.setVisibility(View.VISIBLE);

                holder.material_count.setText(subject.getBlue_print());
            }
        } else if (myMenu.getId().equals("7")) {
            if (subject.getOld_paper().equalsIgnoreCase("0")) {
                holder.material_count.setVisibility(View.INVISIBLE);
            } else {
                holder.material_count.setVisibility(View.VISIBLE);

                holder.material_count.setText(subject.getOld_paper());
            }
        } else if (myMenu.getId().equals("6")) {
            if (subject.getEssay().equalsIgnoreCase("0")) {
                holder.material_count.setVisibility(View.INVISIBLE);
            } else {
                holder.material_count.setVisibility(View.VISIBLE);

                holder.material_count.setText(subject.getEssay());
            }
        } else if (myMenu.getId().equals("11")) {
            if (subject.getPractice_exam().equalsIgnoreCase("0")) {
                holder.material_count.setVisibility(View.INVISIBLE);
            } else {
                holder.material_count.setVisibility(View.VISIBLE);

                holder.material_count.setText(subject.getPractice_exam());
            }
        } else if (myMenu.getId().equals("12")) {
            holder.material_count.setVisibility(View.INVISIBLE);

        } else if (myMenu.getId().equals("8")) {
            if (subject.getVideo_lacture().equalsIgnoreCase("0")) {
                holder.material_count.setVisibility(View.INVISIBLE);
            } else {
                holder.material_count.setVisibility(View.VISIBLE);

                holder.material_count.setText(subject.getVideo_lacture());
            }
        }

        // Play button: the press scales it to 0.97 over 50 ms, the release restores it over 125
        // ms, and then the click logic below runs.
        PushDownAnim.setPushDownAnimTo(holder.play)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first tap after a bind always takes this branch because the flag
                        // starts at 0: it records this menu name as the selection and paints the
                        // row as selected.
                        if (playflag[0] == 0) {
                            playflag[0] = 1;
                            SharedPref.write(SharedPref.clickeble, myMenu.getMenu());

                            holder.play.setBackground(activity.getResources().getDrawable(R.drawable.play));
                            holder.play.setColorFilter(ContextCompat.getColor(activity, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                            holder.background.setBackgroundColor(activity.getResources().getColor(R.color.tfour));

                        } else {
                            // A second tap on the same bound row only restores the plain look; the
                            // stored name is not cleared, so the next rebind still highlights this
                            // row.
                            playflag[0] = 0;
                            holder.play.setBackground(activity.getResources().getDrawable(R.drawable.relativebackground));
                            holder.play.setColorFilter(ContextCompat.getColor(activity, R.color.tfour), android.graphics.PorterDuff.Mode.SRC_IN);
                            holder.background.setBackgroundColor(activity.getResources().getColor(R.color.border));

                        }
                        // Menu id picks the target screen; each receives the menu name as "title"
                        // and the Subject as "subject", and finish() removes this screen so Back
                        // does not return to it.
                        if (myMenu.getId().equals("13")) {
                            Intent intent = new Intent(activity, HomeworkActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("3")) {
                            Intent intent = new Intent(activity, PathyapustakActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("1")) {
                            Intent intent = new Intent(activity, BalShrustiActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            // BalShrustiActivity alone also receives "click" set to "2".
                            intent.putExtra("click", "2");
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("5")) {
                            Intent intent = new Intent(activity, OtherMaterialActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("2")) {
                            Intent intent = new Intent(activity, BlueprintActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("7")) {
                            Intent intent = new Intent(activity, YearListActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("6")) {
                            Intent intent = new Intent(activity, EassayActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("11")) {
                            Intent intent = new Intent(activity, MainExamActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("12")) {
                            Intent intent = new Intent(activity, QuestionSelectionActivity.class);
                            // Ids 12 and 8 pass the adapter's title field instead of the menu
                            // name.
                            intent.putExtra("title", title);
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("8")) {
                            Intent intent = new Intent(activity, ChapterListActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                        // Rebinds every row so all re-read the stored selection: the newly stored
                        // entry is drawn selected, the others go back to the plain style, and
                        // every row gets a fresh flag of 0.
                        notifyDataSetChanged();
                    }
                });

        // Icon resource is chosen by CommanFuncation.getMenuIcon from the menu id; fitCenter
        // scales it to fit inside the view while keeping its aspect ratio.
        Glide.with(activity)
                .load(CommanFuncation.getMenuIcon(myMenu.getId()))
                .fitCenter()
                .into(holder.icon);

        // Tapping anywhere on the card runs the same logic as the play button and flips the same
        // playflag, so a tap on either changes the state the other sees.
        PushDownAnim.setPushDownAnimTo(holder.mainView)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (playflag[0] == 0) {
                            playflag[0] = 1;
                            SharedPref.write(SharedPref.clickeble, myMenu.getMenu());

                            holder.play.setBackground(activity.getResources().getDrawable(R.drawable.play));
                            holder.play.setColorFilter(ContextCompat.getColor(activity, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                            holder.background.setBackgroundColor(activity.getResources().getColor(R.color.tfour));

                        } else {
                            playflag[0] = 0;
                            holder.play.setBackground(activity.getResources().getDrawable(R.drawable.relativebackground));
                            holder.play.setColorFilter(ContextCompat.getColor(activity, R.color.tfour), android.graphics.PorterDuff.Mode.SRC_IN);
                            holder.background.setBackgroundColor(activity.getResources().getColor(R.color.border));

                        }
                        // Same id-to-screen mapping as the play button's listener; a new id has to
                        // be added here, there and in the badge chain above to behave
                        // consistently.
                        if (myMenu.getId().equals("13")) {
                            Intent intent = new Intent(activity, HomeworkActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("3")) {
                            Intent intent = new Intent(activity, PathyapustakActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("1")) {
                            Intent intent = new Intent(activity, BalShrustiActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            intent.putExtra("click", "2");
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("5")) {
                            Intent intent = new Intent(activity, OtherMaterialActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("2")) {
                            Intent intent = new Intent(activity, BlueprintActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("7")) {
                            Intent intent = new Intent(activity, YearListActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("6")) {
                            Intent intent = new Intent(activity, EassayActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("11")) {
                            Intent intent = new Intent(activity, MainExamActivity.class);
                            intent.putExtra("title", myMenu.getMenu());
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("12")) {
                            Intent intent = new Intent(activity, QuestionSelectionActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (myMenu.getId().equals("8")) {
                            Intent intent = new Intent(activity, ChapterListActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("subject", subject);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                        notifyDataSetChanged();
                    }
                });

    }

    @Override
    public int getItemCount() {
        // One card per menu entry.
        return subjectList.size();
    }

    /**
     * Caches the row's views once per created view so binding does no lookups.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView material_count, title, subtitle;
        ImageView play, icon;
        RelativeLayout background;
        CardView mainView;

        public CustomViewHolder(@NonNull View view) {
            super(view);
            material_count = view.findViewById(R.id.material_count);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            play = view.findViewById(R.id.play);
            icon = view.findViewById(R.id.icon);
            // The row background that changes colour is the RelativeLayout with id two.
            background = view.findViewById(R.id.two);
            mainView = view.findViewById(R.id.mainView);
        }
    }

    /**
     * Posts the stored ids with the auth and api keys; on a reply whose code is "1" it parses the
     * whole JSON into Homework and opens HomeworkActivity with its Result, the Subject and the
     * given title, finishing this screen. Any other code does nothing beyond dismissing progress,
     * and every path, including bad JSON and network errors, calls
     * CommanFuncation.dismissProgress.
     */
    public void get_all_homework(final String title) {

        // A new request queue is built on each call.
        RequestQueue queue = Volley.newRequestQueue(activity);
        StringRequest sr = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_homework_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Progress is dismissed before parsing so it closes even if parsing throws;
                    // the catch dismisses again.
                    CommanFuncation.dismissProgress();
                    JSONObject res = new JSONObject(response);
                    // getString throws JSONException when "code" is missing, which lands in the
                    // jsonerror toast.
                    if (res.getString("code").equals("1")) {

                        Gson gson = new Gson();
                        // TypeToken supplies the Homework type for Gson, which re-reads the
                        // already parsed object through res.toString().
                        Type type = new TypeToken<Homework>() {
                        }.getType();
                        Homework homework = gson.fromJson(res.toString(), type);
                        Homework.Result result = homework.getResult();

                        Intent intent = new Intent(activity, HomeworkActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("subject", subject);
                        intent.putExtra("result", result);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(activity, activity.getResources().getString(R.string.jsonerror), false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on HTTP errors and on timeouts once retries run out; the user sees the
                // somthingwrong toast.
                CommanFuncation.dismissProgress();

                CommanFuncation.tostMessage(activity, activity.getResources().getString(R.string.somthingwrong), false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(activity, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                params.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                return params;
            }
        };
        // First attempt times out after 60000 ms; with Volley's default single retry and backoff
        // multiplier 1 the retry waits 60000 + 60000 × 1 = 120000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //now making sure cache is empty
        sr.setShouldCache(false);
        queue.getCache().clear();
        // Volley sends the request in the background and delivers both listeners on the main
        // thread.
        queue.add(sr);
    }
}
