/*
 * Shows a list of image paths as thumbnails, each loaded with Glide from the IMAGE_URL prefix
 * stored in SharedPref plus the trimmed path. Every row has a visible remove card and a tappable
 * image. Taps go to the Callback: remove gets the row position and ShowFullImage gets the path, so
 * the caller owns the list and any change to it. SharedPref.init runs in the constructor so the
 * prefix can be read during binding.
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

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.CustomViewHolder> {
    Activity activity;
    List<String> list;
    Callback callback;

    /**
     * Receives the two row actions. ShowFullImage gets the raw list entry rather than the full
     * URL, and remove gets the position captured when the row was bound.
     */
    public interface Callback {
        void ShowFullImage(String bitmap);

        void remove(int position);
    }


    public ImageAdapter(Activity activity, List<String> list, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        // Must run before any bind, because onBindViewHolder reads IMAGE_URL through
        // SharedPref.read.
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
        // Set explicitly because RecyclerAdapter inflates the same item_bitmap layout and hides
        // this card.
        customViewHolder.remove.setVisibility(View.VISIBLE);
        // Stored prefix P and entry " a.jpg " load P + "a.jpg"; trim only strips the entry, not
        // the prefix.
        Glide.with(activity).load(SharedPref.read(SharedPref.IMAGE_URL, "") + list.get(position).trim()).into(customViewHolder.imageView);
        PushDownAnim.setPushDownAnimTo(customViewHolder.remove)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback decides how to change list and notify the adapter; this
                        // adapter never edits list itself.
                        callback.remove(position);
                    }
                });

        PushDownAnim.setPushDownAnimTo(customViewHolder.imageView)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.ShowFullImage(list.get(position));
                    }
                });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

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
