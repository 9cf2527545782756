// Stand-in for Play core tasks, which are not served: a task that is complete and successful
// when made.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Called at once; the library calls back when the task completes.
        listener.onComplete(this);
        return this;
    }
}
