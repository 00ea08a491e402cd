// Stand-in for the ST25 SDK's list of a tag's command extensions (block commands, registers), emptied
// when the tag is closed.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CommandProcessor {
    private final List<Object> mExtensions = new ArrayList<>();

    public void add(Object extension) {
        mExtensions.add(extension);
    }

    public void clear() {
        mExtensions.clear();
    }
}
