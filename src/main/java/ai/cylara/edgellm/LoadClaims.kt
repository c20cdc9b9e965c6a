/*
 * Returns the claim rows that api.claims gives for elderId, unchanged.
 */
package ai.cylara.edgellm

fun loadClaims(api: CareApi, elderId: String): List<CareApi.ClaimRow> {
    return api.claims(elderId)
}
