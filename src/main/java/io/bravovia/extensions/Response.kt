/*
 * Validates API responses: a null or unsuccessful response counts as a failure, and the require
 * functions throw ResponseException instead of returning it.
 */
package io.bravovia.extensions

import io.bravovia.api.models.Response
import io.bravovia.api.models.ResponseException

fun Response<*>?.isSuccess(): Boolean = this != null && isSuccessful

fun <T> requireSuccess(response: Response<T>?): Response<T> =
  if (response != null && response.isSuccessful) response else throw ResponseException(response?.error?.toString())

fun <T> requireResult(response: Response<T>?): T {
  // A successful response with a null body still fails, because requireNotNull throws
  // IllegalArgumentException.
  return requireNotNull(requireSuccess(response).body)
}
