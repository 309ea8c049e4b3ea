/*
 * Lists Homework.Other entries as cards showing the upper-cased name, the title and the issue
 * date, with a band coloured from the entry's status. Tapping the detail card hands the bound
 * entry to the callback's showDetail. The homework card gets the same press animation. The list is
 * held by reference, so changes the caller makes appear after it notifies the adapter.
 */
package dravoto.shalasafar.Teacher.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class IncompletedAdapter extends RecyclerView.Adapter<IncompletedAdapter.CustomViewHolder> {
    Activity activity;
    callback callback;
    /**
     * Single hook back to the hosting screen; showDetail receives the element of list at the bound
     * position.
     */
    public interface callback{
        void showDetail(Homework.Other homework);
    }
    /**
     * Shared with the caller, not copied, so its size is what getItemCount reports.
     */
    List<Homework.Other> list;
    public IncompletedAdapter(Activity activity, List<Homework.Other> list, callback callback) {
        this.activity=activity;
        SharedPref.init(activity);
        this.callback=callback;
        this.list=list;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_homwork, viewGroup, false);
        CommanFuncation.applyfontSize(activity,view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int position) {
        // Only the exact string "1" picks R.color.red; any other value, such as "01" or " 1",
        // picks colorPrimary. getStatus must not return null, since equals is called on it.
        customViewHolder.two.setBackgroundColor(activity.getResources().getColor(list.get(position).getStatus().equals("1") ? R.color.red : R.color.colorPrimary));

        // toUpperCase without a locale follows the device's default locale rules.
        customViewHolder.title.setText(list.get(position).getName().toUpperCase());
        customViewHolder.desc.setText(list.get(position).getTitle());

        customViewHolder.date.setText(list.get(position).getIssue_date());

        // A press scales the card to 0.97 over 50 ms and releases over 125 ms, matching the other
        // cards in this file.
        PushDownAnim.setPushDownAnimTo(customViewHolder.detail)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the value captured at bind time, not re-read when the click
                        // happens.
                        callback.showDetail(list.get(position));
                    }
                });

        PushDownAnim.setPushDownAnimTo(customViewHolder.homework)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row views once per inflated item so that binding does not repeat findViewById.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView desc,title,date;
        CardView detail,homework;
        RelativeLayout two;
        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            two=itemView.findViewById(R.id.two);
            desc=itemView.findViewById(R.id.desc);
            title=itemView.findViewById(R.id.title);
            detail=itemView.findViewById(R.id.detail);
            homework=itemView.findViewById(R.id.homework);
            date=itemView.findViewById(R.id.date);
        }
    }
}
