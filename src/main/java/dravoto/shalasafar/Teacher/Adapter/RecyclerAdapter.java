/*
 * Read-only thumbnail list built on the same item_bitmap layout as ImageAdapter. Each entry is
 * loaded with Glide from the stored IMAGE_URL prefix plus the trimmed path, and the remove card is
 * hidden. Tapping any image passes the whole list to the Callback's setImage, so no row index
 * reaches the host.
 */
package dravoto.shalasafar.Teacher.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.CustomViewHolder> {
    Activity activity;
    Callback callback;

    /**
     * Receives this adapter's own list reference, the same object whichever row was tapped.
     */
    public interface Callback {
        void setImage(List<String> images);
    }


    /**
     * Shared with the caller; getItemCount reports its current size.
     */
    List<String> list;

    public RecyclerAdapter(Activity activity, List<String> list, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        SharedPref.init(activity);
        this.list = list;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bitmap, viewGroup, false);
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int position) {

        // Hidden on every bind, so this list never offers removal even though the layout has the
        // card.
        customViewHolder.remove.setVisibility(View.GONE);

        // Prefix P and entry " c.jpg" load P + "c.jpg"; the entry must be non-null for trim.
        Glide.with(activity).load(SharedPref.getStringValue(activity, SharedPref.IMAGE_URL, "") + list.get(position).trim()).into(customViewHolder.imageView);

        PushDownAnim.setPushDownAnimTo(customViewHolder.imageView)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The host gets all images and not the tapped one's position.
                        callback.setImage(list);
                    }
                });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the views of the shared item_bitmap layout.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CardView remove;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
