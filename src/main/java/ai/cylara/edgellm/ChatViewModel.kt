/*
 * Holds the app's state: model storage, the LLM engine, speech engines and a photo folder under
 * filesDir, plus chat messages, care events and the status strings shown on screen. Progress is
 * posted through main, so those fields change only when the main looper runs. Screen text follows
 * english, and spoken text follows the loaded voice.
 */
package ai.cylara.edgellm

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import java.io.File
import kotlin.jvm.internal.Ref

class ChatViewModel(app: Application) : AndroidViewModel(app) {
    enum class MedIntent { CONFIRMED, NOT_YET, REFUSED, UNCLEAR }

    val main = Handler(Looper.getMainLooper())
    val repo = ModelRepo(app, File(app.filesDir, "models"))
    val engine = LlmEngine()
    var backend = Compute.CPU
    val sherpaAsr = SherpaAsr(File(app.filesDir, "asr").path)
    val sherpaTts = SherpaTts(File(app.filesDir, "tts"))
    /**
     * The folder is made at construction; photos is a snapshot and must be reassigned after the
     * folder changes.
     */
    val photosDir = File(app.filesDir, "photos").apply { mkdirs() }
    var photos = listPhotos()
    val messages = mutableListOf<Message>()
    var metrics = GenMetrics(0, 0, 0)
    val events = mutableListOf<CareEvent>()
    var english = false

    var hfToken = ""
    var deviceId = ""
    var deviceName = ""
    var elderName = ""
    var expectedMedCode = ""

    var downloadName = ""
    var downloadProgress = 0f
    var downloadInfo = ""
    var greetMessage = ""
    var greetActive = false
    var medMessage = ""
    var medActive = false
    var handoffStatus = ""
    var photoUploadStatus = ""
    @Volatile var cancelDownloadFlag = false

    fun listPhotos(): List<File> =
        photosDir.listFiles { f -> f.isFile }.orEmpty().sortedWith(FileNameAscending())

    fun t(zh: String, en: String) = if (english) en else zh

    // Spoken text in the language of the loaded voice.
    fun nv(zh: String, tw: String, en: String) = when (sherpaTts.voice) {
        SherpaTts.Voice.ZH -> zh
        SherpaTts.Voice.TW -> tw
        SherpaTts.Voice.EN -> en
    }

    fun postProgress(done: Long, total: Long, label: String) {
        main.post {
            downloadName = label
            // A total of 0 or -1 (unknown length) gives -1. 1_500_000 of 1_500_000 bytes gives 1.0
            // and "2 MB", since %.0f rounds 1.5 up.
            downloadProgress = if (total > 0) done.toFloat() / total else -1f
            downloadInfo = "%.0f MB".format(done / 1e6)
        }
    }

    fun addEvent(type: EventType, severity: Severity, text: String) {
        events += CareEvent(type, severity, text, System.currentTimeMillis())
    }

    suspend fun sayAndWait(text: String) {
        SayAndWaitBlock(sherpaTts.generate(text), this)()
    }

    suspend fun send(text: String) {
        messages += Message(Role.User, text)
        // The empty Assistant entry is added first so that its index, messages.lastIndex, can be
        // handed to the collector for the streamed reply.
        messages += Message(Role.Assistant, "")
        engine.generate(text).collect(
            SendChunkCollector(Ref.IntRef(), Ref.LongRef(), System.nanoTime(), StringBuilder(), messages.lastIndex, this))
    }
}
