/*
 * Pairs a speed label with its numeric narration speed.
 */
package unnamed

data class AudioNarrationSpeedModel(val speed: String, val speedInfo:Float)
