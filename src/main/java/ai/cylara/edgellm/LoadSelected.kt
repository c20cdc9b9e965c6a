/*
 * Loads modelFile into model.engine with the view model's current backend.
 */
package ai.cylara.edgellm

fun loadSelected(model: ChatViewModel, modelFile: ModelFile): LoadResult {
    return model.engine.load(modelFile, model.backend)
}
