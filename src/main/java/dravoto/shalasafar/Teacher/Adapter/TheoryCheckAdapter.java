/*
 * Lists Theory submissions for checking in item_paper_check rows. Each row shows the name, a fixed
 * check-paper label, the total marks and the submit date, plus an obtained-marks line only when a
 * grade is present. Tapping the update card hands the bound Theory to the Callback's Editimage.
 * The adapter mirrors OMRCheckAdapter but reads getObtain_marks and getSubmit_date in place of the
 * OMR getters.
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
import dravoto.shalasafar.Teacher.Model.Theory;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class TheoryCheckAdapter extends RecyclerView.Adapter<TheoryCheckAdapter.CustomViewHolder> {
    Activity activity;
    Callback callback;

    /**
     * Called with the Theory object at the tapped row's bound position.
     */
    public interface Callback {
        void Editimage(Theory theory);
    }


    /**
     * Held by reference from the caller; getItemCount reports its current size.
     */
    List<Theory> list;

    public TheoryCheckAdapter(Activity activity, List<Theory> list, Callback callback) {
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
        customViewHolder.desc.setText(list.get(position).getTotal_marks());
        // The totalmark label and the value are joined with no separator added here.
        customViewHolder.desc.setText(activity.getResources().getString(R.string.totalmark) + list.get(position).getTotal_marks());
        // Grade presence alone decides visibility. For example, obtained 40, total 50 and grade
        // "B" render the obtainarks label + "40/50 Grade B".
        if (list.get(position).getGrade() != null) {
            customViewHolder.obtain.setVisibility(View.VISIBLE);
            String val = activity.getResources().getString(R.string.obtainarks) + list.get(position).getObtain_marks() + "/" + list.get(position).getTotal_marks() + " Grade " + list.get(position).getGrade();
            customViewHolder.obtain.setText(val);
        } else {
            // Hidden explicitly so a recycled holder does not keep the previous row's obtained
            // line.
            customViewHolder.obtain.setVisibility(View.GONE);
        }
        // The submitdate label is followed by the submission's own date string, unformatted.
        customViewHolder.date.setText(activity.getResources().getString(R.string.submitdate) + list.get(position).getSubmit_date());
        PushDownAnim.setPushDownAnimTo(customViewHolder.update)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time to pick the Theory handed to the
                        // host.
                        callback.Editimage(list.get(position));
                    }
                });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row views; mainView is found but not used in binding.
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
