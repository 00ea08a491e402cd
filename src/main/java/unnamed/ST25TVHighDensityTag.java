/*
 * Sets up an ST25TV high-density tag by creating its configuration, area, access and lock
 * registers from the inherited feature set and adding them to the command processor. The
 * constructor must create extensionsById before registerFeatures fills it, and calls initialize
 * only after that. Option configuration is not supported and always throws.
 */
package unnamed;

import java.util.Map;
import java.util.TreeMap;

public class ST25TVHighDensityTag extends ST25TVBaseTag implements NfcTagFeatures, NfcOptions {
    public TreeMap<Integer, TagRegister> extensionsById;

    public ST25TVHighDensityTag( NfcTransceiver tranceiver, byte[] tagUid ) throws NfcException {
        super( tranceiver, tagUid, false );
        name = "ST25TVHighDensity";
        extensionsById = new TreeMap<>();
        registerFeatures( featureSet );
        initialize();
    }

    public final void registerFeatures( FeatureSet featureSet ) {
        this.configRegister = ConfigRegister.create( featureSet );
        this.areaRegister1 = AreaRegister.create( featureSet, 1 );
        // Each of the three area registers gets a listener that overrides nothing.
        this.areaRegister1.addListener( new TagRegister.Listener() {
        } );
        this.areaRegister2 = AreaRegister.create( featureSet, 2 );
        this.areaRegister2.addListener( new TagRegister.Listener() {
        } );
        this.areaRegister3 = AreaRegister.create( featureSet, 3 );
        this.areaRegister3.addListener( new TagRegister.Listener() {
        } );
        this.accessRegister1 = AccessRegister.create( featureSet, 1 );
        this.accessRegister2 = AccessRegister.create( featureSet, 2 );
        this.accessRegister3 = AccessRegister.create( featureSet, 3 );
        this.accessRegister4 = AccessRegister.create( featureSet, 4 );
        this.lockRegister = LockRegister.create( featureSet );
        extensionsById.put( 3, this.configRegister );
        extensionsById.put( 4, this.accessRegister1 );
        extensionsById.put( 5, this.areaRegister1 );
        extensionsById.put( 6, this.accessRegister2 );
        extensionsById.put( 7, this.areaRegister2 );
        extensionsById.put( 8, this.accessRegister3 );
        extensionsById.put( 9, this.areaRegister3 );
        extensionsById.put( 10, this.accessRegister4 );
        extensionsById.put( 15, this.lockRegister );
        // TreeMap iteration adds registers to the command processor in ascending key order, 3
        // through 10 and then 15, whatever order the puts above used.
        for( Map.Entry<Integer, TagRegister> ext : extensionsById.entrySet() ) {
            this.commandProcessor.add( ext.getValue() );
        }
    }

    @Override
    public boolean configureOption( boolean rfState, boolean rdState ) throws NfcException {
        throw new NfcException( NfcException.ErrorCode.NOT_SUPPORTED );
    }
}
