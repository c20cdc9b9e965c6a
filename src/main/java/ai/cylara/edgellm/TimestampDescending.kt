/*
 * Orders CareEvents newest first by comparing b's timestampMillis to a's.
 */
package ai.cylara.edgellm

class TimestampDescending<T : CareEvent> : Comparator<T> {
    override fun compare(a: T, b: T) = b.timestampMillis.compareTo(a.timestampMillis)
}
