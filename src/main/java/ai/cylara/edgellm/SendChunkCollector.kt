/*
 * Collects streamed chunks into a shared builder, rewrites the assistant message at replyIndex and
 * publishes timing metrics after each chunk. The Ref counters persist across emits.
 */
package ai.cylara.edgellm

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class SendChunkCollector<T>(
    private val steps: Ref.IntRef,
    private val firstTokenMs: Ref.LongRef,
    private val startNs: Long,
    private val sb: StringBuilder,
    private val replyIndex: Int,
    private val model: ChatViewModel,
) : FlowCollector<T> {
    override suspend fun emit(chunk: T) {
        steps.element += 1
        // Zero means unset, so only the first chunk records time-to-first-token.
        if (firstTokenMs.element == 0L) {
            firstTokenMs.element = (System.nanoTime() - startNs) / 1_000_000
        }
        sb.append(chunk)
        val now = System.nanoTime()
        val totalMs = (now - startNs) / 1_000_000
        // The update is skipped if messages has shrunk.
        if (replyIndex <= model.messages.lastIndex) {
            model.messages[replyIndex] =
            Message(Role.Assistant, sb.toString())
        }
        model.metrics = GenMetrics(firstTokenMs.element, totalMs,
        steps.element)
    }
}
