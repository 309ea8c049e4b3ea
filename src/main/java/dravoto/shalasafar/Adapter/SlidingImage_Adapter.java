/*
 * Supplies a ViewPager with banner pages. Each page inflates slidingimages_layout and loads its
 * image with Glide from the URL that CommanFuncation.getMaterialUrl builds from the banner's file
 * path. Tapping the image opens the banner's link. Pages are added to and removed from the pager
 * container here, and the page view itself is the key object the pager tracks.
 */
package dravoto.shalasafar.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import dravoto.shalasafar.ModelData.Banner;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.List;

public class SlidingImage_Adapter extends PagerAdapter {


    private List<Banner> IMAGES;
    private LayoutInflater inflater;
    private Context context;


    public SlidingImage_Adapter(Activity context, List<Banner> IMAGES) {
        this.context = context;
        SharedPref.init(context);
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes the addView
        // done there.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        CommanFuncation.applyfontSize(context, imageLayout);

        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        Glide.with(context).load(CommanFuncation.getMaterialUrl(IMAGES.get(position).getFile_path())).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is opened with ACTION_VIEW. Any failure, such as an unparsable link or
                // no app to handle it, is caught and shown as the somthingwrong toast.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(IMAGES.get(position).getUrl()));
                    context.startActivity(browserIntent);
                } catch (Exception e) {
                    CommanFuncation.tostMessage(context
                            , context.getResources().getString(R.string.somthingwrong), false);
                }
            }
        });


        // The adapter must add the page to the container itself before returning it.
        view.addView(imageLayout, 0);


        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view as its key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No pager state is kept: saveState returns null and restoreState ignores what it receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
