/*
 * Declares the Koin dependency graph for the app: repositories, API-backed helpers and platform
 * objects as process-wide singletons, plus the ViewModels that screens obtain through Koin. Each
 * get() call is resolved by the parameter type of the constructor being called, so every
 * constructor argument must have a matching definition in a loaded module. Definitions are created
 * lazily on first request, so their order inside the block does not matter. A missing binding
 * shows up only when that dependency is first requested at runtime. The three provider functions
 * at the bottom wrap construction that needs the Application.
 */
package at.orf.android.oe3.di

import android.app.Application
import android.content.ComponentName
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import at.orf.android.oe3.ad.AdRepository
import at.orf.android.oe3.ad.AdViewModel
import at.orf.android.oe3.alarm.repository.AlarmSettingsRepository
import at.orf.android.oe3.alarm.ui.AlarmViewModel
import at.orf.android.oe3.favorites.repository.FavoritesRepository
import at.orf.android.oe3.gdpr.GdprRepository
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.ondemand.ui.OnDemandViewModel
import at.orf.android.oe3.player.ConfigRepositoryImpl
import at.orf.android.oe3.player.ui.LiveViewModel
import at.orf.android.oe3.podcasts.ui.PodcastDetailViewModel
import at.orf.android.oe3.podcasts.ui.PodcastsViewModel
import at.orf.android.oe3.push.api.PushApi
import at.orf.android.oe3.push.repositories.PushRepository
import at.orf.android.oe3.push.repositories.TokenIdentifierRepository
import at.orf.android.oe3.push.ui.LastPushTopicsViewModel
import at.orf.android.oe3.push.ui.PushViewModel
import at.orf.android.oe3.search.repository.SearchRepository
import at.orf.android.oe3.search.ui.SearchViewModel
import at.orf.android.oe3.sleeptimer.SleepTimerRepository
import at.orf.android.oe3.sleeptimer.SleepTimerViewModel
import at.orf.android.oe3.traffic.repository.TrafficRepository
import at.orf.android.oe3.traffic.ui.TrafficViewModel
import at.orf.android.orfaudioplayer.MusicService
import at.orf.android.orfaudioplayer.api.ApiServiceRadiothek
import at.orf.android.orfaudioplayer.api.ClubOe3Api
import at.orf.android.orfaudioplayer.api.RabApi
import at.orf.android.orfaudioplayer.api.RadioApi
import at.orf.android.orfaudioplayer.common.MediaSessionConnection
import at.orf.android.orfaudioplayer.repository.BroadcastRepository
import at.orf.android.orfaudioplayer.repository.ConfigRepository
import at.orf.android.orfaudioplayer.repository.HighlightRepository
import at.orf.android.orfaudioplayer.repository.InfoRepository
import at.orf.android.orfaudioplayer.repository.ModeratorRepository
import at.orf.android.orfaudioplayer.repository.PlayerRepository
import at.orf.android.orfaudioplayer.repository.PodcastRepository
import at.orf.android.orfaudioplayer.repository.stories.StoriesRepository
import at.orf.android.orfaudioplayer.viewmodel.InfoViewModel
import at.orf.android.orfaudioplayer.viewmodel.ModeratorViewModel
import at.orf.android.orfaudioplayer.viewmodel.PlayerViewModel
import at.orf.android.orfaudioplayer.viewmodel.StoriesViewModel
import at.orf.orfads.AdManager

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each single is built once on first request and then shared by every later caller, so any state
 * it holds is visible app-wide.
 */
val appModule = module {

    single { StoriesRepository(get()) }
    single { BroadcastRepository(get()) }
    single { PlayerRepository(get()) }
    single { PushRepository(get(), get()) }
    single { HighlightRepository(get()) }
    single { TrafficRepository(get()) }
    single { SearchRepository(get()) }

    single { PodcastRepository(get(), get(), get()) }
    single { AlarmSettingsRepository(get(), get()) }
    single { SleepTimerRepository(get(), get()) }
    single { TokenIdentifierRepository(get(), get()) }
    single { FavoritesRepository(get(), get()) }
    single { ModeratorRepository(get(), get()) }

    single { provideMediaSessionConnection(get()) }
    // The tracker gets its own scope. SupervisorJob keeps one failed child coroutine from
    // cancelling the others. Dispatchers.Default keeps its work off the main thread. Nothing in
    // this module cancels the scope, so it lasts as long as the singleton.
    single { OE3OewaTracker(androidContext(), get(), CoroutineScope(SupervisorJob() + Dispatchers.Default)) }
    single { InfoRepository(get(), get()) }
    single { providePreferences(get()) }
    single { provideAdManager(get()) }
    single { AdRepository(get()) }
    single { GdprRepository(get(), get()) }
    // Binds the implementation under the ConfigRepository interface type, so get() for
    // ConfigRepository returns this instance. A request for ConfigRepositoryImpl by its own type
    // has no matching definition here.
    single<ConfigRepository> { ConfigRepositoryImpl(get(), get()) }

    // viewModel definitions give one instance per ViewModelStoreOwner, which survives
    // configuration changes, instead of one app-wide instance.
    viewModel { LiveViewModel(get()) }
    viewModel { TrafficViewModel(get()) }
    viewModel { SleepTimerViewModel(get()) }
    viewModel { AlarmViewModel(get()) }
    viewModel { InfoViewModel(get()) }
    viewModel { SearchViewModel(get()) }
    viewModel { StoriesViewModel(get()) }
    viewModel { PlayerViewModel(get(), get()) }
    viewModel { PodcastsViewModel(get()) }
    viewModel { PushViewModel(get()) }
    viewModel { LastPushTopicsViewModel(get()) }
    viewModel { PodcastDetailViewModel(get()) }
    viewModel { OnDemandViewModel(get(), get()) }
    viewModel { ModeratorViewModel(get()) }
    viewModel { AdViewModel(get()) }
}

/**
 * The ComponentName aims the connection at MusicService in this app's package, so the media
 * session binds to that service.
 */
fun provideMediaSessionConnection(app: Application) =
    MediaSessionConnection(app, ComponentName(app, MusicService::class.java))

fun provideAdManager(app: Application) = AdManager(app)

fun providePreferences(app: Application): SharedPreferences {
    // Returns the app's default preferences file, the same one androidx preference screens read
    // and write, so settings stored there are shared with those screens.
    return PreferenceManager.getDefaultSharedPreferences(app)
}
