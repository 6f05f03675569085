package ch.ethz.graphics.animation.debug;

import ch.ethz.graphics.animation.core.MainManager;

/**
 * Provides access functions to properties needed during debugging.
 * 
 */
@Debug("Test is used during debugging")
public class Test {

	static {
		// The "debug" key of the "properties" bundle names the resource that is loaded as the
		// "debug" bundle with this class's loader. This runs once, before either accessor reads
		// it.
		String resourceName = MainManager.RESOURCES.properties("properties").getProperty("debug");
		MainManager.RESOURCES.properties("debug", resourceName, Test.class.getClassLoader());
	}

    /**
     * Tests if debugging information should be displayed in a debug frame.
     * @return <code>true</code> if a debug frame is to be shown
     */
	public static boolean isDebugFrame() {
		String value = MainManager.RESOURCES.properties("debug").getProperty("debug_frame");
		// parseBoolean yields false for a missing key and for any value other than "true" in any
		// case.
		return Boolean.parseBoolean(value);
	}

    /**
     * Checks if the language files should be reloaded after a change.
     * @return <code>true</code> if the language files should be reloaded
     */
	public static boolean isLanguageReload() {
		String value = MainManager.RESOURCES.properties("debug").getProperty("language_reload");
		return Boolean.parseBoolean(value);
	}

}
