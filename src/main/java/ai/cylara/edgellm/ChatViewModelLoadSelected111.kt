package ai.cylara.edgellm

fun chatViewModelLoadSelected111(model: ChatViewModel, modelFile: ModelFile): LoadResult {
    // Loads the chosen file with the model's current backend setting.
    return model.engine.load(modelFile, model.backend)
}
