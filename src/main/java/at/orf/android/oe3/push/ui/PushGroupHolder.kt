/*
 * Binds a push topic group row that shows a name and an optional description, and reports taps
 * with the topic last bound. bind stores the topic in a field that both the setters and the click
 * listener read.
 */
package at.orf.android.oe3.push.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.databinding.ItemPushGroupBinding
import at.orf.android.oe3.push.models.PushTopic

class PushGroupHolder(
    private val binding: ItemPushGroupBinding,
    private val clickCallback: (PushTopic) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private lateinit var pushTopic: PushTopic

    /**
     * Registered once, but it reads the field at click time, so rebinding a recycled holder
     * changes which topic a tap reports. A click before the first bind would throw, because
     * pushTopic is lateinit.
     */
    init {
        binding.root.setOnClickListener {
            clickCallback(pushTopic)
        }
    }

    fun bind(pushTopic: PushTopic) {
        this.pushTopic = pushTopic

        setName()
        setDescription()
    }

    private fun setName() {
        binding.name.text = pushTopic.name
    }

    private fun setDescription() {
        // Null and empty descriptions both hide the view.
        if (pushTopic.description.isNullOrEmpty()) {
            binding.description.visibility = View.GONE
        } else {
            binding.description.text = pushTopic.description
            binding.description.visibility = View.VISIBLE
        }
    }

    companion object {
        fun create(parent: ViewGroup, clickCallback: (PushTopic) -> Unit): PushGroupHolder {
            val binding =
                ItemPushGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PushGroupHolder(binding, clickCallback)
        }
    }
}
