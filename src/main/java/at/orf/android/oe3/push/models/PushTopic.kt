package at.orf.android.oe3.push.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A push topic; isSubscribed comes from the service for the current token, isLoading is only set
 * on the device while a subscription change runs.
 */
@Parcelize
class PushTopic(
    val id: String?,
    val name: String?,
    val description: String?,
    val key: String?,
    val childTopics: List<PushTopic>?,
    var isSubscribed: Boolean?,
    var isLoading: Boolean = false
) : Parcelable
