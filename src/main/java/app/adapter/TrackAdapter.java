/*
 * Shows a list of Track rows in a RecyclerView and keeps it in sync with a changing list. The
 * differ holds the current list and works out the row changes when a new list is handed to it.
 * onBindViewHolder fills each row with its name and "path  size" text, tints the row whose path
 * equals currentPath, and sets a click that passes the track on. currentPath, enabled,
 * actionHandler and accentColor are public fields read at bind or tap time, so changes to them
 * show up only on the next bind or the next tap.
 */
package app.adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvalio.music.R;
import com.lorvalio.music.data.Track;

import kotlin.jvm.functions.Function1;

/**
 * Track rows (name, then path and size) over an AsyncListDiffer. The row of currentPath is tinted
 * with accentColor; a tap hands the row's track to actionHandler while enabled.
 */
public final class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.Holder> {
    /**
     * Rows match by path alone, so a track whose name or size changed at the same path is updated
     * in place rather than removed and reinserted; areContentsTheSame then compares every field
     * through the data class's equals.
     */
    public final AsyncListDiffer<Track> differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<Track>() {
        @Override
        public boolean areItemsTheSame(Track oldItem, Track newItem) {
            return oldItem.getPath().equals(newItem.getPath());
        }

        @Override
        public boolean areContentsTheSame(Track oldItem, Track newItem) {
            return oldItem.equals(newItem);
        }
    });
    /**
     * A null currentPath tints no row, because equals against null is false.
     */
    public String currentPath;
    public boolean enabled;
    public Function1 actionHandler;
    /**
     * Only the RGB of the accent is kept at bind time: for example, 0xFF3366CC becomes 0x3366CC
     * and then 0x663366CC after the alpha is replaced.
     */
    public int accentColor;

    public final void setCurrentPath(String path) {
        this.currentPath = path;
        // Every row is rebound, because both the previously tinted row and the newly tinted one
        // must change and their positions are not tracked.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        Track track = differ.getCurrentList().get(position);
        holder.name.setText(track.getName());
        holder.info.setText(track.getPath() + "  " + Formatter.formatShortFileSize(holder.itemView.getContext(), track.getSize()));
        // 0x66 alpha keeps the white text readable on the accent.
        holder.itemView.setBackgroundColor(track.getPath().equals(currentPath) ? (accentColor & 0xFFFFFF) | 0x66000000 : 0);
        // The listener captures this row's track, but enabled and actionHandler are read when the
        // tap happens, so changing them takes effect without a rebind.
        holder.itemView.setOnClickListener(view -> {
            if (enabled && actionHandler != null) {
                actionHandler.invoke(track);
            }
        });
    }

    /**
     * Looks up the two text views once per inflated row, so binding only sets their text.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView info;

        public Holder(View view) {
            super(view);
            this.name = view.findViewById(R.id.tv_track_name);
            this.info = view.findViewById(R.id.tv_track_info);
        }
    }
}
