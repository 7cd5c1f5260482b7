/*
 * A dialog holding a single ImageView; the picture is set with setAnimResource before show. show
 * grows the image from 20% to full size about its centre over the first half of DURATION. It then
 * dismisses the dialog once DURATION has passed.
 */
package io.agora.openlive.actionsheets;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** Shows a gift's animation for a moment, then closes itself. */
public class GiftAnimWindow extends Dialog {
    private static final int DURATION = 2000;

    private final ImageView mImageView;

    public GiftAnimWindow(Context context, int themeResId) {
        super(context, themeResId);
        mImageView = new ImageView(context);
        setContentView(mImageView);
    }

    public void setAnimResource(int res) {
        mImageView.setImageResource(res);
    }

    @Override
    public void show() {
        super.show();
        ScaleAnimation grow = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // With DURATION at 2000 ms, the growth takes 1000 ms and the image stays at full size for
        // the remaining 1000 ms before the dismiss.
        grow.setDuration(DURATION / 2);
        mImageView.startAnimation(grow);
        // The dismiss is posted on the image view, so it runs on the main thread 2000 ms after
        // show.
        mImageView.postDelayed(this::dismiss, DURATION);
    }
}
