package ai.cylara.edgellm

import java.io.File

// Downloads the pack archive to tmp, extracts it into destDir, then deletes the archive.
fun fetchAndExtractPack(url: String, tmp: File, model: ChatViewModel, destDir: File, label: String): Boolean {
    val pr = Downloader.Progress { done, total -> model.postProgress(done, total, label) }
    // Throws on an HTTP error or cancel, so nothing is extracted then.
    Downloader.download(url, null, tmp, pr) { model.cancelDownloadFlag }
    // The extracting label is posted to the main thread because this function runs off it; the
    // text is chosen by model.t.
    model.main.post { model.downloadInfo = model.t("解壓縮", "Extracting ") + label + "…" }
    VoicePack.extractAll(tmp, destDir)
    // Returns whether the archive was deleted, not whether extraction succeeded; extraction only
    // starts after the download call returns.
    return tmp.delete()
}
