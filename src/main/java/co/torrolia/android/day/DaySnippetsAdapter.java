/*
 * Lists one day's snippets plus any loading placeholders. Counts and data are read through
 * Callbacks on every call instead of being copied, so the host's DayViewState is the only source.
 * Because holders are recycled, binding first resets every view to a neutral state and then shows
 * either a progress bar or the snippet's thumbnail, star, options and private marker. Clicks
 * report the adapter position back to the host.
 */
package co.torrolia.android.day;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.common.ktx.ViewVisibilityKt;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class DaySnippetsAdapter extends RecyclerView.Adapter<DaySnippetsAdapter.DaySnippetViewHolder> {

	// Callbacks
	interface Callbacks {
		void onFavoriteClicked(int position);
		void onSnippetClicked(int position);
		void onMoreOptionsClicked(int position);
		int getLoadingItemCount();
		boolean isLoadingItem(int position);
		DayViewState getDayViewState();
		File getSnippetFile(Snippet snippet);
	}

	private final RequestManager glide;

	private LayoutInflater inflater;
	private Callbacks callbacks;

	@Override
	public int getItemCount() {
		// For example, 2 loading items and 3 saved snippets give 5 rows.
		int loadingItems = callbacks.getLoadingItemCount();
		int existingItems = callbacks.getDayViewState().getCurrentDay().getSnippets().size();
		return loadingItems + existingItems;
	}

	@Override
	public void onBindViewHolder(DaySnippetViewHolder holder, final int position) {

		// Reset view
		holder.mSnippetContentViewLayout.setVisibility(View.VISIBLE);
		holder.mSnippetProgressBar.setVisibility(View.GONE);
		holder.mSnippetFavoriteStar.setVisibility(View.GONE);
		holder.mSnippetMoreOptions.setVisibility(View.GONE);
		holder.mSnippetThumbnail.setVisibility(View.GONE);
		holder.mSnippetContentMainLayout.setVisibility(View.VISIBLE);
		holder.mSnippetContentMainLayout.setBackgroundResource(R.drawable.day_snippet_container);
		holder.mSnippetContentMainLayout.setOnClickListener(null);

		// Populate information
		DayViewState state = callbacks.getDayViewState();
		TimelineDay currentDay = state.getCurrentDay();
		if (this.callbacks.isLoadingItem(position)) {
			holder.mSnippetProgressBar.setVisibility(View.VISIBLE);

			// INVISIBLE rather than GONE keeps the content's space, so a loading cell stays the
			// same size as a filled one.
			holder.mSnippetContentMainLayout.setVisibility(View.INVISIBLE);
		} else {
			// The position is passed to at() as is, not shifted by the number of loading items.
			Pair<Snippet, MetadataObject> result = state.getSnippetsWithMetadata().at(position);

			// With a null result the row keeps its reset look: the container background, no
			// listeners and no thumbnail.
			if (result != null) {

				holder.mSnippetFavoriteStar.setVisibility(View.VISIBLE);
				holder.mSnippetMoreOptions.setVisibility(View.VISIBLE);
				holder.mSnippetThumbnail.setVisibility(View.VISIBLE);
				holder.mSnippetContentMainLayout.setBackgroundResource(0);

				ViewVisibilityKt.setVisibleOrGone(holder.mPrivateSnippetIndicator, result.second.isPrivate());

				holder.mSnippetFavoriteStar.setOnClickListener(v -> callbacks.onFavoriteClicked(position));
				holder.mSnippetMoreOptions.setOnClickListener(v -> callbacks.onMoreOptionsClicked(position));
				holder.mSnippetContentMainLayout.setOnClickListener(v -> callbacks.onSnippetClicked(position));

				Integer favoriteIndex = currentDay.favoriteSnippetIndex();
				// The null check comes before the comparison unboxes the Integer. A favorite index
				// of 1 marks only position 1 as selected.
				boolean isSelected = favoriteIndex != null && favoriteIndex == position;

				if (isSelected)
					holder.mSnippetFavoriteStar.setImageResource(R.drawable.day_snippet_favorite_selected);
				else
					holder.mSnippetFavoriteStar.setImageResource(R.drawable.day_snippet_favorite_unselected);

				// RoundedCorners takes a radius in pixels.
				RequestOptions options = (new RequestOptions()).transform(new RoundedCorners(16));

				// Loading into the same ImageView makes Glide cancel that view's earlier request,
				// so a recycled holder does not show a stale thumbnail.
				glide.load(callbacks.getSnippetFile(result.first))
						.apply(options)
						.into(holder.mSnippetThumbnail);

			}

		}
	}

	@Override
	@NonNull
	public DaySnippetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.day_snippet_layout, parent, false);
		return new DaySnippetViewHolder(itemView);
	}

	class DaySnippetViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.snippet_content_view_layout) ConstraintLayout mSnippetContentViewLayout;
		@BindView(R.id.snippet_progress_bar) ProgressBar mSnippetProgressBar;
		@BindView(R.id.snippet_thumbnail) ImageView mSnippetThumbnail;
        @BindView(R.id.private_snippet_indicator) ImageView mPrivateSnippetIndicator;
        @BindView(R.id.snippet_favorite_star) ImageView mSnippetFavoriteStar;
        @BindView(R.id.snippet_content_main_layout) ConstraintLayout mSnippetContentMainLayout;
        @BindView(R.id.snippet_more_options) ImageView mSnippetMoreOptions;

		DaySnippetViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

	}

	/**
	 * Injection runs before any field is used. Glide.with(context) ties image loads to that
	 * context's lifecycle.
	 */
	DaySnippetsAdapter(Context context, Callbacks callbacks) {

		EntryPoints.getApplicationComponent(context).injectDaySnippetsAdapter(this);

		this.callbacks = callbacks;
		this.inflater = LayoutInflater.from(context);
		this.glide = Glide.with(context);
	}
}
