/*
 * Binds a list of image strings to RecyclerView rows, one image per row. Each entry is trimmed,
 * mapped through CommanFuncation.getMaterialUrl and loaded by Glide into the row's ImageView. A
 * tap passes the trimmed entry to the Callback, which lets the host open the full image. The
 * layout's remove card is hidden on every bind, so these rows only display.
 */
package dravoto.shalasafar.Student.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class AddImageAdapter extends RecyclerView.Adapter<AddImageAdapter.CustomViewHolder> {

    Activity activity;
    List<String> list;
    AddImageAdapter.Callback callback;

    public AddImageAdapter(Activity activity, List<String> list, Callback callback) {
        this.activity = activity;
        SharedPref.init(activity);
        this.callback = callback;
        this.list = list;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bitmap, parent, false);
        CommanFuncation.applyfontSize(activity, itemView);
        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final AddImageAdapter.CustomViewHolder holder, final int position) {
        // Glide is tied to the activity, so its loads stop when the activity is destroyed. The
        // same trimmed entry is used for both the load and the tap.
        Glide.with(activity).load(CommanFuncation.getMaterialUrl(list.get(position).trim())).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time. Each rebind sets a new listener
                // carrying the row's current position.
                callback.ShowFullImage(list.get(position).trim());
            }
        });
        holder.remove.setVisibility(View.GONE);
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
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            remove = (CardView) itemView.findViewById(R.id.remove);
        }
    }

    public interface Callback {
        void ShowFullImage(String image);
    }
}
