/*
 * Robolectric test helpers: a ChatViewModel taken from a fully set-up MainActivity, a call that
 * runs pending main-looper tasks such as ChatViewModel's posts, and a local file server.
 */
package ai.cylara.edgellm

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

fun startModel(): ChatViewModel = Robolectric.buildActivity(MainActivity::class.java).setup().get().model

fun idle() = shadowOf(Looper.getMainLooper()).idle()

// Serves fixed files on 127.0.0.1 and keeps the Authorization header of each request.
class FileServer(files: Map<String, ByteArray>) {
    val auth = mutableListOf<String?>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            auth += ex.requestHeaders.getFirst("Authorization")
            val body = files[ex.requestURI.path]
            // An unknown path answers 404 with length -1, meaning no body; a known path sends its
            // exact length.
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            ex.responseBody.use { if (body != null) it.write(body) }
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    fun stop() = server.stop(0)
}
