/*
 * Returns the CareEvent list that api.timeline gives for elderId, unchanged.
 */
package ai.cylara.edgellm

fun loadElderTimeline(api: CareApi, elderId: String): List<CareEvent> {
    return api.timeline(elderId)
}
