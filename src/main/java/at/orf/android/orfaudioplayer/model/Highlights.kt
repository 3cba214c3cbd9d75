/*
 * Groups optional lists of title and description strings, used by Hit.
 */
package at.orf.android.orfaudioplayer.model

class Highlights(val title: List<String>?, val description: List<String>?)
