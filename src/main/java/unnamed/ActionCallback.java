/*
 * Callback contract with one method that takes no arguments and returns nothing.
 */
package unnamed;

public interface ActionCallback {
    void invoke();
}
