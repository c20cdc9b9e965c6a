package ai.cylara.edgellm

import android.app.Application
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

// Model files kept under modelsDir.
class ModelRepo(private val app: Application, val modelsDir: File) {
    init { modelsDir.mkdirs() }

    // Copies the picked file into modelsDir under its own name.
    fun importFrom(uri: Uri): ModelFile {
        val resolver = app.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: File(uri.path!!).name
        val dest = File(modelsDir, name)
        // A null stream throws; a same-named model is overwritten.
        resolver.openInputStream(uri)!!.use { input -> dest.outputStream().use { input.copyTo(it) } }
        return ModelFile(name, dest)
    }
}
