/*
 * A modal dialog that lists the tags by name and lets the user rename or delete the selected one.
 * Renaming saves the tag record through PojoMapper. Deleting deactivates every active sensor's
 * group tag whose name matches, ignoring case, and persists the deployment for the affected
 * devices. The Taggings record itself is left in place. The list model and the tags list are
 * filled in the same order and changed together at the same index, so a selected row always points
 * to its tag. The caller reads wereChangesMade after the dialog closes.
 */
package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.view.Brand;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Taggings;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.utilities.DatabaseUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user rename the tags, or take a tag off every sensor that carries it.
 */
final class TagManagerDialog extends JDialog {

	private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	/**
	 * A copy of the caller's list; a null list gives an empty dialog.
	 */
	private final List<Taggings> tags;
	private final Deployments deployment;
	private final DefaultListModel<String> names = new DefaultListModel<>();
	private final JList<String> list = new JList<>(names);
	private boolean changesMade = false;

	TagManagerDialog(BeltarixManagerDialog owner, List tagList, Deployments deployment) {
		super(owner, bundle.getString("BeltarixManagerDialog.menuItemManageTags.text"), true);
		this.tags = tagList == null ? new ArrayList<Taggings>() : new ArrayList<Taggings>(tagList);
		this.deployment = deployment;
		for (Taggings tag : tags)
			names.addElement(tag.getName());
		// With single selection, getSelectedIndex gives the only chosen row, or -1 when there is
		// none.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JButton rename = new JButton(bundle.getString("rename"));
		JButton delete = new JButton(bundle.getString("delete"));
		JButton close = new JButton(bundle.getString("BeltarixManagerDialog.buttonClose.text"));
		rename.addActionListener(e -> renameSelected());
		delete.addActionListener(e -> deleteSelected());
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(rename);
		buttons.add(delete);
		buttons.add(close);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(320, 300);
		setLocationRelativeTo(owner);
	}

	/** @return true when a tag was renamed or deleted */
	boolean wereChangesMade() {
		return changesMade;
	}

	/**
	 * Cancelling, a blank name, or the same name after trimming leaves everything unchanged.
	 */
	private void renameSelected() {
		int i = list.getSelectedIndex();
		if (i < 0)
			return;
		Taggings tag = tags.get(i);
		String name = JOptionPane.showInputDialog(this, bundle.getString("rename"), tag.getName());
		if (name == null || name.trim().isEmpty() || name.trim().equals(tag.getName()))
			return;
		tag.setName(name.trim());
		try {
			// The lambda returns null only because run expects a result.
			PojoMapper.run(m -> {
				m.save(tag);
				return null;
			});
			// The list row is updated only after the save succeeds; on failure the error is logged
			// and shown.
			names.set(i, tag.getName());
			changesMade = true;
		} catch (HOBOSQLException e) {
			OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
			JOptionPane.showMessageDialog(this, e.getMessage(), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Matching uses the name, ignoring case, so the tag "Freezer" also clears a group tag named
	 * "freezer". Group tags are set inactive rather than removed, and only active sensors are
	 * checked.
	 */
	private void deleteSelected() {
		int i = list.getSelectedIndex();
		if (i < 0)
			return;
		Taggings tag = tags.get(i);
		HashSet<String> serials = new HashSet<>();
		for (DeploymentDevices dd : deployment.getDeploymentDevices())
			for (DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors())
				for (GroupTags groupTag : dds.getGroupTags())
					if (groupTag.getTaggingId() != null && tag.getName().equalsIgnoreCase(groupTag.getTaggingId().getName())) {
						groupTag.setIsActive(0);
						// Collects device serials, not sensor serials, so a device with several
						// tagged sensors is listed once.
						serials.add(dd.getDeviceId().getSerialNumber());
					}
		ArrayList<DEPLOYMENT_CHANGE_EVENTS> events = new ArrayList<>();
		events.add(DEPLOYMENT_CHANGE_EVENTS.TAG_CHANGED);
		try {
			// Persisted even when nothing matched, in which case the serial set is empty.
			DatabaseUtilities.persistDeploymentToDB(deployment, events, serials, BeltarixManagerDialog.logger);
			// The entry is removed from both lists at the same index only after the save succeeds.
			tags.remove(i);
			names.remove(i);
			changesMade = true;
		} catch (HOBOStaleObjectStateException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
		}
	}
}
