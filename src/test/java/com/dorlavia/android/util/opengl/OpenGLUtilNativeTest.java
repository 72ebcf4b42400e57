/*
 * Checks that copyFloats writes only the requested number of floats, starting at the front of a
 * direct buffer, and leaves the buffer ready for reading.
 */
package com.dorlavia.android.util.opengl;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenGLUtilNativeTest {

    @Test
    public void copiesTheFirstFloatsThroughTheNativeLibrary() {
        final FloatBuffer buffer = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // A nonzero starting position shows that the copy ignores it and resets it.
        buffer.position(3);

        OpenGLUtilNative.copyFloats(new float[] {1.5f, -2f, 3f, 9f}, buffer, 3);

        assertEquals(0, buffer.position());
        // The limit equals the count of 3, so the fourth value, 9, lies outside it.
        assertEquals(3, buffer.limit());
        assertEquals(1.5f, buffer.get(0), 0f);
        assertEquals(-2f, buffer.get(1), 0f);
        assertEquals(3f, buffer.get(2), 0f);
    }
}
