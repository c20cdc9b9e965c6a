/*
 * Loads the chosen voice into sherpaTts, and any Throwable becomes a failed Result, so callers
 * branch without try/catch.
 */
package ai.cylara.edgellm

internal class LoadVoiceBlock(
    private val model: ChatViewModel,
    private val voice: SherpaTts.Voice,
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            model.sherpaTts.load(voice)
            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }
}
