/*
 * Forwards a JSON state patch for the given elder to CareApi.patchState unchanged.
 */
package ai.cylara.edgellm

import org.json.JSONObject

suspend fun patchElderState(api: CareApi, elderId: String, patch: JSONObject) =
    api.patchState(elderId, patch)
