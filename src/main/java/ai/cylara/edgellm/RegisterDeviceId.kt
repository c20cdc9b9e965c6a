/*
 * Passes role, name and region to CareApi.register and returns its result unchanged.
 */
package ai.cylara.edgellm

suspend fun registerDeviceId(api: CareApi, role: String, name: String, region: String) =
    api.register(role, name, region)
