/*
 * Drives a ProbePanel through Swing on the event thread, with an in-memory Module as its data
 * model, listener and action handler. show builds a fresh module and panel for each test and
 * places the panel in the shared RuntimeConfigFrame. select, children and node steer and read the
 * tree, and answer presses a button of the modal dialog an action opens and returns that dialog's
 * text. Module records loads, selections and changes, and can be made to refuse a selection, an
 * apply or a preparation, so the tests check what the panel shows both on success and on each
 * refusal.
 */
package com.adventnet.nms.rta.fw.client;

import com.adventnet.nms.rta.fw.common.RTAException;
import com.adventnet.nms.rta.fw.common.RTAFormatString;
import com.adventnet.nms.runtimeconfig.RuntimeConfigFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The panel as a module screen builds it, with a module held in memory. */
class ProbePanelTest
{
	/**
	 * Maps probes A, B and C to vectors of object names that are edited in place, so a test sees
	 * the panel's changes through list.
	 */
	static class Module extends AbstractRTADataModel implements ProbePanelListener, ProbePanelActions
	{
		Hashtable objects = new Hashtable();
		/**
		 * The probes passed to getObjects, in call order, which show when the panel loads a probe.
		 */
		List loads = new ArrayList();
		/**
		 * One probe/object entry for each selection the panel reports; set it to null to make
		 * probeSelected refuse.
		 */
		List selections = new ArrayList();
		RTAException onApply, onPrepare;
		/**
		 * Counts adds, renames and deletes; it numbers the added names and fills the apply reply,
		 * so one delete gives 'Applied 1'.
		 */
		int changes = 0;

		Module() {
			objects.put("A", new Vector(Arrays.asList("a1", "a2")));
			objects.put("B", new Vector(Arrays.asList("b1")));
			objects.put("C", new Vector());
		}
		Vector list(String probe) { return (Vector)objects.get(probe); }
		public boolean isMultiObjectModel() { return true; }
		public String[] getProbes() { return new String[] { "A", "B", "C" }; }
		public String[] getObjects(String probe) {
			// Returns a copy of the names, so the panel cannot change the module's list through
			// it.
			loads.add(probe);
			return (String[])list(probe).toArray(new String[0]);
		}
		public String applyToServer() {
			if (onApply != null) {
				throw onApply;
			}
			return "Applied " + changes;
		}
		public void probeSelected(String probe, String object) {
			if (selections == null) {
				throw new RTAException("Select", "Refused");
			}
			selections.add(probe + "/" + object);
		}
		public void prepareToApply() {
			if (onPrepare != null) {
				throw onPrepare;
			}
		}
		/**
		 * The counter rises first, so the first add gives new1 and added names stay unique across
		 * probes.
		 */
		public String add(String probe) { return made(probe, "new" + (++changes)); }
		String made(String probe, String name) {
			list(probe).add(name);
			return name;
		}
		public void modify(String probe, String oldName, String newName) {
			// A name already in the probe is refused with a detail; renaming to a2 in A, for
			// example, reads 'a2 is used in A'.
			if (list(probe).contains(newName)) {
				RTAException e = new RTAException("Rename", "Name refused");
				e.addDetail(new RTAFormatString("{0} is used in {1}", new Object[] { newName, probe }));
				throw e;
			}
			list(probe).set(list(probe).indexOf(oldName), newName);
			changes++;
		}
		public void delete(String probe, String name) {
			list(probe).remove(name);
			changes++;
		}
		/**
		 * The copied data is just the name, and paste adds it with ' copy' appended to the target
		 * probe.
		 */
		public Object copy(String probe, String name) { return name; }
		public String paste(String probe, Object data) { return made(probe, data + " copy"); }
	}

	Module module;
	ProbePanel panel;

	/**
	 * Runs c on the event thread and waits; the array carries the result out, and checked
	 * exceptions come back wrapped in RuntimeException.
	 */
	static <T> T edt(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return (T)result[0];
	}

	static void edt(Runnable r) throws Exception {
		// Blocks until r has run, so the test sees its effects afterwards.
		SwingUtilities.invokeAndWait(r);
	}

	@BeforeEach
	void show() throws Exception {
		edt(() -> {
			module = new Module();
			panel = new ProbePanel();
			panel.addProbePanelListener(module);
			// Module is wired in as listener, data model and action handler before initialize
			// builds the tree.
			panel.setProbeDataModel(module);
			panel.registerForActions(module);
			panel.initialize();
			// The frame is one instance kept between tests, so panels left by earlier tests are
			// removed before this one is added.
			RuntimeConfigFrame frame = RuntimeConfigFrame.getInstance();
			for (Component c : frame.getContentPane().getComponents()) {
				if (c instanceof ProbePanel) {
					frame.getContentPane().remove(c);
				}
			}
			frame.getContentPane().add(panel);
			frame.pack();
			frame.setVisible(true);
		});
	}

	void select(String... names) throws Exception {
		edt(() -> {
			// Cancels any open edit so that it does not carry over into the new selection.
			panel.tree.cancelEditing();
			Object[] path = new Object[names.length + 1];
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)panel.tree.getModel().getRoot();
			path[0] = node;
			for (int i = 0; i < names.length; i++) {
				for (int k = 0; k < node.getChildCount(); k++) {
					if (names[i].equals(node.getChildAt(k).toString())) {
						node = (DefaultMutableTreeNode)node.getChildAt(k);
					}
				}
				path[i + 1] = node;
			}
			panel.tree.setSelectionPath(new TreePath(path));
		});
	}

	/**
	 * Gives the probe's child names as '[x, y]', or null when the root has no probe of that name.
	 */
	String children(String probe) throws Exception {
		return edt(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)panel.tree.getModel().getRoot();
			for (int i = 0; i < root.getChildCount(); i++) {
				if (root.getChildAt(i).toString().equals(probe)) {
					List names = new ArrayList();
					for (int k = 0; k < root.getChildAt(i).getChildCount(); k++) {
						names.add(root.getChildAt(i).getChildAt(k).toString());
					}
					return names.toString();
				}
			}
			return null;
		});
	}

	static JDialog dialog() throws Exception {
		// Polls for up to about five seconds, in 50 ms steps, for any showing dialog.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog)w;
				}
			}
			Thread.sleep(50);
		}
		// fail throws; its generic return type only lets it stand as the return value.
		return fail("no dialog");
	}

	/**
	 * Collects the text of labels, text components and buttons depth-first, each followed by '|',
	 * as in 'Name refused|'.
	 */
	static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) {
				sb.append(((JLabel)child).getText()).append('|');
			} else if (child instanceof JTextComponent) {
				sb.append(((JTextComponent)child).getText()).append('|');
			} else if (child instanceof AbstractButton) {
				sb.append(((AbstractButton)child).getText()).append('|');
			}
			if (child instanceof Container) {
				sb.append(text((Container)child));
			}
		}
		return sb.toString();
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// A null text matches the first component of the type; with a text, the child is cast
			// to AbstractButton, so text works only for buttons.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText()))) {
				return (T)child;
			}
			T found = (child instanceof Container) ? find((Container)child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses the button of the dialog that the action opens, and returns the dialog's text. */
	static String answer(Runnable action, String button) throws Exception {
		// Uses invokeLater because a modal dialog would block invokeAndWait until it closed.
		SwingUtilities.invokeLater(action);
		JDialog d = dialog();
		String text = edt(() -> text(d.getContentPane()));
		edt(() -> find(d.getContentPane(), AbstractButton.class, button).doClick());
		// Waits up to about five seconds for the dialog to close.
		for (int i = 0; i < 100 && d.isShowing(); i++) {
			Thread.sleep(50);
		}
		// An empty round on the event thread lets the work queued after the close finish before
		// the test goes on.
		edt(() -> {});
		return text;
	}

	/**
	 * Selects the path and returns its StatusObject, whose isModified tells whether the node is
	 * marked as changed.
	 */
	StatusObject node(String... names) throws Exception {
		select(names);
		return edt(() -> (StatusObject)((DefaultMutableTreeNode)panel.tree.getLastSelectedPathComponent()).getUserObject());
	}

	@Test
	void showsTheProbesTheButtonRowAndTheFirstProbeExpanded() throws Exception {
		// Five rows means the root takes no row of its own: A is open with a1 and a2, then B and C
		// are closed.
		assertEquals(5, (int)edt(() -> panel.tree.getRowCount()));
		assertTrue(edt(() -> panel.tree.isExpanded(0) && panel.buttonPanel.isShowing()));
		assertEquals("[a1, a2]", children("A"));
		assertEquals(Arrays.asList("A"), module.loads);
	}

	@Test
	void selectingLoadsAProbeOnceAndReachesTheListener() throws Exception {
		select("B");
		assertEquals("[b1]", children("B"));
		select("A");
		select("B");
		select("B", "b1");
		// B was loaded once, though it was selected three times.
		assertEquals(Arrays.asList("A", "B"), module.loads);
		// Selecting a probe itself reports a null object.
		assertEquals(Arrays.asList("B/null", "A/null", "B/null", "B/b1"), module.selections);
		assertTrue(edt(() -> panel.editButton.isEnabled()));

		module.selections = null;
		// With selections null the listener refuses, so the panel shows its message and keeps b1
		// selected.
		assertTrue(answer(() -> panel.tree.setSelectionRow(0), "OK").contains("Refused"));
		assertEquals("b1", edt(() -> panel.tree.getLastSelectedPathComponent().toString()));
	}

	@Test
	void addInsertsUnderTheProbeAndOpensTheEditor() throws Exception {
		select("A", "a1");
		// With a leaf selected, add inserts under that leaf's probe.
		edt(() -> panel.addButton.doClick());
		assertEquals("[a1, a2, new1]", children("A"));
		assertTrue(edt(() -> panel.tree.isEditing()));
		assertTrue(node("A", "new1").isModified() && node("A").isModified());
		edt(() -> panel.tree.dispatchEvent(new KeyEvent(panel.tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
		select("B");
		edt(() -> ((JMenuItem)panel.folderPopup.getComponent(0)).doClick());
		// The module's counter numbers names across probes, so A's next name is new2 and B's is
		// new3.
		assertEquals("[a1, a2, new1, new2]", children("A"));
		assertEquals("[b1, new3]", children("B"));
	}

	void rename(String name) {
		JTextField field = find(panel.tree, JTextField.class, null);
		field.setText(name);
		field.postActionEvent();
	}

	@Test
	void renameKeepsAcceptedNamesAndReopensTheEditorOnRefusal() throws Exception {
		select("A", "a1");
		edt(() -> panel.editButton.doClick());
		// An accepted rename keeps the node in its place and marks it modified.
		edt(() -> rename("first"));
		edt(() -> {});
		assertEquals("[first, a2]", children("A"));
		assertTrue(node("A", "first").isModified());

		edt(() -> panel.editButton.doClick());
		// Renaming first to a2 is refused: the dialog shows the message and the detail, the editor
		// reopens, and both the tree and the module keep their names.
		String text = answer(() -> rename("a2"), "OK");
		assertTrue(text.contains("Name refused|") && text.contains("a2 is used in A"), text);
		assertTrue(edt(() -> panel.tree.isEditing()));
		assertEquals("[first, a2]", children("A"));
		assertEquals(Arrays.asList("first", "a2"), module.list("A"));
	}

	@Test
	void deleteCutCopyAndPaste() throws Exception {
		select("A", "a1");
		// Paste stays disabled while nothing has been copied.
		assertFalse(edt(() -> panel.pasteButton.isEnabled()));
		edt(() -> panel.tree.dispatchEvent(new KeyEvent(panel.tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals("[a2]", children("A"));
		// After a delete, the next sibling is selected.
		assertEquals("a2", edt(() -> panel.tree.getLastSelectedPathComponent().toString()));

		edt(() -> panel.copyButton.doClick());
		select("B");
		assertTrue(edt(() -> panel.pasteButton.isEnabled()));
		edt(() -> panel.pasteButton.doClick());
		assertEquals("[b1, a2 copy]", children("B"));

		select("B", "b1");
		// Cut removes b1 and keeps it for pasting, so pMenu then pastes 'b1 copy' into C.
		edt(() -> panel.cutButton.doClick());
		assertEquals("[a2 copy]", children("B"));
		select("C");
		edt(() -> panel.pMenu.doClick());
		assertEquals("[b1 copy]", children("C"));
		select("A", "a2");
		// Item 2 of the leaf menu deletes, which removes a2 from both the tree and the module.
		edt(() -> ((JMenuItem)panel.leafPopup.getComponent(2)).doClick());
		assertEquals("[]", children("A"));
		assertEquals(Arrays.asList(), module.list("A"));
	}

	@Test
	void rightClickDuringAnEditLeavesEachNodeItsName() throws Exception {
		select("A", "a1");
		edt(() -> panel.editButton.doClick());
		edt(() -> {
			// Row 2 is a2, because the root has no row and A's row is 0.
			Rectangle r = panel.tree.getRowBounds(2);
			panel.tree.dispatchEvent(new MouseEvent(panel.tree, MouseEvent.MOUSE_CLICKED, 0,
				InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			panel.leafPopup.setVisible(false);
		});
		// Neither a1 nor a2 takes a name from the open editor, and the listener hears of a2.
		assertEquals("[a1, a2]", children("A"));
		assertEquals("A/a2", module.selections.get(module.selections.size() - 1));
	}

	@Test
	void customizeViewIsRefusedWhileChangesArePendingElseLimitsTheProbes() throws Exception {
		assertTrue(edt(() -> panel.customButton.getIcon().toString().contains("customunselected")));
		select("A");
		edt(() -> panel.addButton.doClick());
		edt(() -> panel.tree.cancelEditing());
		// With an added name not yet applied, customizing is refused.
		assertTrue(answer(() -> panel.customButton.doClick(), "OK").contains("Apply the changes before proceeding"));
		// Applying clears the pending change, so the next press opens the customize dialog.
		edt(() -> panel.applyToServer());

		SwingUtilities.invokeLater(() -> panel.customButton.doClick());
		JDialog d = dialog();
		edt(() -> find(d, AbstractButton.class, "A").doClick());
		edt(() -> find(d, AbstractButton.class, "OK").doClick());
		// Pressing A and then OK leaves two probes, without A, and switches the icon to the
		// selected one.
		assertEquals(2, (int)edt(() -> panel.tree.getModel().getChildCount(panel.tree.getModel().getRoot())));
		assertNull(children("A"));
		assertEquals("[b1]", children("B"));
		assertTrue(edt(() -> panel.customButton.getIcon().toString().contains("customselected")));
	}

	String status() throws Exception {
		// The first label in the frame's content pane serves as the status line.
		return edt(() -> find(RuntimeConfigFrame.getInstance().getContentPane(), JLabel.class, null).getText());
	}

	@Test
	void applySetsTheStatusAndClearsTheEditIcons() throws Exception {
		// With nothing to apply, the call still returns true and says so in the status.
		assertTrue(edt(() -> panel.applyToServer()));
		assertEquals("No changes to apply", status());
		select("A", "a1");
		edt(() -> panel.deleteButton.doClick());
		assertTrue(node("A").isModified());
		assertTrue(edt(() -> panel.applyToServer()));
		// 'Applied 1' is Module's reply after one delete, and the panel shows it in the status.
		assertEquals("Applied 1", status());
		assertFalse(node("A").isModified());

		select("A", "a2");
		edt(() -> panel.deleteButton.doClick());
		module.onApply = new RTAException("Apply", "Server refused");
		assertTrue(answer(() -> panel.applyToServer(), "OK").contains("Server refused"));
		// A refused apply keeps the changes pending and the mark on A.
		assertTrue(edt(() -> panel.isNeedsToBeApplied()));
		assertTrue(node("A").isModified());
	}

	@Test
	void cacheOverflowCountsAsPendingAndPasteNeedsTheClipboard() throws Exception {
		module.onPrepare = new CacheOverFlowException("Cache", "Too many changes");
		// A CacheOverFlowException from prepareToApply counts as changes pending.
		assertTrue(edt(() -> panel.isNeedsToBeApplied()));
		module.onPrepare = null;
		assertFalse(edt(() -> panel.isNeedsToBeApplied()));
		select("A");
		// Item 1 of the probe menu pastes, and with nothing copied it shows a message.
		assertTrue(answer(() -> ((JMenuItem)panel.folderPopup.getComponent(1)).doClick(), "OK").contains("The clipboard is empty"));
	}

	@Test
	void confirmationControlPanelAndBundle() throws Exception {
		int[] chosen = new int[1];
		assertTrue(answer(() -> chosen[0] = panel.showConfirmation("Delete", "Delete it?", null, 1), "No").contains("Delete it?|"));
		// Pressing No makes showConfirmation return 1.
		assertEquals(1, chosen[0]);

		edt(() -> panel.enableControllPanel(false));
		assertFalse(edt(() -> panel.addButton.isEnabled() || panel.editButton.isEnabled()));
		edt(() -> panel.setVisibleCustomizeView(false));
		assertFalse(edt(() -> panel.customButton.isVisible()));
		edt(() -> panel.removeControlPanel());
		assertFalse(edt(() -> panel.buttonPanel.isVisible() || panel.tree.isEditable()));

		Properties props = new Properties();
		props.setProperty("RESOURCE_PROPERTIES", "ProbePanelTestBundle");
		props.setProperty("RESOURCE_LOCALE", "fr_FR");
		edt(() -> {
			// The bundle name and locale in the properties take effect on init, and
			// ProbePanelTestBundle supplies the French border title.
			panel.setProperties(props);
			panel.init();
			panel.setVisibleCustomizeView(true);
		});
		assertEquals("Vue des sondes", ((TitledBorder)panel.topPanel.getBorder()).getTitle());
		props.setProperty("RESOURCE_PROPERTIES", "ExtranetClient");
		edt(() -> {
			panel.setProperties(props);
			panel.init();
		});
	}
}
