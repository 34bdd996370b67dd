/*
 * Checks NmsWrapperUtil against a live database and against the process-wide state of NmsUtil and
 * DBServer. Rows keyed with a 't-' prefix are inserted once before the tests and removed after
 * them, so the cleanup touches only test rows. Background threads started by later feed the
 * blocking lookups about 300 ms in, which shows that each call waited. The other tests cover
 * idle-time values, merged communication properties, flags and the operation codes in
 * RuntimeConstants.
 */
package com.adventnet.nms.extranet.utils.server;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.extranet.rta.fw.common.RuntimeConstants;
import com.adventnet.nms.severity.SeverityAPIImpl;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.TopoAPIImpl;
import com.adventnet.nms.topodb.TopoActionListener;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class NmsWrapperUtilTest
{
	/**
	 * Runs the statements in order through one statement on the pool's shared connection, which
	 * stays open for later calls.
	 */
	static void sql(String... statements) throws Exception {
		Statement st = ConnectionPool.getInstance().getConnection().createStatement();
		for (String s : statements) {
			st.executeUpdate(s);
		}
		st.close();
	}

	@BeforeAll
	static void rows() throws Exception {
		// Deletes any 't-' rows an earlier run left behind, so the inserts start from a known
		// state.
		cleanUp();
		// t-alerted has an alert and an event, and t-evented has only two events, told apart by 10
		// and 20 in their third column; t-switch and t-router are marked 'true' and t-host
		// 'false', and only t-switch and t-host sit under t-net.
		sql("insert into Alert values ('t-alerted', 4)",
			"insert into Event values ('t-alerted', 1, 50)",
			"insert into Event values ('t-evented', 3, 10)",
			"insert into Event values ('t-evented', 6, 20)",
			"insert into ManagedObject values ('t-switch', 'true')",
			"insert into ManagedObject values ('t-host', 'false')",
			"insert into IpAddress values ('t-switch', 't-net')",
			"insert into IpAddress values ('t-host', 't-net')",
			"insert into IpAddress values ('t-router', 't-other')",
			"insert into ManagedObject values ('t-router', 'true')");
	}

	@AfterAll
	static void cleanUp() throws Exception {
		sql("delete from Alert where ENTITY like 't-%'", "delete from Event where ENTITY like 't-%'",
			"delete from ManagedObject where NAME like 't-%'", "delete from IpAddress where PARENTNODE like 't-%'");
	}

	@Test
	void severityComesFromTheAlertElseTheLatestEventElseMinusOne() {
		// The alert's 4 wins over the event of severity 1 for the same entity.
		assertEquals(4, NmsWrapperUtil.getSeverityForEntity("t-alerted"));
		// With no alert, the event row with 20 in its third column gives 6, not the 3 of the row
		// with 10.
		assertEquals(6, NmsWrapperUtil.getSeverityForEntity("t-evented"));
		assertEquals(-1, NmsWrapperUtil.getSeverityForEntity("t-unknown"));
	}

	@Test
	void containersOfNetworkAreTheContainerParentNodes() {
		// t-host is under t-net but marked 'false', and t-router is marked 'true' but sits under
		// t-other, so only t-switch remains.
		assertEquals(new Vector(Arrays.asList("t-switch")), NmsWrapperUtil.getContainersOfNetwork("t-net"));
		assertTrue(NmsWrapperUtil.getContainersOfNetwork("t-none").isEmpty());
	}

	/**
	 * Runs r on a new thread after about 300 ms; an interrupted sleep is ignored, so r still runs.
	 */
	static void later(Runnable r) {
		new Thread(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			r.run();
		}).start();
	}

	@Test
	void waitsAndLookupsBlockUntilTheServerProvides() {
		final boolean[] ready = new boolean[1];
		// runProcessModules is static, so this module stays registered for the rest of the run,
		// and the wait must also see it report initialized.
		NmsUtil.runProcessModules.add(new RunProcessInterface() {
			public void callMain(String[] args) {}
			public boolean isInitialized() { return ready[0]; }
			public void shutDown() {}
		});
		later(() -> NmsUtil.webNMSModulesStarted = true);
		// The extra sleep inside the delayed task makes ready turn true about 600 ms after start,
		// well after the started flag.
		later(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			ready[0] = true;
		});
		long start = System.currentTimeMillis();
		NmsWrapperUtil.waitTillWebNMSModulesAreStarted();
		assertTrue(NmsUtil.webNMSModulesStarted && ready[0]);
		// At least 500 ms shows the wait went on past the started flag until the module reported
		// ready.
		assertTrue(System.currentTimeMillis() - start >= 500);

		// With no SeverityAPI registered yet, getSeverityInfo gives null at once instead of
		// waiting.
		assertNull(NmsWrapperUtil.getSeverityInfo());
		SeverityAPIImpl severity = new SeverityAPIImpl();
		later(() -> NmsUtil.registerAPI("SeverityAPI", severity));
		// getAPI blocks until the registration about 300 ms later and returns that same object.
		assertSame(severity, NmsWrapperUtil.getAPI("SeverityAPI"));
		assertSame(severity.getInstance(), NmsWrapperUtil.getSeverityInfo());

		UserStorageAPI store = new UserStorageAPI() {};
		later(() -> NmsUtil.registerAPI("UserStorageAPI", store));
		assertSame(store, NmsWrapperUtil.getUserStorageAPI());

		TopoAPIImpl topo = new TopoAPIImpl();
		// DBServer.topodb is set only later, so registerWithTopoAPI has to wait for it.
		later(() -> DBServer.topodb = topo);
		TopoObserver observer = new TopoObserver() {};
		TopoActionListener listener = new TopoActionListener() {};
		NmsWrapperUtil.registerWithTopoAPI(observer);
		NmsWrapperUtil.registerWithTopoAPI(listener);
		// An observer lands only in observers and a listener only in listeners, once each.
		assertEquals(Arrays.asList(observer), topo.observers);
		assertEquals(Arrays.asList(listener), topo.listeners);
	}

	@Test
	void idleTimesCommPropsAndFlags() {
		assertArrayEquals(new int[] {300, 600, 900, 1200}, NmsWrapperUtil.getIdleTimeValues(300));
		assertArrayEquals(new int[] {300, 600, 900, 1200}, NmsWrapperUtil.getIdleTimeValues(0));

		Properties a = new Properties();
		a.setProperty("k1", "1");
		a.setProperty("k2", "2");
		NmsWrapperUtil.setCommProps(a);
		Properties b = new Properties();
		b.setProperty("k2", "two");
		// setCommProps merges: k1 from the first call survives, and k2 is replaced by the second
		// call.
		NmsWrapperUtil.setCommProps(b);
		assertEquals("1", NmsWrapperUtil.getCommProps().getProperty("k1"));
		assertEquals("two", NmsWrapperUtil.getCommProps().getProperty("k2"));

		NmsWrapperUtil.setDistributed(true);
		NmsWrapperUtil.setIsDMS(true);
		NmsWrapperUtil.setIsServerInitialized(true);
		assertTrue(NmsWrapperUtil.isDistributed() && NmsWrapperUtil.isDMS() && NmsWrapperUtil.isServerInitialized());
	}

	@Test
	void operationCodesRunFrom111To130AndAreDistinct() throws Exception {
		Set codes = new HashSet();
		for (Field f : RuntimeConstants.class.getFields()) {
			codes.add(f.get(null));
		}
		// Twenty fields and twenty required codes from 111 to 130 together prove that the values
		// are distinct.
		assertEquals(20, RuntimeConstants.class.getFields().length);
		for (int code = 111; code <= 130; code++) {
			assertTrue(codes.contains(code));
		}
	}
}
