// Stand-in for the ST25 SDK's register access of an ST type 5 tag: the command layer through which the
// tag's system configuration registers are read.
package unnamed;

public class FeatureSet {
    public final WriteCommands commands;

    public FeatureSet(WriteCommands commands) {
        this.commands = commands;
    }
}
