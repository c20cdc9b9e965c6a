/*
 * Posts a SERVICE_STARTED event naming deviceName, then sets handoffStatus only if posting didn't
 * throw.
 */
package ai.cylara.edgellm

suspend fun ChatViewModel.recordServiceStart(api: CareApi, elderId: String) {
        api.postEvent(elderId, "SERVICE_STARTED", "NORMAL", "照服員 $deviceName 開始到府服務", deviceName)
        main.post { handoffStatus = t("已記錄開始服務", "Service start recorded") }
    }
