/*
 * Runs a LyricsDownloadTask for one path and track on the IO dispatcher, suspending until it ends
 * and ignoring its result.
 */
package app.handlers

import com.lorvalio.music.MainActivity
import com.lorvalio.music.data.Track
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 线程上为指定曲目执行后台任务 */
class TrackLoader(
    private val path: String,
    private val activity: MainActivity,
    private val track: Track,
) {
    suspend fun load() {
        withContext(Dispatchers.IO) { LyricsDownloadTask(path, activity, track, null).invokeSuspend(Unit) }
    }
}
