package at.orf.android.orfaudioplayer

/**
 * The session commands and events below carry the package prefix so they cannot collide with
 * action names from other apps.
 */
const val APP_IN_FOREGROUND = "at.orf.android.orfaudioplayer.media.session.APP_IN_FOREGROUND"
const val LIVE_BROADCASTS = "at.orf.android.orfaudioplayer.media.session.LIVE_BROADCASTS"
const val LOAD_BROADCAST = "at.orf.android.orfaudioplayer.media.session.LOAD_BROADCAST"
const val CURRENT_SONG = "at.orf.android.orfaudioplayer.media.session.CURRENT_SONG"
const val CURRENT_PLAYER_MODE = "at.orf.android.orfaudioplayer.media.session.CURRENT_PLAYER_MODE"
const val CURRENT_PLAYER_TIME = "at.orf.android.orfaudioplayer.media.session.CURRENT_PLAYER_TIME"
const val SEEK_TIME = "at.orf.android.orfaudioplayer.media.session.SEEK_TIME"
const val SHOW_MESSAGE = "at.orf.android.orfaudioplayer.media.session.SHOW_MESSAGE"
const val SEEK_REWIND = "at.orf.android.orfaudioplayer.media.session.SEEK_REWIND"
const val SEEK_FORWARD = "at.orf.android.orfaudioplayer.media.session.SEEK_FORWARD"
const val NETWORK_FAILURE = "at.orf.android.orfaudioplayer.media.session.NETWORK_FAILURE"
const val PLAY_FROM_START = "at.orf.android.orfaudioplayer.media.session.PLAY_FROM_START"
const val RESTART_ON_DEMAND = "at.orf.android.orfaudioplayer.media.session.RESTART_ON_DEMAND"
const val PLAY_PODCAST_EPISODE = "at.orf.android.orfaudioplayer.media.session.PLAY_PODCAST_EPISODE"
const val PLAY_LIVE_STREAM = "at.orf.android.orfaudioplayer.media.session.PLAY_LIVE_STREAM"
const val PLAY_LIVE_STREAM_WITH_JINGLE = "at.orf.android.orfaudioplayer.media.session.PLAY_LIVE_STREAM_WITH_JINGLE"
const val SEEK_TO = "at.orf.android.orfaudioplayer.media.session.SEEK_TO"
/**
 * Media IDs for the browse tree. Browsing clients send these strings back, so changing them
 * changes what those clients resolve.
 */
const val MEDIA_ID_ROOT = "root"
const val MEDIA_ID_LIVE = "live"
const val MEDIA_ID_HIGHLIGHTS = "highlights"
const val MEDIA_ID_ON_DEMAND = "onDemand"
const val MEDIA_ID_BROADCAST = "broadcast"
const val MEDIA_ID_SHOW_LIVE = "showLive"
/**
 * Custom action IDs for jumping back and forward during playback.
 */
const val CUSTOM_ACTION_JUMP_BACK = "CUSTOM_ACTION_JUMP_BACK"
const val CUSTOM_ACTION_JUMP_FORWARD = "CUSTOM_ACTION_JUMP_FORWARD"
/**
 * Bundle keys shared by sender and receiver; both sides must use the same string.
 */
const val KEY_PROGRAM_KEY = "KEY_PROGRAM_KEY"
const val KEY_ITEM_ID = "KEY_ITEM_ID"
const val KEY_BROADCAST_DAY = "KEY_BROADCAST_DAY"
const val KEY_APP_IN_FOREGROUND = "KEY_APP_IN_FOREGROUND"
const val KEY_PLAYBROADCAST_FROM_TIME = "KEY_PLAYBROADCAST_FROM_TIME"
const val KEY_BUNDLE_LIVE = "KEY_BUNDLE_LIVE"
const val KEY_BUNDLE_CURRENT_SONG = "KEY_BUNDLE_CURRENT_SONG"
const val KEY_BUNDLE_OFFSET = "KEY_BUNDLE_OFFSET"
const val KEY_SEEK_TO = "KEY_SEEK_TO"
const val KEY_BUNDLE_CURRENT_PLAYER_MODE = "KEY_BUNDLE_CURRENT_PLAYER_MODE"
const val KEY_BUNDLE_CURRENT_PLAYER_TIME = "KEY_BUNDLE_CURRENT_PLAYER_TIME"
const val KEY_USER_AGENT = "KEY_USER_AGENT"
const val KEY_MESSAGE_TEXT = "KEY_MESSAGE_TEXT"
const val KEY_EPISODE = "KEY_EPISODE"
const val KEY_EPISODE_OFFSET = "KEY_EPISODE_OFFSET"
/**
 * Standard media browse extras for content style. The hint values 1 (list) and 2 (grid) follow
 * that convention.
 */
val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
val CONTENT_STYLE_BROWSABLE_HINT = "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
val CONTENT_STYLE_PLAYABLE_HINT = "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"
val CONTENT_STYLE_LIST_ITEM_HINT_VALUE = 1
val CONTENT_STYLE_GRID_ITEM_HINT_VALUE = 2
const val METADATA_KEY_PLAYER_MODE = "METADATA_KEY_PLAYER_MODE"
/**
 * Same name as the thread passed to fixedRateTimer in PlaybackStateChangedLambda.
 */
private const val TIMER_THREAD = "TIMER_THREAD"
/**
 * Metadata is polled every 1000 ms, matching the one-second period used there.
 */
private const val METADATA_TIMER_PERIOD = 1000L
/**
 * The live call timer period is 30000 ms, that is 30 seconds.
 */
private const val LIVE_CALL_TIMER_PERIOD = 30000L
