package at.orf.android.oe3.di

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.joda.time.DateTime
import java.lang.reflect.Type

/**
 * Reads the ISO-8601 strings of the API's *ISO fields (and of the stored settings) as Joda DateTime.
 */
class DateTimeDeserializer : JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime {
        // Joda parses the string as ISO-8601 and throws IllegalArgumentException when it cannot.
        return DateTime(json.asString)
    }
}
