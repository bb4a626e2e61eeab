/*
 * Registers a NetworkAdapter type with NetworkRegistry by its fully qualified class name; the
 * KClass overload delegates to the Class overload.
 */
package io.bravovia.extensions

import io.bravovia.networks.NetworkAdapter
import io.bravovia.networks.NetworkRegistry
import kotlin.reflect.KClass

fun <T : NetworkAdapter> addNetworkAdapter(clazz: KClass<T>): Boolean =
  addNetworkAdapter(clazz.java)

fun <T : NetworkAdapter> addNetworkAdapter(clazz: Class<T>): Boolean =
  NetworkRegistry.addAdapter(clazz.name)
