package unnamed;

/**
 * A fragment that may consume the Back key before its activity does.
 */
public interface BackPressListener {
    /** True when the press was consumed. */
    boolean interceptBackPressed();
}
