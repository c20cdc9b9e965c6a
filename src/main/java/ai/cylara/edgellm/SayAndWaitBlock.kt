/*
 * Plays pre-generated audio through sherpaTts. It returns null when no audio was given, and
 * otherwise success or the caught failure.
 */
package ai.cylara.edgellm

import com.k2fsa.sherpa.onnx.GeneratedAudio

internal class SayAndWaitBlock(
    private val audio: GeneratedAudio?,
    private val model: ChatViewModel,
) {
    suspend operator fun invoke(): Result<Unit>? {
        if (audio == null) return null
        return try {
            model.sherpaTts.play(audio)
            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }
}
