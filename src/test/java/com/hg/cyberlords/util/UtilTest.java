/*
 * Util.sinLook and cosLook take angles in 512ths of a turn and wrap every 512, so 128 is a quarter
 * turn and gives 65536.
 */
package com.hg.cyberlords.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

	@Test
	public void anglesAre512thsOfATurnAndWrap() {
		assertEquals(65536, Util.sinLook(128));
		assertEquals(-65536, Util.sinLook(-128));
		assertEquals(65536, Util.cosLook(0));
		assertEquals(-65536, Util.cosLook(256));
		assertEquals(Util.sinLook(64), Util.sinLook(64 + 512 * 3));
	}
}
