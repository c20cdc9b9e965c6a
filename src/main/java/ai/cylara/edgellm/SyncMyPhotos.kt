/*
 * Mirrors the server's photo list for deviceId into photosDir as srv_-prefixed files. It downloads
 * missing files and deletes srv_ files that are no longer listed. The photos list is refreshed
 * only when something changed.
 */
package ai.cylara.edgellm

import java.io.File

suspend fun ChatViewModel.syncMyPhotos(api: CareApi) {
        val names = api.listPhotos(deviceId)
        var changed = false
        for (n in names) {
            val dest = File(photosDir, "srv_$n")
            // Skips any name whose file would land outside photosDir itself, such as "../x" or
            // "a/b".
            if (!isDirectChildOf(photosDir, dest)) continue
            if (!dest.exists()) {
                // A failed download writes nothing, so the next sync retries it.
                val bytes = api.downloadBytes(api.photoUrl(deviceId, n)) ?: continue
                dest.writeBytes(bytes); changed = true
            }
        }
        val keep = names.toHashSet()
        photosDir.listFiles { f -> f.isFile && f.name.startsWith("srv_") }?.forEach { f ->
            if (f.name.removePrefix("srv_") !in keep) { f.delete(); changed = true }
        }
        if (changed) main.post { photos = listPhotos() }
    }

/**
 * Canonical paths resolve ".." and symlinks before the parents are compared.
 */
private fun isDirectChildOf(dir: File, file: File): Boolean =
    file.canonicalFile.parentFile == dir.canonicalFile
