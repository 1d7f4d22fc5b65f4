/*
 * Gets the track list from FetchCoroutine on the IO dispatcher, then hands it to the adapter, the
 * activity's playlist and the status text.
 */
@file:JvmName("TrackListLoader")

package app.handlers

import com.lorvalio.music.MainActivity
import com.lorvalio.music.R
import com.lorvalio.music.data.Track
import app.runnables.TypefaceRunnable

suspend fun loadTrackList(activity: MainActivity) {
    val tracks: List<Track> =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            FetchCoroutine(activity, null).invokeSuspend(Unit) as List<Track>
        }
    val adapter = activity.adapter
    adapter.differ.submitList(tracks, TypefaceRunnable(activity, tracks, 12))

    activity.setPlaylist(tracks)
    // An empty list reports failure; for example, 30 tracks give status_synced formatted with 30.
    activity.tvStatus.text =
        if (tracks.isEmpty()) activity.getString(R.string.status_failed) else activity.getString(R.string.status_synced, tracks.size)
}
