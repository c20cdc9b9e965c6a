/*
 * Deletes the sherpaAsr directory tree; false means something wasn't deleted.
 */
package ai.cylara.edgellm

import java.io.File

suspend fun ChatViewModel.deleteSherpaDirectory(): Boolean = File(sherpaAsr.dirPath).deleteRecursively()
