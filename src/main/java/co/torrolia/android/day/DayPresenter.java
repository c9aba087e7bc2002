/*
 * Presenter for the day screen that holds a composite of RxJava subscriptions. clear() disposes
 * every subscription in it and leaves the composite usable for new ones.
 */
package co.torrolia.android.day;

import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.threading.SchedulerProvider;

public class DayPresenter {
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  public DayPresenter(ProjectManager projectManager, TimelineStore timelineStore, SchedulerProvider schedulerProvider) {

  }

  public void setListener(Listener listener) {

  }

  void clear() {
    disposables.clear();
  }

  interface Listener {

  }
}
