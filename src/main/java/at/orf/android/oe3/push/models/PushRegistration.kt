package at.orf.android.oe3.push.models

/**
 * The push service's answer to a token registration.
 */
class PushRegistration(val tokenIdentifier: String?)
