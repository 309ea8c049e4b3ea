/*
 * Lists video lectures as cards, each with a YouTube thumbnail built from the lecture's video id.
 * Each bind also writes the lecture's chapter into a chname view that belongs to the hosting
 * activity. Tapping a card opens YoutubePlayerActivity with the video id, but only for links that
 * contain "?v=".
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Activities.YoutubePlayerActivity;
import dravoto.shalasafar.ModelData.VideoLecture;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.CustomViewHolder> {
    List<VideoLecture> videoList;
    Activity activity;
    /**
     * This view is in the hosting activity's layout, not in any row. Each bind overwrites it with
     * that row's chapter, so it shows the chapter of whichever row was bound last.
     */
    AppCompatTextView chaptername;


    public VideoAdapter(Activity activity, List<VideoLecture> videoList) {
        this.activity = activity;
        this.videoList = videoList;
        SharedPref.init(activity);
        // Looked up once here, so the activity's layout must already be set when the adapter is
        // built.
        chaptername = activity.findViewById(R.id.chname);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pustak1, viewGroup, false);
        CommanFuncation.applyfontSize(activity, v);
        return new CustomViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {


        final VideoLecture mList = videoList.get(position);
        chaptername.setText(mList.getChapter());
        // The thumbnail URL is built from the id that CommanFuncation.getVideoId returns for the
        // link, using YouTube's public image host.
        String imgUrl = "https://img.youtube.com/vi/" + CommanFuncation.getVideoId(mList.getLink()) + "/0.jpg";

        // DiskCacheStrategy.ALL keeps both the downloaded image and its resized form on disk, so
        // scrolling back does not download again.
        Glide.with(activity)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);

        PushDownAnim.setPushDownAnimTo(holder.play)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Null links, and links without "?v=", make the tap do nothing. Otherwise
                        // the id is passed as the vId extra.
                        if (mList.getLink() != null && mList.getLink().contains("?v=")) {
                            String url = CommanFuncation.getVideoId(mList.getLink());
                            activity.startActivity(new Intent(activity, YoutubePlayerActivity.class)
                                    .putExtra("vId", url));
                        }

                    }
                });
    }


    @Override
    public int getItemCount() {
        return videoList.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        CardView play;

        public CustomViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.imageview);
            play = (CardView) view.findViewById(R.id.play);

        }
    }
}
