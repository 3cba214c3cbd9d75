package at.orf.android.oe3.more.models

import androidx.annotation.DrawableRes

/**
 * fullRow picks the layout and the span: true renders an underlined full-width text row, false a
 * half-width grid cell; iconResId is null for the full-row entries built in MoreFragment.
 */
data class MoreMenuItem(val fullRow: Boolean, val type: String, val title: String, @DrawableRes val iconResId: Int?)
