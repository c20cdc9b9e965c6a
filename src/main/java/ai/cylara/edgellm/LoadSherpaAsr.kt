/*
 * Loads sherpaAsr and returns whatever its load call returns.
 */
package ai.cylara.edgellm

suspend fun ChatViewModel.loadSherpaAsr() = sherpaAsr.load()
