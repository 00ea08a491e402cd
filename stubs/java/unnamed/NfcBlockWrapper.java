// Stand-in for the ST25 SDK's block command extension of a type 5 tag: the command layer a tag's
// command processor reaches block reads and writes through.
package unnamed;

public class NfcBlockWrapper {
    public final ReadCommands commands;

    public NfcBlockWrapper(ReadCommands commands) {
        this.commands = commands;
    }
}
