/*
 * Binds a subscribable push topic row with its name, an optional description, a checkable
 * subscribe control and a loading indicator. bind stores the topic and removes the old change
 * listener. It then applies the topic's state to the views, and only after that attaches a new
 * listener that passes this topic to the callback.
 */
package at.orf.android.oe3.push.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.databinding.ItemPushItemBinding
import at.orf.android.oe3.push.models.PushTopic

class PushItemHolder(
    private val binding: ItemPushItemBinding,
    private val clickCallback: (PushTopic) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private lateinit var pushTopic: PushTopic

    fun bind(pushTopic: PushTopic) {
        this.pushTopic = pushTopic

        // Without this, setting isChecked on a recycled row would fire the previous listener and
        // report a change for a topic the user never touched.
        removeListener()

        setName()
        setDescription()
        setSubscribed()
        setLoading()

        binding.subscribe.setOnCheckedChangeListener { buttonView, isChecked ->
            clickCallback(pushTopic)
        }
    }

    private fun setDescription() {
        if (pushTopic.description.isNullOrEmpty()) {
            binding.description.visibility = View.GONE
        } else {
            binding.description.text = pushTopic.description
            binding.description.visibility = View.VISIBLE
        }
    }

    private fun setName() {
        binding.name.text = pushTopic.name
    }

    private fun setSubscribed() {
        // A null isSubscribed leaves the control's current checked state unchanged.
        pushTopic.isSubscribed?.also {
            binding.subscribe.isChecked = it
        }
    }

    private fun setLoading() {
        if (pushTopic.isLoading) {
            // INVISIBLE rather than GONE keeps each view's space in the layout while the two swap.
            binding.subscribe.visibility = View.INVISIBLE
            binding.loading.visibility = View.VISIBLE
        } else {
            binding.subscribe.visibility = View.VISIBLE
            binding.loading.visibility = View.INVISIBLE
        }
    }


    private fun removeListener() {
        binding.subscribe.setOnCheckedChangeListener(null)
    }

    companion object {
        fun create(parent: ViewGroup, clickCallback: (PushTopic) -> Unit): PushItemHolder {
            val binding =
                ItemPushItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PushItemHolder(binding, clickCallback)
        }
    }
}
