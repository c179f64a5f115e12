/*
 * Checks both conversions at hdpi, where one dp is 1.5 px: 10 dp gives 15 px and 15 px gives 10
 * dp.
 */
package com.drasalio.flashlight.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class DisplayUtilTest {

	@Test
	public void convertsBothWaysAtTheScreensDensity() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(15, DisplayUtil.PixelFromDP(context, 10));
		assertEquals(10, DisplayUtil.DPFromPixel(context, 15));
	}
}
