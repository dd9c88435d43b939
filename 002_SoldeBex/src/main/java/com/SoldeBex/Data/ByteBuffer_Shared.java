/*
 * Hands out one reusable buffer per integer slot, growing the slot array and the buffer only when
 * a caller needs more.
 */
package com.SoldeBex.Data;

import java.nio.ByteBuffer;

/** Big-endian heap buffers kept per slot and reused; a slot grows when a caller needs more room. Callers of one slot must not overlap in time. */
public class ByteBuffer_Shared
{
	static protected ByteBuffer[] s_buffers = new ByteBuffer[0];

	static public synchronized ByteBuffer buffer(int slot, int minBytes)
	{
		if(slot >= s_buffers.length)
			s_buffers = java.util.Arrays.copyOf(s_buffers, slot + 1);

		if(s_buffers[slot] == null || s_buffers[slot].capacity() < minBytes)
			s_buffers[slot] = ByteBuffer.allocate(minBytes);

		// clear resets position to 0 and limit to capacity, so the limit can exceed minBytes.
		s_buffers[slot].clear();
		return s_buffers[slot];
	}
}
