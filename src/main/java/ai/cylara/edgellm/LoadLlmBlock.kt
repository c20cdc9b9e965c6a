/*
 * Loads the given ModelFile into the engine with the model's current backend.
 */
package ai.cylara.edgellm

internal class LoadLlmBlock(
    private val model: ChatViewModel,
    private val m: ModelFile,
) {
    suspend operator fun invoke(): LoadResult =
        model.engine.load(m, model.backend)
}
