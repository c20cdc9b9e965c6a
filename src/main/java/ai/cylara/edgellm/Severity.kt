/*
 * Severity of a CareEvent; only NORMAL and WARNING exist.
 */
package ai.cylara.edgellm

enum class Severity { NORMAL, WARNING }
