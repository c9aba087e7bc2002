/*
 * RecyclerView adapter that shows a fixed list of name strings, one row per entry.
 * onCreateViewHolder inflates each row from the shared inflater, and onBindViewHolder writes the
 * name at that position into the row's text view.
 */
package co.torrolia.android.settings.backers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.torrolia.android.R

class BackerNamesAdapter(
        context: Context, private val data: List<String>
) : RecyclerView.Adapter<BackerNamesAdapter.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Positions outside 0 until data.size throw IndexOutOfBoundsException.
     */
    fun getItem(position: Int): String {
        return data[position]
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val name = getItem(position)
        // The text view is looked up again on every bind rather than held in the ViewHolder.
        val nameView = viewHolder.itemView.findViewById<TextView>(R.id.baker_name)
        nameView.text = name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params.
        val view = inflater.inflate(R.layout.kickstarter_backers_list_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
