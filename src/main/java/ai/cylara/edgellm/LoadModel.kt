package ai.cylara.edgellm

/** 把 [m] 載入引擎。 */
suspend fun ChatViewModel.loadModel(m: ModelFile): LoadResult =
    engine.load(m, backend)
