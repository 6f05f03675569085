/*
 * Checks that ModuleLoader reads test/modules.xml into pairs of module instance and parameter map.
 * The indexed modules come first in index order and the module without an index comes last.
 */
package ch.ethz.graphics.animation.core;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import bibliothek.util.container.Tuple;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.plugin.demo.Demo;
import ch.ethz.graphics.animation.plugin.huffman.Huffman;
import ch.ethz.graphics.animation.plugin.integerCodes.IntegerCodes;

public class ModuleLoaderTest {
	@Test
	public void modulesInIndexOrderWithTheirParameters() {
		// getA of each tuple is the created module and getB holds that module's parameters by
		// name.
		List<Tuple<Module, Map<String, String>>> modules = new ModuleLoader().getModules("test/modules.xml");
		assertEquals(3, modules.size());
		// index 1, index 2, then the module without index
		assertTrue(modules.get(0).getA() instanceof IntegerCodes);
		assertTrue(modules.get(1).getA() instanceof Demo);
		assertTrue(modules.get(2).getA() instanceof Huffman);
		// Parameters come back as the file's strings, so numbers and booleans are compared as
		// text.
		assertEquals("9", modules.get(0).getB().get("number"));
		assertEquals("false", modules.get(0).getB().get("stop"));
		assertEquals("warning", modules.get(1).getB().get("value"));
		assertEquals("true", modules.get(2).getB().get("stop"));
	}
}
