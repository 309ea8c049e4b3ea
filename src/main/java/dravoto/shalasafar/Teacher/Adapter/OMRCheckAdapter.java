/*
 * Shows OMR exam entries for checking. Each row gets the name, a fixed check-paper label, the
 * total marks and the exam-from date, plus an obtained-marks line only when a grade exists. The
 * update card passes the bound OMR to the Callback's Editimage, so the editing screen belongs to
 * the host. Rows use item_paper_check, the same layout as TheoryCheckAdapter, and differ only in
 * which model getters fill them.
 */
package dravoto.shalasafar.Teacher.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Teacher.Model.OMR;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class OMRCheckAdapter extends RecyclerView.Adapter<OMRCheckAdapter.CustomViewHolder> {
    Activity activity;
    Callback callback;

    /**
     * Called with the OMR object at the tapped row's bound position.
     */
    public interface Callback {
        void Editimage(OMR omr);
    }


    /**
     * Held by reference from the caller; getItemCount reports its current size.
     */
    List<OMR> list;

    public OMRCheckAdapter(Activity activity, List<OMR> list, Callback callback) {
        this.activity = activity;
        SharedPref.init(activity);
        this.callback = callback;
        this.list = list;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_paper_check, viewGroup, false);
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int position) {
        customViewHolder.title.setText(list.get(position).getName());
        customViewHolder.textview.setText(activity.getResources().getString(R.string.checkpaper));
        // The resource label is followed directly by the value, with no separator added here.
        customViewHolder.desc.setText(activity.getResources().getString(R.string.totalmark) + list.get(position).getTotal_marks());
        // Whether a grade is present alone decides if the line shows. For example, obtained 18,
        // total 25 and grade "A" render the obtainarks label + "18/25 Grade A".
        if (list.get(position).getGrade() != null) {
            customViewHolder.obtain.setVisibility(View.VISIBLE);
            String val = activity.getResources().getString(R.string.obtainarks) + list.get(position).getObtain_mark() + "/" + list.get(position).getTotal_marks() + " Grade " + list.get(position).getGrade();
            customViewHolder.obtain.setText(val);
        } else {
            // Hidden explicitly so a recycled holder does not keep the previous row's obtained
            // line.
            customViewHolder.obtain.setVisibility(View.GONE);
        }
        // The submitdate label is filled from getExam_from, not from a submission field.
        customViewHolder.date.setText(activity.getResources().getString(R.string.submitdate) + list.get(position).getExam_from());
        PushDownAnim.setPushDownAnimTo(customViewHolder.update)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands over the OMR at the position captured when this row was bound.
                        callback.Editimage(list.get(position));
                    }
                });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row views; mainView is looked up but not used in binding.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainView;
        CardView update;
        TextView date, obtain, desc, title, textview;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.desc);
            textview = itemView.findViewById(R.id.textview);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            mainView = itemView.findViewById(R.id.mainView);
            update = itemView.findViewById(R.id.update);
            obtain = itemView.findViewById(R.id.obtain);
        }
    }
}
