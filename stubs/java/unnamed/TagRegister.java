// Stand-in for the ST25 SDK's STRegister: one system configuration register of an ST25DV tag, read with
// the ST "Read Configuration" command at its pointer (its extension id).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TagRegister {

    /**
     * Told of each value read from the tag.
     */
    public interface Listener {
        default void registerRead(TagRegister register, int value) {
        }
    }

    public final FeatureSet featureSet;
    public final int address;
    private final List<Listener> mListeners = new ArrayList<>();

    public TagRegister(FeatureSet featureSet, int address) {
        this.featureSet = featureSet;
        this.address = address;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public int getValue() throws NfcException {
        int value = featureSet.commands.readConfiguration((byte) address) & 0xFF;
        for (Listener listener : mListeners) {
            listener.registerRead(this, value);
        }
        return value;
    }
}
