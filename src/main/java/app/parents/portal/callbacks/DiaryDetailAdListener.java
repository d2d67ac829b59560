/*
 * Adds nothing: it shows or hides the adView banner exactly as DailyDiaryAdListener does.
 */
package app.parents.portal.callbacks;

import android.app.Activity;

/** The diary detail screen's banner listener. */
public class DiaryDetailAdListener extends DailyDiaryAdListener {
    public DiaryDetailAdListener(Activity activity) {
        super(activity);
    }
}
