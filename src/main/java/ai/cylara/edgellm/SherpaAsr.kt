package ai.cylara.edgellm

import com.k2fsa.sherpa.onnx.OfflineRecognizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Speech recognition from the model files in dirPath.
class SherpaAsr(val dirPath: String) {
    private var recognizer: OfflineRecognizer? = null

    suspend fun load() {
        // Built on Dispatchers.IO so the caller's thread is not blocked.
        recognizer = withContext(Dispatchers.IO) { OfflineRecognizer(dirPath) }
    }
}
