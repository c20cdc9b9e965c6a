/*
 * Outcome of a load: a success flag and a message describing it.
 */
package ai.cylara.edgellm

data class LoadResult(val ok: Boolean, val message: String)
