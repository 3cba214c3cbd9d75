/*
 * Supplies a HighlightRepository on demand: each invoke asks the Koin scope that getKoinScope
 * returns for the given component, passing the optional qualifier and parameter supplier through
 * unchanged, and the instance itself is not kept here.
 */
package at.orf.android.orfaudioplayer

import android.content.ComponentCallbacks

import at.orf.android.orfaudioplayer.repository.HighlightRepository

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class HighlightRepositoryProvider(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: (() -> ParametersHolder)?): () -> HighlightRepository {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): HighlightRepository {
        return callbacks.getKoinScope().get(HighlightRepository::class, qualifier, parameters)
    }
}
