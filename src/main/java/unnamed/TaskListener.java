/*
 * Contract with one method that receives a Play services Task of the given result type.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface TaskListener<TResult> {
    void addListener( Task<TResult> result );
}
