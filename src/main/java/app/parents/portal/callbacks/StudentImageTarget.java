/*
 * Picasso target that writes the downloaded bitmap to disk. The static pending set holds each
 * target from construction until one of the two final callbacks removes it.
 */
package app.parents.portal.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import app.parents.portal.models.Student;

import com.gallefen.parentsportal.activities.DailyDiaryExtendedActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Saves a child's downloaded photo as external storage /parentPortal/<studentId>.jpg, which the row reads first. */
public class StudentImageTarget implements Target {
    // Picasso holds its targets weakly: keep each one until its photo has arrived
    private static final Set<Target> pending = new HashSet<>();
    private final Student student;

    public StudentImageTarget(DailyDiaryExtendedActivity.DiaryAdapter adapter, Student student) {
        this.student = student;
        pending.add(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        pending.remove(this);
        // The folder sits under the external storage root; mkdirs returns false when the folder
        // already exists, and that result is ignored, while a write failure is only printed.
        File folder = new File(Environment.getExternalStorageDirectory(), "parentPortal");
        folder.mkdirs();
        // Named by studentId alone, so a later download for the same child replaces the file:
        // studentId 1201 gives parentPortal/1201.jpg. Quality 100 is JPEG's highest setting, and
        // try-with-resources closes the stream on every path.
        try (FileOutputStream out = new FileOutputStream(new File(folder, student.studentId + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A failed download writes nothing; removing the target still lets it be collected.
        pending.remove(this);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
