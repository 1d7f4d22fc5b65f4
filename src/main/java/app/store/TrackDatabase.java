/*
 * SQLite helper for a version-2 database holding one row per scanned entry, keyed by path.
 * onCreate builds the table and a name index, and onUpgrade adds the lrcPath column to version-1
 * databases. getAllTracks reads every row into Track objects sorted by name, ignoring case.
 */
package app.store;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvalio.music.data.Track;

import java.util.ArrayList;

public final class TrackDatabase extends SQLiteOpenHelper {
    public TrackDatabase(Context context) {
        // The application context is passed so the helper keeps that context rather than the
        // caller's.
        super(context.getApplicationContext(), "webdav_music.db", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("CREATE TABLE tracks (\n    path TEXT PRIMARY KEY,\n    name TEXT NOT NULL,\n    size INTEGER NOT NULL,\n    isDirectory INTEGER NOT NULL DEFAULT 0,\n    scannedAt INTEGER NOT NULL,\n    lrcPath TEXT\n)");
        db.execSQL("CREATE INDEX idx_name ON tracks(name)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Upgrading from version 1 adds the nullable lrcPath column; if the ALTER fails, the table
        // is dropped and rebuilt empty, losing the stored rows.
        if (oldVersion < 2) {
            try {
                db.execSQL("ALTER TABLE tracks ADD COLUMN lrcPath TEXT");
            } catch (Exception e) {
                db.execSQL("DROP TABLE IF EXISTS tracks");
                onCreate(db);
            }
        }
    }

    public final ArrayList getAllTracks() {
        ArrayList arrayList = new ArrayList();
        // NOCASE ordering puts "apple" before "Banana", where plain binary ordering would put the
        // uppercase "B" first.
        Cursor cursorRawQuery = getReadableDatabase().rawQuery("SELECT * FROM tracks ORDER BY name COLLATE NOCASE ASC", null);
        try {
            Cursor cursor = cursorRawQuery;
            while (cursor.moveToNext()) {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("lrcPath");
                String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                Intrinsics.checkNotNullExpressionValue(path, "getString(...)");
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                long size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
                // The flag is stored as an integer, and only 1 counts as a directory; 0 or any
                // other value reads as false.
                boolean isDirectory = cursor.getInt(cursor.getColumnIndexOrThrow("isDirectory")) == 1;
                long scannedAt = cursor.getLong(cursor.getColumnIndexOrThrow("scannedAt"));
                // A row written without lyrics has NULL in lrcPath and gives a Track with a null
                // lrcPath.
                String lrcPath = cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow);
                arrayList.add(new Track(path, name, size, isDirectory, scannedAt, lrcPath));
            }
        } catch (Throwable throwable) {
            // On any failure the cursor is closed with the error passed along, and the same error
            // is rethrown to the caller.
            try {
                throw throwable;
            } catch (Throwable rethrown) {
                CloseableKt.closeFinally(cursorRawQuery, throwable);
                throw rethrown;
            }
        }
        // On success the cursor is closed exactly once before the list is returned.
        CloseableKt.closeFinally(cursorRawQuery, null);
        return arrayList;
    }
}
