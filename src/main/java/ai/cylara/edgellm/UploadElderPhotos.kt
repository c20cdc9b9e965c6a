/*
 * Uploads each Uri's bytes as photo.jpg for the elder, then posts the count of successful uploads
 * to photoUploadStatus.
 */
package ai.cylara.edgellm

import android.app.Application
import android.net.Uri

suspend fun ChatViewModel.uploadElderPhotos(uris: List<Uri>, api: CareApi, elderId: String) {
        var ok = 0
        uris.forEach { uri ->
            val bytes = runCatching {
                getApplication<Application>().contentResolver.openInputStream(uri)?.use { it.readBytes() }
            }.getOrNull()
            // A photo counts only when uploadPhoto returns true.
            if (bytes != null && api.uploadPhoto(elderId, bytes, "photo.jpg")) ok++
        }
        main.post { photoUploadStatus = t("已上傳 ", "Uploaded ") + ok + t(" 張到長者相框", " photos to the elder frame") }
    }
