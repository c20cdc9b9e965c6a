/*
 * Records the user's mood answer by logging a wake confirmation and a mood event, showing the
 * label, and speaking a reply in the chosen language. greetActive is cleared only after sayAndWait
 * returns.
 */
package ai.cylara.edgellm

internal suspend fun ChatViewModel.onMoodReply(mood: String) {
    // Any mood other than good or ok gets the unhappy label and WARNING severity.
    val (label, sev) = when (mood) {
        "good" -> "心情不錯 \uD83D\uDE0A" to Severity.NORMAL
        "ok" -> "心情普通 \uD83D\uDE10" to Severity.NORMAL
        else -> "心情不好 \uD83D\uDE1F" to Severity.WARNING
    }
    addEvent(EventType.WAKE_CONFIRMED, Severity.NORMAL, "AI 問候完成，起床確認")
    addEvent(EventType.EMOTION_LOG, sev, label)
    greetMessage =
        t(
            "✓ 已記錄 情緒：",
            "✓ Recorded mood: ",
        ) + label
    val reply =
        if (mood == "bad") {
            nv(
                "辛苦了，我會請家人多關心你。",
                "辛苦矣，我會請厝裡的人較關心你。",
                "I'm sorry to hear that. I'll ask your family to check on you.",
            )
        } else {
            nv(
                "太好了，祝你有美好的一天！",
                "真好！祝你今仔日好心情！",
                "Wonderful! Have a lovely day!",
            )
        }
    sayAndWait(reply)
    greetActive = false
}
