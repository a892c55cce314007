/*
 * Tests the native VoIPServerConfig and Resampler that ApplicationLoader loads under Robolectric.
 * The first test sets a JSON config and reads typed values back with defaults. It then checks that
 * invalid JSON is logged and leaves the earlier values in place. The second test writes a 1 kHz
 * sine of amplitude 10000 at 48 kHz, converts it to 44.1 kHz and back, and compares the samples to
 * the ideal sine within a tolerance. It also checks that output is capped by the buffer size.
 */
package com.obdevel.android.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Through the native replacement that ApplicationLoader loads.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipTest {

    @Test
    public void configIsReadBackAndBadJsonIsLogged() {
        VoIPServerConfig.setConfig("{\"a\":1,\"b\":\"x\",\"c\":true,\"d\":2.5,\"e\":{\"f\":1}}");
        assertEquals(1, VoIPServerConfig.getInt("a", 0));
        assertEquals("x", VoIPServerConfig.getString("b", ""));
        assertTrue(VoIPServerConfig.getBoolean("c", false));
        assertEquals(2.5, VoIPServerConfig.getDouble("d", 0), 0);
        // A missing key gives the default.
        assertEquals(7, VoIPServerConfig.getInt("missing", 7));
        // "b" holds a string, so asking for an int gives the default.
        assertEquals(7, VoIPServerConfig.getInt("b", 7));

        VoIPServerConfig.setConfig("{bad");
        // The message is logged under FileLog's tag.
        assertEquals("Error parsing VoIP config", ShadowLog.getLogsForTag("tmessages").get(0).msg);
        // The earlier config is still in force after the failed parse.
        assertEquals(1, VoIPServerConfig.getInt("a", 0));
    }

    private static ByteBuffer samples(int count) {
        // Direct and in native byte order, with 2 bytes for each 16-bit sample.
        return ByteBuffer.allocateDirect(count * 2).order(ByteOrder.nativeOrder());
    }

    private static void assertSine(ByteBuffer buffer, int count, int rate, int tolerance) {
        for (int i = 0; i < count; i++) {
            // The ideal 1 kHz sine of amplitude 10000 at the given rate, for example i = 12 at
            // 48000 Hz gives 10000 * sin(pi/2) = 10000.
            double expected = 10000 * Math.sin(2 * Math.PI * 1000 * i / rate);
            assertEquals("sample " + i, expected, buffer.getShort(i * 2), tolerance);
        }
    }

    @Test
    public void resamplesBetween48And44kHz() {
        ByteBuffer at48 = samples(4800);
        // 4800 samples at 48 kHz are 0.1 s of audio.
        for (int i = 0; i < 4800; i++) {
            at48.putShort(i * 2, (short) Math.round(10000 * Math.sin(2 * Math.PI * 1000 * i / 48000.0)));
        }
        ByteBuffer at44 = samples(5000);
        // 0.1 s at 44.1 kHz is 4410 samples, which fits in the 5000 samples of room.
        assertEquals(4410, Resampler.convert48to44(at48, at44));
        assertSine(at44, 4410, 44100, 60);

        ByteBuffer back = samples(4800);
        // The limit and slice pass exactly the 4410 converted samples. slice resets the byte order
        // to big-endian, so the native order is set again.
        assertEquals(4800, Resampler.convert44to48(at44.limit(4410 * 2).slice().order(ByteOrder.nativeOrder()), back));
        // Only the first 4799 of the 4800 samples are checked, with a looser tolerance than the
        // first conversion.
        assertSine(back, 4799, 48000, 120);

        // No more than the output has room for.
        assertEquals(100, Resampler.convert48to44(at48, samples(100)));
    }
}
