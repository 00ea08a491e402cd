// Stand-in for the ST25 SDK's ST25DV RF management register (RF_MNGT, pointer 0x03).
package unnamed;

public class ConfigRegister extends TagRegister {

    public ConfigRegister(FeatureSet featureSet) {
        super(featureSet, 0x03);
    }

    public static ConfigRegister create(FeatureSet featureSet) {
        return new ConfigRegister(featureSet);
    }
}
