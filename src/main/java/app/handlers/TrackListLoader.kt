package app.handlers

import com.lorvalio.music.MainActivity
import com.lorvalio.music.R
import com.lorvalio.music.data.Track
import ui.TypefaceRunnable

suspend fun loadTrackList(activity: MainActivity) {
    val tracks: List<Track> =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            activity.trackRepository.sync()
        }
    val adapter = activity.adapter
    // AsyncListDiffer runs the runnable given to submitList once the new list is committed.
    adapter.differ.submitList(tracks, TypefaceRunnable(activity, tracks, 12))

    activity.showTracks(tracks)
    // An empty sync result is shown as a failure rather than as zero tracks.
    activity.tvStatus.text =
        if (tracks.isEmpty()) activity.getString(R.string.status_failed) else activity.getString(R.string.status_synced, tracks.size)
}
