/*
 * Loads the cover art for the track whose path is mediaId and, when that track has no lrcPath, its
 * lyrics, which are stored in the activity's lyricLines. A cached JPEG under coverDirLazy, named
 * by the MD5 of the path, is used first. Only when that file is absent is MediaInfoFetcher
 * queried, and the cover and lyrics it returns are cached under the same key. Each disk and
 * network step suspends on Dispatchers.IO, so coverLoadedFor and lrcLoadedFor are compared with
 * mediaId again afterwards, and results for a track that is no longer current are dropped.
 */
@file:JvmName("CoverLoader")

package app.handlers

import android.graphics.BitmapFactory
import app.media.MediaInfoFetcher
import com.lorvalio.music.MainActivity
import lyrics.LyricsParser
import java.io.File
import java.io.FileOutputStream

suspend fun loadCover(activity: MainActivity, mediaId: String) {
    val currentList = activity.adapter.differ.currentList
    val track = currentList.firstOrNull { it.path == mediaId }
    // A path not yet in the adapter's list is stored in pendingCoverId and nothing is loaded; a
    // later call that finds the track clears it.
    if (track == null) {
        activity.pendingCoverId = mediaId
        return
    }
    activity.pendingCoverId = null
    val key = LyricsParser.md5Hex(mediaId)
    val embeddedFile = File(activity.coverDirLazy.value as File, "$key.jpg")
    // Tracks with their own lrcPath skip this block. Otherwise a lyric file cached from an earlier
    // online lookup is applied before any cover work, provided it is non-empty and lrcLoadedFor
    // still names this path.
    if (track?.lrcPath == null) {
        val lrcFileLocal = File(activity.lyricsDirLazy.value as File, "$key.lrc")
        if (lrcFileLocal.exists()) {
            val lrcFromDisk =
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    runCatching {
                        lrcFileLocal.readText()
                    }.getOrNull()
                }
            if (lrcFromDisk != null && lrcFromDisk.isNotEmpty() && activity.lrcLoadedFor == mediaId) {
                activity.lyricLines = LyricsParser.parseLyrics(lrcFromDisk)
            }
        }
    }

    // A cached cover on disk wins over an online lookup.
    val bitmap =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            runCatching {
                if (embeddedFile.exists()) {
                    BitmapFactory.decodeFile(embeddedFile.absolutePath)
                } else {
                    null
                }
            }.getOrNull()
        }
    // Returning here also skips the online lyrics lookup, so in this case lyrics come only from
    // the cache read above.
    if (bitmap != null) {
        if (activity.coverLoadedFor == mediaId) {
            MainActivity.showCover(activity, bitmap)
        }
        if (activity.coverLoadedFor == mediaId) {
            MainActivity.preloadNext(activity)
        }
        return
    }

    val pair = LyricsParser.splitArtistTitle(track!!.name)
    val artist = pair.first
    val title = pair.second
    // For example, artist "A" and title "B" give the query "B A". A blank query returns without
    // preloadNext.
    val query = (if (artist.isNotEmpty()) "$title $artist" else title).trim()
    if (query.isEmpty()) return

    val controller = activity.controller
    // The duration in milliseconds becomes whole seconds, so 215400 gives 215; a missing
    // controller or a non-positive duration gives 0.
    val durationSec = controller?.duration?.takeIf { it > 0L }?.div(1000) ?: 0L

    val meta =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            MediaInfoFetcher.fetchCoverAndLyrics(query, durationSec)
        }

    if (activity.coverLoadedFor != mediaId) return

    val coverBytes = meta.coverBytes
    if (coverBytes != null) {
        val cachedBitmap =
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                runCatching {
                    // The file is written before decoding, inside one runCatching, so a failed
                    // write leaves cachedBitmap null and no cover is shown.
                    FileOutputStream(embeddedFile).use { fos -> fos.write(coverBytes) }
                    BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.size)
                }.getOrNull()
            }

        if (cachedBitmap != null && activity.coverLoadedFor == mediaId) {
            MainActivity.showCover(activity, cachedBitmap)
        }
    }

    val needFetchLrc: Boolean = track?.lrcPath == null
    val hasLyricText = !meta.lrcText.isNullOrEmpty()
    val mediaMatches = activity.lrcLoadedFor == mediaId
    android.util.Log.d(
        "LrcDebug",
        "loadCoverFor: adopt online lrc check — lrcPathNull=$needFetchLrc, lrcTextOk=$hasLyricText (len=${meta.lrcText?.length ?: 0}), lrcLoadedForMatch=$mediaMatches (lrcLoadedFor=${activity.lrcLoadedFor}, mediaId=$mediaId)",
    )
    // Online lyrics are adopted under the same rules as the cached file at the top. They are then
    // written to key.lrc so the next load finds them there; a failed write is ignored.
    if (needFetchLrc && hasLyricText && mediaMatches) {
        activity.lyricLines = LyricsParser.parseLyrics(meta.lrcText!!)
        android.util.Log.d("LrcDebug", "loadCoverFor: online lrc adopted, parsed ${activity.lyricLines.size} lines")
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            val lrcPath = activity.lyricsDirLazy
            runCatching {
                val lrcFile = File(lrcPath.value as File, "$key.lrc")
                lrcFile.writeText(meta.lrcText!!)
            }
        }
    }
    if (activity.coverLoadedFor == mediaId) {
        MainActivity.preloadNext(activity)
    }
}
