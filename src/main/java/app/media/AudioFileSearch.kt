/*
 * Finds audio and lyric files on a WebDAV server through WebDavClient.listFolder, and reports
 * audio counts through an optional callback. search first asks for one infinite-depth listing and
 * filters it. If that call throws, it crawls the tree breadth-first with eight coroutines that
 * share a folder queue, a synchronized result list and an atomic pending-folder counter. Because
 * search is a CoroutineScope extension, its workers run in the caller's scope, and it returns only
 * after all of them have joined.
 */
package app.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

class AudioFileSearch(
    private val client: WebDavClient,
    private val callback: ((Int) -> Unit)?,
) {
    private val separator = "/"

    /**
     * In the fast path the callback gets one total. In the crawl it gets a running count, one call
     * per audio file. lrc files are returned but never counted.
     */
    suspend fun CoroutineScope.search(): List<RemoteEntry> {
        return try {
            val allResources = client.listFolder(separator, "infinity")
            val mediaFiles = allResources.filter { !it.isDirectory && MEDIA_EXTENSIONS.contains(normalizeName(it)) }
            callback?.invoke(mediaFiles.count { AUDIO_EXTENSIONS.contains(normalizeName(it)) })
            mediaFiles
        } catch (e: Exception) {
            // Infinite-depth listing failed: crawl folder by folder with 8 workers
            val mediaFiles = Collections.synchronizedList(mutableListOf<RemoteEntry>())
            val foundCount = AtomicInteger(0)

            val queue = ConcurrentLinkedQueue<String>()
            queue.add(separator)

            // Counts folders that are queued or being listed, starting at 1 for the root; workers
            // stop once it reaches zero.
            val pending = AtomicInteger(1)

            val jobs = List(8) {
                launch {
                    while (pending.get() > 0) {
                        val folderPath = queue.poll()
                        // An empty queue while pending is above zero means another worker is still
                        // listing a folder that may add more, so this worker yields and retries.
                        if (folderPath == null) {
                            yield()
                            continue
                        }
                        try {
                            val resources = client.listFolder(folderPath, "1")
                            var addCount = 0
                            for (resource in resources) {
                                if (resource.path == folderPath) {
                                    // A folder's depth-1 listing names the folder itself too.
                                    continue
                                } else if (resource.isDirectory) {
                                    queue.add(resource.path)
                                    addCount++
                                } else {
                                    val ext = normalizeName(resource)
                                    if (MEDIA_EXTENSIONS.contains(ext)) {
                                        mediaFiles.add(resource)
                                        if (AUDIO_EXTENSIONS.contains(ext)) {
                                            callback?.invoke(foundCount.incrementAndGet())
                                        }
                                    }
                                }
                            }
                            // Children are added before this folder is subtracted, so the counter
                            // cannot reach zero while they wait in the queue. For a root with
                            // three subfolders it goes 1, 4, 3.
                            pending.addAndGet(addCount)
                            pending.decrementAndGet()
                        } catch (ex: Exception) {
                            // A failed folder still counts as done; its subtree is skipped. When the
                            // root itself cannot be listed, the scan fails with that error.
                            pending.decrementAndGet()
                            if (folderPath == separator) throw ex
                        }
                    }
                }
            }
            jobs.joinAll()
            mediaFiles.toList()
        }
    }

    companion object {
        private val AUDIO_EXTENSIONS = WebDavClient.AUDIO_EXTENSIONS
        private val MEDIA_EXTENSIONS = WebDavClient.MEDIA_EXTENSIONS
        /**
         * Takes the lowercased text after the last dot, so "Song.MP3" gives "mp3". A name with no
         * dot matches no extension.
         */
        private fun normalizeName(res: RemoteEntry): String {
            return res.name.substringAfterLast('.', "").lowercase()
        }
    }
}
