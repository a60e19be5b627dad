/*
 * Exercises ObjectStorage's two-copy scheme with a Long saved under time.dat. Each save keeps the
 * previous value as old_time.dat, and loading an unreadable file returns that older copy.
 * objectExists still reports true when only the old copy is left, and deleteObject removes both
 * files.
 */
package com.bellevo.indonesiapuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ObjectStorageTest {

	@Test
	public void saveKeepsTheOldCopyThatLoadFallsBackTo() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(ObjectStorage.loadObject(context, "time.dat"));
		ObjectStorage.saveObject(context, "time.dat", 1L);
		ObjectStorage.saveObject(context, "time.dat", 2L);
		assertEquals(2L, ObjectStorage.loadObject(context, "time.dat"));
		assertEquals(1L, ObjectStorage.loadObject(context, "old_time.dat"));

		try (FileOutputStream broken = new FileOutputStream(new File(context.getFilesDir(), "time.dat"))) {
			// A single byte is not a readable saved object, so loading it fails and the older
			// copy, 1, comes back instead.
			broken.write(1);
		}
		assertEquals(1L, ObjectStorage.loadObject(context, "time.dat"));

		new File(context.getFilesDir(), "time.dat").delete();
		assertTrue(ObjectStorage.objectExists(context, "time.dat"));
		ObjectStorage.saveObject(context, "time.dat", 3L);
		ObjectStorage.deleteObject(context, "time.dat");
		assertFalse(ObjectStorage.objectExists(context, "time.dat"));
		assertFalse(new File(context.getFilesDir(), "old_time.dat").exists());
		assertNull(ObjectStorage.loadObject(context, "time.dat"));
	}
}
