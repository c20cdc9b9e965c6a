/*
 * Adds to the blocking download a bearer token when one is given, a progress callback after every
 * read of up to 64 KiB, and a cancellation check before each read. The part file's deletion in
 * finally finds nothing after a successful move, but it removes partial data after an HTTP error,
 * a failed read or a cancel.
 */
package ai.cylara.edgellm

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.StandardCopyOption

object Downloader {
    fun interface Progress { fun onProgress(done: Long, total: Long) }

    // Blocking GET into a temporary file beside dest, which becomes dest once complete.
    fun download(url: String, token: String?, dest: File, onProgress: Progress, isCancelled: () -> Boolean) {
        val c = URL(url).openConnection() as HttpURLConnection
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        val tmp = File(dest.path + ".part")
        try {
            if (c.responseCode !in 200..299) throw IOException("HTTP ${c.responseCode} for $url")
            // contentLengthLong is -1 when the server sends no length, and it is passed on
            // unchanged as total.
            val total = c.contentLengthLong
            dest.parentFile?.mkdirs()
            c.inputStream.use { input ->
                tmp.outputStream().use { out ->
                    val buf = ByteArray(64 * 1024)
                    var done = 0L
                    while (true) {
                        if (isCancelled()) throw IOException("Download cancelled: $url")
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        onProgress.onProgress(done, total)
                    }
                }
            }
            Files.move(tmp.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING)
        } finally {
            tmp.delete()
            c.disconnect()
        }
    }
}
