/*
 * Converts a decoded Bitmap resource into a byte array by compressing it with a fixed format and
 * quality, then releasing the source resource. The no-argument constructor picks JPEG at quality
 * 100.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

public class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat compressFormat;
    public final int quality;

    public BitmapToBytesTranscoder() {
        this( Bitmap.CompressFormat.JPEG, 100 );
    }

    public BitmapToBytesTranscoder( Bitmap.CompressFormat compressFormat, int quality ) {
        this.compressFormat = compressFormat;
        this.quality = quality;
    }

    @Override
    public Resource<byte[]> transcode( Resource<Bitmap> toTranscode ) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        final Bitmap bmp = toTranscode.get();
        bmp.compress( compressFormat, quality, os );
        // Recycling comes after compress because the bitmap is still being read from this resource
        // until compress returns.
        toTranscode.recycle();
        return new BytesResource( os.toByteArray() );
    }

    @Override
    public String getId() {
        // Fixed identifier string for this transcoder; it stays the same whatever format or
        // quality is set.
        return "BitmapBytesTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
