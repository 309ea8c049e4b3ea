/*
 * Pages through image strings as a removable gallery and keeps a page label in the host activity
 * up to date. Each page inflates item_pager, and Glide loads the trimmed entry after
 * CommanFuncation.getMaterialUrl. A tap on the image hands the entry to the Callback, and the
 * remove card deletes it from the list passed in before calling notifyDataSetChanged. Because
 * getItemPosition answers POSITION_NONE, that notification rebuilds all pages, and setPrimaryItem
 * then rewrites the label from the current position and the shortened list size.
 */
package dravoto.shalasafar.Student.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;
import dravoto.shalasafar.Utils.ZoomImageView;

import java.util.List;

public class next_PagerAdapter extends PagerAdapter {


    /**
     * Shared with the caller, so a removal here also shortens the caller's list.
     */
    private List<String> IMAGES;
    private LayoutInflater inflater;
    private Activity activity;
    Callback callback;
    TextView textView;

    public next_PagerAdapter(Activity activity, List<String> IMAGES, Callback callback) {
        this.activity = activity;
        this.IMAGES = IMAGES;
        this.callback = callback;
        inflater = LayoutInflater.from(activity);
        SharedPref.init(activity);
        // Looked up in the activity's own layout. It is null when that layout has no page_no view,
        // which setPrimaryItem checks for.
        textView = activity.findViewById(R.id.page_no);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Read on every call, so after a removal the pager sees the new size.
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager, view, false);

        final ZoomImageView imageView = (ZoomImageView) imageLayout
                .findViewById(R.id.image);
        CardView remove = (CardView) imageLayout.findViewById(R.id.remove);
        Glide.with(activity).load(CommanFuncation.getMaterialUrl(IMAGES.get(position).trim())).into(imageView);
        // The page view is also the object returned, which is how isViewFromObject and destroyItem
        // find it later.
        view.addView(imageLayout, 0);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With position 2 of a 3-entry list, the entry is removed and the count drops to
                // 2. The rebuilt pages then capture positions 0 and 1.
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
                        // The entry is passed on as stored, without the trim applied when loading.
                        callback.ShowFullImage(IMAGES.get(position));
                    }
                });
        return imageLayout;
    }

    /**
     * With 4 images and the second page shown, the label reads "Page 2 / 4". After a removal, the
     * total reflects the shorter list.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The page shown, not the last one built: the pager also builds the pages beside it.
        if (textView != null)
            textView.setText("Page " + (position + 1) + " / " + IMAGES.size());
    }

    @Override
    public int getItemPosition(Object object) {
        // After a removal every page is rebuilt, so each keeps the right position.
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
