/*
 * Runs the search screen: each edit of the input goes to SearchViewModel.search, and the fragment
 * observes searchResult to drive the loading spinner, the no-results view and the list. Every
 * result builds a new adapter that is swapped into the list. Tapping a row whose broadcast has
 * already started and is on demand starts that stream through PlayerViewModel and pops back. The
 * binding exists only between onCreateView and onDestroyView, and the keyboard is shown when the
 * view is created and hidden on pause or back.
 */
package at.orf.android.oe3.search.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import at.orf.android.oe3.databinding.FragmentSearchBinding
import at.orf.android.oe3.util.networkError
import at.orf.android.orfaudioplayer.api.Status
import at.orf.android.orfaudioplayer.model.BroadcastSearch
import at.orf.android.orfaudioplayer.model.Hit
import at.orf.android.orfaudioplayer.viewmodel.PlayerViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : Fragment() {

    private val viewModel: SearchViewModel by viewModel()
    private lateinit var playerViewModel: PlayerViewModel

    /**
     * A placeholder that is not attached to the list here. The list gets an adapter only when
     * updateAdapter runs.
     */
    private var adapter = SearchAdapter(emptyList()) {
        broadcastSearchClicked(it)
    }

    private var _binding: FragmentSearchBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before any row can exist, so broadcastSearchClicked always finds it
        // initialised.
        playerViewModel = getViewModel()
        // The swipe layout serves only as a loading indicator: the pull gesture is disabled, but
        // setting isRefreshing still shows the spinner.
        disableRefresh()
        initBackClick()
        initSearchInput()
        initClearSearchClick()
        observeSearchResponse()
        toggleKeyboard(true)
    }

    override fun onPause() {
        // Runs before super and before onDestroyView, while the binding and the input's window
        // token are still valid.
        toggleKeyboard(false)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    private fun toggleKeyboard(show: Boolean) {
        val service = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (service != null) {
            if (show){
                service.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }else{
                service.hideSoftInputFromWindow(binding.searchInput.windowToken, 0)
            }
        }
    }

    private fun initClearSearchClick(){
        binding.clear.setOnClickListener {
            // Setting empty text fires onTextChanged, which routes through performSearch("") and
            // clears the list.
            binding.searchInput.setText("")
        }
    }

    private fun goBack(){
        findNavController().popBackStack()
    }

    private fun initBackClick(){
        binding.back.setOnClickListener {
            toggleKeyboard(false)
            goBack()
        }
    }

    private fun observeSearchResponse() {
        viewModel.searchResult.observe(viewLifecycleOwner) {
            // A null resource is ignored and leaves the screen as it is.
            when (it?.status) {
                Status.SUCCESS -> {
                    hideLoading()
                    // If hits is null, the list and the no-results view stay as they were; only
                    // the spinner is hidden.
                    it.data?.hits?.let { hits ->
                        toggleNoSearchResults(hits.size)
                        updateAdapter(hits)
                    }
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    hideLoading()
                    networkError()
                }
                null -> Unit
            }
        }
    }

    private fun updateAdapter(items: List<Hit>) {
        adapter = SearchAdapter(items) {
            broadcastSearchClicked(it)
        }
        // Passing false keeps the existing row views instead of recycling them all immediately
        // during the swap.
        binding.recyclerView.swapAdapter(adapter, false)
    }

    private fun toggleNoSearchResults(entries: Int) {
        // For example, 0 hits shows the no-results message and 3 hits hides it.
        binding.noSearchResults.visibility = if (entries > 0) View.GONE else View.VISIBLE
    }

    private fun initSearchInput(){
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires on every edit, including the programmatic clear, so each keystroke issues
                // a new query.
                performSearch(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun afterTextChanged(s: Editable) = Unit
        })
    }

    private fun performSearch(query: String) {
        binding.clear.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE
        // An empty query never reaches the view model. Instead it hides the no-results message and
        // shows an empty list, and the line above hides the clear button.
        if (query.isNotEmpty()) {
            viewModel.search(query)
        } else {
            binding.noSearchResults.visibility = View.GONE
            updateAdapter(emptyList())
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


    private fun broadcastSearchClicked(broadcastSearch: BroadcastSearch) {
        // All four checks must pass. A future start, an isOnDemand of false or null, or a missing
        // programKey or broadcastDay makes the tap do nothing.
        if (broadcastSearch.startISO?.isBeforeNow == true &&
            broadcastSearch.isOnDemand == true &&
            broadcastSearch.programKey != null &&
            broadcastSearch.broadcastDay != null
        ) {
            playerViewModel.playOnDemandStream(
                broadcastSearch.programKey!!,
                broadcastSearch.broadcastDay!!
            )
            // Leaves the search screen once playback of the chosen broadcast has been requested.
            findNavController().popBackStack()
        }
    }
}
