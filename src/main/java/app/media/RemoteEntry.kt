package app.media

/** One resource of a WebDAV multistatus listing; path is its href. */
data class RemoteEntry(
    val path: String,
    val name: String,
    val isDirectory: Boolean,
    val size: Long,
)
