package ai.cylara.edgellm

import android.app.Application
import android.net.Uri
import java.io.File

/**
 * Names always end in .jpg, whatever the picked type; skipped photos are not reported.
 */
fun importPhotos(uris: List<Uri>, model: ChatViewModel) {
    // Copy each picked photo into photosDir; a failing photo is skipped.
    uris.forEach { uri ->
        runCatching {
            // Timestamp plus a random number from 0 to 9999 keeps names distinct when several
            // photos land in the same millisecond.
            val dest = File(model.photosDir, "photo_${System.currentTimeMillis()}_${(0..9999).random()}.jpg")
            // A null stream from the resolver skips the photo without creating dest.
            model.getApplication<Application>().contentResolver.openInputStream(uri)?.use { input ->
                // A copy that fails partway deletes dest, so no broken photo is left.
                try { dest.outputStream().use { input.copyTo(it) } } catch (e: Exception) { dest.delete(); throw e }
            }
        }
    }
}
