/*
 * Lists push topics, lets the user subscribe to or unsubscribe from each one, and opens sub-topic
 * lists. A screen with no topic argument is the root: it observes the view model's topics and
 * allows swipe-to-refresh. A screen given a topic shows that topic's childTopics with refresh
 * turned off. Toggling a topic observes a one-off LiveData from the view model, which drives the
 * adapter's per-item loading state and tracking. The list and the no-permission layout swap
 * visibility from the system notification setting on view creation, on resume and after the
 * permission request returns.
 */
package at.orf.android.oe3.push.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.FragmentPushTopicsBinding
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.oewa.OewaPath
import at.orf.android.oe3.push.models.PushTopic
import at.orf.android.oe3.util.networkError
import at.orf.android.orfaudioplayer.api.Status
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class PushTopicsFragment : Fragment() {

    private lateinit var binding: FragmentPushTopicsBinding

    private val viewModel: PushViewModel by viewModel()

    private val oe3OewaTracker: OE3OewaTracker by inject()

    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * fragment is created. The isGranted result is ignored; the callback re-reads the system
     * setting instead.
     */
    private val pushNotificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            detectPushPermissionUILogic()
        }

    /**
     * The initial adapter holds no topics. It is replaced with a new instance in updateAdapter,
     * and the subscribe callbacks use whichever instance the field holds when they fire.
     */
    private var adapter = PushTopicsAdapter(
        false, null, listOf(), {
            topicItemClicked(it)
        }, {
            topicGroupClicked(it)
        }, {
            lastPushMessageHeaderClicked()
        })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPushTopicsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeOrShowLoadedTopics()
        initSwipeToRefresh()

        trackOewa()

        // The permission request is launched each time the view is created. The visibility check
        // right after uses the current state, and the launcher callback repeats it once the user
        // answers.
        showPushPermissionDialog()
        detectPushPermissionUILogic()
    }

    override fun onResume() {
        super.onResume()
        detectPushPermissionUILogic()
    }

    private fun detectPushPermissionUILogic() {
        // areNotificationsEnabled reflects both the runtime permission and the user's toggle in
        // system settings, so turning notifications off there also hides the list.
        val notificationAllowed = arePushNotificationsEnabled(requireContext())

        if (notificationAllowed) {
            // Show list, hide no permission
            binding.swipeRefresh.visibility = View.VISIBLE
            binding.noPermissionLayout.visibility = View.GONE
        } else {
            // Hide list, show no permission
            binding.swipeRefresh.visibility = View.GONE
            binding.noPermissionLayout.visibility = View.VISIBLE
            // The listener is attached only in the disabled branch. It stays attached after
            // permission is granted, but its layout is then gone.
            binding.actionButton.setOnClickListener {
                openSettings()
            }
        }
    }

    private fun openSettings() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package name is a literal, so the settings page opened is the one for that package.
        val uri = Uri.fromParts("package", "at.orf.android.oe3", null)
        intent.data = uri
        startActivity(intent)
    }

    private fun arePushNotificationsEnabled(context: Context): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        return notificationManagerCompat.areNotificationsEnabled()
    }

    private fun showPushPermissionDialog() {
        // POST_NOTIFICATIONS exists as a runtime permission only from API 33. Below that nothing
        // is requested, and visibility depends on the notification setting alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pushNotificationPermissionLauncher.launch(
                android.Manifest.permission.POST_NOTIFICATIONS
            )
        }
    }

    private fun trackOewa() {
        oe3OewaTracker.trackCategory(
            OewaPath.Builder()
                .category(getOewaCategory())
                .build()
        )
    }

    private fun getOewaCategory(): String {
        // Screen views and toggle actions are both tracked under the category chosen here. A
        // sub-topic screen, or one with no arguments, reports pushServiceDetails.
        return if (isRootScreen()) {
            OewaPath.Categories.pushService()
        } else {
            OewaPath.Categories.pushServiceDetails()
        }
    }

    private fun observeOrShowLoadedTopics() {
        // With no arguments bundle nothing is loaded or observed. A root screen still has a bundle
        // whose topic is null.
        arguments?.let {
            if (isRootScreen()) {
                enableRefresh()
                observeTopics()
            } else {
                disableRefresh()
                getRootTopic()?.childTopics?.let { topics -> updateAdapter(topics) }
            }
        }
    }

    private fun getRootTopic(): PushTopic? {
        return arguments?.let { PushTopicsFragmentArgs.fromBundle(it).topic }
    }

    private fun isRootScreen(): Boolean {
        return arguments?.let {
            // Returns false when arguments are missing, so that case is treated as a detail
            // screen.
            PushTopicsFragmentArgs.fromBundle(it).topic == null
        } ?: false
    }

    private fun getDescription(): String? {
        return if (isRootScreen()) {
            getString(R.string.push_root_description)
        } else {
            getRootTopic()?.let {
                // Only the "Wetter" and "Horoskop" keys get a description. Any other sub-topic
                // screen passes null to the adapter.
                when (it.key) {
                    "Wetter" -> {
                        getString(R.string.push_weather_description)
                    }

                    "Horoskop" -> {
                        getString(R.string.push_zodiac_description)
                    }

                    else -> null
                }
            }
        }
    }

    private fun initSwipeToRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    private fun observeTopics() {
        viewModel.topics.observe(viewLifecycleOwner) {
            // SUCCESS with null data stops the spinner but keeps the current list. ERROR stops it
            // and shows the shared network error.
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        hideLoading()
                        resource.data?.let { topics -> updateAdapter(topics) }
                    }

                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        hideLoading()
                        networkError()
                    }
                }
            }
        }
    }

    private fun subscribeTopics(topicId: String) {
        // Each toggle gets a new LiveData from the view model, observed for the life of the view.
        // Here the adapter receives true only on SUCCESS; unsubscribeTopics passes the opposite
        // values. Tracking fires only on success and uses the same toggle action in both
        // directions.
        viewModel.subscribeTopic(topicId).observe(viewLifecycleOwner) { state ->
            state?.let {
                val topicResult = state.data
                when (state.status) {
                    Status.SUCCESS -> {
                        adapter.hideLoading(topicResult, true)

                        oe3OewaTracker.trackCategory(
                            OewaPath.Builder()
                                .category(getOewaCategory())
                                .action(OewaPath.Actions.togglePushService())
                                .build()
                        )
                    }

                    Status.LOADING -> adapter.showLoading(topicResult, false)
                    Status.ERROR -> adapter.hideLoading(topicResult, false)
                }
            }
        }
    }

    private fun unsubscribeTopics(topicId: String) {
        // Mirrors subscribeTopics: LOADING and ERROR pass true, and SUCCESS passes false.
        viewModel.unsubscribeTopic(topicId).observe(viewLifecycleOwner) { state ->
            state?.let {
                val topicResult = state.data
                when (state.status) {
                    Status.SUCCESS -> {
                        adapter.hideLoading(topicResult, false)

                        oe3OewaTracker.trackCategory(
                            OewaPath.Builder()
                                .category(getOewaCategory())
                                .action(OewaPath.Actions.togglePushService())
                                .build()
                        )
                    }

                    Status.LOADING -> adapter.showLoading(topicResult, true)
                    Status.ERROR -> adapter.hideLoading(topicResult, true)
                }
            }
        }
    }

    private fun showLoading() {
        binding.swipeRefresh.isRefreshing = true
    }

    private fun hideLoading() {
        binding.swipeRefresh.isRefreshing = false
    }

    private fun enableRefresh() {
        binding.swipeRefresh.isEnabled = true
    }

    private fun disableRefresh() {
        binding.swipeRefresh.isEnabled = false
    }

    private fun updateAdapter(topics: List<PushTopic>) {
        // The adapter is rebuilt each time so that the root flag and description are read again.
        // swapAdapter with false does not remove and recycle the existing item views.
        adapter = PushTopicsAdapter(
            isRootScreen(),
            getDescription(),
            topics,
            {
                topicItemClicked(it)
            }, {
                topicGroupClicked(it)
            },
            {
                lastPushMessageHeaderClicked()
            })
        binding.recyclerView.swapAdapter(adapter, false)
    }

    private fun topicItemClicked(pushTopic: PushTopic) {
        Timber.d("Subscribe or unsubscribe of pushTopic $pushTopic")
        // A click does nothing unless both isSubscribed and id are set. For example, isSubscribed
        // true unsubscribes and false subscribes.
        if (pushTopic.isSubscribed != null && pushTopic.id != null) {
            if (pushTopic.isSubscribed!!) {
                unsubscribeTopics(pushTopic.id!!)
            } else {
                subscribeTopics(pushTopic.id!!)
            }
        }
    }

    private fun topicGroupClicked(pushTopic: PushTopic) {
        Timber.d("show sub topics")
        // Navigates to this same destination with the tapped topic as argument, which makes the
        // new screen a sub-topic screen. Topics without a name are ignored.
        if (arguments != null) {
            pushTopic.name?.let {
                val action =
                    PushTopicsFragmentDirections.actionPushDestSelf(it, pushTopic)
                findNavController().navigate(action)
            }
        }
    }

    private fun lastPushMessageHeaderClicked() {
        // Opens the last-push-message screen with no arguments.
        val action = PushTopicsFragmentDirections.actionPushDestToLastPushMessageDesc()
        findNavController().navigate(action)
    }
}
