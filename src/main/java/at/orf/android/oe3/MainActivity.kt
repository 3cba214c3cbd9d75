/*
 * Hosts the navigation graph and wires the bottom navigation, toolbar and per-destination screen
 * chrome around it, next to a shared PlayerViewModel that plays streams and posts snackbar
 * messages. On creation it builds the app bar, installs a destination listener, adds the mini
 * player, routes push extras and deep links from the launch intent, and then starts the consent
 * SDK and the battery-optimization prompt. On every destination change the listener sets the
 * bottom bar, toolbar, mini player and status bar, and reports a tracking category to
 * OE3OewaTracker. Intents that arrive later through onNewIntent take the same push-then-deep-link
 * route. onResume and onPause report foreground state to the view model.
 */
package at.orf.android.oe3

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import at.orf.android.oe3.databinding.ActivityMainBinding
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.oewa.OewaPath
import at.orf.android.oe3.player.MiniPlayerFragment
import at.orf.android.oe3.stories.ui.StoryFragmentDirections
import at.orf.android.orfaudioplayer.viewmodel.PlayerViewModel
import com.google.android.material.snackbar.Snackbar
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named
import timber.log.Timber

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Public lateinit, assigned in onCreate before the message observer and the intent handlers
     * use it. Reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var playerViewModel: PlayerViewModel
    /**
     * Last mini player state that toggleMiniPlayer asked for. Only that method changes it, so an
     * animation runs only when the requested state actually flips. It starts false, so the first
     * destination that wants the mini player slides it in.
     */
    private var miniPlayerVisible: Boolean = false

    private val oe3OewaTracker: OE3OewaTracker by inject()
    /**
     * Koin value with the "storyEndpoint" qualifier, used by handleStoryLink as the prefix of
     * every story detail URL.
     */
    private val rabUrl: String by inject(named("storyEndpoint"))

    /**
     * Request code passed to startActivityForResult when the battery-optimization settings screen
     * is opened.
     */
    private val IGNORE_OPTIMIZATION_REQUEST = 111

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d("onCreate")

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Koin view model scoped to this activity; it must exist before observeMessage and the
        // intent handlers below run.
        playerViewModel = getViewModel()
        val navController = findNavController(R.id.my_nav_host_fragment)
        // top level destinations show no up button
        val drawerLayout: DrawerLayout? = null
        val topLevelDestinations = setOf(
            R.id.live_dest,
            R.id.on_demand_dest,
            R.id.studio_dest,
            R.id.stories_dest,
            R.id.more_dest)
        // With a null openable layout no drawer is involved. The fallback listener returns false,
        // so nothing else is tried when navigation cannot go up.
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
                .setOpenableLayout(drawerLayout)
                .setFallbackOnNavigateUpListener { false }
                .build()

        // set toolbar
        setSupportActionBar(binding.toolbar)



        // Order matters: setSupportActionBar must run first because
        // setupActionBarWithNavController drives the support action bar. The destination listener
        // is added last, and NavController calls it at once for the current destination, so the
        // start screen gets its chrome immediately.
        setupBottomNavMenu(navController)
        setupActionBar(navController, appBarConfiguration)
        setUpActionBarVariations(navController)
        // Adds the mini player fragment, unless accessibility services are on.
        initMiniPlayer()
        // A recreated activity (e.g. after rotation) gets the same intent again; it is handled once.
        if (savedInstanceState == null) {
            handlePushData(intent)
            handleDeepLink(intent)
        }
        // These three run on every creation, including recreation, unlike the intent handling
        // above.
        observeMessage()
        initDidomi()
        checkIgnoringBatteryOptimizations()
    }


    /**
     * Checks once now and once more 3000 ms later on the main looper. Because the first prompt
     * sets the "asked" flag, the delayed check returns early if a prompt was already shown.
     */
    private fun checkIgnoringBatteryOptimizations(){
        doCheckIgnoringBatteryOptimizations()
        Handler(Looper.getMainLooper()).postDelayed({
            doCheckIgnoringBatteryOptimizations()
                                                    }, 3000)
    }
    @SuppressLint("BatteryLife")
    private fun doCheckIgnoringBatteryOptimizations(){

        // The exemption is queried for the hard-coded package name, which is also used in the
        // settings Uri below.
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        if (!pm.isIgnoringBatteryOptimizations("at.orf.android.oe3")){
            val pref = getSharedPreferences("oe3.informations", Context.MODE_PRIVATE)
            // ask the user only once
            if (pref.getBoolean("battery_ignore_asked", false)) {
                return
            }
            // The flag is written before the prompt opens, so dismissing or denying it never
            // brings the prompt back. apply() updates the in-memory value at once, so the delayed
            // second check already sees it.
            pref.edit().putBoolean("battery_ignore_asked", true).apply()
            val intent = Intent()
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            intent.data = Uri.parse("package:at.orf.android.oe3")
            // Opens the system dialog that asks the user to exempt the app from battery
            // optimizations.
            startActivityForResult(intent, IGNORE_OPTIMIZATION_REQUEST)
        }
    }

    private fun initDidomi() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Consent handling is on unless the default preference explicitly disables it.
        val didomiEnabled = prefs.getBoolean("KEY_DIDOMI_ENABLED", true)
        val didomiAPiKey = prefs.getString("KEY_DIDOMI_APIKEY", "YOUR_DIDOMI_API_KEY")

        // A null key skips initialization but not the onReady registration below.
        if (didomiEnabled && didomiAPiKey != null) {
            try {
                Didomi.getInstance().initialize(
                    application,
                    DidomiInitializeParameters(
                        didomiAPiKey,
                        null,
                        null,
                        null,
                        false,
                        "de",
                        null,
                        null,
                        false
                    )
                )
            } catch (ex: Exception) {
                // Initialization failures are only logged, so activity start-up goes on without
                // consent handling.
                Timber.e(ex, "Error while initializing the Didomi SDK")
            }
        }

        try {
            // Registered whether or not initialize ran in this call. The SDK invokes the callback
            // once it is ready and then gets this activity for its UI setup.
            Didomi.getInstance().onReady {
                Didomi.getInstance().setupUI(this)
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Error while initializing the Didomi SDK")
        }
    }

    private fun observeMessage() {
        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // started. Null values are skipped; any other value is a string resource id shown as a
        // snackbar.
        playerViewModel.showMessage.observe(this) {
            it?.let {
                showMessage(it)
            }
        }
    }

    /**
     * No saved-state check here: each intent delivered to the running activity is handled again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        handlePushData(intent)
        handleDeepLink(intent)
    }

    private fun handleStoryLink(uri: String, uid: String){
        val navController = findNavController(R.id.my_nav_host_fragment)
        // Navigating to the list first leaves stories_dest on the back stack beneath the detail,
        // so going back lands on the list.
        navController.navigate(R.id.stories_dest)
        // rabUrl is expected to end with a separator, e.g. "<rabUrl>GetStory/<uid>?storyUrl=<uri>";
        // uid and uri are encoded, so a link's own query stays inside storyUrl.
        val action = StoryFragmentDirections.actionStoriesDestToStoryDetailDest(uid, "${rabUrl}GetStory/${Uri.encode(uid)}?storyUrl=${Uri.encode(uri)}", "", uri)
        navController.navigate(action)
    }

    private fun handleDeepLink(intent: Intent?) {
        Timber.d("deeplink onNewIntent data: ${intent?.data}")
        val urlArray = intent?.data?.pathSegments
        // For a null intent or null data this is the text "null", but then urlArray is null and no
        // branch uses it.
        val uri = intent?.data.toString()
        // Only the first path segment selects the route; "player" needs at least 3 segments, "m"
        // exactly 3 and "stories" exactly 2, anything else is ignored. A null intent yields a null
        // list and an empty path an empty one, so no branch runs.
        when (urlArray?.getOrNull(0)) {
            "player" ->
                if (urlArray.size == 3) {
                    // a broadcast e.g.: /player/20190105/WRK209
                    Timber.d("deeplink 1")
                    // A non-numeric date shows the "no broadcast" snackbar.
                    val date = urlArray[1].toIntOrNull() ?: return showNoBroadcastMessage()
                    // For /player/20190105/WRK209 the date becomes the Int 20190105 and the key
                    // becomes "WRK209"; the stream plays without a start time.
                    val key = urlArray[2]
                    playerViewModel.playOnDemandStream(key, date)
                } else if (urlArray.size > 3) {
                    // a broadcast with a start time
                    Timber.d("deeplink 2")
                    // Segments after index 3 are ignored.
                    val date = urlArray[1].toIntOrNull() ?: return showNoBroadcastMessage()
                    val key = urlArray[2]
                    try {
                        val at = urlArray[3]
                        Timber.d("deeplink 3")
                        // The fourth segment's length picks the format: 6 digits for a time of
                        // day, 9 for a time with milliseconds, anything else is read as epoch
                        // milliseconds.
                        if (at.length == 6) {
                            // a timestamp: HH:mm:ss /player/20190105/WRK209/180500
                            Timber.d("deeplink 4")
                            // The time of day is read on the broadcast day of the link.
                            val dt = DateTimeFormat.forPattern("yyyyMMddHHmmss").parseDateTime(urlArray[1] + at)
                            playerViewModel.playOnDemandStream(key, date, dt)
                        } else if (at.length == 9) {
                            // a timestamp: HH:mm:ss-SSS /player/20190105/WRK209/180500540
                            Timber.d("deeplink 5")
                            // "180500540" appends 540 ms, giving 18:05:00.540 on the same day.
                            val dt = DateTimeFormat.forPattern("yyyyMMddHHmmssSSS").parseDateTime(urlArray[1] + at)
                            playerViewModel.playOnDemandStream(key, date, dt)
                        } else {
                            // a timestamp in millis /player/20190105/WRK209/1546719900587
                            Timber.d("deeplink 6 $at")
                            // A non-numeric value throws NumberFormatException, a subclass of
                            // IllegalArgumentException. It is caught below together with Joda's
                            // parse errors and ends in the "no broadcast" snackbar.
                            val timeInMilis = at.toLong()
                            Timber.d("deeplink 6 ${DateTime(timeInMilis)}")

                            // For 1546719900587 the start time is that instant. The date segment
                            // is still passed separately and is not checked against it.
                            playerViewModel.playOnDemandStream(key, date, DateTime(timeInMilis))
                        }
                    } catch (e: IllegalArgumentException) {
                        showNoBroadcastMessage()
                    }


                }
            "m" -> if (urlArray.size == 3){
                // For /m/<x>/<id> the middle segment is ignored; the full link is passed on as the
                // story URL.
                val uuid = urlArray[2]
                handleStoryLink(uri, uuid)
            }
            "stories" -> if (urlArray.size == 2){
                // For /stories/<id> the single id segment is used.
                val uuid = urlArray[1]
                handleStoryLink(uri, uuid)
            }
        }
    }

    private fun showNoBroadcastMessage() {
        showMessage(R.string.broadcastDetailFailedMessage)
    }

    private fun showMessage(@StringRes text: Int) {
        // Anchored to the main root view and shown for Snackbar.LENGTH_LONG.
        Snackbar.make(binding.mainRoot, text, Snackbar.LENGTH_LONG).show()
    }

    private fun handlePushData(intent: Intent?) {
        // Only the "category" string extra matters. An intent without it, or a null intent, does
        // nothing.
        intent?.let { intentLet ->
            val pushCategory = intentLet.getStringExtra("category")
            pushCategory?.let { category ->
                Timber.d("New Intent received with category $category")
                if (category == "Liveticker") {
                    // lifecycleScope cancels the delayed start if the activity is destroyed within
                    // the 500 ms.
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(500L)
                        playerViewModel.playLiveStream()
                    }
                } else {
                    // load Last Push Message Fragment
                    findNavController(R.id.my_nav_host_fragment).navigate(R.id.last_push_message_desc)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The view model learns of foreground state on each resume, and of background state in
        // onPause below.
        playerViewModel.toggleAppInForeground(true)
    }

    override fun onPause() {
        super.onPause()
        playerViewModel.toggleAppInForeground(false)
    }

    private fun setupBottomNavMenu(navController: NavController) {
        val bottomNav = binding.bottomNavView
        bottomNav.setupWithNavController(navController)
    }

    private fun setupActionBar(navController: NavController, appBarConfig: AppBarConfiguration) {
        setupActionBarWithNavController(navController, appBarConfig)
    }

    /**
     * Sets Views to display or hide on specific fragments.
     * Also sets StatusBar color to coordinate with Bottom Navigation color
     */
    private fun setUpActionBarVariations(navController: NavController) {
        // toggleViews takes, in order: bottom nav shown, toolbar shown, mini player shown, dark
        // status bar. Destinations without their own branch get everything shown with a dark
        // status bar.
        navController.addOnDestinationChangedListener { _, nd: NavDestination, _ ->
            when (nd.id) {
                R.id.live_dest -> {
                    toggleViews(true, false, false, true)
                    // When swiping back from broadcastdetail oewa tracking is not wanted!
                    if (!oe3OewaTracker.previousPath.contains("sevendays/broadcast/")) {
                        oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.player()).build())
                    }

                }
                R.id.info_dest -> {
                    toggleViews(false, true, false, false)
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.songDetails()).build())

                }
                R.id.more_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.more()).build())

                }
                R.id.favorites_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.favorites()).build())

                }
                R.id.podcasts_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.podcasts()).build())

                }
                R.id.podcasts_detail_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.podcastEpisodes()).build())

                }
                R.id.traffic_list_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.traffic()).action(OewaPath.Actions.toggleView()).build())

                }
                R.id.traffic_map_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.traffic()).build())

                }
                R.id.alarm_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.alarm()).build())

                }
                R.id.sleep_timer_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.sleepTimer()).build())

                }
                R.id.push_dest -> {
                    // Push settings change the chrome but send no tracking event.
                    toggleViews()
                }
                R.id.last_push_message_desc -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.pushMessages()).build())

                }
                R.id.message_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.messageToOE3()).build())

                }
                R.id.about_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.about()).build())

                }
                R.id.settings_dest -> {
                    toggleViews()
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.settings()).build())

                }
                R.id.stories_dest -> {
                    toggleViews(true, true, true, false)
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.news()).build())

                }
                R.id.story_detail_dest -> {
                    // No toggleViews call here, so bottom bar, toolbar, mini player and status bar
                    // keep whatever the previous destination set.
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.newsDetail()).build())

                }
                R.id.search_dest -> {
                    toggleViews(false, false, false, false)
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.search()).build())

                }
                R.id.on_demand_dest -> {
                    toggleViews(true, false, true, false)
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.onDemand()).build())

                }
                R.id.studio_dest -> {
                    toggleViews(true, false, true, true)
                    oe3OewaTracker.trackCategory(OewaPath.Builder().category(OewaPath.Categories.studio()).build())

                }

                else -> {
                    toggleViews(true, true, true, true)
                }
            }
            // Runs after the action bar setup has applied the destination label. It moves that
            // label into the custom title view and blanks the toolbar's own title so the label is
            // not drawn twice.
            setupTitle()
        }

    }

    private fun setupTitle() {
        // change the toolbar text programmatically so we control when the change occurs
        binding.toolbarTitle.text = binding.toolbar.title
        binding.toolbar.title = ""

    }

    /**
     * Defaults show the bottom bar, toolbar and mini player with a light status bar; most
     * secondary screens call it with no arguments.
     */
    private fun toggleViews(showNavView: Boolean = true, showToolbar: Boolean = true, miniPlayer: Boolean = true, darkStatusBar: Boolean = false) {
        binding.bottomNavView.visibility = when (showNavView) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        binding.toolbar.visibility = when (showToolbar) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        toggleMiniPlayer(miniPlayer)
        setStatusBar(darkStatusBar)
    }

    private fun isDarkMode(): Boolean {
        // Only the night bits of uiMode are compared, so other uiMode flags do not affect the
        // result.
        val currentNightMode = resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        return when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_YES -> true
            else -> false
        }
    }

    private fun setStatusBar(dark: Boolean) {

        // The navigation bar color is always set; only the status bar changes with the arguments.
        window.navigationBarColor = ContextCompat.getColor(this, R.color.secondAccent)
        if (dark) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
            // Setting the flags to 0 clears every system UI flag, including the light-status-bar
            // flag, so status bar icons are drawn light.
            window.decorView.systemUiVisibility = 0
        } else {
            if (isDarkMode()) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.navigation)
                window.decorView.systemUiVisibility = 0

            } else {
                window.statusBarColor = ContextCompat.getColor(this, R.color.white)
                // The light-status-bar flag makes the icons dark on the white bar. It replaces all
                // other flags instead of being added to them.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.my_nav_host_fragment)
        // Calls the controller directly, so appBarConfiguration and its fallback listener are not
        // consulted here.
        return navController.navigateUp()
    }

    private fun isAccessibilityManagerEnabled(): Boolean {
        val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // True when any accessibility service is enabled.
        return am.isEnabled
    }

    private fun initMiniPlayer() {
        // no mini player while accessibility services are enabled
        if (isAccessibilityManagerEnabled()){
            // The container stays empty in this case, though toggleMiniPlayer still animates the
            // container.
            return
        }

        val miniplayerFragment = MiniPlayerFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.mini_player_container, miniplayerFragment)
            .commit()
    }

    private fun toggleMiniPlayer(show: Boolean) {
        // Only state transitions animate. Repeated requests for the current state do nothing, so a
        // running slide is not restarted.
        if (!miniPlayerVisible && show) {
            doMiniPlayerAnimation(true)
            miniPlayerVisible = true
        }
        else if (miniPlayerVisible && !show) {
            doMiniPlayerAnimation(false)
            miniPlayerVisible = false
        }
    }

    private fun doMiniPlayerAnimation(showMiniPlayer: Boolean) {

        val valFrom: Float
        val valTo: Float
        // Showing makes the container visible first, then slides it up from 300 px below its
        // position to 0. Hiding slides it 300 px down and leaves visibility unchanged.
        if (showMiniPlayer) {
            valFrom = 300f
            valTo = 0f
            binding.miniPlayerContainer.visibility = View.VISIBLE
        } else {
            valFrom = 0f
            valTo = 300f
        }

        val valueAnimator = ValueAnimator.ofFloat(valFrom, valTo)
        // The slide lasts 300 ms, and translationY is set on each frame from the animated value.
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            binding.miniPlayerContainer.translationY = animatedValue
        }
        valueAnimator.start()

    }

}
