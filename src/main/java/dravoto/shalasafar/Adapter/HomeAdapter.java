/*
 * Builds the home screen grid of tiles, each with an icon, a label and a fixed background
 * drawable. Labels and icons come from the arrays given to the constructor and are indexed by the
 * same position as the background table, which keeps all three aligned. A tap reports only the
 * tile's position to the OnClickListner and leaves the choice of screen to the caller. The
 * constructor also looks up the selectedchild spinner in the host activity's layout.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.CustomViewHolder> {
    String[] array;
    Activity activity;
    int[] icon;
    OnClickListner onClickListner;
    /**
     * Fixed per-tile backgrounds. The length of this array sets the item count, so exactly six
     * tiles are shown whatever the lengths of array and icon.
     */
    int[] background = {R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six};
    AppCompatSpinner spinner;

    /**
     * array and icon must each hold at least six entries, because onBindViewHolder indexes them
     * with positions 0 to 5, which come from background.
     */
    public HomeAdapter(Activity activity, String[] array, int icon[], OnClickListner onClickListner) {
        this.activity = activity;
        this.array = array;
        this.icon = icon;
        this.onClickListner = onClickListner;
        spinner = activity.findViewById(R.id.selectedchild);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Icon, label and background are all read at the same index, so entry n of each array
        // belongs to tile n.
        holder.imageView.setBackgroundDrawable(activity.getResources().getDrawable(icon[position]));
        holder.itemname.setText(array[position]);
        holder.view.setBackground(activity.getResources().getDrawable(background[position]));
        holder.itemname.setTextColor(activity.getResources().getColor(R.color.white));

        // Copy of position used by the click handler, so a tap on tile 2 reports 2, the position
        // it was bound with.
        final int finalPosition = position;
        PushDownAnim.setPushDownAnimTo(holder.mainView)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListner.onClick(finalPosition);
                    }
                });

    }

    @Override
    public int getItemCount() {
        // The count comes from background rather than array, which is why the two constructor
        // arrays must be at least this long.
        return background.length;
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView itemname;
        ImageView imageView;
        CardView mainView;
        LinearLayout view;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            itemname = (AppCompatTextView) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            mainView = (CardView) itemView.findViewById(R.id.mainView);
            view = (LinearLayout) itemView.findViewById(R.id.view);
        }
    }

    /**
     * Callback that receives the tapped tile's index, from 0 to 5.
     */
    public interface OnClickListner {
        void onClick(int position);
    }
}
