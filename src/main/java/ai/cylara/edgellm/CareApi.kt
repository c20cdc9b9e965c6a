/*
 * Maps the care server's HTTP API onto blocking calls. Each method builds a path, json() joins it
 * to baseUrl and sends the body as UTF-8 JSON, request() returns the answer bytes, and org.json
 * turns them into rows. register stores the new id in me, which meContacts and removeLink put in
 * their paths, so register must run before them. Photo download and upload turn every failure into
 * null or false.
 */
package ai.cylara.edgellm

import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

// Blocking client of the care server; a non-2xx answer throws IOException.
class CareApi(private val baseUrl: String) {
    data class ClaimRow(val by: String, val timestampMillis: Long)

    // This device's id, once registered.
    var me = ""

    /**
     * A reply without an id makes getString throw JSONException and leaves me as it was.
     */
    fun register(role: String, name: String, region: String): String {
        val body = JSONObject().put("role", role).put("name", name).put("region", region)
        me = JSONObject(json("POST", "/register", body)).getString("id")
        return me
    }

    fun getState(id: String) = JSONObject(json("GET", "/state/$id"))

    // The JVM's HttpURLConnection refuses PATCH, so the patch is posted.
    fun patchState(id: String, patch: JSONObject) {
        json("POST", "/state/$id", patch)
    }

    fun setContacts(id: String, tiers: List<List<String>>) {
        json("PUT", "/contacts/$id", JSONObject().put("tiers", JSONArray(tiers.map { JSONArray(it) })))
    }

    fun meContacts() = objects(json("GET", "/contacts/$me")).map {
        UserRow(it.getString("id"), it.getString("name"), it.getString("role"))
    }

    fun removeLink(id: String) {
        json("DELETE", "/links/$me/$id")
    }

    fun postEvent(elderId: String, type: String, severity: String, text: String, by: String) {
        val body = JSONObject().put("type", type).put("severity", severity).put("text", text).put("by", by)
        json("POST", "/events/$elderId", body)
    }

    /**
     * type and severity must equal the enum constant names exactly, or valueOf throws
     * IllegalArgumentException; the server's order is replaced by the TimestampDescending order.
     */
    fun timeline(elderId: String) = objects(json("GET", "/events/$elderId")).map {
        CareEvent(EventType.valueOf(it.getString("type")), Severity.valueOf(it.getString("severity")),
            it.getString("text"), it.getLong("timestampMillis"))
    }.sortedWith(TimestampDescending())

    fun claims(elderId: String) = objects(json("GET", "/claims/$elderId")).map {
        ClaimRow(it.getString("by"), it.getLong("timestampMillis"))
    }

    fun listPhotos(id: String): List<String> = JSONArray(json("GET", "/photos/$id")).let { a -> List(a.length()) { a.getString(it) } }

    fun photoUrl(id: String, name: String) = "$baseUrl/photos/$id/${encode(name)}"

    /**
     * url is used as given, not joined to baseUrl; any HTTP, I/O or URL error gives null.
     */
    fun downloadBytes(url: String): ByteArray? = runCatching { request("GET", url, null) }.getOrNull()

    fun uploadPhoto(id: String, bytes: ByteArray, name: String) =
        runCatching { request("POST", "$baseUrl/photos/$id?name=${encode(name)}", bytes) }.isSuccess

    /**
     * URLEncoder writes a space as +, which is then turned into %20; a literal + was already
     * encoded as %2B, so "a b+c" gives "a%20b%2Bc".
     */
    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20")

    private fun objects(text: String) = JSONArray(text).let { a -> List(a.length()) { a.getJSONObject(it) } }

    private fun json(method: String, path: String, body: JSONObject? = null) =
        request(method, baseUrl + path, body?.toString()?.toByteArray()).decodeToString()

    private fun request(method: String, url: String, body: ByteArray?): ByteArray {
        val c = URL(url).openConnection() as HttpURLConnection
        try {
            c.requestMethod = method
            if (body != null) {
                c.doOutput = true
                c.outputStream.use { it.write(body) }
            }
            // Reading responseCode sends the request after the body has been written; the body of
            // an error answer is not read.
            if (c.responseCode !in 200..299) throw IOException("$method $url: HTTP ${c.responseCode}")
            return c.inputStream.use { it.readBytes() }
        } finally {
            c.disconnect()
        }
    }
}
