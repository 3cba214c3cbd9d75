/*
 * Binds one story to a list row, showing its title, an optional keyword tag and an image, and
 * opens the story detail screen when the row is tapped. create inflates the row, and bind stores
 * the story and fills the views.
 */
package at.orf.android.oe3.stories.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.databinding.ItemStoryBinding
import at.orf.android.orfaudioplayer.model.stories.Story
import com.bumptech.glide.Glide

class StoryViewHolder private constructor(private val binding: ItemStoryBinding) : RecyclerView.ViewHolder(binding.root) {

    private var story: Story? = null

    companion object {
        fun create(parent: ViewGroup): StoryViewHolder {
            val binding = ItemStoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return StoryViewHolder(binding)
        }
    }

    init {
        // This listener is set once per holder and reads the story field at click time. It
        // therefore follows rebinding and does nothing before the first bind.
        binding.root.setOnClickListener {
            story?.let {
                val action = StoryFragmentDirections.actionStoriesDestToStoryDetailDest(
                        it.id,
                        it.storyUrl,
                        it.title,
                        it.originalUrl)

                binding.root.findNavController().navigate(action)
            }
        }
    }

    fun bind(story: Story) {
        this.story = story

        setTitle()
        setTag()
        loadTitleImage()
    }

    private fun setTag() {
        if (story?.keyword.isNullOrEmpty()) {
            // Visibility is set in both branches because a recycled row keeps the state left by
            // the previous story.
            binding.storyTag.visibility = View.GONE
        } else {
            binding.storyTag.text = story?.keyword
            binding.storyTag.visibility = View.VISIBLE
        }
    }

    private fun setTitle() {
        binding.title.text = story?.title
    }

    private fun loadTitleImage() {
        var thumb: String? = story?.openerImage?.src
        // Uses the title image when the opener image is missing or its src is null or empty. The
        // image is hidden only when the final value is null.
        if (thumb.isNullOrEmpty())
            thumb = story?.titleImage?.src

        thumb?.let {
            binding.storyImage.visibility = View.VISIBLE
            Glide.with(binding.root.context).load(it).into(binding.storyImage)
        } ?: run { binding.storyImage.visibility = View.GONE }
    }
}
