// Stand-in for the ST25 SDK's TagHelper (com.st.st25sdk.TagHelper): the product a discovered tag is
// (ProductID) and the read/write protection of a memory area (ReadWriteProtection).
package unnamed;

public class TagDiscoveryResult {

    public enum ProductType {
        PRODUCT_UNKNOWN,
        PRODUCT_GENERIC_TYPE2,
        PRODUCT_GENERIC_TYPE4,
        PRODUCT_GENERIC_TYPE4A,
        PRODUCT_GENERIC_TYPE4B,
        PRODUCT_GENERIC_ISO14443B,
        PRODUCT_GENERIC_TYPE5,
        PRODUCT_GENERIC_TYPE5_AND_ISO15693,
        PRODUCT_ST_LRi512,
        PRODUCT_ST_LRi1K,
        PRODUCT_ST_LRi2K,
        PRODUCT_ST_LRiS2K,
        PRODUCT_ST_LRiS64K,
        PRODUCT_ST_M24SR02_Y,
        PRODUCT_ST_M24SR04_Y,
        PRODUCT_ST_M24SR04_G,
        PRODUCT_ST_M24SR16_Y,
        PRODUCT_ST_M24SR64_Y,
        PRODUCT_ST_ST25TA16K,
        PRODUCT_ST_ST25TA64K,
        PRODUCT_ST_ST25TV64K,
        PRODUCT_ST_ST25TV16K,
        PRODUCT_ST_ST25TV04K_P,
        PRODUCT_ST_ST25TV02K,
        PRODUCT_ST_ST25TV512,
        PRODUCT_ST_ST25DV02K_W1,
        PRODUCT_ST_ST25DV02K_W2,
        PRODUCT_ST_M24LR16E_R,
        PRODUCT_ST_M24LR64E_R,
        PRODUCT_ST_M24LR64_R,
        PRODUCT_ST_M24LR04E_R,
        PRODUCT_ST_ST25TA02K,
        PRODUCT_ST_ST25TA02KB,
        PRODUCT_ST_ST25TA02K_P,
        PRODUCT_ST_ST25TA02K_D,
        PRODUCT_ST_ST25TA512,
        PRODUCT_ST_ST25TA512B,
        PRODUCT_ST_ST25TA512_K,
        PRODUCT_ST_ST25TA02KB_P,
        PRODUCT_ST_ST25TA02KB_D,
        PRODUCT_ST_ST25DV04K_I,
        PRODUCT_ST_ST25DV04K_J,
        PRODUCT_ST_ST25DV16K_I,
        PRODUCT_ST_ST25DV16K_J,
        PRODUCT_ST_ST25DV64K_I,
        PRODUCT_ST_ST25DV64K_J
    }

    /**
     * Bits 2-3 of an ST25DV area security register (RFAnSS), in this order.
     */
    public enum ReadWriteProtection {
        READABLE_AND_WRITABLE,
        READABLE_AND_WRITE_PROTECTED_BY_PWD,
        READ_AND_WRITE_PROTECTED_BY_PWD,
        READ_PROTECTED_BY_PWD_AND_WRITE_IMPOSSIBLE
    }
}
