/*
 * Lists homework items in item_all rows showing each item's title and description. Tapping a row's
 * detail card, which shrinks slightly while pressed, hands that AllHomework item to the host's
 * callback. The adapter keeps no selection state and never changes the list.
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
import dravoto.shalasafar.Teacher.Model.AllHomework;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.CustomViewHolder> {

    /**
     * Caller's list; getItemCount and every bind read it directly, so it must not be null.
     */
    List<AllHomework> list;
    Activity activity;
    callback callback;

    public HomeworkAdapter(Activity activity, List<AllHomework> list, HomeworkAdapter.callback callback) {
        this.activity = activity;
        SharedPref.init(activity);
        this.callback = callback;
        this.list = list;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_all, viewGroup, false);
        // Font size from CommanFuncation is applied once per inflated row, not on each rebind.
        CommanFuncation.applyfontSize(activity, view);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        holder.title.setText(list.get(position).getTitle());
        holder.desc.setText(list.get(position).getDescription());
        // The card shrinks to 97% while pressed (50 ms in, 125 ms out) before the click fires.
        PushDownAnim.setPushDownAnimTo(holder.detail)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50).setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one captured at bind time, so it picks the item that was
                        // bound to this row.
                        callback.showDetail(list.get(position));
                    }
                });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView desc, title;
        CardView detail;

        public CustomViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.desc);
            title = itemView.findViewById(R.id.title);
            detail = itemView.findViewById(R.id.detail);
        }
    }

    /**
     * Implemented by the host to show the selected item's details; the adapter only reports the
     * tap.
     */
    public interface callback {
        void showDetail(AllHomework allHomework);
    }
}
