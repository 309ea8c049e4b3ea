/*
 * Lists completed homework entries in a RecyclerView, one item_homwork card per entry. Each row
 * shows the entry's name in upper case, its title and its issue date. Both cards in a row get a
 * press-down animation, and tapping the detail card passes that entry to the host's callback.
 */
package dravoto.shalasafar.Teacher.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class CompletedAdapter extends RecyclerView.Adapter<CompletedAdapter.CustomViewHolder> {

    /**
     * Holds the caller's list by reference, so the caller's changes show once the adapter is
     * notified.
     */
    List<Homework.Completed> list;
    Activity activity;
    callback callback;

    public CompletedAdapter(Activity activity, List<Homework.Completed> list, CompletedAdapter.callback callback) {
        this.activity = activity;
        // SharedPref is initialised with the host activity before any row is inflated.
        SharedPref.init(activity);
        this.callback = callback;
        this.list = list;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_homwork, viewGroup, false);
        // Font size is applied once, when a row is inflated; rebinding a recycled row does not
        // apply it again.
        CommanFuncation.applyfontSize(activity, view);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        holder.title.setText(list.get(position).getName().toUpperCase());
        holder.desc.setText(list.get(position).getTitle());
        holder.date.setText(list.get(position).getIssue_date());
        // A scale of 0.97 shrinks the card to 97% while pressed, taking 50 ms to go down and 125
        // ms to come back.
        PushDownAnim.setPushDownAnimTo(holder.detail)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time picks the entry handed to the
                        // callback.
                        callback.showDetail(list.get(position));
                    }
                });
        PushDownAnim.setPushDownAnimTo(holder.homework)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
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
        TextView desc, title, date;
        CardView detail, homework;

        public CustomViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.desc);
            title = itemView.findViewById(R.id.title);
            detail = itemView.findViewById(R.id.detail);
            homework = itemView.findViewById(R.id.homework);
            date = itemView.findViewById(R.id.date);
        }
    }

    /**
     * Implemented by the host to show one completed entry; the adapter only reports the tap.
     */
    public interface callback {
        void showDetail(Homework.Completed allHomework);
    }
}
