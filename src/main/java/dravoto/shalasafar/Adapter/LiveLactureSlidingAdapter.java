/*
 * Pager adapter for a horizontal slider of video lectures, one page per VideoLecture.
 * instantiateItem inflates a page, shows "chapter/title" and loads a thumbnail with Glide, built
 * from the video id in the lecture link. It also starts a blinking animation on the live label and
 * makes the card open YoutubePlayerActivity. destroyItem removes that same page view. Each page
 * view is itself the key object the pager tracks, and no adapter state is saved or restored.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Activities.YoutubePlayerActivity;
import dravoto.shalasafar.ModelData.VideoLecture;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class LiveLactureSlidingAdapter extends PagerAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<VideoLecture> IMAGES;

    public LiveLactureSlidingAdapter(Activity activity, List<VideoLecture> IMAGES) {
        this.activity = activity;
        SharedPref.init(activity);
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count follows the list size; an empty list gives a pager with no pages.
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.livelacture_sliding, view, false);
        CommanFuncation.applyfontSize(activity, imageLayout);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        CardView carView = imageLayout.findViewById(R.id.cardView);
        TextView title = (TextView) imageLayout.findViewById(R.id.tv_title);
        TextView livematch = (TextView) imageLayout.findViewById(R.id.tv_livematch);


        // For example, chapter "3" and title "Motion" display as "3/Motion".
        title.setText(IMAGES.get(position).getChapter() + "/" + IMAGES.get(position).getTitle());
        // The thumbnail address is formed from the id that CommanFuncation.getVideoId extracts
        // from the link, taking the 0.jpg image for that id.
        String thumbnailUrl = "https://img.youtube.com/vi/" + CommanFuncation.getVideoId(IMAGES.get(position).getLink()) + "/0.jpg";
        Glide.with(activity).load(thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        // Fades the live label from invisible to fully visible over 500 ms, then reverses and
        // repeats without end, so it blinks for as long as the page exists.
        Animation startAnimation = new AlphaAnimation(0.0f, 1.0f);
        startAnimation.setDuration(500);
        startAnimation.setStartOffset(20);
        startAnimation.setRepeatMode(Animation.REVERSE);
        startAnimation.setRepeatCount(Animation.INFINITE);
        livematch.startAnimation(startAnimation);

        PushDownAnim.setPushDownAnimTo(carView).setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The player opens only when the link is non-null and contains "?v="; any
                        // other link makes the tap do nothing.
                        if (IMAGES.get(position).getLink() != null && IMAGES.get(position).getLink().contains("?v=")) {
                            String videoId = CommanFuncation.getVideoId(IMAGES.get(position).getLink());
                            // The extracted id is passed under the key "vId".
                            activity.startActivity(new Intent(activity, YoutubePlayerActivity.class).putExtra("vId", videoId));
                        }
                    }
                });


        // The page is added to the container and the same view is returned. This lets
        // isViewFromObject match by equality and lets destroyItem remove the page by casting the
        // key back to View.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null here and ignoring restoreState means no adapter state is kept; pages are
     * always rebuilt from IMAGES.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
