/*
 * Fills in the local cover image and lyrics for one track, then asks the activity to prefetch it.
 * Both files are named after the MD5 hex of the track path and live in the activity's cover and
 * lyrics directories. Missing items are first looked up with an artist/title search through
 * MediaInfoFetcher. When the track names its own lyrics path, the lyrics are instead downloaded
 * from the WebDAV server set in AppPrefs. Failures are caught and dropped, and the task returns
 * Unit.
 */
package app.handlers;

import app.media.CoverLyricsMeta;
import app.media.MediaInfoFetcher;
import app.media.WebDavClient;
import app.prefs.AppPrefs;

import com.lorvalio.music.MainActivity;
import com.lorvalio.music.data.Track;

import java.io.File;

import lyrics.LyricsParser;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Pair;

public final class LyricsDownloadTask extends ContinuationImpl implements Function2 {
   @Override
   public final Continuation create(Object scope, Continuation completion) {
      String path = this.path;
      MainActivity activity = this.activity;
      Track track = this.track;
      LyricsDownloadTask task = new LyricsDownloadTask(path, activity, track, completion);
      // Keeps the scope that create receives so that invokeSuspend can read it back.
      task.scope = scope;
      return task;
   }
   public Object scope;
   public final String path;
   public final MainActivity activity;
   public final Track track;

   public LyricsDownloadTask(String path, MainActivity activity, Track track, Continuation completion) {
      super(completion);
      this.path = path;
      this.activity = activity;
      this.track = track;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      LyricsDownloadTask task = (LyricsDownloadTask)this.create(scope, (Continuation)completion);
      Object unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      CoroutineScope scope = (CoroutineScope)this.scope;
      String path = this.path;
      MainActivity activity = this.activity;
      Track track = this.track;
      try {
         // Hashing the path gives a stable file name, so the same track always maps to the same
         // cover and lyrics files, and repeat runs skip work that is already done.
         String hash = LyricsParser.md5Hex(path);
         File coverFile = new File((File)activity.coverDirLazy.getValue(), hash.concat(".jpg"));
         File lyricsFile = new File((File)activity.lyricsDirLazy.getValue(), hash.concat(".lrc"));
         boolean needCover;
         if(!coverFile.exists()) {
            needCover = true;
         } else {
            needCover = false;
         }

         boolean needLyrics;
         // Lyrics are searched for only when the track has no lyrics path of its own; tracks with
         // one are handled by the WebDAV step below.
         if(track.getLrcPath() == null && !lyricsFile.exists()) {
            needLyrics = true;
         } else {
            needLyrics = false;
         }

         if(needCover || needLyrics) {
            Pair nameParts = LyricsParser.splitArtistTitle(track.getName());
            String artist = (String)nameParts.getFirst();
            String title = (String)nameParts.getSecond();
            String query;
            // The query puts the title first. For example, artist "A" and title "B" give "B A",
            // and an empty artist gives just "B".
            if(artist.length() != 0) {
               StringBuilder builder = new StringBuilder();
               builder.append(title);
               builder.append(" ");
               builder.append(artist);
               query = builder.toString();
            } else {
               query = title;
            }

            query = StringsKt.trim((CharSequence) query).toString();
            // A query that is blank after trimming skips the lookup entirely.
            if(query.length() > 0) {
               CoverLyricsMeta meta = MediaInfoFetcher.fetchCoverAndLyrics(query, 0L);
               byte[] cover;
               if((cover = meta.coverBytes) != null) {
                  if(needCover) {
                     // A failed cover write is caught on its own, so the lyrics can still be
                     // written.
                     try {
                        FilesKt.writeBytes(coverFile, cover);
                     } catch (Throwable e) {
                        ResultKt.createFailure(e);
                     }
                  }
               }

               String lyrics = meta.lrcText;
               // Empty lyrics text is not written, which leaves the file absent so a later run can
               // try again.
               if(lyrics != null && lyrics.length() != 0 && needLyrics) {
                  try {
                     FilesKt.writeText(lyricsFile, lyrics, Charsets.UTF_8);
                  } catch (Throwable e) {
                     ResultKt.createFailure(e);
                  }
               }
            }
         }

         // Runs after the search step. The existence check stops a lyrics file that is already
         // saved from being fetched again.
         if(track.getLrcPath() != null && !lyricsFile.exists()) {
            String downloaded;
            try {
               downloaded = (new WebDavClient(AppPrefs.getServerUrl(activity), AppPrefs.getUsername(activity), AppPrefs.getPassword(activity), AppPrefs.isInsecureAllowed(activity))).download(track.getLrcPath());
               if(downloaded != null && downloaded.length() != 0) {
                  FilesKt.writeText(lyricsFile, downloaded, Charsets.UTF_8);
               }
            } catch (Throwable e) {
               ResultKt.createFailure(e);
            }
         }

         // Reached only if nothing above threw outside the inner catches. An error from hashing or
         // from the lookup itself skips the prefetch.
         MainActivity.prefetchTrack(activity, path);
      } catch (Throwable e) {
         ResultKt.createFailure(e);
      }

      return Unit.INSTANCE;
   }
}
