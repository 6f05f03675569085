/*
 * Runs AnimatorApplet inside AppletHost with a known and an unknown parameter. It checks that the
 * parameter reaches the shared properties while the unknown key is not added, and that the module
 * chooser lists every module in the plugin file plus one more entry.
 */
package ch.ethz.graphics.animation.core;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.JApplet;
import javax.swing.JComboBox;

import org.junit.Test;

import applethost.AppletHost;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.gui.MainPanel;
import ch.ethz.graphics.animation.module.Module;

public class AnimatorAppletTest {
	@Test
	public void appletLoadsEveryModuleWithItsParameters() throws Exception {
		AppletHost host = new AppletHost(new String[] { AnimatorApplet.class.getName(), "cache=tunnel", "unknown=x" });
		EventQueue.invokeAndWait(host::start);
		Container content = ((JApplet) host.getApplet()).getContentPane();
		// Polls up to 300 times at 100 ms until the content pane holds only the MainPanel, failing
		// at the next line if it never does.
		for (int i = 0; i < 300 && !(content.getComponentCount() == 1 && content.getComponent(0) instanceof MainPanel); i++)
			Thread.sleep(100);
		assertTrue("the main panel replaces the splash", content.getComponent(0) instanceof MainPanel);

		// The values are read through the static MainManager.RESOURCES, where the applet's start
		// stored them.
		assertEquals("tunnel", MainManager.RESOURCES.properties("properties").getProperty("cache"));
		assertNull(MainManager.RESOURCES.properties("properties").getProperty("unknown"));
		int listed = new ModuleLoader().getModules(MainManager.RESOURCES.properties("properties").getProperty("plugin")).size();
		// The chooser is told apart from other combo boxes by a Module as its first item.
		JComboBox<?> chooser = View.find(content, JComboBox.class).stream().filter(box -> box.getItemAt(0) instanceof Module).findFirst().orElse(null);
		assertNotNull(chooser);
		assertEquals("every listed module and the master", listed + 1, chooser.getItemCount());
	}
}
