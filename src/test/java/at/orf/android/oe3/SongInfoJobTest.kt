/*
 * Tests the song info screen reached from the player, against the server from StandInServer.
 * Before each test, the @Before step picks a recent broadcast whose details hold both a song with
 * an id and an item of type "B". openInfo then navigates to InfoFragment with a CurrentSong built
 * from one of its items. Votes are counted by calling the voting server directly, and shares and
 * favourites are checked through started intents, the Koin FavoritesRepository and drawable
 * resource ids. stopKoin after each test gives the next test a fresh context.
 */
package at.orf.android.oe3

import android.content.Intent
import android.view.View
import android.widget.TextView
import at.orf.android.oe3.favorites.repository.FavoritesRepository
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.MainScreen
import at.orf.android.oe3.host.Screen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.player.InfoFragment
import at.orf.android.oe3.player.PlayerFragmentDirections
import at.orf.android.orfaudioplayer.api.ClubOe3Api
import at.orf.android.orfaudioplayer.api.RadioApi
import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.BroadcastItem
import at.orf.android.orfaudioplayer.model.CurrentSong
import com.google.gson.JsonParser
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/** The song info screen (the player's info button): data, voting, share and favourite. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class SongInfoJobTest {

    /**
     * The server starts once for the class, before any MainScreen is built.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var screen: MainScreen
    private val main get() = screen.main
    private lateinit var broadcast: Broadcast

    @Before
    fun openPlayer() {
        // Decoders are set up before MainScreen builds the activity and its player.
        Host.addPassthroughDecoders()
        screen = MainScreen()
        broadcast = runBlocking {
            val api = GlobalContext.get().get<RadioApi>()
            // the latest broadcast of the week with songs and a show item
            api.getBroadcasts().flatMap { it.broadcasts.orEmpty() }.filter { it.startISO!!.isBeforeNow }.takeLast(4).map { api.getBroadcastDetails(it.programKey, it.broadcastDay).body()!! }
                .last { b -> b.items.orEmpty().any { it.type == "M" && !it.songId.isNullOrEmpty() } && b.items.orEmpty().any { it.type == "B" } }
        }
    }

    @After
    fun tearDown() = stopKoin()

    private fun nav() = screen.nav()

    /** Opens the info screen from the player as its info button does, for [item]. */
    private fun openInfo(item: BroadcastItem) {
        val song = CurrentSong(broadcast, item, false)
        // The first argument is the upper-cased title shown in the toolbar, or empty text when the
        // song has no title.
        nav().navigate(PlayerFragmentDirections.actionLiveDestToInfoFragment((song.title ?: "").uppercase(), song))
        // Navigation completes asynchronously, so the test waits until the info fragment is
        // current and resumed.
        Host.runUntil { current() is InfoFragment && current().isResumed }
    }

    private fun current() = screen.current()

    private fun view(id: Int) = current().requireView().findViewById<TextView>(id)!!

    /** The last activity the app started since the previous call. */
    private fun startedIntent(): Intent = generateSequence { shadowOf(main).nextStartedActivity }.last()

    private fun shows(text: String) = Screen.texts(main.window.decorView).contains(text)

    private fun music() = broadcast.items!!.first { it.type == "M" && !it.songId.isNullOrEmpty() }

    /** The stand-in's count of votes for the song and rating (this call adds one). */
    private fun votes(songId: String, rating: Int): Int = URL("http://voting.example/interface/Song/iPhoneLikeIt.php?udid=test&rating=$rating&songid=$songId")
        .readText().let { JsonParser.parseString(it).asJsonObject["votes"].asInt }

    @Test
    fun infoButtonShowsTheCurrentSongAndItsVoteReachesTheStandIn() {
        // The info button may not exist yet, so ?. skips the click until it does, and the loop
        // keeps clicking until the info screen is resumed.
        Host.runUntil { main.findViewById<View>(R.id.info_button)?.performClick(); current() is InfoFragment && current().isResumed }
        println(Screen.describe(main))
        val title = view(R.id.title).text.toString()
        assertTrue(title.isNotEmpty())
        assertEquals(title.uppercase(), main.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())

        // a music item of the running broadcast
        nav().popBackStack()
        val song = music()
        openInfo(song)
        assertEquals(song.title, view(R.id.title).text.toString())
        assertEquals(song.interpreter, view(R.id.interpret).text.toString())
        val before = votes(song.songId!!, 1)
        view(R.id.vote_up).performClick()
        val thanks = String.format(main.getString(R.string.songdetail_success_rate_positive), song.title, song.interpreter)
        Host.runUntil { shows(thanks) }
        // The tap adds one vote and this reading call adds another, so the count is two above
        // before.
        assertEquals(before + 2, votes(song.songId!!, 1))
    }

    @Test
    fun oneVotePerScreenDownVoteToo() {
        val song = music()
        openInfo(song)
        val up = votes(song.songId!!, 1)
        val down = votes(song.songId!!, -1)
        view(R.id.vote_down).performClick()
        Host.runUntil { shows(String.format(main.getString(R.string.songdetail_success_rate_negative), song.title, song.interpreter)) }
        // The filled icon marks the down vote as the one cast.
        assertEquals(shadowOf(view(R.id.vote_down).compoundDrawables[0]).createdFromResId, R.drawable.ic_thumbs_down_filled_3x)
        view(R.id.vote_up).performClick()
        view(R.id.vote_down).performClick()
        // The down count rises by the tap and this read. The up count rises only by its own read,
        // so the later up and down taps sent nothing.
        assertEquals(down + 2, votes(song.songId!!, -1))
        assertEquals(up + 1, votes(song.songId!!, 1))
    }

    @Test
    fun aFailedVoteShowsTheFailureTextAndAllowsAnotherTry() {
        // The voting server answers 404 at this base URL.
        loadKoinModules(module {
            // Overriding ClubOe3Api in Koin before openInfo means the screen's vote goes to a base
            // URL that answers 404.
            single<ClubOe3Api> { Retrofit.Builder().baseUrl("http://voting.example/gone/").build().create(ClubOe3Api::class.java) }
        })
        openInfo(music())
        view(R.id.vote_up).performClick()
        Host.runUntil { shows(main.getString(R.string.songdetail_error_rate_failed)) }
        // After the failure the button is enabled again and its loading indicator is hidden.
        assertTrue(view(R.id.vote_up).isEnabled)
        assertFalse(current().requireView().findViewById<View>(R.id.vote_up_loading)!!.isShown)
        // not locked: the next tap sends again (loading shows)
        view(R.id.vote_down).performClick()
        assertEquals(shadowOf(view(R.id.vote_down).compoundDrawables[0]).createdFromResId, R.drawable.ic_thumbs_down_filled_3x)
        // The tap counts as a new send if it either disables the button or shows its loading view.
        Host.runUntil { !view(R.id.vote_down).isEnabled || current().requireView().findViewById<View>(R.id.down_up_loading)!!.isShown }
    }

    @Test
    fun favouriteButtonAddsAndRemovesTheSongWithItsIcon() {
        val song = music()
        val repository = GlobalContext.get().get<FavoritesRepository>()
        openInfo(song)
        val favorite = view(R.id.favorite)
        // The empty heart is shown until the song is stored, and the filled heart after the click.
        assertEquals(R.drawable.ic_favorite_3x, shadowOf(favorite.compoundDrawables[0]).createdFromResId)
        favorite.performClick()
        assertEquals(listOf(song.id), repository.favorites.map { it.id })
        assertEquals(R.drawable.ic_favorite_filled_3x, shadowOf(favorite.compoundDrawables[0]).createdFromResId)

        // reopened, the icon follows the stored state
        nav().popBackStack()
        openInfo(song)
        // The icon is set from the repository when the screen opens, not kept from the earlier
        // screen.
        assertEquals(R.drawable.ic_favorite_filled_3x, shadowOf(view(R.id.favorite).compoundDrawables[0]).createdFromResId)
        view(R.id.favorite).performClick()
        assertTrue(repository.favorites.isEmpty())
        assertEquals(R.drawable.ic_favorite_3x, shadowOf(view(R.id.favorite).compoundDrawables[0]).createdFromResId)
    }

    @Test
    fun shareSendsTheBroadcastLinkWithTheStartForShows() {
        val song = music()
        openInfo(song)
        view(R.id.share).performClick()
        val link = main.getString(R.string.share_player_url, broadcast.broadcastDay, broadcast.programKey)
        // The share click starts a chooser, and the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        val music = startedIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, music.action)
        assertEquals("${song.interpreter} - ${song.title} | ${broadcast.title} \n\n $link", music.getStringExtra(Intent.EXTRA_TEXT))

        nav().popBackStack()
        val show = broadcast.items!!.first { it.type == "B" }
        openInfo(show)
        view(R.id.share).performClick()
        val shared = startedIntent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // A show item's link gets the broadcast start in milliseconds appended as a path segment.
        // A song's link does not, and it is prefixed with the interpreter.
        assertEquals("${show.title} | ${broadcast.title} \n\n $link/${broadcast.startISO!!.millis}", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aShowItemShowsItsHtmlDescriptionAndNoVoting() {
        // The stand-in's items carry no description; this one gets the broadcast's.
        val show = broadcast.items!!.first { it.type == "B" }.copy(description = "<p>Gäste und <b>Musik</b></p>", songId = null)
        openInfo(show)
        assertTrue(view(R.id.description).isShown)
        // The HTML is rendered as text, so the tags disappear and only the words remain.
        assertEquals("Gäste und Musik", view(R.id.description).text.toString().trim())
        assertFalse(current().requireView().findViewById<View>(R.id.vote_up_container)!!.isShown)
        assertFalse(view(R.id.favorite).isShown)

        nav().popBackStack()
        openInfo(music().copy(description = "<p>nicht gezeigt</p>"))
        // A song item's description is not displayed, even when it has one.
        assertEquals("", view(R.id.description).text.toString())
    }
}
