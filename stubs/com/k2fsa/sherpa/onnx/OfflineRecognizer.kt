// Stand-in for the sherpa-onnx speech library, which no registry here serves: it checks the
// recognition model's files and recognises nothing.
package com.k2fsa.sherpa.onnx

import java.io.File

/**
 * The real class is built from a config, not a folder.
 */
class OfflineRecognizer(modelDir: String) {
    init {
        for (name in listOf("model.int8.onnx", "tokens.txt")) {
            require(File(modelDir, name).isFile) { "No $name in $modelDir" }
        }
    }
}
