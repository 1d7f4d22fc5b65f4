/*
 * Lists remote files by building a WebDavClient whose trust flag comes from the webdav_config
 * preferences, then running an AudioFileSearch with it on the IO dispatcher.
 */
package app.handlers

import android.content.Context
import app.media.AudioFileSearch
import app.media.RemoteEntry
import app.media.WebDavClient
import com.lorvalio.music.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** RemoteListLoader：按保存的证书设置创建客户端，在后台列出远程文件 */
class RemoteListLoader(
    private val activity: MainActivity,
    private val url: String,
    private val user: String,
    private val pass: String,
) {
    suspend fun load(): List<RemoteEntry> {
        val trust = activity.applicationContext.getSharedPreferences("webdav_config", Context.MODE_PRIVATE).getBoolean("trust_self_signed", false)
        val client = WebDavClient(url, user, pass, trust)
        // search is called on an AudioFileSearch that takes a PlaybackActionHandler cast to an
        // (Int) -> Unit callback.
        return withContext(Dispatchers.IO) { with(AudioFileSearch(client, PlaybackActionHandler(activity, 2) as (Int) -> Unit)) { search() } }
    }
}
