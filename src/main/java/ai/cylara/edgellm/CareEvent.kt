/*
 * One timeline entry: its kind, severity, text and a millisecond timestamp.
 */
package ai.cylara.edgellm

data class CareEvent(val type: EventType, val severity: Severity, val text: String, val timestampMillis: Long)
