/*
 * Exercises voice and recognition packs end to end: packs are built in memory as .tar.bz2, then
 * fetched or written to disk, extracted, loaded, spoken and deleted. The last two tests load the
 * ZH voice from a one-line model file and check how mood and medication replies turn into care
 * events and status text.
 */
package ai.cylara.edgellm

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SpeechJobsTest {
    private val model by lazy { startModel() }
    private val files by lazy { model.getApplication<Application>().filesDir }

    /**
     * Each entry's content is its own name, so an extracted file can be checked against its path.
     * The size must be set before writing, because the tar stream rejects bytes beyond it.
     */
    private fun pack(vararg names: String): ByteArray {
        val out = ByteArrayOutputStream()
        TarArchiveOutputStream(BZip2CompressorOutputStream(out)).use { tar ->
            for (n in names) {
                tar.putArchiveEntry(TarArchiveEntry(n).apply { size = n.length.toLong() })
                tar.write(n.toByteArray())
                tar.closeArchiveEntry()
            }
        }
        return out.toByteArray()
    }

    @Test
    fun voicePackIsFetchedLoadedAndSpoken() = runBlocking {
        val server = FileServer(mapOf("/en.tar.bz2" to pack("model.onnx", "espeak/phontab")))
        val tmp = File(model.getApplication<Application>().cacheDir, "en.tar.bz2")
        assertTrue(fetchAndExtractPack(server.url("/en.tar.bz2"), tmp, model, File(files, "tts/en"), "EN"))
        server.stop()
        // idle runs after the server stops; status text posted to main appears only then.
        idle()
        assertEquals("解壓縮EN…", model.downloadInfo)
        assertFalse(tmp.exists())
        assertEquals("espeak/phontab", File(files, "tts/en/espeak/phontab").readText())
        assertTrue(LoadVoiceBlock(model, SherpaTts.Voice.EN)().isSuccess)
        assertEquals("en", model.nv("zh", "tw", "en"))
        // No tts/tw folder exists, so loading TW must fail.
        assertTrue(LoadVoiceBlock(model, SherpaTts.Voice.TW)().isFailure)
        assertTrue(SpeakTextBlock(model, "Hello")().isSuccess)
        // With null audio the block returns null rather than a Result.
        assertNull(SayAndWaitBlock(null, model)())
        assertTrue(SayAndWaitBlock(model.sherpaTts.generate("Hi"), model)()!!.isSuccess)
    }

    @Test
    fun recognitionModelIsExtractedLoadedAndDeleted() = runBlocking {
        val archive = File(files, "asr.tar.bz2").apply { writeBytes(pack("sv/model.int8.onnx", "sv/tokens.txt", "sv/test.wav")) }
        // OfflineRecognizer requires model.int8.onnx and tokens.txt, so loading before extraction
        // throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { LoadAsrBlock(model)() } }
        val dir = File(model.sherpaAsr.dirPath)
        // Only the two listed base names are kept, flattened out of sv/, and test.wav is skipped.
        VoicePack.extractSome(archive, dir, setOf("model.int8.onnx", "tokens.txt"))
        assertEquals(listOf("model.int8.onnx", "tokens.txt"), dir.list()!!.sorted())
        LoadAsrBlock(model)()
        model.loadSherpaAsr()
        assertTrue(model.deleteSherpaDirectory())
        assertFalse(dir.exists())
    }

    private suspend fun loadZh() {
        File(files, "tts/zh").mkdirs()
        // OfflineTts only checks that model.onnx exists, so any content will do.
        File(files, "tts/zh/model.onnx").writeText("vits")
        assertTrue(LoadVoiceBlock(model, SherpaTts.Voice.ZH)().isSuccess)
    }

    @Test
    fun moodRepliesAreLogged() = runBlocking {
        loadZh()
        model.greetActive = true
        model.onMoodReply("bad")
        // A bad mood logs a wake confirmation first, then the emotion entry as WARNING.
        assertEquals(listOf(EventType.WAKE_CONFIRMED to Severity.NORMAL, EventType.EMOTION_LOG to Severity.WARNING),
            model.events.map { it.type to it.severity })
        assertEquals("✓ 已記錄 情緒：心情不好 \uD83D\uDE1F", model.greetMessage)
        assertFalse(model.greetActive)
        model.onMoodReply("good")
        // A good mood is logged as NORMAL.
        assertEquals(Severity.NORMAL, model.events.last().severity)
    }

    @Test
    fun medicationRepliesAreResolved() = runBlocking {
        loadZh()
        model.expectedMedCode = "A7"
        suspend fun resolve(intent: ChatViewModel.MedIntent) {
            model.medActive = true
            ResolveMedBlock(intent, model)()
            assertFalse(model.medActive)
        }
        resolve(ChatViewModel.MedIntent.CONFIRMED)
        // The timestamp is zeroed so the whole event can be compared.
        assertEquals(CareEvent(EventType.MED_TAKEN, Severity.NORMAL, "確認服藥（藥包：A7）", 0), model.events.last().copy(timestampMillis = 0))
        resolve(ChatViewModel.MedIntent.REFUSED)
        assertEquals(EventType.MED_SKIPPED to Severity.WARNING, model.events.last().let { it.type to it.severity })
        resolve(ChatViewModel.MedIntent.NOT_YET)
        assertEquals("提醒：稍後再確認", model.medMessage)
        resolve(ChatViewModel.MedIntent.UNCLEAR)
        assertEquals("提醒：稍後再確認", model.medMessage)
        // Only confirmed and refused replies add events; not-yet and unclear replies only set the
        // reminder text.
        assertEquals(2, model.events.size)
    }
}
