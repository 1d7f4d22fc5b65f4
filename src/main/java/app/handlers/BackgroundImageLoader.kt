@file:JvmName("BackgroundImageLoader")

package app.handlers

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.lorvalio.music.MainActivity
import java.io.File

/**
 * Shows the background image, files/bg.jpg (backgroundFileLazy), behind the screen and in the
 * lyrics panel.
 */
suspend fun loadBackgroundImage(imageView: ImageView, activity: MainActivity) {
    val bitmap =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // A missing file or a read or decode failure gives null, so both image views keep
            // whatever they showed before.
            runCatching {
                val backgroundFile = activity.backgroundFileLazy.value as File
                if (backgroundFile.exists()) {
                    backgroundFile.inputStream().use { inputStream ->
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
        // lyricsBgImage may be null. The lyrics-screen copy is updated only when it exists.
        activity.lyricsBgImage?.setImageBitmap(bitmap)
        activity.lyricsBgImage?.visibility = View.VISIBLE
    }
}
