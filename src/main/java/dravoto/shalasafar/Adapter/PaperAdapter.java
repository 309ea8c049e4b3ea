/*
 * RecyclerView adapter over a Paper list that creates one item_material row per entry and takes
 * the row count from paperList. Each holder looks up its date, title, watch and share text views
 * once when it is created, and SharedPref.init runs with the activity when the adapter is built.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import dravoto.shalasafar.ModelData.Paper;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class PaperAdapter extends RecyclerView.Adapter<PaperAdapter.CustomViewHolder> {

    Activity activity;
    List<Paper> paperList;


    public PaperAdapter(final Activity activity, List<Paper> paperList) {

        this.activity = activity;
        SharedPref.init(activity);
        this.paperList = paperList;

    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the font
        // size is applied before the holder wraps the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material, parent, false);
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        Paper Paper = paperList.get(position);

    }

    @Override
    public int getItemCount() {
        // Reads the list live, so entries the caller adds appear once the adapter is notified.
        return paperList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView date;
        AppCompatTextView title;
        AppCompatTextView watch;
        AppCompatTextView share;


        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            watch = itemView.findViewById(R.id.watch);
            share = itemView.findViewById(R.id.share);

        }

    }
}
