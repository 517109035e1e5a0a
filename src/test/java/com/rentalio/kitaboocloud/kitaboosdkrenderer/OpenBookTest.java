package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the shelf opens a downloaded book in the reader. */
@RunWith(RobolectricTestRunner.class)
public class OpenBookTest {

	@Test
	public void shelfOpensReflowableBook() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1001);
		assertNotNull(ReaderDriver.renderer(reader));
	}

	@Test
	public void shelfOpensFixedPages() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		assertNotNull(ReaderDriver.renderer(reader));
	}
}
