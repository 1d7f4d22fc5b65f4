package app.handlers

import com.lorvalio.music.MainActivity
import lyrics.LyricsParser
import java.io.File

/**
 * Lyrics are read only from "<lrcPath>.lrc" under filesDir, using the listed track's lrcPath.
 */
suspend fun loadLyrics(activity: MainActivity, path: String) {
    val localPath = path
    val lrcText =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            runCatching {
                if (localPath != null) {
                    // The track is looked up in the adapter's current list, so a path not yet
                    // listed gives no lyrics.
                    val currentTrack = activity.adapter.differ.currentList.find { it.path == path }
                    if (currentTrack != null) {
                        val lrcPath = currentTrack.lrcPath
                        if (lrcPath != null) {
                            val lrcFile = File(activity.filesDir, "${lrcPath}.lrc")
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
    // A null result from a missing track, lrcPath or file, or a read error, clears the previous
    // lyrics instead of keeping them.
    activity.lyricLines =
        if (lrcText != null) {
            LyricsParser.parseLyrics(lrcText)
        } else {
            emptyList()
        }
}
