/*
 * Picasso callback for one row's photo: success and failure end the same way, by hiding that view
 * holder's loadingBar.
 */
package app.parents.portal.callbacks;

import android.view.View;

import com.gallefen.parentsportal.activities.DailyDiaryExtendedActivity;
import com.squareup.picasso.Callback;

/** Hides a row's spinner once its photo has loaded or failed. */
public class StudentImageCallback implements Callback {
    private final DailyDiaryExtendedActivity.DiaryAdapter.DiaryViewHolder holder;

    public StudentImageCallback(DailyDiaryExtendedActivity.DiaryAdapter adapter,
                                DailyDiaryExtendedActivity.DiaryAdapter.DiaryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // Failure is handled like success, so a missing photo never leaves the row spinning.
        holder.loadingBar.setVisibility(View.GONE);
    }
}
