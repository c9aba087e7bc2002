/*
 * Builds ffmpeg argument strings for a mashing job in two stages. buildChunkCommand turns a batch
 * of snippets into one encoded part file: every clip is scaled and padded to the output frame,
 * optional date, location and watermark overlays are added, per-clip volume is set, and video and
 * audio are concatenated. buildMergeCommand then lists all part files and joins them with the
 * concat demuxer, copying video and optionally mixing in looped background music. configure must
 * be called first, since it supplies the compilation id, preferences and frame size that the build
 * methods read.
 */
package co.torrolia.android.mashing.engine;

import android.text.TextUtils;

import co.torrolia.android.date.LocationFilters;
import co.torrolia.android.date.SeekbarMath;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.SnippetVideoMetadata;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.mashing.MashingPreferences;
import co.torrolia.android.entities.mashing.MusicParams;
import co.torrolia.android.mashing.music.assets.MusicAssetManager;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MashingCommandBuilder {
	/**
	 * Collaborators are package-private so MashingCommandBuilderInjector can assign them; they
	 * stay null until it runs.
	 */
	SnippetVideoMetadataStore timelineSource;
	SnippetMetadataStore chunkRepository;
	AppFileStore fileRepository;
	ProjectManager renderer;

	MusicAssetManager musicAssets;

	private Integer mashingId;
	private MashingPreferences preferences;

	/**
	 * Output frame size set by configure; both are 0 before that.
	 */
	private int width;
	private int height;

	MashingCommandBuilder() {
	}

	private String buildVolumeFilter(List<Snippet> snippets) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < snippets.size(); i++) {
			Snippet snippet = snippets.get(i);
			SnippetVideoMetadata metadata = timelineSource.getMetadataOrDefault(snippet.getKey());
			if (!metadata.isHasAudio()) {
				continue;
			}
			MetadataObject metadataObject = chunkRepository.getMetadata(snippet.getKey(), mashingId);
			// Clips without a raw camera file keep unity volume, and the saved volume is used only
			// when one exists.
			double volume = 1;
			if (fileRepository.hasRawFile(snippet)) {
				volume = metadataObject.getVolume();
			}
			// Snippet 2 with a saved volume of 0.5 yields "[2:a]volume=0.5[a2];". Clips without
			// audio emit nothing here, which is why buildConcatFilter substitutes silence for
			// them.
			builder.append(String.format(Locale.US, "[%1$d:a]volume=%2$.1f[a%1$d];", i, volume));
		}
		return builder.toString();
	}

	private String buildConcatFilter(List<Snippet> snippets) {
		StringBuilder builder = new StringBuilder();
		// The silent anullsrc input follows the N snippet inputs, so its input index equals the
		// snippet count.
		String silentAudioLabel = String.format(Locale.US, "[%d:a]", snippets.size());
		for (int i = 0; i < snippets.size(); i++) {
			Snippet snippet = snippets.get(i);
			SnippetVideoMetadata metadata = timelineSource.getMetadataOrDefault(snippet.getKey());
			builder.append(String.format(Locale.US, "[v%d]", i));
			if (metadata.isHasAudio()) builder.append(String.format(Locale.US, "[a%d]", i));
			else builder.append(silentAudioLabel);
		}
		// For two snippets where only the first has audio:
		// "[v0][a0][v1][2:a]concat=n=2:v=1:a=1[v][a]".
		builder.append(String.format(Locale.US, "concat=n=%d:v=1:a=1[v][a]", snippets.size()));
		return builder.toString();
	}

	private String buildFilterGraph(List<Snippet> snippets) {
		String snippetFilters = buildSnippetFilters(snippets);
		String volumeFilter = buildVolumeFilter(snippets);
		String concatFilter = buildConcatFilter(snippets);
		// Every piece ends with ';', so plain concatenation forms one graph whose final concat
		// consumes the [vN] and [aN] labels produced earlier.
		return snippetFilters + volumeFilter + concatFilter;
	}

	private File writeChunkListFile() throws IOException {
		File[] chunkFiles = fileRepository.getMashingDir()
				.listFiles((dir, name) -> name.startsWith("mash_chunk_part_"));
		// Files sort by path; with the three-digit index from buildChunkCommand, name order equals
		// chunk order up to 999 parts.
		Arrays.sort(chunkFiles);
		StringBuilder builder = new StringBuilder();
		for (File file : chunkFiles) {
			// Concat demuxer syntax: one "file" line per part, with the absolute path in single
			// quotes.
			builder.append(String.format(Locale.US, "file '%s'\n", file.getAbsolutePath()));
		}
		File chunkFilesFile = fileRepository.getMashingFile("mash_chunks_files.txt");
		String concatFileText = builder.toString();
		// Overwrites any list left from an earlier run.
		Files.asCharSink(chunkFilesFile, Charsets.UTF_8)
				.write(concatFileText);
		return chunkFilesFile;
	}

	private String buildSnippetFilters(List<Snippet> snippets) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < snippets.size(); i++) {
			Snippet snippet = snippets.get(i);
			// Scaling by min(W/iw, H/ih) keeps the aspect ratio inside the frame, and pad centers
			// the result. A 1280x720 clip in a 1080x1920 frame scales by 0.84375 to 1080x607.5,
			// leaving about 656 pixels above and below. The escaped commas stop ffmpeg from
			// reading them as filter separators.
			MetadataObject metadata = chunkRepository.getMetadata(snippet.getKey(), mashingId);
			// scale to fit the output size and pad the rest
			builder.append(String.format(Locale.US,
					"[%1$d:v]scale=iw*min(%2$d/iw\\,%3$d/ih)" +
							":ih*min(%2$d/iw\\,%3$d/ih)," +
							"pad=%2$d:%3$d:(%2$d-iw)/2:(%3$d-ih)/2,setsar=1", i, width, height));
			boolean noRawFromCamera = !fileRepository.hasRawFile(snippet);
			// Clips with no raw camera file skip the lut, date and location filters and go
			// straight to the branding step, which also closes the chain with its [vi] label.
			if (noRawFromCamera) {
				appendBrandingOverlay(builder, snippets.size(), snippet.getKey(), i);
				continue;
			}
			if (metadata != null) {
				builder.append(",");
				builder.append(SeekbarMath.INSTANCE.lutExpression(metadata.getGamma()));
			}
			// The date stamp sits bottom-left with 50 px margins.
			if (preferences.isIncludeDateStamp() && metadata != null) {
				builder.append(String.format(Locale.US, ",drawtext=fontfile=%s:text='%s':fontcolor=white:fontsize=32:x=50:y=h-th-50",
						fileRepository.getVideoFontFile()
								.getAbsolutePath(), TimeFormats.formatDateString(metadata.getDateKey()).trim()));
			}
			String locationName = metadata == null ? null : metadata.getLocationName();
			if (!TextUtils.isEmpty(locationName)) {
				// The location text is escaped before being placed in quotes and drawn
				// bottom-right, 10 px higher than the date.
				String locationTextForFilter = LocationFilters.escape(locationName);
				builder.append(String.format(Locale.US, ",drawtext=fontfile=%s:text='%s':fontcolor=white:fontsize=32:x=w-tw-50:y=h-th-60"
						, fileRepository.getVideoFontFile()
								.getAbsolutePath(), locationTextForFilter));
			}
			// Both branches must end in appendBrandingOverlay, because it writes the [vi] label
			// that the concat filter reads.
			appendBrandingOverlay(builder, snippets.size(), snippet.getKey(), i);
		}
		return builder.toString();
	}

	/**
	 * nSnippetInputs is the snippet input count, so nSnippetInputs + 1 is the watermark input that
	 * follows the silent source. For three snippets and i = 0, the chain ends
	 * "[v_overlay0];[v_overlay0][4:v]overlay=...[v0];", placing the logo 10 px from the top-right
	 * corner.
	 */
	private void appendBrandingOverlay(StringBuilder builder, int nSnippetInputs, String snippetKey, int i) {
		// appends branding logo as a watermark
		if ("BRANDING_VIDEO_SNIPPET_ID".equals(snippetKey)
				|| !preferences.isIncludeBrandingVideo()) {
			// The branding clip itself, and runs with branding turned off, only get their output
			// label.
			builder.append(String.format(Locale.US, "[v%d];", i));
			return;
		}
		builder.append(String.format(Locale.US,
				"[v_overlay%1$d];" +
						"[v_overlay%1$d][%2$d:v]overlay=main_w-overlay_w-10:10:format=rgb,format=yuv420p[v%1$d];",
				i, nSnippetInputs + 1));
	}

	public String buildMergeCommand(File outputFile) throws IOException {
		File chunkListFile = writeChunkListFile();
		// -safe 0 lets the concat demuxer accept the absolute paths in the list file; -y
		// overwrites an existing output.
		StringBuilder builder = new StringBuilder("-y -safe 0 -f concat -i " + chunkListFile.getAbsolutePath());
		MusicParams params = preferences.getMusicParams();
		File backgroundMusic = musicAssets.copyOptionToFile(params.getOption());
		if (backgroundMusic != null) {
			float percentVolume = params.getVolume();
			// Converts percent to a factor: 40 becomes 0.4, which %02f prints as 0.400000.
			double decimalVolume = percentVolume / 100;
			builder.append(String.format(Locale.US,
					" -filter_complex \"" +
							// video volume
							"[0:a]volume=1.0" +
							"[video_music_concat_with_volume];" +
							"amovie=%s:loop=999[background_music_looped];" +
							// music volume
							"[background_music_looped]volume=%02f[background_music_looped_with_volume];" +
							// mix video music with background music
							"[video_music_concat_with_volume][background_music_looped_with_volume]amerge[a]\""
					, backgroundMusic.getAbsolutePath(), decimalVolume));
			// With music, video comes from the concatenated input and audio from the mixed [a]
			// label; without music no -map is added.
			builder.append(" -map 0:v -map \"[a]\"");
		}
		// -c:v copy reuses the already encoded chunk video.
		return builder
				.append(" -c:v copy " + outputFile.getAbsolutePath())
				.toString();
	}

	public String buildChunkCommand(List<Snippet> snippets, int index) {

		// Zero-padded to three digits, so index 7 gives mash_chunk_part_007.mp4 and the name sort
		// in writeChunkListFile follows index order.
		String outName = String.format(Locale.US, "mash_chunk_part_%03d.mp4", index);

		StringBuilder builder = new StringBuilder("-y");
		List<Snippet> inputSnippets = new ArrayList<>();
		for (Snippet snippet : snippets) {
			SnippetVideoMetadata timelineSnippet = timelineSource
					.getMetadataOrDefault(snippet.getKey());
			File file = timelineSnippet.getMediaFile();
			// Snippets without a media file are left out of both the inputs and inputSnippets, so
			// input i stays aligned with the i used in the filters.
			if (file == null) {
				continue;
			}
			inputSnippets.add(snippet);
			builder.append(" -i " + file.getAbsolutePath());
		}

		// silent audio for snippets without an audio track
		builder.append(" -f lavfi -t 1 -i anullsrc");
		// branding video as watermark
		builder.append(" -i " + fileRepository.getWatermarkFile());

		// Built from the filtered list so every label index matches an input index.
		String filterGraph = buildFilterGraph(inputSnippets);

		// The frame rate is fixed at 30 and the size comes from configure.
		builder.append(String.format(Locale.US, " -filter_complex \"%s\"" +
								" -map [v] -map [a]" +
								" -s %dx%d -r %d" +
								" -c:v libx264 -crf 27 -preset veryfast" +
								" -c:a aac -ac 2 -ar 44100 -strict -2 %s ",
						filterGraph,
						width,
						height,
						30,
						fileRepository.getMashingFile(outName)
								.getAbsolutePath()
				)
		);
		return builder.toString();
	}

	public void configure(Integer compilationId, MashingPreferences mashingPreferences) {
		this.mashingId = compilationId;
		this.preferences = mashingPreferences;
		// Portrait gives 1080x1920; every other orientation value gives 1920x1080.
		if (preferences.getOrientation() == Orientation.portrait) {
			width = 1080;
			height = 1920;
		} else {
			width = 1920;
			height = 1080;
		}
	}
}
