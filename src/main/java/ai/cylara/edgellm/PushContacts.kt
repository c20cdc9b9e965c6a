/*
 * Sends this device's tiered contact lists to CareApi on Dispatchers.IO, off the caller's thread.
 */
package ai.cylara.edgellm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChatViewModel.pushContacts(api: CareApi, tiers: List<List<String>>) {
    withContext(Dispatchers.IO) { api.setContacts(deviceId, tiers) }
}
