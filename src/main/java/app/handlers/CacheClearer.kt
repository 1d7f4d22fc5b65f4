package app.handlers

import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.lorvalio.music.MainActivity
import com.lorvalio.music.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 后台执行清理任务，完成后更新状态文本、重新启用按钮并提示 */
class CacheClearer(
    private val cacheSizeText: TextView,
    private val activity: MainActivity,
    private val clearButton: Button,
) {
    suspend fun clear() {
        withContext(Dispatchers.IO) { CacheClearTask(activity, null).invokeSuspend(Unit) }
        // These view updates run after the IO block returns, back on the caller's context, so
        // clear must be called from the main thread.
        cacheSizeText.text = activity.getString(R.string.scan_reset_summary)
        clearButton.isEnabled = true
        Toast.makeText(activity, R.string.scan_reset_done, Toast.LENGTH_SHORT).show()
    }
}
