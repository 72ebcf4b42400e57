package com.dorlavia.android.util.opengl;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class OpenGLUtilNative {

	static {
        // Loaded when the class initializes; if the library is missing, class initialization fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("progimaxandroidopengl");
	}

	// Copies the first size floats into the buffer natively, then rewinds it to exactly that range.
	public static void copyFloats(float[] floats, FloatBuffer buffer, int size) {

		copyFloatJni(floats, buffer, size, 0);
        buffer.position(0);
        buffer.limit(size);
	}
	private static native void copyFloatJni(float[] data, Buffer buf, int size, int offset);
	
}
