/*
 * Care event kinds; CareApi.timeline parses server strings by their exact names.
 */
package ai.cylara.edgellm

enum class EventType { WAKE_CONFIRMED, EMOTION_LOG, MED_TAKEN, MED_SKIPPED, SERVICE_STARTED }
