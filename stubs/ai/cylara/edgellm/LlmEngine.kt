// Stand-in for the on-device LLM runtime, which no registry here serves: it loads any non-empty
// model file and streams back a plain reply to the prompt, word by word.
package ai.cylara.edgellm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

class LlmEngine {
    private var loaded: ModelFile? = null

    fun load(m: ModelFile, backend: Compute): LoadResult {
        loaded = m.takeIf { it.file.length() > 0 }
        return if (loaded == null) LoadResult(false, "Missing or empty model: ${m.file}")
        else LoadResult(true, "Loaded ${m.name} on $backend")
    }

    fun generate(prompt: String): Flow<String> {
        val m = checkNotNull(loaded) { "No model loaded" }
        return "${m.name} heard: $prompt".split(" ").map { "$it " }.asFlow()
    }

    fun close() {
        loaded = null
    }
}
