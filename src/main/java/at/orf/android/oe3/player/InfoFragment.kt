/*
 * Shows the details of one song or show item received through the fragment arguments and lets the
 * user vote on it, share it and mark it as a favorite. onViewCreated reads currentSong first, then
 * wires the click handlers, shows or hides the song-only controls, and fills the text, cover and
 * favorite icon. Votes go through InfoViewModel as LiveData observed on viewLifecycleOwner, and
 * the alreadyVoted flag is shared between the click handlers and those observers. Views may only
 * be touched between onCreateView and onDestroyView, while _binding is set.
 */
package at.orf.android.oe3.player

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.FragmentInfoBinding
import at.orf.android.oe3.favorites.model.FavoriteSong
import at.orf.android.oe3.favorites.repository.FavoritesRepository
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.oewa.OewaPath
import at.orf.android.oe3.util.HtmlTagHandler
import at.orf.android.oe3.util.message
import at.orf.android.orfaudioplayer.api.Status
import at.orf.android.orfaudioplayer.model.CurrentSong
import at.orf.android.orfaudioplayer.model.ItemType
import at.orf.android.orfaudioplayer.viewmodel.InfoViewModel
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class InfoFragment : Fragment() {
    /**
     * Set only while the view exists; the binding getter throws once onDestroyView has cleared it,
     * so late callbacks must be tied to viewLifecycleOwner.
     */
    private var _binding: FragmentInfoBinding? = null
    private val binding: FragmentInfoBinding
        get() = _binding!!

    private val viewModel: InfoViewModel by viewModel()
    private val favoritesRepository: FavoritesRepository by inject()
    private val oe3OewaTracker: OE3OewaTracker by inject()

    /**
     * One flag for both buttons, so a single vote in either direction is allowed per view; it is
     * set on tap and cleared only when a vote request fails.
     */
    private var alreadyVoted: Boolean = false
    /**
     * Stays null without arguments; every lookup below then yields null, and the vote and favorite
     * controls are hidden.
     */
    private var currentSong: CurrentSong? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoBinding.inflate(inflater, container, false)


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Must run before initClickListener, toggleVoteButtons and setData, which all read
            // currentSong.
            currentSong = InfoFragmentArgs.fromBundle(it).currentSong
        }

        initClickListener()

        toggleVoteButtons()
        setData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy while it
        // sits on the back stack.
        _binding = null
    }

    private fun toggleVoteButtons() {
        // A null song, null item, null songId or empty songId all count as empty here, so the vote
        // and favorite controls show only for items that have a real songId.
        if (!currentSong?.item?.songId.isNullOrEmpty()) {
            binding.voteUpContainer.visibility = View.VISIBLE
            binding.downUpContainer.visibility = View.VISIBLE
            binding.favorite.visibility = View.VISIBLE
        } else {
            binding.voteUpContainer.visibility = View.GONE
            binding.downUpContainer.visibility = View.GONE
            binding.favorite.visibility = View.GONE
        }
    }

    private fun initClickListener() {
        binding.voteUp.setOnClickListener {
            // The flag is set before the request, so a second tap on either button is ignored
            // while the first vote is still in flight; the filled icon is shown at once.
            if (!alreadyVoted) {
                alreadyVoted = true
                binding.voteUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumbs_up_filled_3x, 0, 0, 0)
                currentSong?.item?.songId?.let { songId -> upVote(songId) }

                // Tracking fires on each accepted tap, before the vote result is known.
                oe3OewaTracker.trackCategory(
                    OewaPath.Builder()
                        .category(OewaPath.Categories.songDetails())
                        .action(OewaPath.Actions.songDetailselectAction()).build()
                )
            }
        }
        binding.voteDown.setOnClickListener {
            if (!alreadyVoted) {
                alreadyVoted = true
                binding.voteDown.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumbs_down_filled_3x, 0, 0, 0)
                currentSong?.item?.songId?.let { songId -> downVote(songId) }

                oe3OewaTracker.trackCategory(
                    OewaPath.Builder()
                        .category(OewaPath.Categories.songDetails())
                        .action(OewaPath.Actions.songDetailselectAction()).build()
                )
            }
        }
        binding.share.setOnClickListener {

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"

            val shareBody: String
            val subject: String

            // Music items get an "interpreter - title" subject and a plain broadcast link. Every
            // other type gets only the title and a link that carries the start offset.
            if (currentSong?.item?.type == ItemType.MUSIC.id) {
                //Music
                subject = "${currentSong?.interpreter} - ${currentSong?.title} | Hitradio Ö3"
                shareBody = "${currentSong?.interpreter} - ${currentSong?.title} | ${currentSong?.broadcast?.title} \n\n ${getShareLink()}"
            } else {
                //Show-Share
                subject = "${currentSong?.title} | Hitradio Ö3"
                shareBody = "${currentSong?.title} | ${currentSong?.broadcast?.title} \n\n ${getShareLink(true)}"
            }

            intent.putExtra(Intent.EXTRA_TEXT, shareBody)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            startActivity(Intent.createChooser(intent, getString(R.string.info_button_share)))

        }
        binding.favorite.setOnClickListener {
            // addOrRemoveFavorite returns the new favorite state, which toggleFavorite turns into
            // the icon; the favorite is keyed by item.id.
            currentSong?.item?.let { item ->
                toggleFavorite(favoritesRepository.addOrRemoveFavorite(FavoriteSong(item.id, item)))
            }
        }
    }

    /**
     * Returns null when the song has no broadcast; inside the share text templates that null is
     * rendered as text.
     */
    private fun getShareLink(withOffset: Boolean = false): String? {
        val broadcast = currentSong?.broadcast

        if (broadcast != null) {
            // The resource string is filled with the broadcast day and the program key, in that
            // order.
            var shareUrl = getString(R.string.share_player_url, broadcast.broadcastDay, broadcast.programKey)
            if (withOffset) {
                // Append the broadcast start time in millis
                shareUrl += "/${broadcast.startISO?.millis}"
            }

            return shareUrl
        }
        return null
    }

    private fun upVote(songId: String) {
        // Each vote creates a fresh LiveData; observing it with viewLifecycleOwner stops updates
        // once the view is destroyed, so binding is never touched after onDestroyView.
        viewModel.upVote(songId).observe(
            viewLifecycleOwner,
            { resource ->
                resource?.let {
                    // LOADING disables the button and shows its spinner, and SUCCESS and ERROR
                    // both undo that. ERROR also clears alreadyVoted, so either button can be
                    // tapped again.
                    when (resource.status) {
                        Status.SUCCESS -> {
                            binding.voteUp.isEnabled = true
                            binding.voteUpLoading.visibility = View.GONE
                            // The resource format receives the title first and the interpreter
                            // second.
                            message(
                                String.format(
                                    getString(R.string.songdetail_success_rate_positive),
                                    currentSong?.title,
                                    currentSong?.interpreter
                                )
                            )
                            alreadyVoted = true
                        }
                        Status.LOADING -> {
                            binding.voteUp.isEnabled = false
                            binding.voteUpLoading.visibility = View.VISIBLE
                        }
                        Status.ERROR -> {
                            binding.voteUp.isEnabled = true
                            binding.voteUpLoading.visibility = View.GONE
                            message(getString(R.string.songdetail_error_rate_failed))
                            alreadyVoted = false
                        }
                    }
                }
            }
        )
    }

    private fun downVote(songId: String) {
        // Same flow as upVote, but it drives voteDown and the downUpLoading spinner and uses the
        // negative-rating message.
        viewModel.downVote(songId).observe(
            viewLifecycleOwner,
            { resource ->
                resource?.let {
                    when (resource.status) {
                        Status.SUCCESS -> {
                            binding.voteDown.isEnabled = true
                            binding.downUpLoading.visibility = View.GONE
                            message(
                                String.format(
                                    getString(R.string.songdetail_success_rate_negative),
                                    currentSong?.title,
                                    currentSong?.interpreter
                                )
                            )
                            alreadyVoted = true
                        }
                        Status.LOADING -> {
                            binding.voteDown.isEnabled = false
                            binding.downUpLoading.visibility = View.VISIBLE
                        }
                        Status.ERROR -> {
                            binding.voteDown.isEnabled = true
                            binding.downUpLoading.visibility = View.GONE
                            message(getString(R.string.songdetail_error_rate_failed))
                            alreadyVoted = false
                        }
                    }
                }
            }
        )
    }

    /**
     * True shows the filled heart, false the outline; this is the only place the favorite icon
     * changes.
     */
    private fun toggleFavorite(on: Boolean) {
        if (on) {
            binding.favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_filled_3x, 0, 0, 0)
        } else {
            binding.favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_3x, 0, 0, 0)
        }
    }

    private fun setData() {
        // A null or empty interpreter hides the row instead of showing a blank line.
        if (currentSong?.interpreter.isNullOrEmpty()) {
            binding.interpret.visibility = View.GONE
        } else {
            binding.interpret.visibility = View.VISIBLE
            binding.interpret.text = currentSong?.interpreter
        }

        // A description appears only for non-music items with non-empty text; otherwise its
        // visibility stays as the layout defines it.
        if (currentSong?.item?.type != ItemType.MUSIC.id) {
            currentSong?.item?.description?.let {
                if (it.isNotEmpty()) {
                    binding.description.visibility = View.VISIBLE
                    HtmlTagHandler().setHtmlText(binding.description, it)
                }
            }
        }

        binding.title.text = currentSong?.title

        // The cover is cropped to fill the view, with the fallback cover shown until the image is
        // loaded.
        Glide.with(this@InfoFragment)
            .load(currentSong?.itemImageUrl)
            .centerCrop()
            .placeholder(R.drawable.player_cover_fallback)
            .into(binding.cover)

        // The initial favorite icon comes from the repository, looked up by the same item.id that
        // the click handler uses.
        currentSong?.item?.let {
            toggleFavorite(favoritesRepository.hasFavoriteWithId(it.id))
        }
    }

}
