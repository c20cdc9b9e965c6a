/*
 * Downloads a file into repo.modelsDir. It sends a blank hfToken as null and reports progress
 * through main.post. Cancellation is polled from cancelDownloadFlag.
 */
package ai.cylara.edgellm

import java.io.File

suspend fun ChatViewModel.downloadModel(fileName: String, url: String) {
        val dest = File(repo.modelsDir, fileName)
        Downloader.download(
            url = url,
            token = hfToken.ifBlank { null },
            dest = dest,
            onProgress = Downloader.Progress { done, total ->
                main.post {
                    // A total of zero or less means the size is unknown, which gives -1; for
                    // example, 50e6 of 200e6 bytes gives 0.25 and "50 / 200 MB".
                    downloadProgress = if (total > 0) done.toFloat() / total else -1f
                    downloadInfo = if (total > 0) "%.0f / %.0f MB".format(done / 1e6, total / 1e6)
                                   else "%.0f MB".format(done / 1e6)
                }
            },
            isCancelled = { cancelDownloadFlag },
        )
    }
