/*
 * Renders one search hit as a list row: bind stores the hit's broadcast and highlights, then
 * branches on the broadcast's state code to choose the colours. Completed and playing broadcasts
 * get the primary title colour and a blue date, while scheduled ones get grey tones for both. Each
 * branch builds styled text with TypoStringBuilder and writes it into the content and time views.
 * A row click passes the currently bound broadcast to the callback given to create.
 */
package at.orf.android.oe3.search.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.ItemSearchResultBinding
import at.orf.android.oe3.util.TypoStringBuilder
import at.orf.android.orfaudioplayer.model.BroadcastSearch
import at.orf.android.orfaudioplayer.model.Highlights
import at.orf.android.orfaudioplayer.model.Hit

class SearchBroadcastViewHolder(
    private val binding: ItemSearchResultBinding,
    private val clickCallback: (BroadcastSearch) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private val SCHEDULED = "S"
    private val PLAYING = "P"
    private val COMPLETED = "C"

    /**
     * Replaced on every bind, so a recycled holder's click reports the hit it now shows. It stays
     * null until the first bind, and clicks do nothing until then.
     */
    private var broadcast: BroadcastSearch? = null
    private var highlights: Highlights? = null

    init {
        // The listener is set once per holder and reads the broadcast field only when clicked, so
        // it does not need to be reattached on bind.
        binding.rootLayout.setOnClickListener {
            broadcast?.let {
                clickCallback.invoke(it)
            }
        }
    }

    fun bind(hit: Hit) {
        this.broadcast = hit.data
        this.highlights = hit.highlights
        toggleStates()
    }

    private fun toggleAlpha() {
        if (broadcast == null || broadcast!!.startISO == null || broadcast!!.isOnDemand == null)
            return

        if (broadcast!!.startISO!!.isAfterNow || !broadcast!!.isOnDemand!!) {
            binding.rootLayout.alpha = 0.5f
        } else {
            binding.rootLayout.alpha = 1f
        }
    }

    private fun toggleStates() {
        // A null broadcast or any other state code matches no branch, so the content and time
        // views keep the text from the holder's previous bind.
        when (broadcast?.state) {
            COMPLETED, PLAYING -> broadcastNormal()
            SCHEDULED -> broadcastScheduled()
        }
    }

    private fun broadcastNormal() {
        // Without a title, both the content and the date are skipped.
        if (broadcast == null || broadcast?.title == null) return
        setContent(broadcast!!.title!!, R.color.colorPrimary)
        setTime()
    }

    private fun broadcastScheduled() {
        if (broadcast == null || broadcast!!.title == null) return
        setContent(broadcast!!.title!!, R.color.grey)
        setTime(true)
    }

    private fun setContent(title: String, resTitleColor: Int) {
        val text =
            TypoStringBuilder(binding.root.context).append(title).color(resTitleColor).bold()
                .fontSize(R.dimen.font_size_32)
        // A second, HTML-stripped copy of the title is added on a new line only when the
        // highlights carry a title that is empty. Otherwise the row shows just the bold title.
        if (highlights != null && highlights!!.title != null && highlights!!.title!!.isEmpty()) {
            text
                .appendEmptyLine()
                .append(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_COMPACT).toString())
                .color(resTitleColor)
                .fontSize(R.dimen.font_size_32)
        }
        binding.content.text = text.build()
    }

    private fun setTime(scheduled: Boolean = false) {
        val resColor = if (scheduled) R.color.textGrey else R.color.textBlue
        val broadcastDate =
            TypoStringBuilder(binding.root.context)
                .append(broadcast?.startISO?.toString("EE, d.MM."))
                .color(resColor)
                .fontSize(R.dimen.font_size_28)
        binding.time.text = broadcastDate.build()
    }

    companion object {
        /**
         * Inflates without attaching to the parent, which RecyclerView requires; parent only
         * supplies the context and layout params.
         */
        fun create(parent: ViewGroup, clickCallback: (BroadcastSearch) -> Unit): SearchBroadcastViewHolder {
            val binding = ItemSearchResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SearchBroadcastViewHolder(binding, clickCallback)
        }
    }
}
