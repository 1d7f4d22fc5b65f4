/*
 * Rebuilds the track list from remote entries loaded on the IO dispatcher. It saves the list,
 * shows the count in the status text and reloads the list in a separate coroutine. On any
 * exception the status shows the error message instead.
 */
package app.handlers

import androidx.lifecycle.lifecycleScope
import lyrics.LyricsParser
import app.media.WebDavClient
import com.lorvalio.music.MainActivity
import com.lorvalio.music.R
import com.lorvalio.music.data.Track
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 音乐库扫描：列出远程音频+歌词，合并 Track 列表并更新界面。
 */
class LibraryScanner(
    private val activity: MainActivity,
    private val url: String,
    private val user: String,
    private val pass: String,
) {
    suspend fun scan() {
        try {
            // 后台获取远程文件列表
            val entries = withContext(Dispatchers.IO) {
                RemoteListLoader(activity, url, user, pass).load()
            }
            // Lyrics are keyed by normalized path; if two .lrc files normalize alike, associate
            // keeps the later one.
            val lrcMap = entries.filter { it.name.substringAfterLast('.', "").lowercase() == "lrc" }
                .associate { LyricsParser.normalizeName(it.path) to it.path }
            // Extensions compare in lower case, and each Track gets the lyric path stored under
            // its own normalized path, or null.
            val list = entries.filter { it.name.substringAfterLast('.', "").lowercase() in WebDavClient.AUDIO_EXTENSIONS }
                .map { Track(it.path, it.name, it.size, false, 0, lrcMap[LyricsParser.normalizeName(it.path)]) }
            withContext(Dispatchers.IO) { TrackListSaveTask(activity, ArrayList(list), null).invokeSuspend(Unit) }
            activity.tvStatus.text = activity.getString(R.string.status_scanned, list.size)
            activity.lifecycleScope.launch(Dispatchers.Main) { loadTrackList(activity) }
        } catch (e: Exception) {
            activity.tvStatus.text = activity.getString(R.string.status_error, e.message ?: "")
        }
        // Reached both on success and after a caught failure.
        activity.btnScan.isEnabled = true
        activity.progressBar.visibility = android.view.View.GONE
    }
}
