/*
 * Sets up process-wide services once in onCreate, before any component of the app runs. Dependency
 * injection starts first so that injected screens can resolve their definitions. The date library
 * and the ad library are initialised after it.
 */
package at.orf.android.oe3

import android.app.Application

import at.orf.android.oe3.di.appModule
import at.orf.android.oe3.di.audioApiNetworkModule
import at.orf.android.oe3.di.pushNetworkModule
import at.orf.android.oe3.di.rabNetworkModule
import at.orf.android.oe3.di.radioNetworkModule
import at.orf.android.orfaudioplayer.api.clubOe3NetworkModule
import at.orf.orfads.OrfAds

import net.danlew.android.joda.JodaTimeAndroid

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        initKoin()
        initJodaDateTime()
        initTimber()
        initOrfAds()


    }

    private fun initOrfAds() {
        OrfAds.baseUrl("https://ad13.adfarm1.adition.com/banner?wpt=H")
                .build()
    }

    private fun initJodaDateTime() {
        JodaTimeAndroid.init(this)
    }

    private fun initKoin() {

        startKoin {
            // Koin's own logging is turned off entirely.
            androidLogger(Level.NONE)

            // Binding the application context lets module definitions obtain a Context.
            androidContext(this@BaseApplication)

            // A definition whose module is missing from this list fails only when it is resolved.
            modules(
                    listOf(appModule,
                            rabNetworkModule,
                            radioNetworkModule,
                            audioApiNetworkModule,
                            pushNetworkModule,
                            clubOe3NetworkModule
                    ))
        }
    }

    private fun initTimber() {
    }
}
