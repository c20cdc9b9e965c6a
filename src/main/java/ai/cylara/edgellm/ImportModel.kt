/*
 * Imports the model at uri through model.repo and returns its ModelFile.
 */
package ai.cylara.edgellm

import android.net.Uri

fun importModel(model: ChatViewModel, uri: Uri): ModelFile {
    return model.repo.importFrom(uri)
}
