/*
 * Shows the stored favourite songs from FavoritesRepository in a RecyclerView, with a text that
 * appears only when there are none. showFavorites rereads the repository and installs a new
 * adapter. It runs once the view exists and again after each row's button removes a song. The
 * share menu action joins the stored songs into plain text and offers it through a chooser.
 */
package at.orf.android.oe3.favorites.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.oe3.favorites.model.FavoriteSong
import at.orf.android.oe3.favorites.repository.FavoritesRepository
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject

/**
 * The stored favourite songs (favorites_dest); a row's button takes the song out, the menu shares
 * the list as text.
 */
class FavoritesFragment : Fragment() {

    private val favoritesRepository: FavoritesRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu and the share action are never called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_favorites, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showFavorites()
    }

    private fun showFavorites() {
        val favorites = favoritesRepository.favorites
        // Only the empty-state text toggles. The list keeps its visibility and simply has no rows.
        requireView().findViewById<TextView>(R.id.text)!!.isVisible = favorites.isEmpty()
        // A fresh adapter on each call rebinds every row from the list just read.
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = FavoritesAdapter(favorites)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_favorites, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_share) {
            return super.onOptionsItemSelected(item)
        }
        val text = favoritesRepository.favorites.joinToString("\n") {
            // A null interpreter or title is dropped before joining. Interpreter A with title B
            // gives "A - B", and a title alone gives just "B".
            listOfNotNull(it.broadcastItem.interpreter, it.broadcastItem.title).joinToString(" - ")
        }
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, getString(R.string.favorites_title)))
        return true
    }

    private inner class FavoritesAdapter(private val favorites: List<FavoriteSong>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_favorites, parent, false)
        ) {}

        override fun getItemCount() = favorites.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val song = favorites[position]
            val item = song.broadcastItem
            holder.itemView.findViewById<TextView>(R.id.interpret)!!.text = item.interpreter
            holder.itemView.findViewById<TextView>(R.id.title)!!.text = item.title
            // Loads the path of the last version of the first image. A null anywhere in that chain
            // loads null.
            Glide.with(holder.itemView).load(item.images?.firstOrNull()?.versions?.lastOrNull()?.path).centerCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.image)!!)
            holder.itemView.findViewById<View>(R.id.favorite)!!.setOnClickListener {
                // The row's song is stored, so this removes every entry with its id. The returned
                // flag is not needed because the list is reread right after.
                favoritesRepository.addOrRemoveFavorite(song)
                showFavorites()
            }
        }
    }
}
