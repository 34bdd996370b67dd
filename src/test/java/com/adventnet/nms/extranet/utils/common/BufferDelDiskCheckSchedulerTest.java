/*
 * Starts one scheduler process through callMain against a temporary server home. It then uses an
 * in-process SMTP server and a recording event API to check what the buffer deletion and disk
 * check runs do. conf() rewrites the conf between tests and, through the event hook, during them.
 * The tests run in a fixed order, and each depends on the state the earlier ones left behind: the
 * files in the buffer directory, the count of received mails and the list of recorded events.
 */
package com.adventnet.nms.extranet.utils.common;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPIImpl;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.*;

/** One process started through callMain on a server home whose conf each test rewrites. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BufferDelDiskCheckSchedulerTest
{
	static Path home;
	static GreenMail smtp;
	/** Drops SEND_EMAIL from the conf while the deletion run adds its event, and waits past a disk check run. */
	static EventAPIImpl events = new EventAPIImpl() {
		public void addEvent(Event event) {
			super.addEvent(event);
			try {
				// Only the deletion event triggers the rewrite. Disk check events pass straight
				// through to the recorded list.
				if (event.toString().endsWith("text=buffers deleted]")) {
					conf(1, 100, false);
					Thread.sleep(1500);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	};
	/**
	 * One process is shared by every test. The test ordered first checks that its two scheduler
	 * threads are running.
	 */
	static BufferDelDiskCheckScheduler process = new BufferDelDiskCheckScheduler();

	/**
	 * Writes the whole conf each time. interval drives both runs, diskThreshold sets the disk
	 * percentage, and mail decides whether SEND_EMAIL with its two recipients is included. The
	 * buffer file threshold stays fixed at 2.
	 */
	static void conf(int interval, int diskThreshold, boolean mail) throws Exception {
		Files.writeString(home.resolve("conf/Threshold.xml"), "<CONF>"
			+ "<BUFFER_DELETION_PARAMETERS DELETION_INTERVAL_SECS='" + interval + "' DELETION_DIRECTORY='buffer'"
			+ " MAX_FILES_THRESHOLD='2' EVENT_MESSAGE='buffers deleted' EVENT_SEVERITY='2' EMAIL_SUBJECT='Buffer mail'/>"
			+ (mail ? "<SEND_EMAIL TO_ADDRESS='admin@localhost,ops@localhost' SMTP_SERVER='localhost' FROM_ADDRESS='nms@localhost'/>" : "")
			+ "<DISK_SPACE_CHECK CHECK_INTERVAL_SECS='" + interval + "' MAX_DISK_PERCENTAGE_THRESHOLD='" + diskThreshold + "'"
			+ " EVENT_MESSAGE='disk full' EVENT_SEVERITY='1' EMAIL_SUBJECT='Disk mail'/></CONF>");
	}

	static int mails(String subject) throws Exception {
		int n = 0;
		for (MimeMessage m : smtp.getReceivedMessages()) {
			n += subject.equals(m.getSubject()) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Counts recorded events of category BUFFER whose string form ends with exactly this text,
	 * which keeps buffers deleted and disk full apart.
	 */
	static int events(String text) {
		int n = 0;
		for (Object e : events.events.toArray()) {
			n += e.toString().contains("category=BUFFER, ") && e.toString().endsWith("text=" + text + "]") ? 1 : 0;
		}
		return n;
	}

	/**
	 * Polls up to 100 times at 100 ms, about 10 s in all, and then asserts, so a condition that is
	 * never met fails the test instead of hanging it.
	 */
	static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	@BeforeAll
	static void start() throws Exception {
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		// The port is chosen at run time, and the standard mail property points the sender at it.
		System.setProperty("mail.smtp.port", "" + smtp.getSmtp().getPort());
		home = Files.createTempDirectory("home");
		Files.createDirectory(home.resolve("conf"));
		// The conf and the root directory are in place before callMain reads Threshold.xml.
		conf(1, 100, true);
		PureUtils.rootDir = home + File.separator;
		NmsUtil.registerAPI("EventAPI", events);
		process.callMain(new String[] { "Threshold.xml" });
	}

	@AfterAll
	static void stop() throws Exception {
		// A 600 s interval with no mail quiets both runs. The sleep gives runs already in progress
		// time to pick this up before the mail server stops.
		conf(600, 100, false);
		Thread.sleep(1500);
		smtp.stop();
	}

	@Test
	@Order(1)
	void startsBothSchedulersFromTheConf() {
		assertTrue(process.isInitialized());
		assertTrue(process.sch.isAlive() && process.sch1.isAlive());
	}

	@Test
	@Order(2)
	void missingConfStartsNothing() {
		BufferDelDiskCheckScheduler missing = new BufferDelDiskCheckScheduler();
		// Both a missing file and no argument leave the process initialized but with no scheduler
		// thread.
		missing.callMain(new String[] { "missing.xml" });
		assertTrue(missing.isInitialized());
		assertNull(missing.sch);
		BufferDelDiskCheckScheduler noArgument = new BufferDelDiskCheckScheduler();
		noArgument.callMain(new String[0]);
		assertTrue(noArgument.isInitialized());
		assertNull(noArgument.sch);
	}

	@Test
	@Order(3)
	void filesOverTheThresholdAreDeletedLowestNumberFirst() throws Exception {
		// The files are made in a staging directory and moved in together, so a deletion run never
		// sees only some of them.
		Path staging = Files.createDirectory(home.resolve("staging"));
		// These names test numeric ordering. BUF2 and BUF9 must go while BUF10 and BUF11 stay,
		// which a string sort (BUF10, BUF11, BUF2, BUF9) would get backwards.
		for (String n : new String[] { "2", "9", "10", "11" }) {
			Files.createFile(staging.resolve("BUF" + n + ".dmp"));
		}
		Files.move(staging, home.resolve("buffer"));
		await(() -> home.resolve("buffer").toFile().list().length == 2);
		// The run's mail follows the conf it parsed, though the disk check parses the edited one meanwhile.
		assertEquals(new TreeSet(Arrays.asList("BUF10.dmp", "BUF11.dmp")), new TreeSet(Arrays.asList(home.resolve("buffer").toFile().list())));
		await(() -> {
			try {
				// Two mails are expected, one for each recipient in the first conf.
				return mails("Buffer mail") == 2;
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(1, events("buffers deleted"));
		// Waits 2.5 s, past further deletion runs. With two files left and mail removed from the
		// conf, no second event or mail must appear.
		Thread.sleep(2500);
		assertEquals(2, mails("Buffer mail"));
		assertEquals(1, events("buffers deleted"));
	}

	@Test
	@Order(4)
	void diskCheckFiresAtTheThresholdOnly() throws Exception {
		assertEquals(0, events("disk full"));
		assertEquals(0, mails("Disk mail"));
		// A 0 percent threshold is met by any disk, so each check fires, whereas the 100 used
		// earlier fired none.
		conf(1, 0, true);
		await(() -> {
			try {
				return mails("Disk mail") >= 2;
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(events("disk full") >= 1);
	}

	@Test
	@Order(5)
	void withoutSendEmailNoMailGoesOut() throws Exception {
		conf(1, 0, false);
		// The sleep lets any run that parsed the conf with mail finish before the mail count is
		// taken.
		Thread.sleep(1500);
		int mails = smtp.getReceivedMessages().length;
		int before = events("disk full");
		// Two more events show the check still runs while the mail count stays unchanged.
		await(() -> events("disk full") >= before + 2);
		assertEquals(mails, smtp.getReceivedMessages().length);
	}

	@Test
	@Order(6)
	void entriesThatAreNotBufferFilesAreSkipped() throws Exception {
		Files.createFile(home.resolve("buffer/README"));
		Files.createFile(home.resolve("buffer/BUF12.dmp"));
		// Expects BUF10 and BUF11 to be removed, leaving BUF12 and README. README is neither
		// counted nor deleted.
		await(() -> home.resolve("buffer").toFile().list().length == 2);
		assertEquals(new TreeSet(Arrays.asList("BUF12.dmp", "README")), new TreeSet(Arrays.asList(home.resolve("buffer").toFile().list())));
	}

	@Test
	@Order(7)
	void aDeviceNameWrappedOntoItsOwnLineIsRead() throws Exception {
		// src/test/bin/df prints this listing.
		Files.writeString(home.resolve("df.txt"), "Filesystem kbytes used avail capacity Mounted on\n"
			+ "/dev/md/dsk/d10-a-very-long-volume-name\n        1000000 450000 550000 45% /\n");
		// Past the previous deletion's event, which rewrites the conf.
		Thread.sleep(1500);
		// The threshold equals the 45% in the listing, so events come only if the figures on the
		// line after the wrapped device name are read.
		conf(1, 45, false);
		Thread.sleep(1500);
		int before = events("disk full");
		await(() -> events("disk full") >= before + 2);
	}
}
