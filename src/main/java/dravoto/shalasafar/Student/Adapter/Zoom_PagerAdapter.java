/*
 * Shows a list of image strings as swipeable ZoomageView pages, with no controls or callbacks.
 * Each page inflates item_zoom, and Glide loads the trimmed entry after
 * CommanFuncation.getMaterialUrl. Pages are keyed by their own view, so isViewFromObject matches
 * by equality and destroyItem just removes that view.
 */
package dravoto.shalasafar.Student.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class Zoom_PagerAdapter extends PagerAdapter {


    private List<String> IMAGES;
    private LayoutInflater inflater;
    private Activity activity;

    public Zoom_PagerAdapter(Activity activity, List<String> IMAGES) {
        this.activity = activity;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(activity);
        SharedPref.init(activity);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Read on every call, so the count follows the current size of the list passed in.
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.item_zoom, view, false);

        final ZoomageView imageView = (ZoomageView) imageLayout
                .findViewById(R.id.image);

        // The entry is trimmed before the URL is built, so surrounding spaces in the list never
        // reach Glide.
        Glide.with(activity).load(CommanFuncation.getMaterialUrl(IMAGES.get(position).trim())).into(imageView);
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
