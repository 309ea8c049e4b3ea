/*
 * Lists news items as numbered cards, showing each item's date and title in the reused item_pustak
 * layout, where the boardname view carries the date. Tapping a card opens PDFActivity with the
 * item's file path and title as the url and title extras. If the path is empty, the filepathnot
 * message is shown instead. Each card gets a short press-down scale animation before the click is
 * handled.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Activities.PDFActivity;
import dravoto.shalasafar.ModelData.Samachar;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;

import java.util.List;

public class SamacharAdapter extends RecyclerView.Adapter<SamacharAdapter.CustomViewHolder> {

    List<Samachar> samacharList;
    Activity activity;


    /**
     * The list is kept by reference, so a caller that changes it must notify the adapter before
     * the change shows.
     */
    public SamacharAdapter(Activity activity, List<Samachar> samacharList) {
        this.activity = activity;
        this.samacharList = samacharList;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pustak, viewGroup, false);
        CommanFuncation.applyfontSize(activity, v);
        return new CustomViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        final Samachar mList = samacharList.get(position);

        // Numbering starts at 1, so position 0 is shown as "1.".
        holder.no.setText((position + 1) + ".");
        holder.board.setText(mList.getDate());
        holder.subject.setText(mList.getTitle());

        // The animation and listener are attached again on every bind, and mList is captured per
        // bind, so a recycled card always opens the item it currently shows.
        PushDownAnim.setPushDownAnimTo(holder.show)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a non-empty path starts the viewer, and the path is passed on
                        // unchanged.
                        if (mList.getFile_path().length() != 0
                                && !mList.getFile_path().equals("")) {
                            Intent intent = new Intent(activity, PDFActivity.class);
                            intent.putExtra("url", mList.getFile_path());
                            intent.putExtra("title", mList.getTitle());
                            activity.startActivity(intent);
                        } else {
                            CommanFuncation.tostMessage(activity,
                                    activity.getResources().getString(R.string.filepathnot),
                                    false);
                        }

                    }
                });

    }

    @Override
    public int getItemCount() {
        return samacharList.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView no;
        AppCompatTextView subject;
        AppCompatTextView board;
        CardView show;


        public CustomViewHolder(View view) {
            super(view);

            no = (AppCompatTextView) view.findViewById(R.id.no);
            subject = (AppCompatTextView) view.findViewById(R.id.subject);
            board = (AppCompatTextView) view.findViewById(R.id.boardname);
            show = (CardView) view.findViewById(R.id.show);


        }
    }
}
