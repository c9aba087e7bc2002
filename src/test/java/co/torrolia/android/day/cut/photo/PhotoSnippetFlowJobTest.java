/*
 * A job test that runs a photo from the day page to a stored snippet. DayPagerActivity is opened
 * on today for project 1. The media picker's result is faked with a generated JPEG, and the test
 * waits until the photo cutter is started. The cutter's result is then handed back directly, and
 * the test polls the TimelineStore until the snippet appears. Before it checks the raw file, it
 * waits for the SnippetCutter queue to drain.
 */
package co.torrolia.android.day.cut.photo;

import static co.torrolia.android.ComponentStores.provided;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.day.DayFragment;
import co.torrolia.android.day.DayPagerActivity;
import co.torrolia.android.day.DayPagerFragment;
import co.torrolia.android.day.DayTimeline;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.mediapicker.MediaPickerResult;
import co.torrolia.android.projects.TimelineStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoSnippetFlowJobTest {

    @Test
    public void aPickedAndCutPhotoBecomesASnippetOfTheDay() throws Exception {
        // The last adapter position is today's page.
        DayTimeline days = new DayTimeline();
        String dateKey = days.getToday().toString("yyyy-MM-dd");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DayPagerActivity.class)
                .putExtra("PROJECT_ID_ARG", 1)
                .putExtra("ADAPTER_POSITION_ARG", days.getDayCount() - 1);
        DayPagerActivity activity = Robolectric.buildActivity(DayPagerActivity.class, open).setup().get();
        idle(10);

        // Only the child fragment whose DATE_KEY_ARG is today is taken; if none matches, page
        // stays null and the next line throws.
        DayFragment page = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager()
                .findFragmentByTag(DayPagerFragment.TAG).getChildFragmentManager().getFragments()) {
            if (f instanceof DayFragment && dateKey.equals(f.requireArguments().getString("DATE_KEY_ARG"))) {
                page = (DayFragment) f;
            }
        }
        page.getView().findViewById(R.id.insert_media_container).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertNotNull(picker);

        File photo = new File(activity.getCacheDir(), "picked.jpg");
        // A blank 64x48 JPEG stands in for the picked photo; its size is repeated in the cut
        // result below.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("MEDIA_PICKER_RESULT", new MediaPickerResult(Uri.fromFile(photo), null)));
        Intent cutter = null;
        // The cutter starts after asynchronous work, so the test polls up to 100 rounds of about
        // 50 ms each.
        for (int i = 0; i < 100 && cutter == null; i++) {
            idle(1);
            cutter = shadowOf(activity).getNextStartedActivity();
        }
        // A picked image goes to the photo cutter, not the video one.
        assertEquals(PhotoSnippetCutActivity.class.getName(), cutter.getComponent().getClassName());

        // The cutter's own crop cannot run here (Robolectric's BitmapRegionDecoder), so its result
        // is handed back as the cutter would return it.
        shadowOf(activity).receiveResult(cutter, Activity.RESULT_OK,
                new Intent().putExtra("ACTION_CLIP_PHOTO_RESULT", new CutParamsForPhoto(photo.getPath(), 64, 48)));

        TimelineStore timeline = provided("timelineStoreProvider");
        TimelineDay day = null;
        // The test polls up to 300 rounds until the day exists and holds a snippet.
        for (int i = 0; i < 300 && (day == null || day.getSnippets().isEmpty()); i++) {
            idle(1);
            day = timeline.getDay(dateKey, 1);
        }
        assertEquals(1, day.getSnippets().size());
        // The cut goes on after the snippet is stored (the first cut's reminder offer, then the queue's change event):
        // wait for its end, so that none of it runs into the next test.
        SnippetCutter snippetCutter = provided("snippetCutterProvider");
        for (int i = 0; i < 100 && snippetCutter.hasPendingForProject(1, dateKey); i++) {
            idle(1);
        }
        // Two extra rounds let tasks posted as the queue finished run before the test ends.
        idle(2);
        Snippet snippet = day.getSnippets().get(0);
        File documents = new File(activity.getFilesDir(), "documents");
        // A non-empty raw file in files/documents shows the cut wrote its output.
        assertTrue(new File(documents, snippet.getRawFilename()).length() > 0);
    }

    /**
     * ShadowLooper.idle runs only tasks already due and does not advance the clock; the 50 ms
     * sleep gives background threads time to post.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }
}
