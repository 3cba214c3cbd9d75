/*
 * Shows one Highlight in a recycler row. bind stores the item, then fills the image, description,
 * title and remaining-time label from it. The click listener set once in init reads the same
 * stored field, so a recycled holder reports the highlight it was last bound to. create inflates
 * the row and passes the click callback through.
 */
package at.orf.android.oe3.ondemand.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.ItemHighlightBinding
import at.orf.android.orfaudioplayer.model.Highlight
import com.bumptech.glide.Glide
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Minutes

class HighlightViewHolder(private val binding: ItemHighlightBinding,
                          private val clickCallback: (String, Int, Int) -> Unit) :
        RecyclerView.ViewHolder(binding.root) {

    /**
     * Null until bind runs; a click before that, or after binding null, does nothing.
     */
    private var highlight: Highlight? = null

    init {
        binding.root.setOnClickListener {
            highlight?.let {
                // Only highlights with a non-empty programKey and a broadcastDay react to clicks;
                // the callback gets programKey, broadcastDay and id in that order.
                if (!it.programKey.isNullOrEmpty() && it.broadcastDay != null) {
                    clickCallback(it.programKey!!, it.broadcastDay!!, it.id)
                }
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup, clickCallback: (String, Int, Int) -> Unit): HighlightViewHolder {
            // attachToParent is false because RecyclerView attaches the row itself.
            val binding = ItemHighlightBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false)

            return HighlightViewHolder(binding, clickCallback)
        }
    }

    fun bind(highlight: Highlight?) {
        // Stored first because every set method below reads this field rather than a parameter.
        this.highlight = highlight
        setImage()
        setText()
        setTitle()
        setExpiryTime()
    }

    private fun setImage() {
        Glide.with(binding.root.context)
                .load(highlight?.getImageUrl())
                .centerCrop()
                .into(binding.imageView)
    }

    private fun getImageUrl(): String? {
        var url = highlight?.images?.firstOrNull { it.category == "imgmod" }?.versions?.firstOrNull { it.width == 800 }?.path
        if (url.isNullOrEmpty()) {
            url = highlight?.images?.firstOrNull { it.category == "imgred" }?.versions?.firstOrNull { it.width == 434 || it.width == 400 }?.path
        }
        if (url.isNullOrEmpty()) {
            url = highlight?.images?.first()?.versions?.last()?.path
        }
        return url
    }

    private fun setTitle() {
        binding.title.text = highlight?.title
    }

    private fun setText() {
        val text = highlight?.text
        if (text.isNullOrEmpty()) {
            binding.description.visibility = View.GONE
        } else {
            // Set back to VISIBLE explicitly, since a recycled row may still be GONE from an
            // earlier highlight without text.
            binding.description.visibility = View.VISIBLE
            binding.description.text = highlight?.text
        }
    }

    private fun setExpiryTime() {
        binding.time.text = getFormattedDateString()
    }

    private fun getFormattedDateString(): String {
        // Picks the coarsest whole unit left until expiry: 30 hours ahead gives 1 day, 90 minutes
        // gives 1 hour (days is 0), and 40 minutes gives 40 minutes.
        return if (isInDays()) createInDaysString() else if (isInHours()) createInHoursString() else createInMinutesString()
    }

    private fun createInMinutesString(): String {
        // Reached when less than a full hour remains, so the count can be 0, or negative once the
        // highlight has expired.
        val minutes = Minutes.minutesBetween(DateTime.now(), highlight?.expiryISO).minutes
        // The count is passed twice: once to choose the plural form, once as the format argument.
        return binding.root.resources.getQuantityString(R.plurals.minutes, minutes, minutes)
    }

    private fun createInDaysString(): String {
        val days = Days.daysBetween(DateTime.now(), highlight?.expiryISO).days
        return binding.root.resources.getQuantityString(R.plurals.days, days, days)
    }

    private fun createInHoursString(): String {
        val hours = Hours.hoursBetween(DateTime.now(), highlight?.expiryISO).hours
        return binding.root.resources.getQuantityString(R.plurals.hours, hours, hours)
    }

    private fun isInDays() = Days.daysBetween(DateTime.now(), highlight?.expiryISO).isGreaterThan(Days.ZERO)

    private fun isInHours() = Hours.hoursBetween(DateTime.now(), highlight?.expiryISO).isGreaterThan(Hours.ZERO)

}
