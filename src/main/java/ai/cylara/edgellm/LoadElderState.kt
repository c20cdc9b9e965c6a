/*
 * Returns the JSONObject that api.getState gives for elderId, unchanged.
 */
package ai.cylara.edgellm

import org.json.JSONObject

fun loadElderState(api: CareApi, elderId: String): JSONObject {
    return api.getState(elderId)
}
