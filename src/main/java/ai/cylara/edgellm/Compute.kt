package ai.cylara.edgellm

// Compute backend a model runs on.
enum class Compute { CPU, GPU }
