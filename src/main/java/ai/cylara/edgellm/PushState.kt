/*
 * Sends a JSON state patch for this deviceId to CareApi on Dispatchers.IO.
 */
package ai.cylara.edgellm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun ChatViewModel.pushState(api: CareApi, patch: JSONObject) {
    withContext(Dispatchers.IO) { api.patchState(deviceId, patch) }
}
