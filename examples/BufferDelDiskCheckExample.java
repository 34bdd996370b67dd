import com.adventnet.nms.eventdb.EventAPIImpl;
import com.adventnet.nms.extranet.utils.common.BufferDelDiskCheckScheduler;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;

/**
 * Starts the buffer deletion and disk check process as the server does from its process list,
 * after registering the event API. Argument: the server home (by default the working directory),
 * whose conf/ holds BufferDelDiskCheckThreshold.xml.
 */
public class BufferDelDiskCheckExample
{
	public static void main(String[] args) {
		if (args.length > 0) {
			PureUtils.rootDir = new File(args[0]).getAbsolutePath() + File.separator;
		}
		NmsUtil.registerAPI("EventAPI", new EventAPIImpl());
		new BufferDelDiskCheckScheduler().callMain(new String[] { "BufferDelDiskCheckThreshold.xml" });
	}
}
