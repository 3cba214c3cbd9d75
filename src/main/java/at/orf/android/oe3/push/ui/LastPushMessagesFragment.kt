/*
 * Shows the latest push messages in a swipe-to-refresh list. Each Resource from
 * LastPushTopicsViewModel drives the spinner and, on success, replaces the list adapter. A swipe
 * asks the view model to reload, and the result comes back through the same observer. Tapping a
 * message with a URL opens it with an ACTION_VIEW intent.
 */
package at.orf.android.oe3.push.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import at.orf.android.oe3.databinding.FragmentLastPushTopicsBinding
import at.orf.android.oe3.push.models.PushMessage
import at.orf.android.oe3.util.networkError
import at.orf.android.orfaudioplayer.api.Status

import org.koin.androidx.viewmodel.ext.android.viewModel

class LastPushMessagesFragment : Fragment() {

    private val viewModel: LastPushTopicsViewModel by viewModel()

    /**
     * Set in onCreateView, so nothing may use it before the view exists.
     */
    private lateinit var binding: FragmentLastPushTopicsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentLastPushTopicsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeLastPushMessages()
        initSwipeToRefresh()
    }

    private fun initSwipeToRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    private fun observeLastPushMessages() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed even if the
        // fragment lives on.
        viewModel.lastPushMessages.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    hideLoading()
                    // A success with null data only stops the spinner and keeps the list already
                    // shown.
                    it.data?.let { items ->
                        updateAdapter(items)
                    }
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    hideLoading()
                    networkError()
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

    private fun updateAdapter(pushMessages: List<PushMessage>) {
        val adapter =
            PushMessageAdapter(pushMessages) {
                pushMessageClicked(it)
            }

        // A fresh adapter is built for each update instead of changing the old list in place.
        binding.recyclerView.swapAdapter(adapter, false)
    }

    private fun pushMessageClicked(pushMessage: PushMessage) {
        // Null or blank URLs are skipped, so tapping such a row does nothing.
        if (!pushMessage.url.isNullOrBlank()) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(pushMessage.url)
                )
            )
        }
    }

}
