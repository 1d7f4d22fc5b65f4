/*
 * Tests WebDAV settings by listing the remote root with the given credentials and the switch's
 * trust choice, and sends any exception to an error task on the main dispatcher.
 */
package app.handlers

import android.widget.Switch
import com.lorvalio.music.MainActivity
import app.media.WebDavClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 连接测试：列出远程根目录以验证 WebDAV 配置。
 */
class ConnectionTester(
    private val url: String,
    private val user: String,
    private val pass: String,
    private val trustSwitch: Switch,
    private val activity: MainActivity,
) {
    /** 返回 true 表示连接成功；失败时在主线程处理错误并返回 false。 */
    suspend fun test(): Boolean {
        return try {
            // Only whether the call throws matters; the listing itself is discarded.
            WebDavClient(url, user, pass, trustSwitch.isChecked).listFolder("/", "1")
            true
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { ErrorToastTask(activity, e, null).invokeSuspend(Unit) }
            false
        }
    }
}
