// Stand-in for the ST25 SDK's ST25DV configuration lock register (LOCK_CFG, pointer 0x0F).
package unnamed;

public class LockRegister extends TagRegister {

    public LockRegister(FeatureSet featureSet) {
        super(featureSet, 0x0F);
    }

    public static LockRegister create(FeatureSet featureSet) {
        return new LockRegister(featureSet);
    }
}
