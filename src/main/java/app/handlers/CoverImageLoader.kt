package app.handlers

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.lorvalio.music.MainActivity
import lyrics.LyricsParser
import java.io.File

/**
 * Shows the cached cover for activity.currentCoverPath. The file name is the MD5 hex of that path
 * plus ".jpg", the same key loadCover uses when it writes covers.
 */
suspend fun loadCoverImage(imageView: ImageView, activity: MainActivity) {
    val bitmap =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // A missing file or a read or decode failure gives null, so both image views keep
            // whatever they showed before.
            runCatching {
                val currentPath = activity.currentCoverPath
                val key = LyricsParser.md5Hex(currentPath)
                val coverFile = File(activity.coverDirProvider.get(), key + ".jpg")
                if (coverFile.exists()) {
                    coverFile.inputStream().use { inputStream ->
                        val size = inputStream.available()
                        val bytes = ByteArray(size)
                        inputStream.read(bytes, 0, size)
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    }
                } else {
                    null
                }
            }.getOrNull()
        }
    if (bitmap != null) {
        imageView.setImageBitmap(bitmap)
        imageView.visibility = View.VISIBLE
        // lyricsCoverImage may be null. The lyrics-screen copy is updated only when it exists.
        activity.lyricsCoverImage?.setImageBitmap(bitmap)
        activity.lyricsCoverImage?.visibility = View.VISIBLE
    }
}
