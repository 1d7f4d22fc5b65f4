/*
 * Talks to a WebDAV server over OkHttp, sending Basic credentials with each request. listFolder
 * sends a PROPFIND with the given Depth header, requires a 207 Multi-Status reply and hands the
 * XML body to parseMultiStatus, which turns each response element into a RemoteEntry. download
 * fetches a file's text with a plain GET. The companion also holds the extension sets that
 * AudioFileSearch uses.
 */
package app.media

import android.net.Uri
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader

class WebDavClient(
    private val baseUrl: String,
    private val username: String,
    private val password: String,
    insecureMode: Boolean,
) {
    private val httpClient: OkHttpClient = HttpClientProvider.INSTANCE.getClient(insecureMode)

    fun listFolder(remotePath: String, depth: String): List<RemoteEntry> {
        // Slashes are normalized so a collection URL always ends in exactly one slash. A base
        // ending in "dav/" with path "/Music" gives "dav/Music/", and path "/" gives "dav/"
        // itself.
        val url = baseUrl.trimEnd('/') + "/" + remotePath.trimStart('/').trimEnd('/').let { p ->
            if (p.isEmpty()) "" else "$p/"
        }
        val request = Request.Builder()
            .url(url)
            .method("PROPFIND", PROPFIND_BODY.toRequestBody("application/xml; charset=utf-8".toMediaType()))
            .addHeader("Depth", depth)
            .addHeader("Authorization", Credentials.basic(username, password))
            .build()
        val response = httpClient.newCall(request).execute()
        response.use { resp->
            // 207 Multi-Status
            if (resp.code != 207) {
                throw RuntimeException("PROPFIND 失败: HTTP ${resp.code} ${resp.message}")
            }
            val xml = resp.body?.string() ?: throw RuntimeException("响应体为空")
            return parseMultiStatus(xml)
        }
    }

    fun download(remotePath: String): String? {
        val url = baseUrl.trimEnd('/') + "/" + remotePath.trimStart('/')
        val request = Request.Builder()
            .url(url)
            .addHeader("Authorization", Credentials.basic(username, password))
            .build()
        // Returns null both for a non-success status and for any exception, so callers cannot tell
        // a missing file from a network failure.
        return try {
            val response = httpClient.newCall(request).execute()
            response.use { resp->
                if (resp.isSuccessful) resp.body?.string() else null
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * Requests name, size, content type, resource type and last-modified. parseMultiStatus
         * reads only displayname, getcontentlength and the collection marker.
         */
        private const val PROPFIND_BODY =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<propfind xmlns=\"DAV:\">\n<prop>\n<displayname/>\n<getcontentlength/>\n<getcontenttype/>\n<resourcetype/>\n<getlastmodified/>\n</prop>\n</propfind>"

        val AUDIO_EXTENSIONS = linkedSetOf("mp3", "flac", "m4a", "aac", "ogg", "wav", "wma")
        /**
         * Holds the audio extensions plus lrc, in insertion order.
         */
        val MEDIA_EXTENSIONS = linkedSetOf<String>().apply {
            addAll(AUDIO_EXTENSIONS)
            add("lrc")
        }

        fun parseMultiStatus(xml: String): List<RemoteEntry> {
            val entries = mutableListOf<RemoteEntry>()
            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()
            parser.setInput(StringReader(xml))

            var currentHref: String? = null
            var currentDisplayName: String? = null
            var currentIsDir = false
            var currentSize = 0L

            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        val tag = parser.name
                        // Drops namespace prefixes, so "D:href" and "href" both match; a tag
                        // without a colon is kept whole.
                        val localTag = tag.substringAfter(':')
                        when (localTag) {
                            "href" -> currentHref = parser.nextText()
                            "displayname" -> currentDisplayName = parser.nextText()
                            "getcontentlength" -> {
                                // An empty or unparseable length becomes 0.
                                currentSize = parser.nextText().toLongOrNull() ?: 0L
                            }
                            "collection" -> {
                                // A collection element inside resourcetype is what marks the
                                // current response as a directory.
                                currentIsDir = true
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        val tag = parser.name
                        val localTag = tag.substringAfter(':')
                        if (localTag == "response" && currentHref != null) {
                            // Responses whose href is "/" or empty are dropped.
                            if (currentHref != "/" && currentHref!!.isNotEmpty()) {
                                val name =
                                    if (currentDisplayName.isNullOrEmpty()) {
                                        // Without a display name, the name is the last segment of
                                        // the decoded href: "/dav/My%20Music/" gives "My Music".
                                        Uri.decode(currentHref).trimEnd('/').substringAfterLast('/')
                                    } else {
                                        currentDisplayName!!
                                    }
                                entries.add(RemoteEntry(currentHref!!, name, currentIsDir, currentSize))
                            }
                            // State is reset after each response so the next entry never inherits
                            // this one's name, directory flag or size.
                            currentHref = null
                            currentDisplayName = null
                            currentIsDir = false
                            currentSize = 0L
                        }
                    }
                }
                eventType = parser.next()
            }
            return entries
        }
    }
}
