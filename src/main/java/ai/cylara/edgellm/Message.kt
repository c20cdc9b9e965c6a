/*
 * One chat line; send adds a User line, then an empty Assistant line.
 */
package ai.cylara.edgellm

data class Message(val role: Role, val text: String)
