/*
 * Tests the model side of ChatViewModel against a FileServer holding one 1.5 MB file. The tests
 * cover the activity's own view model, copying picked files into modelsDir, token-bearing
 * downloads with progress, cleanup after a cancel or a 404, loading, closing and a streamed reply.
 */
package ai.cylara.edgellm

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ModelJobsTest {
    private val model by lazy { startModel() }
    /**
     * The file is 1_500_000 bytes, which the expected text shows as 2 MB; toByte() wraps, giving a
     * repeating byte pattern.
     */
    private val bytes = ByteArray(1_500_000) { it.toByte() }
    private val server = FileServer(mapOf("/m.bin" to bytes))

    @After
    fun stop() = server.stop()

    private fun imported(): ModelFile {
        val picked = File(model.getApplication<Application>().cacheDir, "tiny.task").apply { writeBytes(bytes) }
        return importModel(model, Uri.fromFile(picked))
    }

    @Test
    fun startHoldsItsViewModel() {
        // The provider must return the activity's existing model from its store, not build a new
        // one.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application)
        assertSame(activity.model, ViewModelProvider(activity, factory)[ChatViewModel::class.java])
    }

    @Test
    fun importCopiesIntoModelsDir() {
        val m = imported()
        assertEquals(ModelFile("tiny.task", File(model.repo.modelsDir, "tiny.task")), m)
        assertArrayEquals(bytes, m.file.readBytes())
    }

    @Test
    fun downloadSavesWithTokenAndProgress() {
        model.hfToken = "secret"
        runBlocking { model.downloadModel("m.bin", server.url("/m.bin")) }
        idle()
        // single() also requires that exactly one request was made.
        assertEquals("Bearer secret", server.auth.single())
        assertArrayEquals(bytes, File(model.repo.modelsDir, "m.bin").readBytes())
        assertEquals(1f, model.downloadProgress)
        assertEquals("2 / 2 MB", model.downloadInfo)

        maybeBootstrap(CatalogEntry("e2b.bin", server.url("/m.bin")), model)
        idle()
        // The catalog download must omit the token, so the header logged for it is null.
        assertNull(server.auth.last())
        assertArrayEquals(bytes, File(model.repo.modelsDir, "e2b.bin").readBytes())
        assertEquals("E2B", model.downloadName)
    }

    @Test
    fun cancelledOrMissingDownloadsThrowAndLeaveNoFile() {
        model.cancelDownloadFlag = true
        // With the flag raised the download must throw, and a 404 path must throw too; neither may
        // leave c.bin or c.bin.part behind.
        assertThrows(IOException::class.java) { runBlocking { model.downloadModel("c.bin", server.url("/m.bin")) } }
        model.cancelDownloadFlag = false
        assertThrows(IOException::class.java) { runBlocking { model.downloadModel("c.bin", server.url("/none")) } }
        assertTrue(model.repo.modelsDir.list()!!.none { it.startsWith("c.bin") })
    }

    @Test
    fun loadAndClose() = runBlocking {
        val m = imported()
        model.backend = Compute.GPU
        assertTrue(loadSelected(model, m).ok)
        assertTrue(LoadLlmBlock(model, m)().message.endsWith("GPU"))
        // A file that does not exist must give a failed LoadResult.
        assertFalse(model.loadModel(ModelFile("gone", File(model.repo.modelsDir, "gone"))).ok)
        assertTrue(CloseLlmBlock(model)().isSuccess)
    }

    @Test
    fun sendStreamsTheReply() = runBlocking {
        model.loadModel(imported())
        model.send("how are you")
        assertEquals(Message(Role.User, "how are you"), model.messages[0])
        // Each streamed word arrives with a trailing space, hence the space after "you".
        assertEquals(Message(Role.Assistant, "tiny.task heard: how are you "), model.messages[1])
        // Five chunks: tiny.task, heard:, how, are, you.
        assertEquals(5, model.metrics.steps)
    }
}
