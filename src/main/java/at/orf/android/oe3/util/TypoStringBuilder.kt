/*
 * Accumulates text in one SpannableStringBuilder and remembers where the last appended piece
 * began; each style call spans from that start to the current end. Style calls therefore must
 * follow the append they target, and the next append moves the start so earlier pieces keep their
 * styles.
 */
package at.orf.android.oe3.util

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

/**
 * Builds styled text piece by piece: color, bold and fontSize style the piece appended last.
 */
class TypoStringBuilder(private val context: Context) {

    private val builder = SpannableStringBuilder()
    private var pieceStart = 0

    fun append(text: CharSequence?): TypoStringBuilder {
        pieceStart = builder.length
        builder.append(text ?: "")
        return this
    }

    fun appendEmptyLine(): TypoStringBuilder = append("\n")

    fun color(@ColorRes color: Int): TypoStringBuilder =
        span(ForegroundColorSpan(ContextCompat.getColor(context, color)))

    fun bold(): TypoStringBuilder = span(StyleSpan(Typeface.BOLD))

    fun fontSize(@DimenRes size: Int): TypoStringBuilder =
        span(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(size)))

    /**
     * Returns the builder itself, not a copy, so later appends still change it.
     */
    fun build(): Spannable = builder

    private fun span(span: Any): TypoStringBuilder {
        // Exclusive on both ends, so text appended later does not take on this style.
        builder.setSpan(span, pieceStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
