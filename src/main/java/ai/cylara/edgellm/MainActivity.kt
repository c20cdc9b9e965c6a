/*
 * Shows one text view and acts as its own ViewModelStoreOwner. The AndroidViewModelFactory builds
 * ChatViewModel into this activity's store, and onDestroy clears that store, ending the model,
 * except during a configuration change.
 */
package ai.cylara.edgellm

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class MainActivity : Activity(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
    lateinit var model: ChatViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))[ChatViewModel::class.java]
        setContentView(TextView(this).apply { text = model.t("已就緒", "Ready") })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isChangingConfigurations) viewModelStore.clear()
    }
}
