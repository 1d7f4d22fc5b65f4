/*
 * Builds one media3 SimpleCache for audio in the app's files folder "audio_cache" and reuses it,
 * with its size limit read from a megabyte preference on every call. When the stored limit no
 * longer matches, the old cache is released and a new one is built with the new limit. If building
 * fails, the folder's contents are deleted and building is retried once; a second failure is
 * thrown with the first error attached as suppressed.
 */
package app.cache;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

public final class AudioCacheHolder {
    /**
     * Volatile, so a cache stored by getCache is seen by threads that read the field directly.
     */
    public static volatile SimpleCache cache;
    /**
     * Any computed limit is a multiple of 1048576 and -1 is not, so this starting value never
     * matches one.
     */
    public static volatile long cacheMaxBytes = -1;
    public static final AudioCacheHolder INSTANCE = new AudioCacheHolder();

    public final synchronized SimpleCache getCache(Context context) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("webdav_config", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(preferences, "getSharedPreferences(...)");
        // The default of 1024 MB gives 1024 * 1048576 = 1073741824 bytes, and the long constant
        // keeps the multiplication from overflowing int.
        long maxBytes = preferences.getInt("cache_max_mb", 1024) * 1048576L;
        SimpleCache current = cache;
        if (current != null && cacheMaxBytes == maxBytes) {
            return current;
        }
        // SimpleCache refuses a second instance on a folder still held by an unreleased one, so
        // the old cache must be released first; a failed release is ignored so the rebuild still
        // runs.
        if (current != null) {
            try {
                current.release();
            } catch (Exception e) {
            }
        }
        File cacheDir = new File(context.getApplicationContext().getFilesDir(), "audio_cache");
        cacheDir.mkdirs();
        SimpleCache created;
        try {
            created = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(maxBytes));
        } catch (Exception e) {
            // Wipe the cache directory and try once more
            try {
                // listFiles returns null when the folder cannot be listed, and then nothing is
                // deleted before the retry.
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        Intrinsics.checkNotNull(file);
                        FilesKt.deleteRecursively(file);
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                created = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(maxBytes));
            } catch (Exception retryError) {
                RuntimeException failure = new RuntimeException("SimpleCache init failed", retryError);
                // Attaching the first error keeps the cause of the original failure visible next
                // to the retry's cause.
                failure.addSuppressed(e);
                throw failure;
            }
        }
        // The limit is stored only after a cache has been built, so a failed rebuild leaves the
        // next call comparing against the old limit.
        cache = created;
        cacheMaxBytes = maxBytes;
        SimpleCache result = cache;
        Intrinsics.checkNotNull(result);
        return result;
    }
}
