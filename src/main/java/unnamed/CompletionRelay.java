/*
 * Wraps a CompletionHost callback as a CompletionTask, passing each onComplete call unchanged to
 * that callback.
 */
package unnamed;

public final class CompletionRelay extends CompletionTask {
    public final CompletionHost.CompletionCallback callback;

    public CompletionRelay( final CompletionHost host, final CompletionHost.CompletionCallback callback ) {
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        callback.onComplete();
    }
}
