/*
 * Lists unfinished exams as RecyclerView cards showing the title, exam type, total marks and a
 * reformatted exam date. As in the completed list, an exam type equal to the R.string.one resource
 * is labelled OMR and any other type is labelled Theory. Tapping the detail card passes the
 * Exam.Incomplete item to the callback. compare checks the current time against a timestamp string
 * written in the same pattern that convertformat reads.
 */
package dravoto.shalasafar.Student.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Model.Exam;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class incmExamAdapter extends RecyclerView.Adapter<incmExamAdapter.CustomViewHolder> {

    Activity activity;
    List<Exam.Incomplete> list;
    callback callback;

    public incmExamAdapter(Activity activity, List<Exam.Incomplete> list, callback callback) {
        this.activity = activity;
        SharedPref.init(activity);
        this.callback = callback;
        this.list = list;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_incomplete, parent, false);
        CommanFuncation.applyfontSize(activity, itemView);
        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
        String type = "";
        holder.title.setText(list.get(position).getTitle());
        // Only the label depends on the type; the total marks come from the item itself in either
        // case.
        if (list.get(position).getExamType().equals(activity.getResources().getString(R.string.one)))
            type = activity.getResources().getString(R.string.OMR);
        else
            type = activity.getResources().getString(R.string.Theory);

        holder.TotalMarks.setText(activity.getResources().getString(R.string.totalmark) + list.get(position).getTotalMarks());
        holder.desc.setText(activity.getResources().getString(R.string.examtype) + type);
        try {
            // A date that fails to parse leaves the date view unchanged and only prints the stack
            // trace.
            holder.date.setText(activity.getResources().getString(R.string.examDate) + convertformat(list.get(position).getExamFrom()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        PushDownAnim.setPushDownAnimTo(holder.detail)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time, and each rebind replaces this
                        // listener with a fresh one.
                        callback.showDetail(list.get(position));
                    }
                });

        PushDownAnim.setPushDownAnimTo(holder.homework)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView title, desc, date, TotalMarks;
        CardView detail, homework;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            desc = (TextView) itemView.findViewById(R.id.desc);
            title = itemView.findViewById(R.id.title);
            detail = itemView.findViewById(R.id.detail);
            homework = itemView.findViewById(R.id.homework);
            date = itemView.findViewById(R.id.date);
            TotalMarks = itemView.findViewById(R.id.TotalMarks);

        }
    }

    /**
     * Takes yyyy-MM-dd HH:mm:ss in and gives dd-MM-yyyy hh:mm a out, so an hour of 09 stays 09
     * with AM and 21 becomes 09 with PM. Throws ParseException when the text does not match the
     * input pattern.
     */
    public static String convertformat(String date) throws ParseException {
        SimpleDateFormat outputformat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return outputformat.format(inputformat.parse(date));
    }

    /**
     * Formats the current time in the same pattern as the exam timestamps and compares the two
     * strings. Because the fields are zero-padded and ordered from year down to second, string
     * order matches time order. Returns true only when both strings are equal to the second, and
     * false when now is earlier or later.
     */
    public boolean compare(String date2) {
        Calendar cal = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf_NOW_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date1 = sdf_NOW_1.format(cal.getTime());
        // A negative result means now sorts before date2, that is, the timestamp is still in the
        // future.
        if (date1.compareTo(date2) < 0) {
            return false;
        }
        return date1.compareTo(date2) == 0;
    }

    public interface callback {
        void showDetail(Exam.Incomplete completed);
    }

}
