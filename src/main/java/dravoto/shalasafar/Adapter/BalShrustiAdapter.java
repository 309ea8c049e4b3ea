/*
 * Fills a RecyclerView with BalShrusti items in the shared item_pustak card, each row showing a
 * running number, the title and the date. onCreateViewHolder inflates the card and passes it
 * through CommanFuncation.applyfontSize once. onBindViewHolder fills the holder from the list
 * entry at that position and gives the card a press animation with a click handler. A click opens
 * PDFActivity with the item's file path and title as the "url" and "title" extras. If the path is
 * empty, it shows the filepathnot toast instead.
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
import dravoto.shalasafar.ModelData.BalShrusti;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class BalShrustiAdapter extends RecyclerView.Adapter<BalShrustiAdapter.CustomViewHolder> {

    // this Activity context
    Activity activity;

    List<BalShrusti> balshrustiList;

    public BalShrustiAdapter(Activity activity, List<BalShrusti> balshrustiList) {
        SharedPref.init(activity);
        this.activity = activity;
        this.balshrustiList = balshrustiList;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView no, subject, board;
        CardView show;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.no);
            subject = itemView.findViewById(R.id.subject);
            board = itemView.findViewById(R.id.boardname);
            show = itemView.findViewById(R.id.show);
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pustak, parent, false);
        CommanFuncation.applyfontSize(activity, v);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {


        final BalShrusti balshrusti = balshrustiList.get(position);
        // position + 1 is added as an int before the string join, so position 0 shows "1." and
        // position 2 shows "3.".
        holder.no.setText(position + 1 +".");
        holder.subject.setText(balshrusti.getTitle());
        holder.board.setText(balshrusti.getDate());

        // Each bind installs a new listener that captures this row's item, so a recycled card acts
        // on the item it now shows. The card shrinks to 0.97 scale over 50 ms on press and returns
        // over 125 ms on release.
        PushDownAnim.setPushDownAnimTo(holder.show)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only a non-empty file path opens the viewer; an empty one falls through
                        // to the toast.
                        if(balshrusti.getFile_path().length() !=0 && !balshrusti.getFile_path().equals("")){
                            Intent intent = new Intent(activity, PDFActivity.class);
                            intent.putExtra("url", balshrusti.getFile_path());
                            intent.putExtra("title", balshrusti.getTitle());
                            activity.startActivity(intent);
                        }else{
                            CommanFuncation.tostMessage(activity, activity.getResources().getString(R.string.filepathnot), false);
                        }

                    }
                });
    }

    @Override
    public int getItemCount() {
        return balshrustiList.size();
    }


}
