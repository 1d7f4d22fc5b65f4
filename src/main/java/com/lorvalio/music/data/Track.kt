package com.lorvalio.music.data

/** One audio file of the library as stored in the tracks table; lrcPath is its paired .lrc. */
data class Track(
    val path: String,
    val name: String,
    val size: Long,
    val isDirectory: Boolean,
    val scannedAt: Long,
    val lrcPath: String?,
)
