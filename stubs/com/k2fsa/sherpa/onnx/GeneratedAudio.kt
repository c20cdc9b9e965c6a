// Stand-in for the sherpa-onnx speech library, which no registry here serves: audio that OfflineTts gives.
package com.k2fsa.sherpa.onnx

class GeneratedAudio(val samples: FloatArray, val sampleRate: Int)
