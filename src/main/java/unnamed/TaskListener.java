package unnamed;

/**
 * Receives a task result of type TResult through addListener.
 */
public interface TaskListener<TResult> {
    void addListener( TaskResult<TResult> result );
}
