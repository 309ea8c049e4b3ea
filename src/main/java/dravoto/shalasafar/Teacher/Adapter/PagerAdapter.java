/*
 * Pages through images loaded with Glide from the stored IMAGE_URL prefix plus each trimmed path,
 * with one item_pager view per list entry. instantiateItem adds the page to the container and
 * returns that view as the page key, which is why isViewFromObject compares by equality and
 * destroyItem removes the object as a view. Remove and image taps go to the Callback with the page
 * position or path. After the list changes and notifyDataSetChanged is called, getItemPosition
 * decides which pages are kept.
 */
package dravoto.shalasafar.Teacher.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, so removals made by the callback's owner are reflected in getCount.
     */
    private List<String> IMAGES;
    Callback callback;
    TextView textView;

    public interface Callback {
        void ShowFullImage(String bitmap);

        void remove(int position);
    }

    public PagerAdapter(Activity activity, List<String> list, Callback callback) {

        this.activity = activity;

        this.IMAGES = list;
        this.inflater = LayoutInflater.from(activity);
        this.callback = callback;
        SharedPref.init(activity);
        textView=activity.findViewById(R.id.page_no);
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {

        // Detaches the page view that instantiateItem returned as this position's key.
        view.removeView((View) object);

    }

    @Override

    public int getCount() {

        return IMAGES.size();

    }

    @Override

    public Object instantiateItem(ViewGroup view, final int position) {

        // Inflated without attaching, because the view is added to the container explicitly below.
        View imageLayout = inflater.inflate(R.layout.item_pager, view, false);

        final ImageView imageView = imageLayout

                .findViewById(R.id.image);

        final CardView removeCard = imageLayout

                .findViewById(R.id.remove);


        // Prefix P and entry " b.png " load P + "b.png"; the prefix here is read through
        // getStringValue with the activity.
        Glide.with(activity).load(SharedPref.getStringValue(activity, SharedPref.IMAGE_URL,"") + IMAGES.get(position).trim()).into(imageView);
        removeCard.setVisibility(View.VISIBLE);
        // Child index 0 only sets the order inside the container; ViewPager places each page by
        // its adapter position.
        view.addView(imageLayout, 0);



        PushDownAnim.setPushDownAnimTo(removeCard)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is fixed when the page is created, not when it is tapped.
                        callback.remove(position);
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
                        // Passes the raw path, not the prefixed URL, to the host.
                        callback.ShowFullImage(IMAGES.get(position));
                    }
                });
        return imageLayout;

    }

    @Override
    public int getItemPosition(Object item) {
        if (IMAGES.contains(item)) {
            // The item is still in the list, so report its index
            return IMAGES.indexOf(item);
        } else {
            // Otherwise the pager treats the page as removed
            return POSITION_NONE;
        }

    }

    @Override

    public void destroyItem(View container, int position, Object object) {

        super.destroyItem(container, position, object);

    }

    @Override

    public boolean isViewFromObject(View view, Object object) {

        // True only for the exact view that instantiateItem returned for a page.
        return view.equals(object);

    }

}
