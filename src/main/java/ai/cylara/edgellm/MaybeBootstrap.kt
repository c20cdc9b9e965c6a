/*
 * Downloads entry.url into modelsDir as entry.fileName, posting progress labelled E2B and passing
 * cancelDownloadFlag to the download.
 */
package ai.cylara.edgellm

import java.io.File

fun maybeBootstrap(entry: CatalogEntry, model: ChatViewModel) {
    val dest = File(model.repo.modelsDir, entry.fileName)
    val pr = Downloader.Progress { done, total -> model.postProgress(done, total, "E2B") }
    Downloader.download(entry.url, null, dest, pr) { model.cancelDownloadFlag }
}
