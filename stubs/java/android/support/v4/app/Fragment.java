/*
 * Stand-in for the old support library's Fragment (com.android.support, not served here), which
 * Glide 3 names: only its type. The app's screens are androidx ones, so Glide never takes its
 * support-library path.
 */
package android.support.v4.app;

public class Fragment {
}
