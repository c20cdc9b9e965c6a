/*
 * A model's display name paired with its file on disk.
 */
package ai.cylara.edgellm

import java.io.File

data class ModelFile(val name: String, val file: File)
