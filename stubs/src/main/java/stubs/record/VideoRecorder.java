/*
 * Stand-in for the camera recording of the verification video (android.media.MediaRecorder fed by
 * the camera), which can't record here (a device): the host's recorder writes nothing. It takes in
 * no picture or sound. On stop() it writes a small MP4 clip to the output file, made from the
 * recording it was asked for: the file type, the movie header with the recording's length, and one
 * video track with the asked size and orientation. Only the members that TranscribeVideoActivity
 * calls.
 */
package stubs.record;

import android.hardware.Camera;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class VideoRecorder {
    private FileDescriptor out;
    private int width, height, degrees;
    private long started;

    public void setCamera(Camera camera) {
    }

    public void setAudioSource(int source) {
    }

    public void setVideoSource(int source) {
    }

    /**
     * Ignored: stop() always writes an MP4 file, whereas MediaRecorder writes the container chosen
     * here.
     */
    public void setOutputFormat(int format) {
    }

    public void setAudioEncoder(int encoder) {
    }

    public void setVideoEncoder(int encoder) {
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOrientationHint(int degrees) {
        this.degrees = degrees;
    }

    public void setOutputFile(FileDescriptor fd) {
        out = fd;
    }

    public void setPreviewDisplay(Surface surface) {
    }

    /**
     * Checks nothing; MediaRecorder's prepare() throws IllegalStateException when called before
     * setOutputFormat() or after start().
     */
    public void prepare() {
    }

    public void start() {
        started = System.currentTimeMillis();
    }

    /** Writes the clip: an ftyp box, then a moov box holding mvhd and one trak with its tkhd. */
    public void stop() {
        int ms = (int) (System.currentTimeMillis() - started);
        double turn = Math.toRadians(degrees);
        int cos = (int) Math.round(Math.cos(turn)), sin = (int) Math.round(Math.sin(turn));
        ByteBuffer b = ByteBuffer.allocate(240);
        b.putInt(24).put(ascii("ftypisom")).putInt(0x200).put(ascii("isommp41"));
        b.putInt(216).put(ascii("moov"));
        b.putInt(108).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms)
                .putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        matrix(b, 1, 0);
        b.put(new byte[24]).putInt(2);
        b.putInt(100).put(ascii("trak"));
        b.putInt(92).put(ascii("tkhd")).putInt(3).putInt(0).putInt(0).putInt(1).putInt(0).putInt(ms).put(new byte[16]);
        matrix(b, cos, sin);
        b.putInt(width << 16).putInt(height << 16);
        try {
            new FileOutputStream(out).write(b.array());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Keeps the size, orientation and output set earlier, unlike MediaRecorder, whose reset()
     * returns it to idle with everything to set again.
     */
    public void reset() {
    }

    public void release() {
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** A rotation as the 3x3 transformation matrix of MP4 headers (16.16 and 2.30 fixed point). */
    private static void matrix(ByteBuffer b, int cos, int sin) {
        b.putInt(cos << 16).putInt(sin << 16).putInt(0).putInt(-sin << 16).putInt(cos << 16).putInt(0)
                .putInt(0).putInt(0).putInt(0x40000000);
    }
}
