package app.handlers;

import app.common.Closeables;
import app.io.FileUtils;
import app.media.CoverLyricsMeta;
import app.media.MediaInfoFetcher;
import app.media.WebDavClient;
import app.store.AppPrefs;
import app.text.StringUtils;

import com.lorvalio.music.MainActivity;
import com.lorvalio.music.data.Track;

import java.io.File;

import lyrics.LyricsParser;

/**
 * Fetches a missing cover and lyrics for a track, then caches its audio. Files are named by
 * LyricsParser.md5Hex of the path.
 */
public final class LyricsDownloadTask extends J0.j_2 implements P0.p_2 {
   @Override
   public final H0.d create(Object scope, H0.d completion) {
      // Copies the captured path, activity and track into a fresh task and carries over the scope.
      String path = this.path;
      MainActivity activity = this.activity;
      Track track = this.track;
      LyricsDownloadTask task = new LyricsDownloadTask(path, activity, track, completion);
      task.scope = scope;
      return task;
   }
   public Object scope;
   public final String path;
   public final MainActivity activity;
   public final Track track;

   public LyricsDownloadTask(String path, MainActivity activity, Track track, H0.d completion) {
      super(completion);
      this.path = path;
      this.activity = activity;
      this.track = track;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      LyricsDownloadTask task = (LyricsDownloadTask)this.create(scope, (H0.d)completion);
      Object unit = D0.h.c;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Closeables.throwIfFailure(result);
      Y0.t_2 scope = (Y0.t_2)this.scope;
      String path = this.path;
      MainActivity activity = this.activity;
      Track track = this.track;
      try {
         String hash = LyricsParser.md5Hex(path);
         File coverFile = new File((File)activity.coverDirLazy.a(), hash.concat(".jpg"));
         File lyricsFile = new File((File)activity.lyricsDirLazy.a(), hash.concat(".lrc"));
         boolean needCover;
         if(!coverFile.exists()) {
            needCover = true;
         } else {
            needCover = false;
         }

         boolean needLyrics;
         // Online lyrics are wanted only when the track has no lrcPath of its own and nothing is
         // cached yet.
         if(track.getLrcPath() == null && !lyricsFile.exists()) {
            needLyrics = true;
         } else {
            needLyrics = false;
         }

         if(needCover || needLyrics) {
            D0.d nameParts = LyricsParser.splitArtistTitle(track.getName());
            String artist = (String)nameParts.a;
            String title = (String)nameParts.b;
            String query;
            // Builds the query as "title artist", or just the title when no artist was split out.
            if(artist.length() != 0) {
               StringBuilder builder = new StringBuilder();
               builder.append(title);
               builder.append(" ");
               builder.append(artist);
               query = builder.toString();
            } else {
               query = title;
            }

            query = StringUtils.trim(query).toString();
            // A blank query skips the online lookup entirely.
            if(query.length() > 0) {
               CoverLyricsMeta meta = MediaInfoFetcher.fetchCoverAndLyrics(query, 0L);
               byte[] cover;
               if((cover = meta.cover) != null) {
                  // The cover is written only when it was missing, so an existing file is never
                  // replaced.
                  if(needCover) {
                     try {
                        FileUtils.writeBytes(coverFile, cover);
                     } catch (Throwable e) {
                        Closeables.failureOf(e);
                     }
                  }
               }

               String lyrics = meta.lyrics;
               // Empty lyrics are not written, so a later run can try again.
               if(lyrics != null && lyrics.length() != 0 && needLyrics) {
                  try {
                     FileUtils.writeText(lyricsFile, lyrics);
                  } catch (Throwable e) {
                     Closeables.failureOf(e);
                  }
               }
            }
         }

         // A track with its own lrcPath gets its lyrics from the WebDAV server, but only when no
         // local copy exists.
         if(track.getLrcPath() != null && !lyricsFile.exists()) {
            String downloaded;
            try {
               downloaded = (new WebDavClient(AppPrefs.getServerUrl(activity), AppPrefs.getUsername(activity), AppPrefs.getPassword(activity), AppPrefs.getBasePath(activity))).download(track.getLrcPath());
               if(downloaded != null && downloaded.length() != 0) {
                  FileUtils.writeText(lyricsFile, downloaded);
               }
            } catch (Throwable e) {
               Closeables.failureOf(e);
            }
         }

         // Reached only if nothing above escaped its own catch.
         MainActivity.cacheTrackAudio(activity, path);
      } catch (Throwable e) {
         Closeables.failureOf(e);
      }

      return D0.h.c;
   }
}
