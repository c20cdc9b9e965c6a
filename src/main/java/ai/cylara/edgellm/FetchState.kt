/*
 * Fetches the state JSON for this deviceId from the api.
 */
package ai.cylara.edgellm

import org.json.JSONObject

suspend fun ChatViewModel.fetchState(api: CareApi): JSONObject = api.getState(deviceId)
