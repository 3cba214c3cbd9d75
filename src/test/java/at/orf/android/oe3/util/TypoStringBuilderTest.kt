/*
 * Checks TypoStringBuilder's chaining rule: color, bold and fontSize style only the piece appended
 * just before them, appendEmptyLine adds a single newline, and append(null) adds no text.
 */
package at.orf.android.oe3.util

import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import at.orf.android.oe3.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TypoStringBuilderTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun stylesApplyToThePieceAppendedLast() {
        val text = TypoStringBuilder(context)
            .append("14:05")
            .color(R.color.textBlue)
            .appendEmptyLine()
            .append("Title")
            .bold()
            .fontSize(R.dimen.font_size_32)
            .append(null)
            .build()

        // Span offsets follow from this text: "14:05" is 0 to 5, the newline sits at 5, and
        // "Title" is 6 to 11, the ranges asserted below.
        assertEquals("14:05\nTitle", text.toString())

        // single() fails on zero or several spans, so each style was applied exactly once and not
        // spread to other pieces.
        val color = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(0 to 5, text.getSpanStart(color) to text.getSpanEnd(color))
        assertEquals(context.getColor(R.color.textBlue), color.foregroundColor)

        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(6 to 11, text.getSpanStart(bold) to text.getSpanEnd(bold))
        assertEquals(Typeface.BOLD, bold.style)

        val size = text.getSpans(0, text.length, AbsoluteSizeSpan::class.java).single()
        assertEquals(6 to 11, text.getSpanStart(size) to text.getSpanEnd(size))
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.font_size_32), size.size)
    }
}
