/*
 * Exposes two native conversions, 48-to-44 and 44-to-48, each reading one ByteBuffer, writing
 * another and returning an int.
 */
package com.obdevel.android.voip;

import java.nio.ByteBuffer;

public class Resampler{

	public static native int convert48to44(ByteBuffer from, ByteBuffer to);
	public static native int convert44to48(ByteBuffer from, ByteBuffer to);
}
