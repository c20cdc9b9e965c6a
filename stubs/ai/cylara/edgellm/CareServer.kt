// Stand-in for the care server: the JDK's HttpServer on 127.0.0.1, everything kept in memory.
// It registers users, merges state, links contacts, stamps events, derives service claims from
// SERVICE_STARTED events and keeps photo bytes.
package ai.cylara.edgellm

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress

class CareServer(port: Int) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    private var next = 0
    private val users = mutableMapOf<String, JSONObject>()
    private val states = mutableMapOf<String, JSONObject>()
    private val links = mutableMapOf<String, MutableSet<String>>()
    private val events = mutableMapOf<String, MutableList<JSONObject>>()
    private val photos = mutableMapOf<String, MutableMap<String, ByteArray>>()

    init {
        server.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun linked(id: String) = links.getOrPut(id) { mutableSetOf() }
    private fun eventsOf(id: String) = events.getOrPut(id) { mutableListOf() }
    private fun photosOf(id: String) = photos.getOrPut(id) { linkedMapOf() }

    private fun handle(ex: HttpExchange) {
        val p = ex.requestURI.path.split("/").drop(1) + ""
        val m = ex.requestMethod
        val body = ex.requestBody.readBytes()
        val json by lazy { JSONObject(body.decodeToString()) }
        val answer: Any? = when ("$m ${p[0]}") {
            "POST register" -> {
                val id = "u${++next}"
                users[id] = JSONObject().put("id", id).put("name", json.getString("name")).put("role", json.getString("role"))
                JSONObject().put("id", id)
            }
            "GET state" -> states[p[1]] ?: JSONObject()
            "POST state" -> states.getOrPut(p[1]) { JSONObject() }.apply { json.keys().forEach { put(it, json.get(it)) } }
            "PUT contacts" -> {
                val tiers = json.getJSONArray("tiers")
                for (i in 0 until tiers.length()) {
                    val tier = tiers.getJSONArray(i)
                    for (j in 0 until tier.length()) {
                        linked(p[1]) += tier.getString(j)
                        linked(tier.getString(j)) += p[1]
                    }
                }
                JSONObject()
            }
            "GET contacts" -> JSONArray(linked(p[1]).mapNotNull { users[it] })
            "DELETE links" -> {
                linked(p[1]) -= p[2]
                linked(p[2]) -= p[1]
                JSONObject()
            }
            "POST events" -> json.put("timestampMillis", System.currentTimeMillis()).also { eventsOf(p[1]) += it }
            "GET events" -> JSONArray(eventsOf(p[1]))
            "GET claims" -> JSONArray(eventsOf(p[1]).filter { it.getString("type") == "SERVICE_STARTED" }
                .map { JSONObject().put("by", it.getString("by")).put("timestampMillis", it.getLong("timestampMillis")) })
            "POST photos" -> {
                val name = "${++next}_" + ex.requestURI.query.orEmpty().substringAfter("name=")
                photosOf(p[1])[name] = body
                JSONObject().put("name", name)
            }
            "GET photos" -> if (p[2].isEmpty()) JSONArray(photosOf(p[1]).keys) else photosOf(p[1])[p[2]]
            else -> null
        }
        val bytes = if (answer is ByteArray) answer else answer?.toString()?.toByteArray()
        ex.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        ex.responseBody.use { if (bytes != null) it.write(bytes) }
    }
}
