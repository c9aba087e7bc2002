// Stand-in for Play Core's SplitCompatApplication (com.google.android.play:core): the real one makes
// split APKs installed by Play reachable at once. Here no split APKs are installed (see the
// split-install stand-in, SplitInstallManagerFactory), so it is a plain Application.
package com.google.android.play.core.splitcompat;

import android.app.Application;

public class SplitCompatApplication extends Application {
}
