/*
 * Binds one broadcast-item search hit into a row: a styled title and subtitle block, a date block,
 * and an opacity showing whether it can be played now. bind stores the hit's data, clears the old
 * texts and opacity, picks a styling by item type and then sets the opacity, in that order. The
 * click listener is attached once and reports whatever item is currently bound.
 */
package at.orf.android.oe3.search.ui

import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.ItemSearchResultBinding
import at.orf.android.oe3.util.TypoStringBuilder
import at.orf.android.orfaudioplayer.model.BroadcastSearch
import at.orf.android.orfaudioplayer.model.Hit
import at.orf.android.orfaudioplayer.model.ItemType

import timber.log.Timber

class SearchBroadcastItemViewHolder(private val binding: ItemSearchResultBinding, private val clickCallback: (BroadcastSearch) -> Unit) : RecyclerView.ViewHolder(binding.root) {

  /**
   * Null until the first bind, so a click before then does nothing.
   */
  private var broadcastItem: BroadcastSearch? = null

  init {
    // Reads the field at click time, so a recycled row reports its newest item.
    binding.rootLayout.setOnClickListener {
      broadcastItem?.let { item -> clickCallback(item) }
    }
  }

  fun bind(hit: Hit) {
    broadcastItem = hit.data
    // A recycled holder starts empty and opaque, so a hit lacking a field shows none of the last one.
    binding.content.text = null
    binding.time.text = null
    binding.rootLayout.alpha = 1f
    toggleTypes()
    toggleAlpha()
  }

  private fun toggleAlpha() {
    broadcastItem?.let {
      // Alpha stays at the full opacity set in bind when either field is null.
      if (it.startISO != null && it.isOnDemand != null) {
        // Example: an item that started in the past and is on demand stays opaque, while an
        // upcoming item or one not on demand is drawn at half opacity.
        if (!it.startISO!!.isAfterNow && it.isOnDemand!!) {
          binding.rootLayout.alpha = 1f
        } else {
          binding.rootLayout.alpha = 0.5f
        }
      }
    }
  }

  /**
   * The eight listed type ids share the blue contribution style, music gets a grey "interpreter -
   * title" line with a note icon and only a date, and any other id, including a null type, uses
   * the primary color.
   */
  private fun toggleTypes() {
    when (broadcastItem?.type) {
      ItemType.NEWS.id,
      ItemType.CONTRIBUTION.id,
      ItemType.DJ.id,
      ItemType.MUSIC_LIVE.id,
      ItemType.NEWS_GHOST_DRIVER.id,
      ItemType.CONTRIBUTION_NEWS.id,
      ItemType.NEWS_CONTRIBUTION.id,
      ItemType.CONTRIBUTION_LIVE.id -> broadcastItemContribution()
      ItemType.MUSIC.id -> broadcastItemMusic()
      else -> broadcastItemOther()
    }
  }

  private fun broadcastItemContribution() {
    broadcastItem?.let {
      // Nothing is set when a title is missing, so the views stay as bind emptied them.
      if (it.title != null && it.broadcast != null && it.broadcast!!.title != null) {
        setContent(
          it.title!!,
          R.color.textBlue,
          it.broadcast!!.title!!,
          R.color.textBlue,
          false
        )
        setTime(true)
      }
    }
  }

  private fun broadcastItemMusic() {
    broadcastItem?.let {
      // Unlike the other styles, music also needs interpreter to be non-null.
      if (it.interpreter != null && it.title != null && it.broadcast != null && it.broadcast!!.title != null) {
        setContent(
          it.interpreter + " - " + it.title,
          R.color.textGrey,
          it.broadcast!!.title!!,
          R.color.textBlue,
          true
        )
        setTime(false)
      }
    }
  }

  private fun broadcastItemOther() {
    broadcastItem?.let {
      if (it.title != null && it.broadcast != null && it.broadcast!!.title != null) {
        Timber.d("ITEM: ${it.title} subtitle: ${it.broadcast!!.title}")
        setContent(
          it.title!!,
          R.color.colorPrimary,
          it.broadcast!!.title!!,
          R.color.colorPrimary,
          false
        )
        setTime(true)
      }
    }
  }


  /**
   * The title is always drawn at font_size_28; an empty subtitle adds neither the blank line nor
   * the bold font_size_32 subtitle.
   */
  private fun setContent(title: String, resTitleColor: Int, subtitle: String, resSubtitleColor: Int, addMusicIcon: Boolean) {
    val context = binding.root.context
    val builder = TypoStringBuilder(context)
      .append(if (addMusicIcon) " $title" else title)
      .color(resTitleColor)
      .fontSize(R.dimen.font_size_28)
    if (subtitle.isNotEmpty()) {
      builder.appendEmptyLine()
        .append(subtitle)
        .color(resSubtitleColor)
        .bold()
        .fontSize(R.dimen.font_size_32)
    }
    val text = builder.build()

    if (addMusicIcon) {
      // the leading space of the title is replaced by the image span
      val imageSpan = ImageSpan(context, R.drawable.ic_music_note_yellow_18dp, ImageSpan.ALIGN_BASELINE)

      text.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    binding.content.text = text
  }

  /**
   * With withTime the block is a clock line such as "14:05 ", an empty line, then the day line,
   * otherwise only the day line; a null startISO passes null to append.
   */
  private fun setTime(withTime: Boolean) {
    val builder = TypoStringBuilder(binding.root.context)
    if (withTime) {
      builder
        .append(broadcastItem?.startISO?.toString("HH:mm "))
        .color(R.color.textBlue)
        .fontSize(R.dimen.font_size_28)
        .appendEmptyLine()
    }
    builder
      .append(broadcastItem?.startISO?.toString("EE, d.MM."))
      .color(R.color.textBlue)
      .fontSize(R.dimen.font_size_28)
    binding.time.text = builder.build()
  }

  companion object {
    /**
     * Inflates without attaching to parent, because RecyclerView attaches the view itself.
     */
    fun create(parent: ViewGroup, clickCallback: (BroadcastSearch) -> Unit): SearchBroadcastItemViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      val binding = ItemSearchResultBinding.inflate(inflater, parent, false)
      return SearchBroadcastItemViewHolder(binding, clickCallback)
    }
  }

}
