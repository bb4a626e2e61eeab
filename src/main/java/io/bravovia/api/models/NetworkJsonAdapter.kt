/*
 * Reads and writes Network as a JSON object with the keys extras and id. fromJson walks the fields
 * and skips unknown names, then builds Network through its default-argument constructor. It passes
 * a bit mask that says which defaults to apply, and the constructor is looked up once and cached.
 * toJson always writes both keys.
 */
package io.bravovia.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.bravovia.models.Extras
import java.lang.reflect.Constructor

class NetworkJsonAdapter(moshi: Moshi) : JsonAdapter<Network>() {

  private val options: JsonReader.Options = JsonReader.Options.of("extras", "id")

  private val extrasAdapter: JsonAdapter<Extras> = moshi.adapter(Extras::class.java, emptySet(),
      "extras")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  @Volatile
  private var constructorRef: Constructor<Network>? = null

  override fun fromJson(reader: JsonReader): Network {
    var extras: Extras? = null
    var id: String? = null
    // Every bit starts set, which means "use the default". Reading extras clears bit 0. For
    // example, {"id":"x"} leaves the mask at -1, so extras becomes Extras().
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null for extras is rejected rather than replaced by the default.
            extras = extrasAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extras", "extras",
                reader)
            mask = mask and 4294967294L.toInt()
        }
        // id has no default, so it is not tracked in the mask; a missing id is caught only when
        // the constructor arguments are built.
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Two threads racing here may both look up the constructor, which only repeats the same
    // lookup.
    val localConstructor: Constructor<Network>? = constructorRef
    val result = if (localConstructor == null) {
      val newConstructor = Network::class.java.getDeclaredConstructor(Extras::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = newConstructor
      newConstructor
    } else {
      localConstructor
    }
    // The trailing null fills the marker slot that the default-argument constructor signature
    // requires.
    return result.newInstance(
        extras,
        id ?: throw Util.missingProperty("id", "id", reader),
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Network?) {
    // Null values must be wrapped with nullSafe(), because this adapter never writes a JSON null
    // for a whole Network.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("extras")
    extrasAdapter.toJson(writer, value.extras)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Network").append(')') }
}
