/*
 * Returns the config currently held by ConfigHolder, or null when none is set.
 */
package io.bravovia.extensions

import io.bravovia.core.ConfigHolder
import io.bravovia.config.models.Config

fun getConfig(): Config? = ConfigHolder.config.value
