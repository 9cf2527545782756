// Stand-in for Play in-app review, which is not served: no store is reached.
package com.google.android.play.core.review;

public class ReviewInfo {
}
