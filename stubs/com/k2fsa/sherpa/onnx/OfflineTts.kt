// Stand-in for the sherpa-onnx speech library, which no registry here serves: it checks the voice
// pack's model file and speaks any text as a plain tone whose length follows the text.
package com.k2fsa.sherpa.onnx

import java.io.File
import kotlin.math.PI
import kotlin.math.sin

class OfflineTts(modelDir: String) {
    init {
        require(File(modelDir, "model.onnx").isFile) { "No voice model in $modelDir" }
    }

    /**
     * The real generate also takes speaker id and speed.
     */
    fun generate(text: String) =
        GeneratedAudio(FloatArray(text.length * 160) { 0.2f * sin(2 * PI * 440 * it / 16000).toFloat() }, 16000)
}
