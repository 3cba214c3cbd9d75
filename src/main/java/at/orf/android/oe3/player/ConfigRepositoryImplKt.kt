package at.orf.android.oe3.player
