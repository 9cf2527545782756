// Stand-in for Play in-app review, which is not served: requests succeed at once and the
// review flow is only logged.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        Log.i("Review", "request review flow");
        return new Task<>(new ReviewInfo());
    }

    /**
     * Completes at once and shows nothing; the library's flow is asynchronous.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("Review", "launch review flow");
        return new Task<>(null);
    }
}
