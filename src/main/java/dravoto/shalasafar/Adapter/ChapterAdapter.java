/*
 * Lists Chapter items in item_pustak cards numbered from 1, with the chapter name, the video
 * lecture text in material_count, and the board line hidden. The adapter also writes to a title
 * view that belongs to the host activity: each bind sets it to that chapter's subject name, so it
 * shows whichever row was bound last. Clicking a card stores the chapter id in SharedPref and
 * opens VideoLectureActivity with the chapter name and the host's own "subject" extra. It then
 * finishes the host activity.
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

import dravoto.shalasafar.Activities.VideoLectureActivity;
import dravoto.shalasafar.ModelData.Chapter;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.CustomViewHolder> {

    // this Activity context
    Activity activity;
    /**
     * Looked up in the host activity's layout (R.id.title), not in a row, so all rows share this
     * one view.
     */
    AppCompatTextView subject;

    List<Chapter> chapterList;

    public ChapterAdapter(Activity activity, List<Chapter> chapterList) {
        this.activity = activity;
        SharedPref.init(activity);
        this.chapterList = chapterList;
        subject = activity.findViewById(R.id.title);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView title, board, no, showtitle, material_count;
        CardView show;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            material_count = itemView.findViewById(R.id.material_count);
            title = itemView.findViewById(R.id.subject);
            board = itemView.findViewById(R.id.boardname);
            no = itemView.findViewById(R.id.no);
            show = itemView.findViewById(R.id.show);
            showtitle = itemView.findViewById(R.id.showtitle);
        }
    }

    @NonNull
    @Override
    public ChapterAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pustak, parent, false);
        CommanFuncation.applyfontSize(activity, v);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterAdapter.CustomViewHolder holder, int position) {

        final Chapter chapter = chapterList.get(position);
        subject.setText(chapter.getSubject_name());
        // No trailing dot here, unlike the other item_pustak lists: position 0 shows "1".
        holder.no.setText(String.valueOf(position + 1));
        holder.title.setText(chapter.getChapter());
        // Every bind makes material_count visible and hides board, so chapter rows look different
        // from other lists that use the same item_pustak layout.
        holder.material_count.setVisibility(View.VISIBLE);
        holder.material_count.setText(chapter.getVideo_lacture());
        holder.board.setVisibility(View.GONE);
        holder.showtitle.setText(activity.getResources().getString(R.string.show));

        PushDownAnim.setPushDownAnimTo(holder.show)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The chapter id goes through SharedPref under chapter_id. Only the title
                        // and the forwarded subject go into the intent, and the subject extra is
                        // passed on as the same Serializable the host received.
                        SharedPref.write(SharedPref.chapter_id, chapter.getId());
                        Intent intent = new Intent(activity, VideoLectureActivity.class);
                        intent.putExtra("title", chapter.getChapter());
                        intent.putExtra("subject", activity.getIntent().getSerializableExtra("subject"));
                        activity.startActivity(intent);
                        // finish() removes this chapter list from the back stack after the lecture
                        // screen is started.
                        activity.finish();

                    }
                });
    }

    @Override
    public int getItemCount() {
        return chapterList.size();
    }


}
