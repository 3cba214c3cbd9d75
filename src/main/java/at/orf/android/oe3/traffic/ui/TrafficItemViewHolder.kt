/*
 * Renders one traffic item into a row layout. bind stores the item, then each setter reads the
 * stored item and either fills its text view or hides it when the field is null or empty, and the
 * icon is loaded through Glide. Because holders are recycled, every setter sets visibility both
 * ways, so no field from a previous item lingers in the row.
 */
package at.orf.android.oe3.traffic.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.databinding.ItemTrafficItemBinding
import at.orf.android.orfaudioplayer.model.traffic.TrafficItem
import com.bumptech.glide.Glide

class TrafficItemViewHolder(private val binding: ItemTrafficItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Read by all the setters, so they must run after bind assigns it.
     */
    private var trafficItem: TrafficItem? = null

    fun bind(trafficItem: TrafficItem?) {
        this.trafficItem = trafficItem
        setStreet()
        setDescription()
        setDistrict()
        setIcon()
    }

    private fun setStreet() {
        // The safe call yields null for a null item, so isNullOrEmpty hides the view then too; an
        // empty street hides it as well.
        if (trafficItem?.street.isNullOrEmpty()) {
            binding.street.visibility = View.GONE
        } else {
            binding.street.text = trafficItem?.street
            binding.street.visibility = View.VISIBLE
        }
    }

    private fun setDescription() {
        if (trafficItem?.text.isNullOrEmpty()) {
            binding.description.visibility = View.GONE
        } else {
            binding.description.text = trafficItem?.text
            binding.description.visibility = View.VISIBLE
        }
    }

    private fun setDistrict() {
        if (trafficItem?.district.isNullOrEmpty()) {
            binding.district.visibility = View.GONE
        } else {
            binding.district.text = trafficItem?.district
            binding.district.visibility = View.VISIBLE
        }
    }

    private fun setIcon() {
        // With no item or no eventImage, no load starts and the recycled view's icon is cleared.
        trafficItem?.let {
            it.eventImage?.let {
                Glide.with(binding.root.context).load(it).into(binding.icon)
            }
        } ?: Glide.with(binding.root.context).clear(binding.icon)
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches the row itself.
         */
        fun create(parent: ViewGroup): TrafficItemViewHolder {
            val binding =
                ItemTrafficItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            return TrafficItemViewHolder(binding)
        }
    }
}
