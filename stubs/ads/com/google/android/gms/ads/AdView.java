// Stand-in for the ad service's banner view (the ad library is not served here, and no ad service is rebuilt):
// a plain view that layouts inflate; it has no ad to give, and says so to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request: there is none here. */
    public void loadAd(AdRequest request) {
        // The real AdView fetches an ad asynchronously; this stub reports no fill at once, inside
        // loadAd.
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    /** Destroys the banner. */
    public void destroy() {
        listener = null;
    }

    /** Pauses the banner. */
    public void pause() {
    }

    /** Resumes the banner. */
    public void resume() {
    }
}
