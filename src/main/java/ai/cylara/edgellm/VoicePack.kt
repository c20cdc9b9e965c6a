/*
 * Streams a bzip2-compressed tar once, asking a target function where each file entry goes, with
 * null meaning skip. extractAll keeps the archive's paths under destDir. extractSome drops
 * folders, so a later entry with the same listed base name overwrites the earlier file.
 */
package ai.cylara.edgellm

import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream
import java.io.File

// Extracts .tar.bz2 voice and recognition packs.
object VoicePack {
    fun extractAll(archive: File, destDir: File) = extract(archive) { File(destDir, it.name) }

    // Only the files whose name is in names, flat into destDir.
    fun extractSome(archive: File, destDir: File, names: Set<String>) =
        extract(archive) { e -> File(e.name).name.takeIf { it in names }?.let { File(destDir, it) } }

    private fun extract(archive: File, target: (TarArchiveEntry) -> File?) {
        TarArchiveInputStream(BZip2CompressorInputStream(archive.inputStream().buffered())).use { tar ->
            while (true) {
                val e = tar.nextEntry ?: break
                if (e.isDirectory) continue
                val f = target(e) ?: continue
                f.parentFile.mkdirs()
                // copyTo reads only the current entry's bytes.
                f.outputStream().use { tar.copyTo(it) }
            }
        }
    }
}
