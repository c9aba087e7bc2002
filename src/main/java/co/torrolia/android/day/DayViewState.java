/*
 * Holds one day's screen state: the project, the current day and its snippets with metadata.
 * DaySnippetsAdapter reads it through Callbacks. With Java serialization, writing it out fails
 * unless all three field types are serializable. No setters exist, so a new instance is needed to
 * change the day.
 */
package co.torrolia.android.day;

import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.SnippetsWithMetadata;
import co.torrolia.android.entities.TimelineDay;

import java.io.Serializable;

public class DayViewState implements Serializable {

	// State
	private final TimelineDay mCurrentDay;
	private final SnippetsWithMetadata mSnippetsWithMetadata;
	private Project mProject;

	DayViewState(Project project,
	             TimelineDay day,
	             SnippetsWithMetadata metadata
	) {
		mProject = project;
		mCurrentDay = day;
		mSnippetsWithMetadata = metadata;
	}

	// Getters
	TimelineDay getCurrentDay() { return mCurrentDay; }
	public Project getProject() { return mProject; }
	public SnippetsWithMetadata getSnippetsWithMetadata() { return mSnippetsWithMetadata; }

}
