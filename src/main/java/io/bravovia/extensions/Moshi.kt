/*
 * Kotlin-friendly helpers around one shared default Moshi instance, converting between JSON
 * strings, maps and objects typed by KClass or a reified type.
 */
package io.bravovia.extensions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlin.reflect.KClass

/**
 * The Moshi instance is built on the first read of MOSHI and reused by every later read.
 */
private val moshiDelegate = lazy { Moshi.Builder().build() }

val MOSHI: Moshi get() = moshiDelegate.value

internal fun <T : Any> Moshi.Builder.add(clazz: KClass<T>, adapter: JsonAdapter<T>): Moshi.Builder =
  add(clazz.java, adapter)

inline fun <reified T : Any> Moshi.fromJson(value: String): T? =
  adapter(T::class.java).fromJson(value)

fun <T : Any> Moshi.fromJson(value: String, clazz: KClass<T>): T? =
  adapter(clazz.java).fromJson(value)

// Converts the map to JSON first, then parses it as the requested class
fun <T : Any> Moshi.fromMap(map: Map<*, *>, clazz: KClass<out T>): T? =
  fromJson(toJson(map, Map::class), clazz)

/**
 * The adapter comes from clazz, which defaults to the runtime class of value, so a subtype is
 * serialized with its own adapter.
 */
fun <T : Any> Moshi.toJson(value: T, clazz: KClass<out T> = value::class): String =
  adapter<T>(clazz.java).toJson(value)
