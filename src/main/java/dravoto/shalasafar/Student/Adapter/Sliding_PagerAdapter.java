/*
 * Pages through a list of image strings in a ViewPager, building one page per entry from
 * item_pager with a zoomable image and a remove card. Glide loads each image from the trimmed
 * entry after CommanFuncation.getMaterialUrl. Tapping the image hands the entry to the Callback,
 * and the remove card deletes the entry from the list passed in, then calls notifyDataSetChanged.
 * Because getItemPosition always answers POSITION_NONE, that call makes the pager drop and rebuild
 * every page, so the positions captured by the click listeners match the shortened list.
 */
package dravoto.shalasafar.Student.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;
import dravoto.shalasafar.Utils.ZoomImageView;

import java.util.List;

public class Sliding_PagerAdapter extends PagerAdapter {


    /**
     * Held by reference, not copied, so removals made from a page also edit the caller's list.
     */
    private List<String> IMAGES;
    private LayoutInflater inflater;
    private Activity activity;
    Callback callback;

    public Sliding_PagerAdapter(Activity activity, List<String> IMAGES, Callback callback) {
        this.activity = activity;
        this.IMAGES = IMAGES;
        this.callback = callback;
        inflater = LayoutInflater.from(activity);
        SharedPref.init(activity);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager, view, false);

        final ZoomImageView imageView = (ZoomImageView) imageLayout
                .findViewById(R.id.image);
        CardView remove = (CardView) imageLayout.findViewById(R.id.remove);
        Glide.with(activity).load(CommanFuncation.getMaterialUrl(IMAGES.get(position).trim())).into(imageView);
        // The inflated page itself is returned as the page key, which isViewFromObject compares
        // against and destroyItem removes from the container.
        view.addView(imageLayout, 0);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMAGES.remove(position);
                notifyDataSetChanged();
            }
        });
        PushDownAnim.setPushDownAnimTo(remove)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IMAGES.remove(position);
                        notifyDataSetChanged();
                    }
                });
        PushDownAnim.setPushDownAnimTo(imageView)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the load above, the entry passed on here is not trimmed.
                        callback.ShowFullImage(IMAGES.get(position));
                    }
                });
        return imageLayout;
    }

    @Override
    public int getItemPosition(Object object) {
        // A removal shifts later entries down by one: removing index 1 of 3 moves the old index 2
        // to index 1, so no kept page can be trusted to stay where it was.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public interface Callback {
        void ShowFullImage(String image);
    }

    public interface CustomSetonclickListner {
        void upload(String img);
    }
}
