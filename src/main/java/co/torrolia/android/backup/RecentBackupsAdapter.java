/*
 * Lists backup snapshots in a recycler view, one row each with a relative or absolute date and a
 * device, size and snippet-count line. setSnapshots replaces the list and redraws every row. Rows
 * report taps through the optional item listener with the adapter position, which callers can map
 * back to a snapshot with getSnapshot.
 */
package co.torrolia.android.backup;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class RecentBackupsAdapter extends RecyclerView.Adapter<RecentBackupsAdapter.ViewHolder> {

    /**
     * Both formats use the default locale and time zone and are shared by every instance.
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("d MMMM yyyy 'at' HH:mm");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty, so counts and binds work before setSnapshots is first called.
     */
    private List<BackupSnapshot> snapshots = new ArrayList<>();
    private OnItemClickListener listener;

    RecentBackupsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    /**
     * The position must be within the current list, or the List contract throws
     * IndexOutOfBoundsException.
     */
    BackupSnapshot getSnapshot(int position) {
        return snapshots.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BackupSnapshot snapshot = snapshots.get(position);

        // The update time is turned into a local date in the default zone and compared with today,
        // then with yesterday. Only older snapshots get the full date with the time.
        DateTime snapshotDateTime = new DateTime(snapshot.getUpdatedAt());

        if (snapshotDateTime.toLocalDate().equals(new LocalDate())) {
            holder.mBackupDateField.setText(context.getString(R.string.snapshot_backed_up_today, TIME_FORMAT.format(snapshot.getUpdatedAt())));
        } else if (snapshotDateTime.toLocalDate().equals(new LocalDate().minusDays(1))) {
            holder.mBackupDateField.setText(context.getString(R.string.snapshot_backed_up_yesterday, TIME_FORMAT.format(snapshot.getUpdatedAt())));
        } else {
            // The full pattern gives day, month name and year, then "at" and the 24-hour time.
            holder.mBackupDateField.setText(DATE_TIME_FORMAT.format(snapshot.getUpdatedAt()));
        }

        // The platform formatter gives the size in short units, producing a line such as "Phone
        // (1.2 MB, 40 snippets)".
        String snapshotFormattedSize = Formatter.formatShortFileSize(context, snapshot.getSize());
        holder.mBackupDeviceAndSizeField.setText(
                String.format("%s (%s, %d snippets)",
                        snapshot.getDeviceName(), snapshotFormattedSize, snapshot.getSnippetCount()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recent_backups_row, parent, false);
        return new ViewHolder(view);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself and redraws every row. Later edits to that list show only after
     * another notify.
     */
    public void setSnapshots(List<BackupSnapshot> snapshots) {
        this.snapshots = snapshots;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Non-static so that clicks can reach the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.backup_date_field)
        TextView mBackupDateField;
        @BindView(R.id.backup_device_and_size_field)
        TextView mBackupDeviceAndSizeField;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() is NO_POSITION (-1) during a layout change; such a tap is
            // ignored.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
