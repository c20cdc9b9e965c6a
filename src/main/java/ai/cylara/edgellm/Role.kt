/*
 * Speaker of a chat Message.
 */
package ai.cylara.edgellm

enum class Role { User, Assistant }
