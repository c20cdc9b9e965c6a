/*
 * Speaks the text through sherpaTts and returns success, or a failed Result carrying whatever
 * Throwable was thrown.
 */
package ai.cylara.edgellm

internal class SpeakTextBlock(
    private val model: ChatViewModel,
    private val text: String,
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            model.sherpaTts.speak(text)
            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }
}
