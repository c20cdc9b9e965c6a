package ai.cylara.edgellm

import java.io.File

// Orders photo files by file name.
class FileNameAscending : Comparator<File> {
    /**
     * Plain string order, so "photo_10" sorts before "photo_9".
     */
    override fun compare(a: File, b: File): Int = compareValues(a.name, b.name)
}
