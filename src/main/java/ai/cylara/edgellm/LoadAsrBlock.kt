/*
 * Loads the model's sherpaAsr, and any exception reaches the caller.
 */
package ai.cylara.edgellm

internal class LoadAsrBlock(
    private val model: ChatViewModel,
) {
    suspend operator fun invoke() {
        model.sherpaAsr.load()
    }
}
