/*
 * RecyclerView adapter that lists snippet length options and marks the one currently selected.
 * Each row shows the option's label and an indicator that is visible only for the selected option.
 * Clicking a row updates the selection, refreshes every row and then reports the clicked option to
 * the listener.
 */
package co.torrolia.android.day.cut.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;

import java.util.List;

public class SnippetLengthAdapter extends RecyclerView.Adapter<SnippetLengthAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<SnippetLengthOption> options;
    private SnippetLengthOption selectedOption;
    private OnOptionSelectedListener listener;

    SnippetLengthAdapter(Context context, List<SnippetLengthOption> options, SnippetLengthOption selectedOption, OnOptionSelectedListener listener) {
        inflater = LayoutInflater.from(context);
        this.options = options;
        // The selected option may be null; then no row matches it and no indicator is shown.
        this.selectedOption = selectedOption;
        this.listener = listener;
    }

    private SnippetLengthOption getOption(int position) {
        return options.get(position);
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SnippetLengthOption option = getOption(position);
        // The match is by value, since SnippetLengthOption.equals compares only getValue, so an
        // equal but separate instance still counts as selected.
        boolean isSelected = option.equals(selectedOption);

        holder.mSnippetLengthLabel.setText(option.getLabel());
        // INVISIBLE rather than GONE keeps the indicator's space, so labels stay aligned across
        // rows.
        holder.mSelectionIndicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.snippet_length_item, parent, false);
        return new ViewHolder(view);
    }

    public void setSelectedOption(SnippetLengthOption option) {
        this.selectedOption = option;
        // Every row is bound again so that the previously selected row hides its indicator.
        notifyDataSetChanged();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.snippet_length_layout)
        View mSnippetLengthLayout;

        @BindView(R.id.snippet_length_label)
        TextView mSnippetLengthLabel;

        @BindView(R.id.snippet_length_selection_indicator)
        ImageView mSelectionIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mSnippetLengthLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click that arrives while the holder has no adapter position, for example during a
            // layout change, is ignored so that getOption does not get an invalid index.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            SnippetLengthOption clickedOption = getOption(getAdapterPosition());
            // The selection is updated before the listener runs, so the listener sees the list
            // already showing the new choice.
            setSelectedOption(clickedOption);
            listener.onOptionSelected(clickedOption);
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(SnippetLengthOption option);
    }
}
