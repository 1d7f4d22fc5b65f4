/*
 * Runs a size task on the IO dispatcher and shows its Long result, in megabytes, in the given
 * TextView.
 */
package app.handlers

import android.widget.TextView
import com.lorvalio.music.MainActivity
import com.lorvalio.music.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在后台查询大小（字节），换算为 MB 后更新显示 */
class CacheSizeLoader(
    private val sizeText: TextView,
    private val activity: MainActivity,
) {
    suspend fun load() {
        val size = withContext(Dispatchers.IO) { CacheSizeTask(activity, null).invokeSuspend(Unit) as Long }
        // Dividing twice by 1024 gives a Double, e.g. 5242880 bytes shows as 5.0.
        sizeText.text = activity.getString(R.string.cache_size, size / 1024.0 / 1024.0)
    }
}
