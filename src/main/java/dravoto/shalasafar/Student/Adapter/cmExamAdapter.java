/*
 * Lists completed exams as RecyclerView cards showing the title, exam type, result and a
 * reformatted exam date. The exam type decides which result object is read: a type equal to the
 * R.string.one resource reads the OMR result, and any other type reads the theory result. The
 * detail card's press animation also carries the click, which passes the whole Exam.Completed item
 * to the callback.
 */
package dravoto.shalasafar.Student.Adapter;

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
import java.util.List;

public class cmExamAdapter extends RecyclerView.Adapter<cmExamAdapter.CustomViewHolder> {

    Activity activity;
    List<Exam.Completed> list;
    callback callback;

    public cmExamAdapter(Activity activity, List<Exam.Completed> list, callback callback) {
        this.activity = activity;
        SharedPref.init(activity);
        this.callback = callback;
        this.list = list;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_complete, parent, false);
        CommanFuncation.applyfontSize(activity, itemView);
        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
        String type = "", result = "";
        holder.title.setText(list.get(position).getTitle());
        // The match is against the resource's text, so the branch follows whatever that resource
        // holds. Both branches build the same shape: 18 of 25 with grade B gives "18/25", a space,
        // the grade1 text, a space and "B".
        if (list.get(position).getExamType().equals(activity.getResources().getString(R.string.one))) {
            type = activity.getResources().getString(R.string.OMR);
            // The OMR result exposes getObtainMark while the theory result exposes getObtainMarks,
            // so the two branches cannot share one accessor.
            result = list.get(position).getResultOmr().getObtainMark() + "/" + list.get(position).getResultOmr().getTotalMarks() + " " + activity.getResources().getString(R.string.grade1) + " " + list.get(position).getResultOmr().getGrade();
        } else {
            type = activity.getResources().getString(R.string.Theory);
            result = list.get(position).getResultTheory().getObtainMarks() + "/" + list.get(position).getResultTheory().getTotalMarks() + " " + activity.getResources().getString(R.string.grade1) + " " + list.get(position).getResultTheory().getGrade();
        }

        holder.desc.setText(activity.getResources().getString(R.string.result1) + result);
        // If the exam date does not match the input pattern, the ParseException is printed and
        // this row's date text is left as it was.
        try {
            holder.date.setText(activity.getResources().getString(R.string.examDate) + convertformat(list.get(position).getExamFrom()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.type.setText(activity.getResources().getString(R.string.examtype) + " " + type);
        PushDownAnim.setPushDownAnimTo(holder.detail)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the item at the position captured when the row was bound. Each
                        // rebind installs a fresh listener.
                        callback.showDetail(list.get(position));
                    }
                });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView title, desc, date, type;
        CardView detail;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            desc = (TextView) itemView.findViewById(R.id.desc);
            title = itemView.findViewById(R.id.title);
            detail = itemView.findViewById(R.id.detail);
            date = itemView.findViewById(R.id.date);
            type = itemView.findViewById(R.id.type);

        }
    }

    /**
     * Reparses a 24-hour yyyy-MM-dd HH:mm:ss timestamp into day-first order with a 12-hour clock
     * and an AM/PM marker, so an hour of 14 comes out as 02 followed by PM. Both formatters are
     * created on each call, so no formatter state is shared between calls.
     */
    public static String convertformat(String date) throws ParseException {
        SimpleDateFormat outputformat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return outputformat.format(inputformat.parse(date));
    }


    public interface callback {
        void showDetail(Exam.Completed completed);
    }
}
