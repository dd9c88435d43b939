/*
 * Checks small helpers: cluster averaging, line projection and radius tests, AxisRange copying,
 * tick-step choice, and RsaKey construction from a size below its minimum.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HelpersTest
{
	@Test
	void clusterAveragesSamplesAndProjectsOntoALine() throws Exception
	{
		// The cluster starts with one sample at the origin, so adding (2, 4, 6) gives centroid (1,
		// 2) with count 2. Projecting onto the x-axis gives projX 1 at distance 2. The clone keeps
		// count 2, so adding (4, 8) gives (1·2 + 4)/3 = 2.
		Cluster cluster = new Cluster(0, 0, 0);
		cluster.addSample(2, 4, 6);
		assertEquals(1.0, cluster.cx, 1e-12);
		assertEquals(2.0, cluster.cy, 1e-12);
		assertEquals(2.0, cluster.count, 1e-12);
		cluster.projectOntoLine(0, 0, 1, 0);
		assertEquals(1.0, cluster.projX, 1e-12);
		assertEquals(2.0, cluster.projDistance, 1e-9);
		Cluster copy = cluster.clone();
		copy.addSample(4, 8, 12);
		assertEquals(2.0, copy.cx, 1e-12); // the copy keeps its weight of two samples
		assertTrue(cluster.isOutsideRadius(5, 2, 3));
		assertFalse(cluster.isOutsideRadius(2, 2, 3));
	}

	@Test
	void axisRangeCopyKeepsItsSamplesAndFlags()
	{
		AxisRange range = new AxisRange();
		range.firstSample = 2;
		range.lastSample = 9;
		range.count = 8;
		range.flags = 1;
		AxisRange copy = range.copy();
		assertArrayEquals(new int[] {2, 9, 8, 1}, new int[] {copy.firstSample, copy.lastSample, copy.count, copy.flags});
	}

	@Test
	void tickStepGivesBetweenHalfAndTwiceThePreferredCount()
	{
		// Range 12 with step 1 gives 12 ticks, range 4 with step 0.5 gives 8, and range 2.1 with
		// step 0.2 gives about 10.5. Each lies between half and twice the preferred 10.
		assertEquals(1.0, TickStepCalculator.computeTickStep(12, 10), 1e-12);
		assertEquals(0.5, TickStepCalculator.computeTickStep(4, 10), 1e-12);
		assertEquals(0.2, TickStepCalculator.computeTickStep(2.1, 10), 1e-12);
	}

	@Test
	void rsaKeyMultipliesTwoPrimesOfHalfTheClampedSizeThenStopsAtItsHiddenExponent()
	{
		// The 8 bits requested are raised to 32, and two 16-bit primes multiply to a 31- or 32-bit
		// modulus.
		RsaKey key = new RsaKey(8); // at least 32 bits
		assertTrue(key.modulus.bitLength() >= 31 && key.modulus.bitLength() <= 32);
		assertNull(key.publicExponent);
	}
}
