/*
 * Asks CareApi to remove the link with this id, and errors propagate.
 */
package ai.cylara.edgellm

internal class RemoveContactBlock(
    private val api: CareApi,
    private val id: String,
) {
    suspend operator fun invoke() {
        api.removeLink(id)
    }
}
