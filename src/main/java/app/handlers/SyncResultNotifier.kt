/*
 * Runs CopyUriCoroutine for the given uri on the IO dispatcher and reports its Boolean result with
 * a short toast.
 */
@file:JvmName("SyncResultNotifier")

package app.handlers

import android.net.Uri
import android.widget.Toast
import com.lorvalio.music.MainActivity
import com.lorvalio.music.R

suspend fun notifySyncResult(activity: MainActivity, uri: Uri) {
    val success =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            CopyUriCoroutine(activity, uri, null).invokeSuspend(Unit) as Boolean
        }
    // The background image is reloaded only on success, before the success toast.
    if (success) {
        activity.loadBackgroundImage()
        Toast.makeText(activity, R.string.sync_success, Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(activity, R.string.sync_failed, Toast.LENGTH_SHORT).show()
    }
}
