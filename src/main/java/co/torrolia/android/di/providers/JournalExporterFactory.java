/*
 * Builds a JournalEntryExporter through the static provideJournalExporter. That method forwards
 * three resolved stores to the module and throws if it returns null. get() resolves the three
 * providers afresh on every call and delegates to that static method.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.day.journal.export.JournalEntryExporter;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;

/**
 * Builds a JournalEntryExporter from ApplicationModule.createExportManager using the file store, the
 * snippet metadata store and the timeline store.
 */
public final class JournalExporterFactory implements dagger.internal.Factory<JournalEntryExporter> {
  private final ApplicationModule module;

  /**
   * Supplies the AppFileStore, createExportManager's first argument.
   */
  private final javax.inject.Provider<AppFileStore> accountStoreProvider;

  /**
   * Supplies the SnippetMetadataStore, the second argument.
   */
  private final javax.inject.Provider<SnippetMetadataStore> syncStoreProvider;

  /**
   * Supplies a TimelineStore, the type that ExportRepositoryFactory produces.
   */
  private final javax.inject.Provider<TimelineStore> repositoryProvider;

  public JournalExporterFactory(ApplicationModule module, javax.inject.Provider<AppFileStore> accountStoreProvider,
      javax.inject.Provider<SnippetMetadataStore> syncStoreProvider,
      javax.inject.Provider<TimelineStore> repositoryProvider) {
    this.module = module;
    this.accountStoreProvider = accountStoreProvider;
    this.syncStoreProvider = syncStoreProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static JournalExporterFactory create(ApplicationModule module,
      javax.inject.Provider<AppFileStore> accountStoreProvider,
      javax.inject.Provider<SnippetMetadataStore> syncStoreProvider,
      javax.inject.Provider<TimelineStore> repositoryProvider) {
    return new JournalExporterFactory(module, accountStoreProvider, syncStoreProvider, repositoryProvider);
  }

  /**
   * Usable without a factory instance when the three stores are already in hand.
   */
  public static JournalEntryExporter provideJournalExporter(ApplicationModule instance,
      AppFileStore accountStore, SnippetMetadataStore syncStore, TimelineStore repository) {
    JournalEntryExporter exporter = instance.createExportManager(accountStore, syncStore, repository);
    // A null exporter from the module becomes a NullPointerException with this message.
    dagger.internal.Preconditions.checkNotNull(exporter, "Cannot return null from a non-@Nullable @Provides method");
    return exporter;
  }

  @Override
  public JournalEntryExporter get() {
    // The stores are resolved left to right: file store, snippet metadata store, timeline store.
    return provideJournalExporter(module, accountStoreProvider.get(), syncStoreProvider.get(), repositoryProvider.get());
  }
}
