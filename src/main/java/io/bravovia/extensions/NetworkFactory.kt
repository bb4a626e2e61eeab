/*
 * Sends events to the adapter groups NetworkRegistry returns: consent changes go to consent
 * adapters, start goes to ready adapters, and stop goes to all adapters.
 */
package io.bravovia.extensions

import android.content.Context
import io.bravovia.consent.models.ConsentData
import io.bravovia.networks.NetworkRegistry

fun NetworkRegistry.notifyConsentChange(context: Context, consent: ConsentData) {
  consentAdapters().forEach {
    it.notifyConsentChange(context, consent)
  }
}

internal fun NetworkRegistry.startReady(context: Context) {
  readyAdapters().forEach {
    it.start(context)
  }
}

fun NetworkRegistry.stopAll(context: Context) {
  allAdapters().forEach {
    it.stop(context)
  }
}
