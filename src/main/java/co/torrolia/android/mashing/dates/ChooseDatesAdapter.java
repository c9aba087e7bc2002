/*
 * Shows one level of date options as a list of buttons and reports taps. Each row's label comes
 * from its option, and the row whose option equals the selected option gets the green background.
 * A tap records that option as selected, redraws the list, then forwards the option to
 * OnDateSelectedListener.
 */
package co.torrolia.android.mashing.dates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;

import java.util.List;

public class ChooseDatesAdapter extends RecyclerView.Adapter<ChooseDatesAdapter.ViewHolder> {

    /**
     * The caller's list is kept as given, and getItemCount and getOptionAt read it directly.
     */
    private List<ChooseDateOption> options;
    private LayoutInflater inflater;
    private OnDateSelectedListener listener;
    private ChooseDateOption selectedOption;

    public interface OnDateSelectedListener {
        void onDateSelected(ChooseDateOption option);
    }

    public ChooseDatesAdapter(Context context, List<ChooseDateOption> options,
                              OnDateSelectedListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mashing_choose_dates_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChooseDateOption option = getOptionAt(position);
        // With no selection set, equals(null) is false for every row, so nothing is highlighted.
        boolean isSelected = option.equals(selectedOption);
        holder.mRowButton.setText(option.getLabel());
        holder.mRowButton.setBackgroundResource(isSelected
                ? R.drawable.round_corners_green_button_v2
                : R.drawable.round_corners_white_border_v2_layout);
    }


    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Inner rather than static so it can call getOptionAt and reach its adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.row_button)
        Button mRowButton;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mRowButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while a row is being removed or the data awaits
            // layout after notifyDataSetChanged, so the tap is dropped instead of indexing the
            // list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            ChooseDateOption option = getOptionAt(getAdapterPosition());
            // The highlight is set before the listener runs, so the row turns green even when the
            // listener opens another panel.
            setSelectedOption(option);
            listener.onDateSelected(option);
        }
    }

    ChooseDateOption getOptionAt(int position) {
        return options.get(position);
    }

    /**
     * Rebinds every row, since the positions of the old and new selected rows are not tracked.
     */
    public void setSelectedOption(ChooseDateOption selectedOption) {
        this.selectedOption = selectedOption;
        notifyDataSetChanged();
    }
}
