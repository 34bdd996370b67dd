/*
 * Tests BatchBuffer, which holds added objects in memory and writes each full batch of the given
 * size to a numbered BUFn.dmp file in a directory. It hands batches back oldest file first and the
 * in-memory queue last. Each test gets its own temporary directory. Every test runs with the
 * communication property Mode set to "1", except the secondary-role test, which switches it to "2"
 * and then restores it.
 */
package com.adventnet.nms.extranet.utils.server.buffer;

import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class BatchBufferTest
{
	@TempDir
	Path dir;

	/**
	 * setCommProps merges, so only the Mode key changes.
	 */
	static void mode(String mode) {
		Properties p = new Properties();
		p.setProperty("Mode", mode);
		NmsWrapperUtil.setCommProps(p);
	}

	@BeforeAll
	static void primaryMode() {
		mode("1");
	}

	static Vector batch(Object... objects) {
		return new Vector(Arrays.asList(objects));
	}

	@Test
	void spilledBatchesComeBackOldestFirstThenTheQueue() {
		// With size 2, the third add writes o1 and o2 to BUF0 and the fifth writes o3 and o4 to
		// BUF1, which leaves o5 in memory.
		BatchBuffer buffer = new BatchBuffer(dir.toString(), 2, "DataID.dmp");
		for (int i = 1; i <= 5; i++) {
			assertTrue(buffer.add("o" + i));
		}
		assertTrue(new File(dir.toFile(), "BUF0.dmp").exists());
		assertTrue(new File(dir.toFile(), "BUF1.dmp").exists());
		assertEquals(batch("o1", "o2"), buffer.getNextBatch());
		// getNextBatch does not consume; only deleteFirst moves on to the next batch.
		assertEquals(batch("o1", "o2"), buffer.getNextBatch());
		buffer.deleteFirst();

		final Vector seen = new Vector();
		BufferExecution exec = new BufferExecution() {
			public void bufferExecute(Object obj) {
				seen.add(obj);
			}
		};
		assertEquals(2, buffer.execute(exec));
		assertEquals(batch("o3", "o4"), seen);
		buffer.deleteFirst();
		// The queue holding o5 comes next, and executing it empties it with no deleteFirst.
		assertEquals(1, buffer.execute(exec));
		assertEquals("o5", seen.lastElement());
		assertTrue(buffer.isEmpty());
		assertEquals(0, buffer.execute(exec));
	}

	@Test
	void transferDataFlushesAndCountsPendingFiles() {
		BatchBuffer buffer = new BatchBuffer(dir.toString(), 2);
		buffer.add("a");
		buffer.add("b");
		buffer.add("c");
		// transferData writes the queued c to BUF1 and returns the number of files pending.
		assertEquals(2, buffer.transferData());
		assertTrue(new File(dir.toFile(), "BUF1.dmp").exists());
		buffer.deleteFirst();
		assertEquals(1, buffer.transferData());
	}

	@Test
	void closeSavesAndANewBufferResumes() {
		BatchBuffer buffer = new BatchBuffer(dir.toString(), 2, "DataID.dmp");
		buffer.add("a");
		buffer.add("b");
		buffer.add("c");
		buffer.close();
		assertFalse(buffer.add("d"));
		assertNull(buffer.getNextBatch());

		BatchBuffer resumed = new BatchBuffer(dir.toString(), 2, "DataID.dmp");
		assertEquals(batch("a", "b"), resumed.getNextBatch());
		resumed.deleteFirst();
		assertEquals(batch("c"), resumed.getNextBatch());
		resumed.deleteFirst();
		assertTrue(resumed.isEmpty());
		resumed.add("e");
		resumed.close();
		// File numbers continue from the saved count, so the new file is BUF2 and not BUF0.
		assertTrue(new File(dir.toFile(), "BUF2.dmp").exists());
		new File(dir.toFile(), "BUF2.dmp").delete();

		BatchBuffer numbered = new BatchBuffer(dir.toString(), 2, "DataID.dmp");
		assertTrue(numbered.isEmpty());
		// The count comes from DataID.dmp, not from the files present.
		assertEquals(3, numbered.readFileCount());
	}

	@Test
	void closeWithoutDataIdFileSavesTheQueue() {
		BatchBuffer buffer = new BatchBuffer(dir.toString(), 2);
		buffer.add("a");
		buffer.close();
		assertEquals(batch("a"), new BatchBuffer(dir.toString(), 2).getNextBatch());
	}

	@Test
	void missingOrCorruptFilesAreSkipped() throws Exception {
		// With size 1, each add after the first writes the previous object to its own file, so a,
		// b and c land in BUF0 to BUF2 and d stays queued.
		BatchBuffer buffer = new BatchBuffer(dir.toString(), 1);
		buffer.add("a");
		buffer.add("b");
		buffer.add("c");
		buffer.add("d");
		new File(dir.toFile(), "BUF0.dmp").delete();
		FileOutputStream out = new FileOutputStream(new File(dir.toFile(), "BUF1.dmp"));
		out.write("not a vector".getBytes());
		out.close();
		assertEquals(batch("c"), buffer.getNextBatch());
		// The corrupt file is deleted as it is skipped.
		assertFalse(new File(dir.toFile(), "BUF1.dmp").exists());
	}

	@Test
	void nonPositiveSizeFallsBackToFifty() {
		BatchBuffer buffer = new BatchBuffer(dir.toString(), 0);
		for (int i = 0; i < 50; i++) {
			buffer.add("o" + i);
		}
		// Fifty objects fill the default batch without writing a file; the fifty-first writes the
		// first file.
		assertEquals(0, dir.toFile().list().length);
		buffer.add("o50");
		assertEquals(1, dir.toFile().list().length);
	}

	@Test
	void secondaryRoleInModeTwoDeletesTheOldBuffer() {
		BatchBuffer old = new BatchBuffer(dir.toString(), 1, "DataID.dmp");
		old.add("a");
		old.add("b");
		old.close();
		mode("2");
		System.setProperty("Initial_Role", "SECONDARY");
		try {
			BatchBuffer buffer = new BatchBuffer(dir.toString(), 1, "DataID.dmp");
			assertTrue(buffer.isEmpty());
			// Every file of the closed buffer is gone, DataID.dmp included.
			assertEquals(0, dir.toFile().list().length);
		} finally {
			// Restores the system property and the mode, which all tests share.
			System.clearProperty("Initial_Role");
			mode("1");
		}
	}
}
