/*
 * Shows a studio preview image and a button that opens video playback. After the view is created,
 * the button is wired to start VideoActivity and record a live-cam tracking category. The fragment
 * also observes the moderator view model's live broadcasts. Each successful result with non-null
 * data reloads the preview from a path stored in default shared preferences, and an error result
 * goes to networkError. The binding is valid only between onCreateView and onDestroyView.
 */
package at.orf.android.oe3.studio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import at.orf.android.oe3.databinding.FragmentStudioBinding
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.oewa.OewaPath
import at.orf.android.oe3.player.KEY_LIVE_CAM_PREVIEW
import at.orf.android.oe3.util.networkError
import at.orf.android.oe3.video.VideoActivity
import at.orf.android.orfaudioplayer.api.Status
import at.orf.android.orfaudioplayer.viewmodel.ModeratorViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

class StudioFragment: Fragment() {

    /**
     * Holds the view binding only while the view exists, and is null outside that window so the
     * fragment does not keep a destroyed view hierarchy.
     */
    private var _binding: FragmentStudioBinding? = null

    /**
     * Throws if read while _binding is null, so it may be used only between onCreateView and
     * onDestroyView.
     */
    private val binding: FragmentStudioBinding
        get() = _binding!!

    private val moderatorViewModel by viewModel<ModeratorViewModel>()

    private val oe3OewaTracker by inject<OE3OewaTracker>()

    private val rabUrl by inject<String>(named("storyEndpoint"))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStudioBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPlayVideoClick()
        observeLiveBroadcast()
    }
    private fun initPlayVideoClick() {
        binding.playVideoButton.setOnClickListener {
            VideoActivity.start(context)
            oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.liveCam()).build())
        }
    }

    private fun observeLiveBroadcast() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so setData
        // is not reached from here after the binding is cleared.
        moderatorViewModel.liveBroadcasts.observe(viewLifecycleOwner) {
            it?.let {
                when (it.status) {
                    // A success with null data is ignored; the data's contents are not read and
                    // only trigger a reload of the preview.
                    Status.SUCCESS -> it.data?.let {
                        setData()
                    }
                    Status.LOADING -> {}
                    Status.ERROR -> networkError()
                }
            }
        }
    }

    private fun setData() {
       // Falls back to a built-in default path when the preference key has no stored value.
       val path = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString(KEY_LIVE_CAM_PREVIEW, "https://appmeta.orf.at/radio-api/Content/Assets/oe3livecam.jpg")!!
        // Skipping both the disk and memory caches makes each load fetch the image again instead
        // of reusing an earlier copy stored under the same path.
        Glide.with(this)
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .centerCrop()
            .into(binding.studioScreenshot)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here because the fragment instance can outlive its view.
        _binding = null
    }
}
