/*
 * Acts on a classified medication reply by logging an event where needed, setting medMessage and
 * speaking a reply it waits on. Every branch then clears medActive. The flag is cleared after
 * sayAndWait returns, so medActive stays true while the reply is spoken.
 */
package ai.cylara.edgellm

internal class ResolveMedBlock(
    private val intent: ChatViewModel.MedIntent,
    private val model: ChatViewModel,
) {
    suspend operator fun invoke() {
        when (intent) {
            ChatViewModel.MedIntent.CONFIRMED -> {
                // A blank expectedMedCode, meaning empty or only whitespace, gives the plain note.
                // Otherwise the code is appended, so code A12 gives 確認服藥（藥包：A12）.
                val note = if (model.expectedMedCode.isBlank()) {
                    "確認服藥"
                } else {
                    "確認服藥（藥包：${model.expectedMedCode}）"
                }
                // The event is logged before the spoken reply starts.
                model.addEvent(EventType.MED_TAKEN, Severity.NORMAL, note)
                model.medMessage = model.t(
                    "✓ 已記錄 MED_TAKEN", "✓ Recorded MED_TAKEN")
                model.sayAndWait(
                    model.nv(
                        "好，我記下來了，${model.elderName} 真棒。",
                        "好，我記起來矣，你真好！",
                        "Great, I've noted it down. Well done, ${model.elderName}!")
                )
                model.medActive = false
            }
            // NOT_YET logs no event and only updates the message and the spoken reminder.
            ChatViewModel.MedIntent.NOT_YET -> {
                model.medMessage = model.t(
                    "提醒：稍後再確認", "Will check again later")
                model.sayAndWait(
                    model.nv(
                        "好，吃完再跟我說喔。", "好，食了才共我講喔。",
                        "Okay, tell me once you've taken it.")
                )
                model.medActive = false
            }
            ChatViewModel.MedIntent.REFUSED -> {
                // A refusal is logged at WARNING severity, unlike the NORMAL confirmation.
                model.addEvent(
                    EventType.MED_SKIPPED, Severity.WARNING,
                    "長者表示不服藥，待照服員到府確認")
                model.medMessage = model.t(
                    "已記錄 MED_SKIPPED（待照服員）",
                    "Recorded MED_SKIPPED (for the care worker)")
                model.sayAndWait(
                    model.nv(
                        "好，我先記下來，等照服員來看看你。",
                        "好，我先記起來，等照顧的人來看你。",
                        "Okay, I'll note it down and ask the caregiver to check on you.")
                )
                model.medActive = false
            }
            // UNCLEAR logs nothing, speaks nothing and leaves medMessage unchanged. It only clears
            // medActive.
            ChatViewModel.MedIntent.UNCLEAR -> {
                model.medActive = false
            }
        }
    }
}
