/*
 * Shows one push message in a RecyclerView row. create inflates the row binding, and bind stores
 * the message and fills in the title, text, date, optional image and link arrow. A row click
 * passes the stored message to the callback, so bind must run before the row can be clicked.
 */
package at.orf.android.oe3.push.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import at.orf.android.oe3.databinding.ItemPushMessageBinding
import at.orf.android.oe3.push.models.PushMessage
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class PushMessageHolder(
    private val binding: ItemPushMessageBinding,
    private val clickCallback: (PushMessage) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The listener reads pushMessage when the row is clicked, not when the listener is set, so a
     * recycled holder reports the message from its latest bind.
     */
    init {
        binding.root.setOnClickListener { clickCallback(pushMessage) }
    }

    private lateinit var pushMessage: PushMessage

    fun bind(pushMessage: PushMessage) {
        this.pushMessage = pushMessage

        setTitle()
        setMessage()
        setDate()
        setImage()
        toggleArrow()

    }

    private fun setTitle() {
        binding.title.text = pushMessage.title
    }

    private fun setMessage() {
        binding.message.text = pushMessage.content
    }

    /**
     * With no creationDate the date view is emptied.
     */
    private fun setDate() {
        binding.date.text = pushMessage.creationDate?.toString("dd.MM.yyyy")
    }

    /**
     * The arrow is shown only for a non-empty url, and both null and an empty string hide it.
     */
    private fun toggleArrow() {
        binding.arrow.isVisible = !pushMessage.url.isNullOrEmpty()
    }

    private fun setImage() {
        if (pushMessage.imageUrl.isNullOrEmpty()) {
            binding.image.isVisible = false
        } else {
            // Visibility is set back to true because a recycled holder may have hidden the image
            // for an earlier message that had none.
            binding.image.isVisible = true
            Glide.with(binding.root.context)
                .load(pushMessage.imageUrl)
                .into(binding.image)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            clickCallback: (PushMessage) -> Unit
        ): PushMessageHolder {
            // attachToRoot is false because RecyclerView adds the item view itself; the parent is
            // still passed so its layout params apply.
            val binding = ItemPushMessageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return PushMessageHolder(binding, clickCallback)
        }
    }
}
