package io.bravovia.extensions

import android.os.Build
import androidx.work.Constraints
import androidx.work.NetworkType

// API 22 and below get no network requirement
fun Constraints.Builder.setOnlyIfConnected(): Constraints.Builder =
  setRequiredNetworkType(
    if (Build.VERSION.SDK_INT <= 22) {
      // Older devices skip the connectivity check, so work may run offline.
      NetworkType.NOT_REQUIRED
    } else {
      NetworkType.CONNECTED
    }
  )
