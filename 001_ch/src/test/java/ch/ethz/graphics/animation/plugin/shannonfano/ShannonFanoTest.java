/*
 * Runs the Shannon-Fano module through the enter, check, text and codeTable helpers statically
 * imported from HuffmanTest. One test enters five letters with their weights, plays the module and
 * compares the final code table. The other test walks the ready rules case by case.
 */
package ch.ethz.graphics.animation.plugin.shannonfano;

import static ch.ethz.graphics.animation.plugin.huffman.HuffmanTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.module.Module.ReadyState;

public class ShannonFanoTest {
	@Test
	public void abracadabraEndsWithShannonFanoCodes() {
		ShannonFano shannonFano = Harness.module(ShannonFano.class);
		// 46 + 18 + 18 + 9 + 9 = 100, so the weights pass the sum rule and the state is READY.
		enter(shannonFano, "abrcd", 46, 18, 18, 9, 9);
		assertEquals(ReadyState.READY, shannonFano.getReadyState());
		Harness.play(shannonFano);
		assertEquals("a=1 b=010 c=000 d=001 r=011", codeTable());
	}

	@Test
	public void readyRules() {
		ShannonFano module = Harness.module(ShannonFano.class);
		check(module, ReadyState.ERROR, text(module, "plugin.ready.double", "a, b"), "abcdab", 20, 20, 20, 20, 10, 10);
		// 40 + 18 + 18 + 9 + 9 = 94, the sum the message reports.
		check(module, ReadyState.ERROR, text(module, "plugin.ready.sum", 94), "abrcd", 40, 18, 18, 9, 9);
		check(module, ReadyState.ERROR, text(module, "plugin.ready.min", 3), "ab", 50, 50);
		check(module, ReadyState.WARNING, text(module, "plugin.ready.little", 5), "abc", 34, 33, 33);
		check(module, ReadyState.WARNING, text(module, "plugin.ready.log", 15), "abcdefghijklmnop", 10, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6);
		check(module, ReadyState.ERROR, text(module, "plugin.ready.max", 20), "abcdefghijklmnopqrstu", 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0);
		// Restores the abracadabra input as the module's final settings.
		enter(module, "abrcd", 46, 18, 18, 9, 9);
		assertEquals(ReadyState.READY, module.getReadyState());
	}
}
