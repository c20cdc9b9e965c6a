/*
 * A downloadable model: the file name to save under and its URL.
 */
package ai.cylara.edgellm

data class CatalogEntry(val fileName: String, val url: String)
