package at.orf.android.oe3.util

import android.text.Editable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat
import org.xml.sax.XMLReader

/**
 * Shows HTML in a TextView with clickable links. Tags that HtmlCompat does not know come to
 * handleTag (their text stays); an ordered list ends with a line break.
 */
class HtmlTagHandler : Html.TagHandler {

    fun setHtmlText(textView: TextView, html: String) {
        textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, null, this)
        // Without LinkMovementMethod the link spans are drawn but do not react to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        // The check keeps an ol that already ends on a line break from getting an extra blank
        // line.
        if (!opening && tag.equals("ol", true) && !output.endsWith("\n")) {
            output.append("\n")
        }
    }
}
