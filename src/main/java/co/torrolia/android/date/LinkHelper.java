/*
 * Opens URLs in an external viewer and turns a TextView's URL spans into clickable spans without
 * underline. Those spans log an analytics event for the privacy or terms link before opening it.
 */
package co.torrolia.android.date;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import co.torrolia.android.navigation.AuthenticationEntryPoint;

import com.google.common.collect.ImmutableMap;

public class LinkHelper {

    private static void trackLinkClick(String url, AuthenticationEntryPoint entryPoint) {
        // Uses exact string matches: any other URL opens without an event.
        if (url.equals("https://vendor.example/privacy-basics#!/tab/52677337-3")) {
            com.flurry.android.FlurryAgent.logEvent("Authentication: Privacy policy", ImmutableMap.of("Entry point", entryPoint.getDescription()));
        } else if (url.equals("https://vendor.example/terms-conditions")) {
            com.flurry.android.FlurryAgent.logEvent("Authentication: Terms of service", ImmutableMap.of("Entry point", entryPoint.getDescription()));
        }
    }

    /**
     * Sends an ACTION_VIEW intent; startActivity throws ActivityNotFoundException if no app
     * handles the URI.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static void enableLinks(TextView view, Context context, AuthenticationEntryPoint entryPoint) {
        // The movement method is set first so the spans added below receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        linkifySpans(view, context, entryPoint);
    }

    public static void enableLinkMovement(TextView view) {
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Replaces URL spans with tracked, underline-free clickable spans
    private static void linkifySpans(TextView view, Context context, AuthenticationEntryPoint entryPoint) {
        // Requires the view's text to be Spannable; plain text makes this cast throw.
        Spannable text = (Spannable) view.getText();
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // Each URLSpan is removed and replaced over the same range; the URL is read from the
            // removed span when clicked.
            text.removeSpan(span);
            text.setSpan(new NoUnderlineSpan() {
                @Override
                public void onClick(View widget) {
                    String url = span.getURL();
                    trackLinkClick(url, entryPoint);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            }, start, end, 0);
        }
        view.setText(text);
    }

    private static abstract class NoUnderlineSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the link colour that ClickableSpan sets, then turns the underline off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

}
