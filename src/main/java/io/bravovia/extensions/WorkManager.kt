/*
 * Gets the WorkManager by calling getInstance(Context) through reflection, and falls back to the
 * no-argument getInstance when the lookup or the call throws.
 */
package io.bravovia.extensions

import android.content.Context
import androidx.work.WorkManager
import java.lang.reflect.Method

private fun getInstance(context: Context): WorkManager =
  getInstanceMethod().invoke(null, context) as WorkManager

private fun getInstanceMethod(): Method = WorkManager::class.java
  .getMethod("getInstance", Context::class.java)

internal fun getWorkManager(context: Context): WorkManager? {
  val wm = try {
    getInstance(context)
  } catch (t: Throwable) {
    null
  }
  return wm ?: WorkManager.getInstance()
}

// Legacy WorkManager has no getInstance(Context)
internal fun isLegacyWorkManager(): Boolean {
  // Only the method lookup is attempted, so the result does not depend on whether WorkManager has
  // been initialized.
  return try {
    getInstanceMethod()
    false
  } catch (t: Throwable) {
    true
  }
}
