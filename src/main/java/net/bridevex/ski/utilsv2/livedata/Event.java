package net.bridevex.ski.utilsv2.livedata;

/**
 * Wrapper for one-shot content: the first getContentIfNotHandled call gets it, and later calls get
 * null. Not synchronized, so use it from one thread.
 */
public class Event<T> {
    private T mContent;
    private boolean mHasBeenHandled = false;

    public Event(final T content) {
        mContent = content;
    }

    /**
     * Returns the content and prevents its use again.
     */
    public T getContentIfNotHandled() {
        // If the content itself is null, a caller cannot tell the first delivery from a repeat.
        if (mHasBeenHandled) {
            return null;
        } else {
            mHasBeenHandled = true;
            return mContent;
        }
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    public T getContent() {
        return mContent;
    }

}
