/*
 * Lists study materials in a RecyclerView with the item_pustak row, showing number, title and
 * board. Unlike EassayAdapter, it does not open files itself. A tap passes the Material to the
 * listener given to the constructor, but only when the item has a file path; otherwise it shows
 * the filepathnot toast.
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

import dravoto.shalasafar.ModelData.Material;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;
import dravoto.shalasafar.listener.onClickListener;

import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.CustomViewHolder> {
    Activity activity;
    List<Material> materialList;
    /**
     * Listener of the project's onClickListener type. It is called with the tapped Material
     * without a null check, so it must be non-null.
     */
    onClickListener onClickListener;

    public MaterialAdapter(Activity activity, List<Material> materialList,onClickListener onClickListener) {
        this.activity = activity;
        SharedPref.init(activity);
        this.materialList = materialList;
        this.onClickListener=onClickListener;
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
        final Material material = materialList.get(position);
        holder.no.setText(position + 1 + ".");
        // The board name is followed directly by the board string resource, with no separator
        // added here, so any spacing has to come from that resource.
        holder.board.setText(material.getBoard() +activity.getResources().getString(R.string.board));
        holder.subject.setText(material.getTitle());
        PushDownAnim.setPushDownAnimTo(holder.show)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Null or "" file paths never reach the listener, so the listener only
                        // ever receives materials with a non-empty path.
                        if (material.getFile_path()!=null && !material.getFile_path().equals("")) {
                            onClickListener.onClick(material);
                        } else {
                            CommanFuncation.tostMessage(activity, activity.getResources().getString(R.string.filepathnot), false);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    /**
     * Holds the row views. Here, board shows the board name followed by the board resource text,
     * rather than a subject name.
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
