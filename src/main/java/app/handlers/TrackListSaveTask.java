/*
 * Replaces the stored track list with the given one. Inside a single SQLite transaction it deletes
 * every row of the tracks table and then inserts one row per track. The transaction is marked
 * successful only after the last insert, so any exception rolls it back and leaves the previous
 * rows in place.
 */
package app.handlers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;


import com.lorvalio.music.MainActivity;
import com.lorvalio.music.data.Track;

import java.util.ArrayList;
import java.util.List;

import app.store.TrackDatabase;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TrackListSaveTask extends ContinuationImpl implements Function2 {
   @Override
   public final Continuation create(Object scope, Continuation completion) {
      // The tracks list must be an ArrayList, because create casts it back to that type.
      ArrayList tracks = (ArrayList)this.tracks;
      return new TrackListSaveTask(this.activity, tracks, completion);
   }
   public final MainActivity activity;
   public final List tracks;

   public TrackListSaveTask(MainActivity activity, ArrayList tracks, Continuation completion) {
      super(completion);
      this.activity = activity;
      this.tracks = tracks;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      TrackListSaveTask task = (TrackListSaveTask)this.create(scope, (Continuation)completion);
      Object unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      TrackDatabase database = (TrackDatabase)this.activity.trackDatabaseLazy.getValue();
      database.getClass();
      Iterable tracks = this.tracks;
      Intrinsics.checkNotNullParameter(tracks, "tracks");
      SQLiteDatabase writableDatabase = database.getWritableDatabase();
      writableDatabase.beginTransaction();

      try {
         // A null where-clause and null arguments delete all rows, so afterwards the table holds
         // exactly the given list.
         writableDatabase.delete("tracks", null, null);

         for(Track track : (Iterable<Track>)tracks) {
            ContentValues values = new ContentValues();
            values.put("path", track.getPath());
            values.put("name", track.getName());
            values.put("size", Long.valueOf(track.getSize()));
            // The boolean is stored as 1 or 0.
            values.put("isDirectory", Integer.valueOf(track.isDirectory()?1:0));
            values.put("scannedAt", Long.valueOf(track.getScannedAt()));
            // A null lrcPath is left out of the values, so the column takes whatever default the
            // schema gives it.
            if(track.getLrcPath() != null) {
               values.put("lrcPath", track.getLrcPath());
            }

            // With CONFLICT_REPLACE, a row that clashes with an existing one on a unique key
            // replaces it instead of failing, so a repeated track keeps only its last copy.
            writableDatabase.insertWithOnConflict("tracks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
         }

         writableDatabase.setTransactionSuccessful();
      } finally {
         // Runs even when an exception is thrown. If setTransactionSuccessful was not reached,
         // endTransaction rolls everything back, including the delete.
         writableDatabase.endTransaction();
      }

      return Unit.INSTANCE;
   }
}
