/*
 * Drives MainActivity under Robolectric as a returning user would: the constructor seeds two
 * preferences, runs the startup initializer and binds MusicService, and only then builds and sets
 * up the activity. Later calls reach the activity through main, which reads the controller anew on
 * each access. current() finds the fragment on show, the list helpers read its RecyclerView, and
 * openFromMore() joins them with Host.runUntil to tap a More entry and wait for the new screen.
 */
package at.orf.android.oe3.host

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.MainActivity
import at.orf.android.oe3.R
import at.orf.android.orfaudioplayer.MusicService
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/** MainActivity as a user who gave consent before opens it (started by [intent]), and moving through it. */
class MainScreen(intent: Intent? = null) {
    val app = RuntimeEnvironment.getApplication()!!
    val service: ServiceController<MusicService>
    val controller: ActivityController<MainActivity>
    val main get() = controller.get()

    init {
        // commit() writes synchronously, so both values are stored before the activity is built
        // below.
        app.getSharedPreferences("didomi", Context.MODE_PRIVATE).edit().putStringSet("enabled_purposes", setOf("cookies")).commit()
        app.getSharedPreferences("oe3.informations", Context.MODE_PRIVATE).edit().putBoolean("battery_ignore_asked", true).commit()
        Host.runStartupProviders(app)
        // The binder is registered before setup(), so a bind to MusicService made while the
        // activity starts is answered.
        service = Host.bindMusicService(app)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    fun nav() = main.findNavController(R.id.my_nav_host_fragment)

    /** The screen on show: the navigation host's current fragment, once its transactions ran. */
    fun current(): Fragment {
        val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!
        // Running the pending transactions first makes primaryNavigationFragment reflect the
        // latest navigation.
        host.childFragmentManager.executePendingTransactions()
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    fun list(): RecyclerView = current().requireView().findViewById(R.id.recycler_view)!!

    /** The texts of the list's rows on show, once it shows at least [count] rows. */
    fun rows(count: Int = 1): List<List<String>> {
        // With the default count of 1 this waits for the first row of a resumed screen.
        Host.runUntil { current().isResumed && list().childCount >= count }
        return (0 until list().childCount).map { Screen.texts(list().getChildAt(it)) }
    }

    fun row(text: String) = (0 until list().childCount).map { list().getChildAt(it) }.first { Screen.texts(it).contains(text) }

    /** Taps the More entry [title] and waits for [destination]. */
    fun openFromMore(title: Int, destination: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.selectedItemId = R.id.more_dest
        rows(5)
        val list = list()
        // A view holder exists only for laid-out rows, so each position is scrolled to and
        // awaited; first throws if no row shows the title.
        val pos = (0 until list.adapter!!.itemCount).first { pos ->
            list.scrollToPosition(pos)
            Host.runUntil { list.findViewHolderForAdapterPosition(pos) != null }
            Screen.texts(list.findViewHolderForAdapterPosition(pos)!!.itemView).contains(main.getString(title))
        }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        Host.runUntil { nav().currentDestination!!.id == destination && current().isResumed }
        println(Screen.describe(main))
    }

    /** The last activity the app started. */
    fun startedIntent(): Intent? = shadowOf(main).nextStartedActivity

    fun shows(text: String) = Screen.texts(main.window.decorView).contains(text)
}
