/*
 * Lists textbook chapters from PathyaPustak items in the item_pustak layout, showing a running
 * number and the chapter name, and writes the subject name into a header view taken from the
 * hosting activity. Tapping a card opens the file in the GoogleDrivePDF activity when its path
 * contains SharedPref.base_URL; otherwise it hands the item to the caller's onClickListener.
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

import dravoto.shalasafar.Activities.GoogleDrivePDF;
import dravoto.shalasafar.ModelData.PathyaPustak;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;
import dravoto.shalasafar.listener.onClickListener;

import java.util.List;

public class PustakAdapter extends RecyclerView.Adapter<PustakAdapter.CustomViewHolder> {

    Activity activity;
    List<PathyaPustak> putakList;
    onClickListener onClickListener;
  /**
   * Found in the activity's own layout rather than in a row, so the activity must contain
   * R.id.header when the adapter is built.
   */
  AppCompatTextView header;
    public PustakAdapter(final Activity activity, List<PathyaPustak> putakList,onClickListener onClickListener) {

        this.activity = activity;
        SharedPref.init(activity);
        this.putakList = putakList;
        this.onClickListener = onClickListener;
         header=  activity.findViewById(R.id.header);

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

        final PathyaPustak pathyaPustak = putakList.get(position);
        holder.no.setText((position + 1) + ".");
        // Rewritten on each bind, so the header shows the subject of the row bound most recently.
        header.setText(pathyaPustak.getSubject_name());
        // Same press animation as the old paper list: scale 0.97, with a 50 ms push and a 125 ms
        // release.
        PushDownAnim.setPushDownAnimTo(holder.show).setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50).setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Files hosted on the app's own server open in the PDF viewer
                        if (pathyaPustak.getFile_path().contains(SharedPref.base_URL)) {
                            // Extras passed to the viewer are the file path as "url", the chapter
                            // title as "title", and two page extras left empty.
                            Intent path = new Intent(activity, GoogleDrivePDF.class);
                            path.putExtra("url", pathyaPustak.getFile_path());
                            path.putExtra("EXTRA_CHAPTER_PHYSICAL_PAGE_NO", "");
                            path.putExtra("EXTRA_DIGITAL_BOOK_PRE_PAGES", "");
                            path.putExtra("title", pathyaPustak.getTitle());
                            activity.startActivity(path);
                        } else {

                            onClickListener.onClick(pathyaPustak);

                        }
                    }
                });
        holder.title.setText(pathyaPustak.getChapter());
        // The board label is hidden, although its text is still filled in on the next line.
        holder.board.setVisibility(View.GONE);
        holder.board.setText(pathyaPustak.getBoard()+" "+activity.getResources().getString(R.string.board));

    }

    @Override
    public int getItemCount() {
        return putakList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView no;
        AppCompatTextView title;
        AppCompatTextView board;
        CardView show;


        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            // In this adapter, R.id.subject holds the chapter name, whereas OldpaperAdapter puts
            // the subject and title there.
            title = itemView.findViewById(R.id.subject);
            board = itemView.findViewById(R.id.boardname);
            no = itemView.findViewById(R.id.no);
            show = itemView.findViewById(R.id.show);

        }

    }
}
