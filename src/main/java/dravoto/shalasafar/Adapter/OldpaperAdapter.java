/*
 * Lists past exam papers in a RecyclerView using the item_pustak layout, one card per OldPaper
 * with a running number, "subject-title" text and the board. Tapping a card plays a press
 * animation and passes that row's OldPaper to the onClickListener the caller supplied; the adapter
 * opens nothing itself.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.ModelData.OldPaper;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;
import dravoto.shalasafar.listener.onClickListener;

import java.util.List;

public class OldpaperAdapter extends RecyclerView.Adapter<OldpaperAdapter.CustomViewHolder> {

    Activity activity;
    List<OldPaper> examPaperList;
    /**
     * Receives the OldPaper of the tapped row; it is called without a null check, so it must be
     * set.
     */
    onClickListener onClickListener;

    public OldpaperAdapter(final Activity activity, List<OldPaper> examPaperList,onClickListener onClickListener) {

        this.activity = activity;
        SharedPref.init(activity);
        this.examPaperList = examPaperList;
        this.onClickListener = onClickListener;


    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pustak, parent, false);
        CommanFuncation.applyfontSize(activity, view);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        final OldPaper examPaper = examPaperList.get(position);
        // Numbering is one-based with a trailing dot, so position 0 shows "1.".
        holder.no.setText((position + 1) + ".");
        holder.subject.setText(examPaper.getSubject_name()+"-"+examPaper.getTitle());
        holder.board.setText(examPaper.getBoard());
        // The card shrinks to 0.97 scale over 50 ms on press and returns over 125 ms. Because this
        // runs on every bind, a reused holder's listener is replaced and reports the item bound
        // last, captured as the final examPaper.
        PushDownAnim.setPushDownAnimTo(holder.show).setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50).setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)

                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(examPaper);
                    }
                });

    }

    @Override
    public int getItemCount() {
        return examPaperList.size();
    }

    /**
     * Looks up the card's views once per holder; R.id.boardname feeds board, and R.id.show is the
     * clickable card.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView no;
        AppCompatTextView subject;
        AppCompatTextView board;
        CardView  show;


        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.no);
            subject = itemView.findViewById(R.id.subject);
            board = itemView.findViewById(R.id.boardname);
            show = itemView.findViewById(R.id.show);

        }

    }
}
