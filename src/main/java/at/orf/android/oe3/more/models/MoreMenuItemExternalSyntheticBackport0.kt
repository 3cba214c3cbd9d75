/*
 * Declares a class with no members, state or behavior of its own.
 */
package at.orf.android.oe3.more.models

class MoreMenuItemExternalSyntheticBackport0
