/*
 * Fills the activity's lyricLines for the track at path, using the shared lyrics cache keyed by
 * the MD5 of the path, and clears them when no lyrics can be found.
 */
@file:JvmName("LyricsLoader")

package app.handlers

import app.media.WebDavClient
import app.prefs.AppPrefs
import com.lorvalio.music.MainActivity
import lyrics.LyricsParser
import java.io.File

/**
 * Lyrics are read from the cache, files/lyrics/<md5(path)>.lrc; when it is missing, the listed
 * track's lrcPath is first downloaded from the server into it.
 */
suspend fun loadLyrics(activity: MainActivity, path: String) {
    val localPath = path
    val lrcText =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // Any exception while looking up, downloading, writing or reading is caught here and
            // treated as no lyrics.
            runCatching {
                if (localPath != null) {
                    val currentTrack = activity.adapter.differ.currentList.find { it.path == path }
                    if (currentTrack != null) {
                        val lrcPath = currentTrack.lrcPath
                        if (lrcPath != null) {
                            val lrcFile = File(activity.lyricsDirLazy.value as File, LyricsParser.md5Hex(path) + ".lrc")
                            // The download happens only on a cache miss; a null download writes
                            // nothing, so the check below yields null.
                            if (!lrcFile.exists()) {
                                WebDavClient(AppPrefs.getServerUrl(activity), AppPrefs.getUsername(activity), AppPrefs.getPassword(activity), AppPrefs.isInsecureAllowed(activity))
                                    .download(lrcPath)?.let { lrcFile.writeText(it) }
                            }
                            if (lrcFile.exists()) lrcFile.readText() else null
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            }.getOrNull()
        }
    // lyricLines is assigned in every case, so an earlier track's lines never stay after a miss.
    activity.lyricLines =
        if (lrcText != null) {
            LyricsParser.parseLyrics(lrcText)
        } else {
            emptyList<Any>()
        }
}
