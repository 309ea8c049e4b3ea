/*
 * Lists Blueprint items in item_pustak cards, numbering each row and showing its title, with its
 * subject name in the board slot. A click does not start an activity here: the card's handler
 * passes the tapped Blueprint to the onClickListener given at construction, and the caller decides
 * what happens next. A row whose file path is empty never reaches that listener and shows the
 * filepathnot toast instead.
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

import dravoto.shalasafar.ModelData.Blueprint;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;
import dravoto.shalasafar.listener.onClickListener;

import java.util.List;

public class BlueprintAdapter extends RecyclerView.Adapter<BlueprintAdapter.CustomViewHolder> {

    // this Activity context
    Activity activity;

    List<Blueprint> bluprintList;
    /**
     * Callback from the hosting screen; it receives a Blueprint only when that item's file path is
     * non-empty.
     */
    onClickListener onClickListener;

    public BlueprintAdapter(Activity activity, List<Blueprint> bluprintList, onClickListener listener) {
        SharedPref.init(activity);
        this.activity = activity;
        this.bluprintList = bluprintList;
        this.onClickListener = listener;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView subjetc, no, board;
        CardView show;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            subjetc = itemView.findViewById(R.id.subject);
            no = itemView.findViewById(R.id.no);
            board = itemView.findViewById(R.id.boardname);
            show = itemView.findViewById(R.id.show);
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pustak, parent, false);
        // Font adjustment runs once per inflated card, not on each bind, because holders are
        // reused.
        CommanFuncation.applyfontSize(activity, v);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {


        final Blueprint blueprint = bluprintList.get(position);
        // The number is position plus one, so the first row (position 0) reads "1.".
        holder.no.setText(position + 1 +".");
        holder.subjetc.setText(blueprint.getTitle());
        holder.board.setText(blueprint.getSubject_name());

        // Set again on every bind so the listener captures the Blueprint this recycled card now
        // shows. A press scales the card to 0.97 over 50 ms and the release takes 125 ms.
        PushDownAnim.setPushDownAnimTo(holder.show)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    if(blueprint.getFile_path().length() !=0 && !blueprint.getFile_path().equals("")){
                        onClickListener.onClick(blueprint);
                    }else{
                        CommanFuncation.tostMessage(activity, activity.getResources().getString(R.string.filepathnot), false);
                    }

                    }
                });
    }

    @Override
    public int getItemCount() {
        return bluprintList.size();
    }


}
