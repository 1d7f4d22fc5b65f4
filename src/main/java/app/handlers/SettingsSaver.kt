/*
 * Saves the settings dialog only after a connection test, run on the IO dispatcher, succeeds. The
 * URL, user and flags go to AppPrefs.prefs, and the password goes to AppPrefs.securePrefs. Cache
 * settings are written only when the switch or the selected size differs from the values the
 * dialog opened with. A running PlaybackService then applies the settings on a new thread and the
 * dialog closes. If the test fails, only the save button is restored.
 */
package app.handlers

import android.app.Dialog
import android.widget.Button
import android.widget.Switch
import android.widget.Toast
import app.prefs.AppPrefs
import com.lorvalio.music.MainActivity
import com.lorvalio.music.R
import com.lorvalio.music.playback.PlaybackService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/** 保存设置：测试连接，成功后存入 SharedPreferences 并在后台线程通知播放服务 */
class SettingsSaver(
    private val scope: CoroutineScope,
    private val activity: MainActivity,
    private val url: String,
    private val user: String,
    private val pass: String,
    private val trustSwitch: Switch,
    private val autoResumeSwitch: Switch,
    private val cacheSwitch: Switch,
    private val cacheEnabled: Boolean,
    private val selectedSize: Ref.IntRef,
    private val initialCacheMb: Int,
    private val dialog: Dialog,
    private val saveButton: Button,
) {
    suspend fun save() {
        val ok = withContext(Dispatchers.IO) { ConnectionTester(url, user, pass, trustSwitch, activity).test() }
        // A cancelled scope returns before any view is touched, so the button keeps its disabled
        // state.
        if (!scope.isActive) return

        if (ok) {
            AppPrefs.prefs(activity).edit().putString("url", url).putString("user", user).apply()
            AppPrefs.securePrefs(activity).edit().putString("pass", pass).apply()
            AppPrefs.prefs(activity).edit().putBoolean("trust_self_signed", trustSwitch.isChecked).apply()
            AppPrefs.prefs(activity).edit().putBoolean("auto_resume_play", autoResumeSwitch.isChecked).apply()
            // E.g. opening with 100 MB and picking 200 MB writes both cache keys, even when the
            // switch is unchanged.
            if (cacheSwitch.isChecked != cacheEnabled || selectedSize.element != initialCacheMb) {
                AppPrefs.prefs(activity).edit().putBoolean("cache_enabled", cacheSwitch.isChecked).apply()
                AppPrefs.prefs(activity).edit().putInt("cache_max_mb", selectedSize.element).apply()
            }
            // The service applies the settings once all of them, the cache ones too, are stored.
            PlaybackService.instance?.let {
                Thread(it::applySettings).start()
            }
            Toast.makeText(activity, R.string.connection_saved_ok, Toast.LENGTH_SHORT).show()
            activity.tvStatus.text = activity.getString(R.string.status_configured)
            dialog.dismiss()
        }
        saveButton.isEnabled = true
        saveButton.text = activity.getString(R.string.action_save)
    }
}
