/*
 * Downloads the speech recognition archive to the cache directory, keeps only its model and token
 * files in asrDir, then fetches the VAD model straight into asrDir. Status text and progress reach
 * the UI through main.post. Each download gets a lambda that reads cancelDownloadFlag.
 */
package ai.cylara.edgellm

import android.app.Application
import java.io.File

/** 下載 ASR(SenseVoice)+ VAD。 */
suspend fun ChatViewModel.preloadVoices(asrDir: File) {
    // ASR(SenseVoice)
    run {
        val tmp = File(getApplication<Application>().cacheDir, "sensevoice.tar.bz2")
        Downloader.download(
            "https://github.com/k2-fsa/sherpa-onnx/releases/download/asr-models/sherpa-onnx-sense-voice-zh-en-ja-ko-yue-2024-07-17.tar.bz2",
            null, tmp,
            Downloader.Progress { d, tot ->
                postProgress(d, tot, "辨識模型")
            },
        ) { cancelDownloadFlag }
        main.post { downloadInfo = t("解壓縮辨識模型…", "Extracting the recognition model…") }
        VoicePack.extractSome(tmp, asrDir, setOf("model.int8.onnx", "tokens.txt"))
        tmp.delete()
    }
    // VAD（單檔）
    main.post {
        downloadName = "VAD"
        // Resets progress to zero before the second download begins.
        downloadProgress = 0f
        downloadInfo = t("下載 VAD…", "Downloading VAD…")
    }
    Downloader.download(
        "https://github.com/k2-fsa/sherpa-onnx/releases/download/asr-models/silero_vad.onnx",
        null, File(asrDir, "silero_vad.onnx"),
        Downloader.Progress { d, tot ->
            postProgress(d, tot, "VAD")
        },
    ) { cancelDownloadFlag }
}
