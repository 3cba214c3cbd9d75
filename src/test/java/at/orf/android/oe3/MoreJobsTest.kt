/*
 * Drives the More tab of MainActivity under Robolectric against the server from StandInServer.
 * Each test opens More in @Before, reaches entries through moreTitles and tapMore, and waits for
 * the navigation destination to resume. It checks results through views, recorded started intents,
 * shadowed toasts, dialogs and the clipboard, and through the app's own log lines. Koin's global
 * context provides the same repositories and APIs the app uses, so tests can seed or read their
 * state. stopKoin after each test leaves the next one a fresh start.
 */
package at.orf.android.oe3

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.favorites.model.FavoriteSong
import at.orf.android.oe3.favorites.repository.FavoritesRepository
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.MainScreen
import at.orf.android.oe3.more.ui.MoreFragment
import at.orf.android.oe3.host.Screen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.push.repositories.TokenIdentifierRepository
import at.orf.android.orfaudioplayer.api.RadioApi
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The More menu and the screens it opens (favourites, about, settings, message), as a user runs them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class MoreJobsTest {

    /**
     * The server starts once for the whole class, before MainScreen builds the app in each test.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    /**
     * The getters re-read on each access. main follows whichever MainScreen the current test
     * created.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var screen: MainScreen
    private val main get() = screen.main

    @Before
    fun openMore() {
        screen = MainScreen()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.selectedItemId = R.id.more_dest
        // The More list exists only after the tab's fragment has inflated its view.
        Host.runUntil { moreList() != null }
    }

    @After
    fun tearDown() = stopKoin()

    private fun nav() = screen.nav()

    private fun current() = screen.current()

    private fun moreList() = (current() as? MoreFragment)?.view?.findViewById<RecyclerView>(R.id.recycler_view)

    /** The titles of the More entries, scrolling through the list. */
    private fun moreTitles(): List<String> {
        val list = moreList()!!
        // A RecyclerView binds only the rows near the visible area. So each position is scrolled
        // to and the test waits for its holder before it reads the row's first text as the title.
        return (0 until list.adapter!!.itemCount).map { pos ->
            list.scrollToPosition(pos)
            Host.runUntil { list.findViewHolderForAdapterPosition(pos) != null }
            Screen.texts(list.findViewHolderForAdapterPosition(pos)!!.itemView).first()
        }
    }

    private fun tapMore(title: String) {
        val list = moreList()!!
        // moreTitles scrolls through the whole list first. The list is then scrolled back to the
        // wanted row, whose holder may have been recycled meanwhile.
        val pos = moreTitles().indexOf(title)
        list.scrollToPosition(pos)
        Host.runUntil { list.findViewHolderForAdapterPosition(pos) != null }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        // Draining the main looper runs whatever work the click posted, such as navigation or
        // starting an activity.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun open(title: String, destination: Int) {
        tapMore(title)
        // Both checks are needed: the destination id changes before the new fragment has reached
        // the resumed state.
        Host.runUntil { nav().currentDestination!!.id == destination && current().isResumed }
    }

    /** The last activity the app started since the previous call. */
    private fun startedIntent(): Intent? =
        generateSequence { shadowOf(main).nextStartedActivity }.lastOrNull()

    private fun <T : View> find(id: Int): T = current().requireView().findViewById<T>(id)!!

    private fun text(id: Int) = current().requireView().findViewById<TextView>(id)!!

    @Test
    fun eachEntryOpensItsScreenTrafficAsListAndNoPushWithoutPlayServices() {
        val entries = mapOf(
            R.string.podcasts to R.id.podcasts_dest, R.string.traffic to R.id.traffic_list_dest,
            R.string.alarm_clock to R.id.alarm_dest, R.string.sleep_timer to R.id.sleep_timer_dest,
            R.string.favorites to R.id.favorites_dest, R.string.message_to_oe3 to R.id.message_dest,
            R.string.settings to R.id.settings_dest, R.string.about to R.id.about_dest
        )
        val titles = moreTitles()
        assertFalse(titles.contains(main.getString(R.string.push)))
        // Sorting both sides compares the titles as multisets. The list must hold exactly the
        // eight navigation entries plus the rating and consent entries, in any order and with no
        // extra titles.
        assertEquals((entries.keys.map(main::getString) + main.getString(R.string.rate_us) + main.getString(R.string.gdpr)).sorted(), titles.sorted())
        for ((title, destination) in entries) {
            open(main.getString(title), destination)
            println(Screen.describe(main))
            // Popping back and waiting for the list again restores the starting state for the next
            // entry in the map.
            nav().popBackStack()
            Host.runUntil { moreList() != null }
        }

        tapMore(main.getString(R.string.rate_us))
        val store = startedIntent()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=at.orf.android.oe3", store.data.toString())

        tapMore(main.getString(R.string.gdpr))
        // The consent entry opens a dialog instead of navigating, so the test reads the latest
        // AlertDialog.
        val preferences = ShadowAlertDialog.getLatestAlertDialog()!!
        assertTrue(preferences.isShowing)
        val purposes = preferences.listView
        assertEquals(10, purposes.adapter.count)
        // Of the listed purposes, only the first one may be checked.
        assertEquals(listOf(0), (0 until purposes.count).filter { purposes.isItemChecked(it) })
    }

    @Test
    fun favouritesListsTheStoredSongsAndRemovesOne() {
        val repository = GlobalContext.get().get<FavoritesRepository>()
        // Songs are added in list order, so songs[1] is the newer one. The two titles differ
        // because liveSongs keeps one song per title.
        val songs = liveSongs().take(2)
        songs.forEach { repository.addOrRemoveFavorite(FavoriteSong(it.id, it)) }

        open(main.getString(R.string.favorites), R.id.favorites_dest)
        val list = find<RecyclerView>(R.id.recycler_view)
        Host.runUntil { list.childCount == 2 }
        println(Screen.describe(main))
        // newest first
        assertEquals(listOf(songs[1].title, songs[0].title), (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.title)!!.text.toString() })
        // The empty-state text stays hidden while the list has rows.
        assertFalse(text(R.id.text).isShown)

        // Child 0 is the newest song, songs[1], so tapping its favourite button should leave only
        // songs[0] both in the list and in the repository.
        list.getChildAt(0).findViewById<View>(R.id.favorite)!!.performClick()
        Host.runUntil { find<RecyclerView>(R.id.recycler_view).childCount == 1 }
        assertEquals(listOf(songs[0].id), repository.favorites.map { it.id })
        // Only the list: the player bar may show a live song of the same title.
        val left = Screen.texts(find<RecyclerView>(R.id.recycler_view))
        assertTrue(left.contains(songs[0].title))
        assertFalse(left.contains(songs[1].title))

        find<RecyclerView>(R.id.recycler_view).getChildAt(0).findViewById<View>(R.id.favorite)!!.performClick()
        // Once the last favourite is removed, the empty-state text appears.
        Host.runUntil { text(R.id.text).isShown }
        assertTrue(repository.favorites.isEmpty())
    }

    @Test
    fun aboutShowsVersionAndCopyrightOpensLinksAndCopiesThePushId() {
        // The saved identifier is what the version click later copies to the clipboard.
        GlobalContext.get().get<TokenIdentifierRepository>().saveTokenIdentifier("token-4711")
        open(main.getString(R.string.about), R.id.about_dest)
        println(Screen.describe(main))
        assertTrue(text(R.id.version).text.startsWith("Letztes Update: Version"))
        // The end year is read from the calendar when the test runs, matching a screen that shows
        // the current year.
        assertEquals("© 2008 - ${Calendar.getInstance().get(Calendar.YEAR)} ORF", text(R.id.copy_right).text.toString())

        text(R.id.imprint).performClick()
        // The first startedIntent call also drains the queue, so the next call sees only the
        // intent from the following click.
        assertEquals(main.getString(R.string.imprint_url_oe3_imprint), startedIntent()!!.also { assertEquals(Intent.ACTION_VIEW, it.action) }.data.toString())
        text(R.id.about).performClick()
        assertEquals(main.getString(R.string.imprint_url_about), startedIntent()!!.data.toString())

        text(R.id.version).performClick()
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("Pushid: token-4711", clip.getItemAt(0).text.toString())
    }

    @Test
    fun settingsAsksForTheBatteryExemptionOnlyWhenNotExempt() {
        // The shadow controls what PowerManager reports as the exemption state for the app's
        // package.
        val power = shadowOf(main.getSystemService(Context.POWER_SERVICE) as PowerManager)
        power.setIgnoringBatteryOptimizations(main.packageName, false)
        open(main.getString(R.string.settings), R.id.settings_dest)
        println(Screen.describe(main))
        assertEquals(main.getString(R.string.settings_battery_text), text(R.id.battery_info_text).text.toString())
        assertTrue(find<View>(R.id.batteryButton).isShown)

        find<View>(R.id.batteryButton).performClick()
        val ask = startedIntent()!!
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.action)
        assertEquals("package:${main.packageName}", ask.data.toString())

        // The system dialog granted it: back on the screen, it says so and asks no more.
        power.setIgnoringBatteryOptimizations(main.packageName, true)
        // Pausing and resuming the activity makes the fragment re-read the exemption state without
        // reopening the screen.
        screen.controller.pause().resume()
        assertEquals(main.getString(R.string.settings_its_active_text), text(R.id.battery_info_text).text.toString())
        assertFalse(find<View>(R.id.batteryButton).isShown)
        assertFalse(find<View>(R.id.battery_detail_text).isShown)
    }

    private fun fill(message: String, firstname: String, lastname: String, email: String) {
        // The fields are found through the activity, not the fragment view. Every call overwrites
        // all four of them.
        mapOf(R.id.edtYourMessage to message, R.id.edtFirstname to firstname, R.id.edtLastName to lastname, R.id.edtEmail to email)
            .forEach { (id, value) -> main.findViewById<EditText>(id)!!.setText(value) }
    }

    private fun sendAndWaitForToast(): String {
        // Resetting first means a toast left over from an earlier send cannot satisfy the wait.
        ShadowToast.reset()
        find<View>(R.id.btnSend).performClick()
        Host.runUntil { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * The app logs each server answer under this tag with the "Response: " prefix. The list
     * therefore tells whether a request went out and what came back.
     */
    private fun responses() = ShadowLog.getLogsForTag("OE3Music").map { it.msg }.filter { it.startsWith("Response: ") }

    @Test
    fun messageIsSentWithItsFieldsAndTheCallButtonDials() {
        open(main.getString(R.string.message_to_oe3), R.id.message_dest)
        println(Screen.describe(main))
        fill("Bitte mehr Sommerregen", "Eva", "Beispiel", "eva@example.org")
        assertEquals(main.getString(R.string.message_success_send), sendAndWaitForToast())
        // single() also asserts that exactly one request was answered.
        val response = responses().single()
        assertTrue(response, response.contains("\"status\":\"OK\""))
        assertTrue(response, response.contains("\"fields\":[\"message\",\"firstname\",\"lastname\",\"email\""))

        // The dial intent only opens the dialler with the number, so no call permission is
        // involved.
        find<View>(R.id.btnCall).performClick()
        val dial = startedIntent()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + main.getString(R.string.message_phone_number), dial.data.toString())
    }

    @Test
    fun messageWithAMissingFieldShowsItsErrorAndSendsNothing() {
        open(main.getString(R.string.message_to_oe3), R.id.message_dest)
        // A blank last name of spaces counts as missing, like an empty field. A malformed address
        // fails on the e-mail check.
        val cases = listOf(
            listOf("", "Eva", "Beispiel", "eva@example.org") to R.string.message_error_empty_message,
            listOf("Hallo", "", "Beispiel", "eva@example.org") to R.string.message_error_no_firstname,
            listOf("Hallo", "Eva", "  ", "eva@example.org") to R.string.message_error_no_lastname,
            listOf("Hallo", "Eva", "Beispiel", "eva-at-example") to R.string.message_error_email
        )
        for ((fields, error) in cases) {
            fill(fields[0], fields[1], fields[2], fields[3])
            assertEquals(main.getString(error), sendAndWaitForToast())
            // A rejected send must not leave the loading panel visible.
            assertFalse(find<View>(R.id.loadingPanel).isShown)
        }
        // No case reached the server, because the log holds no response yet.
        assertTrue(responses().isEmpty())

        // The e-mail is optional: without one the message goes out without an email field.
        fill("Hallo", "Eva", "Beispiel", "")
        assertEquals(main.getString(R.string.message_success_send), sendAndWaitForToast())
        // Since no earlier case logged a response, single() is this send, and its echoed fields
        // leave out the e-mail.
        assertFalse(responses().single().contains("\"email\""))
    }

    /** Songs of the day's broadcasts, one per title. */
    private fun liveSongs() = runBlocking {
        // Broadcast details are fetched one by one for each live broadcast. Only items of type "M"
        // are kept, and distinctBy keeps the first song of each title.
        val api = GlobalContext.get().get<RadioApi>()
        api.getLive().body()!!.flatMap { api.getBroadcastDetails(it.programKey, it.broadcastDay).body()!!.items.orEmpty() }
            .filter { it.type == "M" }.distinctBy { it.title }
    }
}
