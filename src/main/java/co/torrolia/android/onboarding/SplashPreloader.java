/*
 * Loads app resources and refreshes journal prompts off the main thread, then tells a Listener it
 * may go on. preload stores the listener and starts the chain, and cancelPreload clears the
 * CompositeDisposable so that a later preload can run again. Errors are logged and still end in
 * onPreloadFinished, so the splash never stalls on a failed load.
 */
package co.torrolia.android.onboarding;

import co.torrolia.android.ResourcePreloader;
import co.torrolia.android.api.JournalPromptProvider;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public class SplashPreloader {

  private SchedulerProvider schedulers;
  private ResourcePreloader dataLoader;
  private JournalPromptProvider api;
  private Listener listener;
  private CompositeDisposable disposables = new CompositeDisposable();

  public SplashPreloader(SchedulerProvider schedulers, ResourcePreloader dataLoader,
      JournalPromptProvider api) {
    this.schedulers = schedulers;
    this.dataLoader = dataLoader;
    this.api = api;
  }

  private void onPreloadError(Throwable error) {
    Logger.logExceptionWithParams("Error preloading data", error, null);
    listener.onPreloadFinished();
  }

  private Completable createDelayCompletable() {
    // refreshPrompts runs synchronously when the Completable is subscribed; if it throws,
    // Completable.create routes the exception to onError.
    return Completable.create(emiter -> {
      api.refreshPrompts();
      emiter.onComplete();
    });
  }

  private Completable loadData() {
    return dataLoader.preload();
  }

  private void startPreload() {
    // Completion is held back 1000 ms after loading and the prompt refresh finish, so the splash
    // stays up at least that long beyond the work itself.
    disposables.add(loadData().andThen(createDelayCompletable())
        .delay(1000L, TimeUnit.MILLISECONDS)
        .observeOn(schedulers.mainThread())
        .subscribeOn(schedulers.io())
        .subscribe(listener::onPreloadFinished, this::onPreloadError));
  }

  public void preload(Listener listener) {
    this.listener = listener;
    startPreload();
  }

  void cancelPreload() {
    disposables.clear();
  }

  interface Listener {
    void onPreloadFinished();
  }
}
