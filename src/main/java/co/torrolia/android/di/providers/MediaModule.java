/*
 * Factory methods for media objects: ffmpeg runners and command builders, the SnippetCutter that
 * combines them with storage and app services, and the video converter and processor built on top
 * of the cutter. Each method calls a constructor with its parameters, so every call yields a new
 * object, and the module holds no state. The dependencies form a chain: createVideoConverter takes
 * a SnippetCutter, and createFfmpegFrameSource takes a VideoConverter.
 */
package co.torrolia.android.di.providers;

import android.content.Context;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackgroundDialogManager;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.day.cut.video.SnippetLengthOptions;
import co.torrolia.android.ffmpeg.FfmpegCommandBuilder;
import co.torrolia.android.ffmpeg.FfmpegRunner;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.inject.RatePrompter;
import co.torrolia.android.mashing.engine.MashingController;
import co.torrolia.android.snippet2.SnippetFactory;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.MediaHashCache;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.progress.SnippetVideoProcessor;
import co.torrolia.android.progress.VideoConverter;

public class MediaModule {

    /**
     * The command builder's only input is the AppFileStore.
     */
    FfmpegCommandBuilder createFfmpegJob(AppFileStore session){
        return new FfmpegCommandBuilder(session);
    }

    /**
     * All fourteen parameters pass straight through in the order the SnippetCutter constructor
     * takes them.
     */
    SnippetCutter createFfmpegExecutor(
            Context context, FfmpegRunner commandBuilder,
            FfmpegCommandBuilder ffmpegJob, ProjectManager projectsStore,
            AppFileStore appFileStore, TimelineStore timelineStore,
            MediaHashCache hashCache, SnippetMetadataStore metaDataStore,
            JsonDataMarshaller jsonDataMarshaller, AppPreferences preferences,
            RemoteConfigManager remoteConfigManager, BackgroundDialogManager dialogManager,
            SnippetFactory snippetFactory, RatePrompter injector
    ){
        return new SnippetCutter(
                context,
                commandBuilder,
                ffmpegJob,
                projectsStore,
                appFileStore,
                timelineStore,
                hashCache,
                metaDataStore,
                jsonDataMarshaller,
                preferences,
                remoteConfigManager,
                dialogManager,
                snippetFactory,
                injector
       );
    }

    FfmpegRunner createFfmpegBuilder(){
        return new FfmpegRunner();
    }

    /**
     * Wraps the given context in a new MashingController; no other dependency is needed.
     */
    MashingController createMashingController(Context context){
        return new MashingController(context);
    }

    SnippetLengthOptions createDayCutVideo(){
        return new SnippetLengthOptions();
    }

    /**
     * Builds a SnippetVideoProcessor over a VideoConverter, so a converter, and through it a
     * SnippetCutter, must exist first.
     */
    SnippetVideoProcessor createFfmpegFrameSource(
            AppFileStore appFileStore, VideoConverter frameSource,
            SnippetVideoMetadataStore videoMetadataStore
    ){
        return new SnippetVideoProcessor(
                appFileStore,
                frameSource,
                videoMetadataStore
        );
    }

    /**
     * Takes the SnippetCutter as its executor; createFfmpegFrameSource also needs the same
     * SnippetVideoMetadataStore type.
     */
    VideoConverter createVideoConverter(AppFileStore appFileStore,
                     SnippetCutter ffmpegExecutor,
                     SnippetVideoMetadataStore videoMetadataStore
    ){
        return new VideoConverter(
                appFileStore,
                ffmpegExecutor,
                videoMetadataStore
        );
    }

}
