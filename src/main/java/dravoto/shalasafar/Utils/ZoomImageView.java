/*
 * Adds nothing to ZoomageView; its three constructors pass through so the view can be built in
 * code or inflated from layout XML, with or without a style attribute.
 */
package dravoto.shalasafar.Utils;

import android.content.Context;
import android.util.AttributeSet;

import com.jsibbold.zoomage.ZoomageView;

/**
 * Pinch-zoom image used by the image pagers; the zooming comes from ZoomageView.
 */
public class ZoomImageView extends ZoomageView {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
