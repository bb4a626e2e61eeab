/*
 * Reads and writes Response<T> with the keys error, result and success, using types[0] as the
 * adapter type for result. fromJson records in a mask which of the three keys appeared, then calls
 * Response's default-argument constructor so absent fields take their declared defaults. error and
 * result may be null, but success may not. The constructor is resolved once and cached in a
 * volatile field.
 */
package io.bravovia.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ResponseJsonAdapter<T>(moshi: Moshi, types: Array<out Type>) : JsonAdapter<Response<T>>() {

  private val options: JsonReader.Options = JsonReader.Options.of("error", "result", "success")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "error")

  /**
   * types[0] supplies the concrete type for T, so an empty types array fails here.
   */
  private val nullableTAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(),
      "result")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

  @Volatile
  private var constructorRef: Constructor<Response<T>>? = null

  override fun fromJson(reader: JsonReader): Response<T> {
    var error: Any? = null
    var result: T? = null
    // The value false only fills the primitive slot; if the key is absent, its mask bit stays set
    // and the constructor's own default is used instead.
    var success: Boolean? = false
    // Bits 0, 1 and 2 stand for error, result and success, and each read clears its bit. For
    // example, {"success":true} clears only bit 2, giving -5, so error and result take their
    // defaults.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null still clears the bit, so an explicit null replaces the default for
            // error.
            error = nullableAnyAdapter.fromJson(reader)
            mask = mask and 4294967294L.toInt()
        }
        1 -> {
            result = nullableTAnyAdapter.fromJson(reader)
            mask = mask and 4294967293L.toInt()
        }
        2 -> {
            // Unlike error and result, an explicit null for success throws.
            success = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
            mask = mask and 4294967291L.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<Response<T>>? = constructorRef
    val result_ = if (localConstructor == null) {
      // The cast is unchecked because reflection cannot carry T, and both the error and result
      // parameters are looked up as Any.
      @Suppress("UNCHECKED_CAST")
      val newConstructor = Response::class.java.getDeclaredConstructor(Any::class.java,
          Any::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<Response<T>>
      constructorRef = newConstructor
      newConstructor
    } else {
      localConstructor
    }
    return result_.newInstance(
        error,
        result,
        success,
        mask,
        null
    )
  }

  /**
   * All three keys are written every time, including a null error or result.
   */
  override fun toJson(writer: JsonWriter, value: Response<T>?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    nullableAnyAdapter.toJson(writer, value.error)
    writer.name("result")
    nullableTAnyAdapter.toJson(writer, value.result)
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Response").append(')') }
}
