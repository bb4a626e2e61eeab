/*
 * Ties the NetPerform SDK to the consent-network lifecycle: onInitialize builds a
 * NetPerformContext and calls init, while onStart and onStop start and stop the SDK through one
 * shared listener that only logs state changes. Debuggable apps use the pre-production environment
 * and other builds load a bundled config file.
 */
package io.bravovia.adapters

import android.content.Context
import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import com.vodafone.netperform.NetPerformContext
import com.vodafone.netperform.NetPerformStateListener
import io.bravovia.BravoviaLog
import io.bravovia.models.Extras
import io.bravovia.networks.ConsentNetworkAdapter
import io.bravovia.networks.iab.TcfConfig

class NetPerformAdapter :
    ConsentNetworkAdapter("netperform", "NetPerform", "7.0.4.1") {

    /**
     * The environment is chosen from the app's debuggable flag, so a build without that flag never
     * reaches pre-production.
     */
    private fun getInstance(context: Context) = if (isDebug(context)) {
        NetPerformContext(context, NetPerformContext.NetPerformEnvironment.PRE_PRODUCTION)
    } else {
        NetPerformContext(context, CONFIG_FILE)
    }

    private fun isDebug(context: Context): Boolean =
        context.applicationInfo.flags and FLAG_DEBUGGABLE != 0

    override suspend fun onInitialize(context: Context, extras: Extras) {
        getInstance(context).init()
    }

    override suspend fun onStart(context: Context) {
        NetPerformContext.start(stateListener)
    }

    /**
     * Stop is only sent when isInitialized() reports true, while onStart makes no such check.
     */
    override suspend fun onStop(context: Context) {
        if (isInitialized()) {
            NetPerformContext.stop(stateListener)
        }
    }

    override val tcfConfig: TcfConfig = NetPerformTcfConfig

    companion object {
        private const val CONFIG_FILE =
            "bravovia_netperform_android_2020121501_lz_sdk1_ext_v700.cfg"
    }

    /**
     * The same listener instance goes to both start and stop.
     */
    private val stateListener = StateListener()

    /**
     * Only started, stopped and error events are logged, and the personalization callbacks do
     * nothing.
     */
    private class StateListener : NetPerformStateListener {
        override fun onStarted() {
            BravoviaLog.d("NetPerform SDK started")
        }

        override fun onStopped() {
            BravoviaLog.d("NetPerform SDK stopped")
        }

        override fun onError(error: NetPerformStateListener.Error) {
            BravoviaLog.e("NetPerform SDK notified an error: ${error.name}")
        }

        override fun onPersonalizationUpdated() {
            // Do nothing
        }

        override fun onPersonalizedStarted() {
            // Do nothing
        }

        override fun onPersonalizedStopped() {
            // Do nothing
        }
    }
}
