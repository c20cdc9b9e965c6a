/*
 * Loads one voice's OfflineTts from its folder and plays generated audio as mono float PCM on a
 * fresh AudioTrack for each clip. Until a voice loads, generate gives null and speak does nothing.
 */
package ai.cylara.edgellm

import android.media.AudioFormat
import android.media.AudioTrack
import com.k2fsa.sherpa.onnx.GeneratedAudio
import com.k2fsa.sherpa.onnx.OfflineTts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File

// Text to speech; each voice pack lies in root/<voice name in lower case>.
class SherpaTts(private val root: File) {
    enum class Voice { ZH, TW, EN }

    var voice = Voice.ZH
    private var tts: OfflineTts? = null

    fun load(voice: Voice) {
        // If the constructor throws, tts and voice both keep their previous values.
        tts = OfflineTts(File(root, voice.name.lowercase()).path)
        this.voice = voice
    }

    fun generate(text: String): GeneratedAudio? = tts?.generate(text)

    // Plays the audio and returns once it has been heard.
    suspend fun play(audio: GeneratedAudio) = withContext(Dispatchers.IO) {
        val format = AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
            .setSampleRate(audio.sampleRate).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()
        // Each float sample takes four bytes, so the buffer holds the whole clip.
        val track = AudioTrack.Builder().setAudioFormat(format).setBufferSizeInBytes(audio.samples.size * 4).build()
        try {
            track.play()
            track.write(audio.samples, 0, audio.samples.size, AudioTrack.WRITE_BLOCKING)
            // Waits for the clip's length before stopping: 3200 samples at 16000 Hz take 200 ms.
            delay(audio.samples.size * 1000L / audio.sampleRate)
            track.stop()
        } finally {
            track.release()
        }
    }

    suspend fun speak(text: String) {
        generate(text)?.let { play(it) }
    }
}
