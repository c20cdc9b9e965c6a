/*
 * Closes the chat model's engine and returns a Result instead of throwing on failure.
 */
package ai.cylara.edgellm

internal class CloseLlmBlock(
    private val model: ChatViewModel,
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            model.engine.close()
            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }
}
