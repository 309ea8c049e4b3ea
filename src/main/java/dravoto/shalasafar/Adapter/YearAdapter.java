/*
 * Shows a list of year strings as cards and reports taps back through the nested onClickListener
 * interface, using the row position. What a chosen year opens is left to the screen that created
 * the adapter.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.CustomViewHolder> {

    List<String> examPaperList;
    Activity activity;
    /**
     * Receives the position of each tapped row.
     */
    onClickListener onClickListener;


    public YearAdapter(Activity activity, List<String> examPaperList,
                            onClickListener clickListener) {
        this.activity = activity;
        SharedPref.init(activity);
        this.examPaperList = examPaperList;
        this.onClickListener = clickListener;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_year, viewGroup, false);
        CommanFuncation.applyfontSize(activity, v);
        return new CustomViewHolder(v);
    }


    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Each string is shown unchanged as the card text.
        holder.tv_year.setText(examPaperList.get(position));

        // The listener is attached again on every bind, so a recycled card reports the position it
        // is currently bound to.
        PushDownAnim.setPushDownAnimTo(holder.show)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reported position indexes examPaperList, so the caller can get the
                        // year with examPaperList.get(position).
                        onClickListener.onClick(position);
                    }
                });
    }


    @Override
    public int getItemCount() {
        return examPaperList.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tv_year;
        CardView show;


        public CustomViewHolder(View view) {
            super(view);

            tv_year = (AppCompatTextView) view.findViewById(R.id.tv_year);
            show = (CardView) view.findViewById(R.id.show);

        }
    }

    /**
     * Implemented by the creating screen. postion is the zero-based index into the list passed to
     * the constructor.
     */
    public interface onClickListener {
        void onClick(int postion);
    }
}
