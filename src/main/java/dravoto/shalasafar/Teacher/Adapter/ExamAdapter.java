/*
 * Lists exams as item_check rows, each showing the title, a total-marks line and the exam's start
 * date and time. Tapping the row opens EditxamActivity with that exam and finishes the current
 * activity. The delete card hands the exam to the host's Callback, which decides what deleting
 * means.
 */
package dravoto.shalasafar.Teacher.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Teacher.Activity.Exam.EditxamActivity;
import dravoto.shalasafar.Teacher.Model.Exam;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.text.ParseException;
import java.util.List;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.CustomViewHolder> {
    Activity activity;
    Callback callback;
    /**
     * Caller's list, read directly by every bind and by getItemCount.
     */
    List<Exam> list;

    public ExamAdapter(Activity activity, List<Exam> list, ExamAdapter.Callback callback) {
        this.activity = activity;
        SharedPref.init(activity);
        this.list = list;
        this.callback = callback;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_check, viewGroup, false);
        CommanFuncation.applyfontSize(activity, view);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        holder.title.setText(list.get(position).getTitle());
        // The total marks follow the localised label after a single space.
        holder.desc.setText(activity.getResources().getString(R.string.totalmarks1) + " " + list.get(position).getTotalMarks() + "");
        try {
            // getExamFrom is split at its last space. The part before goes through
            // CommanFuncation.printDate and the part after is shown as is, so a value ending "
            // 10:30" shows the formatted day followed by "10:30".
            String date = CommanFuncation.printDate(list.get(position).getExamFrom().substring(0, list.get(position).getExamFrom().lastIndexOf(" ")));
            String time = list.get(position).getExamFrom().substring(list.get(position).getExamFrom().lastIndexOf(" ") + 1);
            holder.date.setText(activity.getResources().getString(R.string.date) + date + " " + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The whole row shrinks to 97% while pressed (50 ms down, 125 ms back) before the click
        // fires.
        PushDownAnim.setPushDownAnimTo(holder.mainView)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Exam object travels as the "exam" extra, and finishing the host
                        // removes the list screen from the back stack.
                        activity.startActivity(new Intent(activity, EditxamActivity.class).putExtra("exam", list.get(position)));
                        activity.finish();
                    }
                });
        // Delete has no press animation and does not remove the row; any change to the list is up
        // to the host's DeleteExam.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.DeleteExam(list.get(position));

            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView desc, title, date;
        LinearLayout mainView;
        /**
         * update is looked up, but this adapter gives it no listener.
         */
        CardView delete, update;

        public CustomViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.desc);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            mainView = itemView.findViewById(R.id.mainView);
            update = itemView.findViewById(R.id.update);
            delete = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Implemented by the host screen; it receives the exam whose delete card was tapped.
     */
    public interface Callback {
        void DeleteExam(Exam exam);
    }
}
