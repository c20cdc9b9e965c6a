/*
 * Runs CareApi and ChatViewModel's care calls against a CareServer on a free local port, with one
 * server per test that is stopped after each. The tests cover registration and state merging,
 * contact tiers and unlinking, service starts and their claims, photo import, upload and sync, and
 * error answers.
 */
package ai.cylara.edgellm

import android.app.Application
import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class CareJobsTest {
    /**
     * lazy, so errorAnswers, which never reads model, builds no activity.
     */
    private val model by lazy { startModel() }
    /**
     * Port 0 lets the system choose a free port; url reads the port that was bound.
     */
    private val server = CareServer(0)
    private val api = CareApi(server.url)

    @After
    fun stop() = server.stop()

    @Test
    fun registerAndPushOwnState() = runBlocking {
        model.deviceId = registerDeviceId(api, "elder", "Mei", "TPE")
        // A second client's registration must yield a different id.
        assertNotEquals(model.deviceId, registerDeviceId(CareApi(server.url), "elder", "Bo", "TPE"))
        model.pushState(api, JSONObject().put("mood", "ok"))
        model.pushState(api, JSONObject().put("med", "taken"))
        // Two pushes must merge into one state; the exact string relies on the keys keeping
        // insertion order.
        assertEquals("""{"mood":"ok","med":"taken"}""", model.fetchState(api).toString())
    }

    @Test
    fun contactsAreLinkedListedAndRemoved() = runBlocking {
        model.deviceId = registerDeviceId(api, "elder", "Mei", "TPE")
        val carers = listOf("Lin", "Wu").map { CareApi(server.url).apply { register("carer", it, "TPE") } }
        model.pushContacts(api, listOf(listOf(carers[0].me), listOf(carers[1].me)))
        // Links are two-way, so the carer lists the elder as a contact.
        assertEquals(listOf(UserRow(model.deviceId, "Mei", "elder")), fetchContactRows(carers[0]))
        assertEquals(listOf("Lin", "Wu"), fetchContactRows(api).map { it.name })
        // RemoveContactBlock is invoked at once; the next two checks show the link is gone on both
        // sides.
        RemoveContactBlock(api, carers[0].me)()
        assertEquals(listOf("Wu"), fetchContactRows(api).map { it.name })
        assertEquals(emptyList<UserRow>(), fetchContactRows(carers[0]))
    }

    @Test
    fun watchingAnElder() = runBlocking {
        val elder = CareApi(server.url).register("elder", "Mei", "TPE")
        patchElderState(api, elder, JSONObject().put("mood", "bad"))
        patchElderState(api, elder, JSONObject().put("mood", "ok"))
        assertEquals("ok", loadElderState(api, elder).getString("mood"))
        model.deviceName = "Lin"
        model.recordServiceStart(api, elder)
        // The pause keeps the two start timestamps apart, which the strict comparison below needs.
        Thread.sleep(5)
        model.recordServiceStart(api, elder)
        // Runs the main-looper posts so handoffStatus is set before it is read.
        idle()
        assertEquals("已記錄開始服務", model.handoffStatus)
        val events = loadElderTimeline(api, elder)
        assertEquals(listOf(EventType.SERVICE_STARTED, EventType.SERVICE_STARTED), events.map { it.type })
        assertEquals("照服員 Lin 開始到府服務", events[0].text)
        assertTrue(events[0].timestampMillis > events[1].timestampMillis)
        // Claims come in posting order, oldest first, so the newest-first timeline is reversed to
        // match.
        assertEquals(events.map { CareApi.ClaimRow("Lin", it.timestampMillis) }.reversed(), loadClaims(api, elder))
    }

    @Test
    fun photosAreImportedUploadedAndSynced() = runBlocking {
        val cache = model.getApplication<Application>().cacheDir
        val uris = listOf("a", "b").map { Uri.fromFile(File(cache, "$it.jpg").apply { writeText(it) }) }
        importPhotos(uris, model)
        val imported = model.listPhotos()
        assertEquals(imported.sortedBy { it.name }, imported)
        assertTrue(imported.map { it.readText() }.containsAll(listOf("a", "b")))

        model.deviceId = CareApi(server.url).register("elder", "Mei", "TPE")
        model.uploadElderPhotos(uris, api, model.deviceId)
        idle()
        assertEquals("已上傳 2 張到長者相框", model.photoUploadStatus)
        val names = api.listPhotos(model.deviceId)
        assertEquals(2, names.size)
        // A local srv_ file with no matching server photo must be removed by the sync.
        val stale = File(model.photosDir, "srv_gone.jpg").apply { writeText("x") }
        model.syncMyPhotos(api)
        idle()
        assertFalse(stale.exists())
        // The test expects the second listed name to hold b, the second upload.
        assertEquals("b", File(model.photosDir, "srv_${names[1]}").readText())
        assertEquals(model.listPhotos(), model.photos)
    }

    @Test
    fun errorAnswers() {
        val lost = CareApi(server.url + "/lost")
        assertThrows(IOException::class.java) { lost.getState("u1") }
        assertNull(api.downloadBytes(api.photoUrl("u1", "none.jpg")))
        assertFalse(lost.uploadPhoto("u1", byteArrayOf(1), "photo.jpg"))
    }
}
