/*
 * Shows a list of notifications, one card each, built from the notify layout. Binding fills the
 * title, message and image from a Notification and hides any of the three whose value is null or
 * empty, removing its space with GONE. Images load through Glide from the address
 * CommanFuncation.getMaterialUrl builds from the file path.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dravoto.shalasafar.ModelData.Notification;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder> {


    Activity activity;
    List<Notification> notificationList;


    /**
     * SharedPref is initialised with this activity on construction.
     */
    public NotificationAdapter(Activity activity, List<Notification> notificationList) {
        this.activity = activity;
        SharedPref.init(activity);

        this.notificationList = notificationList;

    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notify, parent, false);
        // Font size is applied once per created view, so recycled rows keep it.
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        final Notification notify = notificationList.get(position);

        // Null and empty titles are handled alike with GONE so the card shrinks; the visible
        // branch resets VISIBLE because a recycled holder may have been hidden for an earlier
        // item.
        if (notify.getTitle() == null) {
            holder.title.setVisibility(View.GONE);
        } else {
            if (notify.getTitle().equalsIgnoreCase("")) {
                holder.title.setVisibility(View.GONE);

            } else {
                holder.title.setVisibility(View.VISIBLE);

                holder.title.setText(notify.getTitle());
            }
        }
        // Message follows the same null-or-empty rule for the description view.
        if (notify.getMessage() == null) {
            holder.description.setVisibility(View.GONE);

        } else {
            if (notify.getMessage().equalsIgnoreCase("")) {
                holder.description.setVisibility(View.GONE);

            } else {
                holder.description.setVisibility(View.VISIBLE);

                holder.description.setText(notify.getMessage());
            }
        }
        // Image is hidden on a null or empty file path, otherwise loaded.
        if (notify.getFile_path() == null) {
            holder.imageview.setVisibility(View.GONE);

        } else {
            if (notify.getFile_path().equalsIgnoreCase("")) {
                holder.imageview.setVisibility(View.GONE);

            } else {
                holder.imageview.setVisibility(View.VISIBLE);
                // DiskCacheStrategy.ALL keeps both the downloaded original and the resized result
                // on disk, so rebinding the same notification reuses them.
                Glide.with(activity).
                        load(CommanFuncation.getMaterialUrl(notify.getFile_path())).
                        diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageview);
            }
        }


    }

    @Override
    public int getItemCount() {
        // One card per notification in the list given to the constructor.
        return notificationList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView title, description;
        AppCompatImageView imageview;


        public CustomViewHolder(@NonNull View view) {
            super(view);

            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            imageview = view.findViewById(R.id.imageview);


        }
    }
}
