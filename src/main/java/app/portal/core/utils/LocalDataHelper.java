/*
 * Opens or creates the file parents_portal.db at version 1 through SQLiteOpenHelper. onCreate and
 * onUpgrade are empty, so raising the version would change nothing on disk.
 */
package app.portal.core.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local database; it holds no table, since nothing here reads one. */
public class LocalDataHelper extends SQLiteOpenHelper {
    public LocalDataHelper(Context context) {
        super(context, "parents_portal.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
