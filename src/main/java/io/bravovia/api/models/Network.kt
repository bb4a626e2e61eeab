/*
 * Models one network entry: id is required, and extras falls back to an empty Extras.
 */
package io.bravovia.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.bravovia.models.Extras

@JsonClass(generateAdapter = true)
data class Network(
    @Json(name = "extras") val extras: Extras = Extras(),
    @Json(name = "id") val id: String
)
