/*
 * Robolectric tests run the stories tab against the server that StandInServer starts. They cover
 * the paged list with its closable ad, pull-to-refresh, and retry after a failed first page. They
 * also cover a story's detail page with sharing, back and next, link handling and WebView
 * permissions, and the story deep links. openTab creates MainScreen and selects the stories tab.
 * openedStory waits until the detail sits directly above that tab and returns the URL its WebView
 * last loaded. Koin is stopped after every test.
 */
package at.orf.android.oe3.stories

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.R
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.di.provideStoriesRestInterface
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.MainScreen
import at.orf.android.oe3.host.Screen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.orfaudioplayer.repository.stories.StoriesRepository
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.IOException
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The stories tab: paged list with ad, refresh, retry, a story's detail page, and the story deep links. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class StoriesJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var screen: MainScreen
    private val main get() = screen.main
    /**
     * Deep-linked stories are expected to load from this base as GetStory/<id>?storyUrl=<encoded
     * link>.
     */
    private val feed = "https://story-feeds.example/radio-api/api/v3/station/"

    @After
    fun tearDown() = stopKoin()

    private fun openTab() {
        screen = MainScreen()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.selectedItemId = R.id.stories_dest
    }

    private fun current() = screen.current()

    private fun destination() = main.findNavController(R.id.my_nav_host_fragment).currentDestination!!.id

    private fun list() = screen.list()

    /**
     * The helper returns one view type per adapter position, or an empty list while no adapter
     * exists, and the view types are compared with layout ids.
     */
    private fun viewTypes() = list().adapter?.let { a -> (0 until a.itemCount).map(a::getItemViewType) }.orEmpty()

    private fun row(pos: Int): View {
        // The list scrolls to pos first because holders only exist for positions that are laid
        // out.
        list().scrollToPosition(pos)
        Host.runUntil { list().findViewHolderForAdapterPosition(pos) != null }
        return list().findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun webView() = current().requireView().findViewById<WebView>(R.id.webView)!!

    private fun openedStory(): String {
        Host.runUntil { destination() == R.id.story_detail_dest && current().isResumed }
        // Even for deep links, the detail must sit directly above the stories tab in the back
        // stack, so back returns to the list.
        assertEquals(R.id.stories_dest, main.findNavController(R.id.my_nav_host_fragment).previousBackStackEntry!!.destination.id)
        return shadowOf(webView()).lastLoadedUrl
    }

    @Test
    fun tabPagesThroughAllStoriesWithAClosableAdAndRefreshBringsTheAdBack() {
        openTab()
        Host.runUntil { viewTypes().contains(R.layout.item_parallax_ad) }
        println(Screen.describe(main))
        assertEquals(listOf("Morgen", "Der Wecker der Woche"), Screen.texts(row(0)))
        // Every check scrolls to the current last row, which keeps loading further pages until
        // seven story rows exist.
        Host.runUntil { list().scrollToPosition(viewTypes().size - 1); viewTypes().count { it == R.layout.item_story } == 7 }
        // Once all pages are in, the ad must sit at index 4.
        assertEquals(4, viewTypes().indexOf(R.layout.item_parallax_ad))

        row(4).findViewById<View>(R.id.closeAds)!!.performClick()
        assertFalse(viewTypes().contains(R.layout.item_parallax_ad))
        val swipe = current().requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh is done once the ad is back and the spinner has stopped.
        Host.runUntil { viewTypes().contains(R.layout.item_parallax_ad) && !swipe.isRefreshing }
        assertEquals(listOf("Morgen", "Der Wecker der Woche"), Screen.texts(row(0)))
    }

    @Test
    fun aStoryOpensItsPageWithShareAndBackAndNextOverItsLinks() {
        openTab()
        Host.runUntil { viewTypes().contains(R.layout.item_story) }
        row(1).performClick()
        assertEquals("https://broadcaster.example/stories/1002", openedStory())
        println(Screen.describe(main))

        current().requireView().findViewById<View>(R.id.share_button)!!.performClick()
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Konzerttipps fürs Wochenende\n\nhttps://broadcaster.example/stories/1002", share.getStringExtra(Intent.EXTRA_TEXT))

        val menu = main.findViewById<Toolbar>(R.id.toolbar)!!.menu
        Host.runUntil { menu.findItem(R.id.action_back) != null }
        val back = menu.findItem(R.id.action_back)!!
        val next = menu.findItem(R.id.action_next)!!
        // Links: other hosts and mail open outside, the broadcaster's own pages stay in the WebView.
        val client = shadowOf(webView()).webViewClient
        // A mailto link must leave the WebView as an ACTION_SENDTO intent.
        client.shouldOverrideUrlLoading(webView(), "mailto:studio@broadcaster.example")
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).nextStartedActivity.action)
        client.shouldOverrideUrlLoading(webView(), "https://elsewhere.example/")
        assertEquals("https://elsewhere.example/", shadowOf(main).nextStartedActivity.dataString)
        val link = "https://news.orf.at/stories/1"
        client.shouldOverrideUrlLoading(webView(), link)
        // A page on news.orf.at stays inside the WebView, which loads it.
        assertEquals(link, shadowOf(webView()).lastLoadedUrl)
        // A link that no app on the device opens leaves the story as it is.
        shadowOf(app).checkActivities(true)
        client.shouldOverrideUrlLoading(webView(), "tel:0800600600")
        assertEquals(R.id.story_detail_dest, destination())
        // A page playing protected media gets that, and not the camera it asks for alongside.
        assertEquals(listOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID),
            Host.granted(shadowOf(webView()).webChromeClient, PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))

        // The device's WebView went from the story to the link and finished it: back is on, next off.
        shadowOf(webView()).apply { pushEntryToHistory("https://broadcaster.example/stories/1002"); pushEntryToHistory(link) }
        client.onPageFinished(webView(), link)
        assertTrue(back.isEnabled)
        assertFalse(next.isEnabled)
        menu.performIdentifierAction(R.id.action_back, 0)
        assertEquals(1, shadowOf(webView()).goBackInvocations)
        client.onPageFinished(webView(), "https://broadcaster.example/stories/1002")
        assertFalse(back.isEnabled)
        assertTrue(next.isEnabled)
        menu.performIdentifierAction(R.id.action_next, 0)
        assertEquals(1, shadowOf(webView()).goForwardInvocations)
    }

    @Test
    fun deepLinksOpenTheStoriesTabThenTheLinkedStory() {
        val link = "https://oe3.example/stories/1003"
        // Starting the activity with a VIEW intent for a story link must open the tab and then
        // that story.
        screen = MainScreen(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        assertEquals("${feed}GetStory/1003?storyUrl=${Uri.encode(link)}", openedStory())

        val short = "https://oe3.example/m/x/1004"
        // The short link form arrives as a new intent to the running activity, and it must open
        // story 1004 the same way.
        screen.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(short)))
        assertEquals("${feed}GetStory/1004?storyUrl=${Uri.encode(short)}", openedStory())
    }

    @Test
    fun aFailedFirstPageOffersRetryWhichLoadsTheStories() {
        var offline = true
        // This definition replaces StoriesRepository with one whose client throws IOException
        // while offline is true. The interceptor reads offline on every request, so clearing it
        // later lets requests through.
        loadKoinModules(module {
            single {
                val client = get<OkHttpClient>().newBuilder().addInterceptor { if (offline) throw IOException("offline") else it.proceed(it.request()) }.build()
                StoriesRepository(provideStoriesRestInterface(get(named("storyEndpoint")), client, get()))
            }
        })
        openTab()
        // A failed first page leaves exactly one row, the network state row.
        Host.runUntil { viewTypes() == listOf(R.layout.network_state_item) }
        assertTrue(Screen.texts(row(0)).contains(app.getString(R.string.no_network)))

        offline = false
        // Retry is tapped only after offline is cleared, so the reload reaches the server.
        row(0).findViewById<View>(R.id.retry_button)!!.performClick()
        Host.runUntil { viewTypes().contains(R.layout.item_story) }
        assertEquals(listOf("Morgen", "Der Wecker der Woche"), Screen.texts(row(0)))
    }
}
