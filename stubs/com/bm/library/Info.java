// Stand-in for PhotoView's com.bm.library.Info (JCenter only, not served): where a PhotoView's image
// was shown; the app only declares a field of it.
package com.bm.library;

public class Info {
}
