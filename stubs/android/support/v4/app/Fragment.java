/*
 * Stand-in: an empty android.support.v4.app.Fragment. The ARouter annotation processor looks this
 * class up while it compiles; the support library itself is not served. Nothing uses it at run time.
 */
package android.support.v4.app;

public class Fragment {
}
