/*
 * Does the server's part (registering the severity and user storage APIs, setting the topology
 * database and flagging the modules as started), then calls the server utilities and exercises a
 * BatchBuffer. args[0] is the buffer directory, args[1] a network, and every argument from index 2
 * on is an entity.
 */
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.extranet.utils.server.buffer.BatchBuffer;
import com.adventnet.nms.extranet.utils.server.buffer.BufferExecution;
import com.adventnet.nms.severity.SeverityAPIImpl;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.TopoAPIImpl;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

/**
 * Uses the server utilities as a module of the server would, after doing the server's part:
 * registering the APIs and the topology database.
 * Arguments: buffer directory, network, entities...
 */
public class ServerUtilsExample
{
	public static void main(String[] args) {
		NmsUtil.registerAPI("SeverityAPI", new SeverityAPIImpl());
		NmsUtil.registerAPI("UserStorageAPI", new UserStorageAPI() {});
		DBServer.topodb = new TopoAPIImpl();
		NmsUtil.webNMSModulesStarted = true;

		NmsWrapperUtil.waitTillWebNMSModulesAreStarted();
		System.out.println("SeverityInfo: " + NmsWrapperUtil.getSeverityInfo());
		for (int i = 2; i < args.length; i++) {
			System.out.println("Severity of " + args[i] + ": " + NmsWrapperUtil.getSeverityForEntity(args[i]));
		}
		System.out.println("Containers of " + args[1] + ": " + NmsWrapperUtil.getContainersOfNetwork(args[1]));

		Properties props = new Properties();
		props.setProperty("Mode", "1");
		NmsWrapperUtil.setCommProps(props);
		// The directory listing printed after the five adds shows the files the buffer wrote
		// there.
		BatchBuffer buffer = new BatchBuffer(args[0], 3, "DataID.dmp");
		for (int i = 1; i <= 5; i++) {
			buffer.add("object " + i);
		}
		System.out.println("Buffer files: " + Arrays.asList(new File(args[0]).list()));
		// Loops until isEmpty is true, calling execute with a printing callback and then
		// deleteFirst on each pass.
		while (!buffer.isEmpty()) {
			buffer.execute(new BufferExecution() {
				public void bufferExecute(Object obj) {
					System.out.println("Drained " + obj);
				}
			});
			buffer.deleteFirst();
		}
		// The second listing, taken after close, shows what the buffer leaves in the directory.
		buffer.close();
		System.out.println("Buffer files after close: " + Arrays.asList(new File(args[0]).list()));
	}
}
