/*
 * Turns each Joda DateTime into one JSON string primitive instead of its object fields.
 */
package at.orf.android.oe3.di

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.DateTime
import java.lang.reflect.Type

/**
 * Writes Joda DateTime as the ISO-8601 string [DateTimeDeserializer] reads back.
 */
class DateTimeSerializer : JsonSerializer<DateTime> {
    override fun serialize(src: DateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // Joda's toString keeps the zone offset, so the instant survives the round trip.
        return JsonPrimitive(src.toString())
    }
}
