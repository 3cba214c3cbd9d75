/*
 * One push message from the service's list; every field may be null.
 */
package at.orf.android.oe3.push.models

import org.joda.time.DateTime

class PushMessage(
    val title: String?,
    val content: String?,
    val creationDate: DateTime?,
    val imageUrl: String?,
    val url: String?
)
