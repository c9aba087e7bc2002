// Stand-in for the Intercom SDK's unread-count callback (see Intercom): called with the number of
// unread conversations.
package io.intercom.android.sdk;

public interface UnreadConversationCountListener {
    void onCountUpdate(int count);
}
