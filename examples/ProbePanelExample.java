/*
 * Keeps a small multi-object module in memory and shows it in a ProbePanel inside the client
 * frame. The one instance serves as the panel's data model, its listener and its action handler,
 * so every add, rename, delete or paste the user makes lands in the per-probe name lists and
 * raises the edit count. main wires the instance to the panel before initialize. The Apply button
 * goes through the panel, and applyToServer reports the count and resets it.
 */
import com.adventnet.nms.rta.fw.client.AbstractRTADataModel;
import com.adventnet.nms.rta.fw.client.ProbePanel;
import com.adventnet.nms.rta.fw.client.ProbePanelActions;
import com.adventnet.nms.rta.fw.client.ProbePanelListener;
import com.adventnet.nms.rta.fw.common.RTAException;
import com.adventnet.nms.rta.fw.common.RTAFormatString;
import com.adventnet.nms.runtimeconfig.RuntimeConfigFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * A small module held in memory: three probes with a few named objects each, shown in a
 * ProbePanel in the client's frame, with an Apply button.
 */
public class ProbePanelExample extends AbstractRTADataModel implements ProbePanelListener, ProbePanelActions
{
	private String[] probes = { "probe-east", "probe-west", "probe-north" };
	/**
	 * Maps probe name to the Vector of its object names. Every name in probes has an entry,
	 * because list() casts the lookup without a null check.
	 */
	private Hashtable objects = new Hashtable();
	/**
	 * Counts the edits since the last applyToServer. Add, paste, rename and delete each count one.
	 */
	private int changes = 0;

	public ProbePanelExample() {
		objects.put("probe-east", new Vector(Arrays.asList("Syslog filter", "Trap filter")));
		objects.put("probe-west", new Vector(Arrays.asList("Disk threshold", "CPU threshold", "Memory threshold")));
		objects.put("probe-north", new Vector(Arrays.asList("Poll interval")));
	}

	private Vector list(String probe) {
		return (Vector)objects.get(probe);
	}

	/**
	 * Appends the first free name to the probe's list: base itself if unused, otherwise base
	 * followed by 2, 3 and so on. Example: with New object and New object 2 present, the loop
	 * tries base, then base 2, finds both taken, and adds and returns New object 3.
	 */
	private String unique(String probe, String base) {
		String name = base;
		for (int i = 2; list(probe).contains(name); i++) {
			name = base + " " + i;
		}
		list(probe).add(name);
		changes++;
		return name;
	}

	public boolean isMultiObjectModel() {
		return true;
	}

	public String[] getProbes() {
		return probes;
	}

	public String[] getObjects(String probe) {
		return (String[])list(probe).toArray(new String[0]);
	}

	/**
	 * Only reports the count, as in Applied 3 changes, and resets it for the next round.
	 */
	public String applyToServer() {
		String status = "Applied " + changes + " changes";
		changes = 0;
		return status;
	}

	public void probeSelected(String probe, String object) {
		RuntimeConfigFrame.setStatusText("Selected " + probe + (object == null ? "" : " / " + object));
	}

	public void prepareToApply() {
	}

	public String add(String probe) {
		return unique(probe, "New object");
	}

	public void modify(String probe, String oldName, String newName) {
		// Refuses a blank name or one already in the probe, so names stay unique within a probe.
		// The detail fills the pattern with the rejected name and the probe.
		if (newName.trim().length() == 0 || list(probe).contains(newName)) {
			RTAException e = new RTAException("Rename", "The name is not accepted");
			e.addDetail(new RTAFormatString("\"{0}\" is empty or already used in {1}", new Object[] { newName, probe }));
			throw e;
		}
		// Replaces the name in place, so the object keeps its position in the list. oldName is the
		// object the controller has selected.
		list(probe).set(list(probe).indexOf(oldName), newName);
		changes++;
	}

	public void delete(String probe, String name) {
		list(probe).remove(name);
		changes++;
	}

	/**
	 * The clipboard holds just the name. paste derives a fresh unique name from it, such as Copy
	 * of Trap filter.
	 */
	public Object copy(String probe, String name) {
		return name;
	}

	public String paste(String probe, Object data) {
		return unique(probe, "Copy of " + data);
	}

	public static void main(String[] args) {
		ProbePanelExample module = new ProbePanelExample();
		final ProbePanel panel = new ProbePanel();
		// All three roles are registered on the panel before initialize is called.
		panel.addProbePanelListener(module);
		panel.setProbeDataModel(module);
		panel.registerForActions(module);
		panel.initialize();

		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				panel.applyToServer();
			}
		});
		RuntimeConfigFrame frame = RuntimeConfigFrame.getInstance();
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.getContentPane().add(apply, BorderLayout.NORTH);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
