/*
 * Shows or hides the view with id adView in the given activity as the ad loads or fails. The other
 * banner listeners inherit both callbacks unchanged. The activity's layout must hold a view with
 * that id, or findViewById returns null and the call throws.
 */
package app.parents.portal.callbacks;

import android.app.Activity;
import android.view.View;

import com.gallefen.parentsportal.savvy_metroville_karachi.R;
import com.google.android.gms.ads.AdListener;

/** Shows a screen's banner when an ad loads, and hides its space when none does. */
public class DailyDiaryAdListener extends AdListener {
    private final Activity activity;

    public DailyDiaryAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.findViewById(R.id.adView).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // GONE rather than INVISIBLE, so the layout closes up the banner's space.
        activity.findViewById(R.id.adView).setVisibility(View.GONE);
    }
}
