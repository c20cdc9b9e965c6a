/*
 * Figures for one generated reply; metrics starts at all zero.
 */
package ai.cylara.edgellm

data class GenMetrics(val firstTokenMs: Long, val totalMs: Long, val steps: Int)
