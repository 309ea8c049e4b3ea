/*
 * Lists essay entries in a RecyclerView, one card per Eassay, reusing the item_pustak row layout.
 * The constructor stores the activity and list and calls SharedPref.init before any row is built.
 * onCreateViewHolder inflates a row and passes it to CommanFuncation.applyfontSize, and
 * onBindViewHolder fills the holder's views from the list item at that position. Tapping a card
 * opens PDFActivity for the entry's file, or shows a toast when the entry has no file path.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Activities.PDFActivity;
import dravoto.shalasafar.ModelData.Eassay;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class EassayAdapter extends RecyclerView.Adapter<EassayAdapter.CustomViewHolder> {
    Activity activity;
    /**
     * Backing list, read by position in onBindViewHolder and sized by getItemCount. It is kept by
     * reference, so any change to it needs a notify call on the adapter before the RecyclerView
     * shows it.
     */
    List<Eassay> eassayList;

    public EassayAdapter(Activity activity, List<Eassay> eassayList) {
        this.activity = activity;
        SharedPref.init(activity);
        this.eassayList = eassayList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pustak, parent, false);
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        final Eassay eassay = eassayList.get(position);
        // The sum is computed before the string concatenation, so position 0 shows "1." and
        // position 4 shows "5.".
        holder.no.setText(position + 1 + ".");
        holder.board.setText(eassay.getSubject_name());
        holder.subject.setText(eassay.getTitle());
        PushDownAnim.setPushDownAnimTo(holder.show)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a non-null, non-empty path starts PDFActivity. A null or "" path
                        // falls through to the toast, so the viewer is never launched without a
                        // URL.
                        if (eassay.getFile_path() != null && !eassay.getFile_path().equals("")) {
                            Intent intent = new Intent(activity, PDFActivity.class);
                            // PDFActivity receives the file path under the key "url" and the entry
                            // title under "title".
                            intent.putExtra("url", eassay.getFile_path());
                            intent.putExtra("title", eassay.getTitle());
                            activity.startActivity(intent);
                        } else {
                            CommanFuncation.tostMessage(activity, activity.getResources().getString(R.string.filepathnot), false);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return eassayList.size();
    }

    /**
     * Holds the four views of an item_pustak row so that binding does not repeat findViewById. In
     * this adapter, board shows the subject name and subject shows the title.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView no, subject, board;
        CardView show;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            no = (AppCompatTextView) itemView.findViewById(R.id.no);
            subject = (AppCompatTextView) itemView.findViewById(R.id.subject);
            board = (AppCompatTextView) itemView.findViewById(R.id.boardname);
            show = (CardView) itemView.findViewById(R.id.show);
        }
    }
}
