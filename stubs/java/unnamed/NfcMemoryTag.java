// Stand-in for the ST25 SDK's memory interface of tags whose memory is addressed by blocks.
package unnamed;

public interface NfcMemoryTag {
}
