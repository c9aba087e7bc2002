/*
 * Holds the state, percentage and error text of a mashing run; each change is posted on the
 * default EventBus and, unless the run is canceled, MashingEngineService is started to refresh its
 * notification.
 */
package co.torrolia.android.mashing.engine;

import android.content.Context;

import co.torrolia.android.R;

import org.greenrobot.eventbus.EventBus;

public class MashingProgress {
	private State state = State.IDLE;
	private int progress = 0;
	private String errorMessage;
	private Context context;

	public MashingProgress(Context context) {
		this.context = context;
	}

	private void notifyChanged() {
		EventBus.getDefault()
				.post(this);
		// A canceled state still reaches subscribers, but the service is not restarted.
		if (state == State.CANCELED) {
			return;
		}
		MashingEngineService.start(context);
	}

	public String getStatusText() {
		switch (getState()) {
			case IDLE:
				return context.getString(R.string.mashing_initializing);
			case IN_PROGRESS:
				return context.getString(R.string.mashing_progress, progress);
			case FINISHED:
				return context.getString(R.string.snippets_mashed_successfully_body);
			case ERROR:
				// Only setState notifies, so the message must be set before setState(ERROR) for
				// the refresh to show it.
				return errorMessage;
		}
		// Only CANCELED gets here and returns null.
		return null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getProgress() {
		return progress;
	}

	public State getState() {
		return state;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setState(State state) {
		this.state = state;
		notifyChanged();
	}

	public void setProgress(int newProgress) {
		// The state changes to IN_PROGRESS even when the value repeats, but notification happens
		// only on a new value.
		state = State.IN_PROGRESS;
		if (newProgress == progress) {
			return;
		}
		progress = newProgress;
		notifyChanged();
	}

	public enum State {
		IDLE, IN_PROGRESS, FINISHED, CANCELED, ERROR
	}
}
