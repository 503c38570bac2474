// Stand-in for the photo browser library's com.kevin.photo_browse.ShowType (what the browser shows); the
// library is not served.
package com.kevin.photo_browse;

public enum ShowType {
    SINGLE_URL, MULTIPLE_URL, SINGLE_RES, MULTIPLE_RES, SINGLE_URI, MULTIPLE_URI
}
