/*
 * Holds the string keys that name each "more" menu action, and the value type for one entry: its
 * key, shown title, optional drawable icon, and whether it spans a full grid row.
 */
package at.orf.android.oe3.more.models

import androidx.annotation.DrawableRes

const val TYPE_PODCASTS = "TYPE_PODCASTS"
const val TYPE_ALARM_CLOCK = "TYPE_ALARM_CLOCK"
const val TYPE_MESSAGE = "TYPE_MESSAGE"
const val TYPE_GDPR = "TYPE_GDPR"
const val TYPE_SLEEP_TIMER = "TYPE_SLEEP_TIMER"
const val TYPE_RATE_US = "TYPE_RATE_US"
const val TYPE_TRAFFIC = "TYPE_TRAFFIC"
const val TYPE_PUSH = "TYPE_PUSH"
const val TYPE_SETTINGS = "TYPE_SETTINGS"
const val TYPE_ABOUT = "TYPE_ABOUT"
const val TYPE_FAVORITES = "TYPE_FAVORITES"

data class MoreMenuItem(val fullRow: Boolean, val type: String, val title: String, @DrawableRes val iconResId: Int?)
