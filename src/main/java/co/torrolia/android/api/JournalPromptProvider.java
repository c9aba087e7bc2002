/*
 * Supplies a random journaling prompt from a list read out of a JSON asset. When that list is null
 * or empty, it returns a fixed question instead. refreshPrompts downloads the asset on the io
 * scheduler. On success, error or empty completion alike, it then parses whichever local copy
 * AssetStore resolves. The list starts empty, so the fixed question is served until a load
 * succeeds.
 */
package co.torrolia.android.api;

import android.content.Context;

import co.torrolia.android.api.assets.AssetKey;
import co.torrolia.android.api.assets.AssetStore;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.entities.journal.JournalPrompts;
import co.torrolia.android.threading.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JournalPromptProvider {

    private static AssetKey PROMPTS_FILE = new AssetKey("journal-prompts.json", "journal-prompts.json");

    /**
     * This field is written by loadPrompts on an io thread and read by randomPrompt, so it is
     * volatile. It is only ever replaced as a whole.
     */
    private volatile List<String> prompts;
    private AssetStore fileStore;
    private SchedulerProvider scheduler;

    public JournalPromptProvider(Context context,
                                 AssetStore fileStore,
                                 SchedulerProvider scheduler) {
        this.prompts = new ArrayList<>();
        this.fileStore = fileStore;
        this.scheduler = scheduler;
    }

    private void loadPrompts() {
        File promptsFile = fileStore.localFile(PROMPTS_FILE);
        JournalPrompts promptsConfig = null;
        try (FileReader reader = new FileReader(promptsFile)) {
            promptsConfig = new Gson().fromJson(reader, JournalPrompts.class);
        } catch (FileNotFoundException e) {
            prompts = null;
            Logger.logExceptionWithParams("Failed to load prompts from file: " + promptsFile.getAbsolutePath(), e, null);
            return;
        } catch (JsonParseException e) {
            prompts = null;
            Logger.logExceptionWithParams("Failed to parse journal prompts JSON from file: " + promptsFile.getAbsolutePath(), e, null);
            return;
        } catch (IOException e) {
            Logger.logExceptionWithParams("Failed to close prompts file: " + promptsFile.getAbsolutePath(), e, null);
        }

        if (promptsConfig != null) {
            prompts = promptsConfig.getPrompts();
        }
    }

    public String randomPrompt() {
        // Reading the field once keeps the null check and get() on the same list, even if a reload
        // swaps it in between.
        List<String> current = prompts;
        if (current == null || current.isEmpty()) {
            return "What are you grateful for today?";
        } else {
            // With 3 prompts, nextInt(3) yields 0, 1 or 2.
            int index = new Random().nextInt(current.size());
            return current.get(index);
        }
    }

    public void refreshPrompts() {
        // Reload from whichever file is available, whether or not the download succeeded
        fileStore.download(PROMPTS_FILE)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.io())
                .subscribe(promptsFile -> loadPrompts(), throwable -> loadPrompts(), this::loadPrompts);
    }
}
