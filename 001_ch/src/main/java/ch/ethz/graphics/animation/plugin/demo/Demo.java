/*
 * Builds the demo module: when plugged in, it registers a resource bundle and a text file for each
 * language and publishes its ready messages through a ReadyGenerator. It then builds one animation
 * from eight AbstractDemo parts that run one after another. The core and generator fields are set
 * only in plugin, so plugin must run before the other methods that use them.
 */
package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import javax.swing.JComponent;

/**
 * Demonstration of the modules and the library.
 * 
 */
public class Demo implements Module {

	/**
	 * Set in plugin; the listener and ready-state methods only delegate to it, so calling them
	 * before plugin dereferences null.
	 */
	private ReadyGenerator generator;
	private Core core;
	private DemoPreferences preferences;

	@Override
	public void plugin(Core core) {
		this.core = core;

		// Registers the resource files of the different languages.
		this.storeResources(core);

		// The message and warning are added between clear and commit, so listeners are given both
		// together.
		this.generator = new ReadyGenerator(this, core.getLanguageManager());
		this.generator.clear();
		this.generator.message("Ich bin die lustige Demo.");
		this.generator.warning("Meine Animationen sind nicht sinnvoll.");
		this.generator.commit();
	}

	private void storeResources(Core core) {
		ClassLoader loader = this.getClass().getClassLoader();

		LanguageManager manager = core.getLanguageManager();
		Cache cache = core.getCache();

		// For a language ID such as en, this registers data/plugin/en/demo.xml as its bundle and
		// caches data/plugin/en/demo.txt under the key texten for this module.
		for (String languageID : manager.getLanguages()) {
			// provides the language bundle for the language
			manager.addRessource(languageID, core.getModuleID(),
					loader.getResource("data/plugin/" + languageID
							+ "/demo.xml"));

			cache.store(core.getModuleID(), "text" + languageID,
					loader.getResource("data/plugin/" + languageID
							+ "/demo.txt"));
		}

	}

	@Override
	public String getName() {
		Language language = this.core.getLanguageManager().getLanguage();
		return language.get(this.core.getModuleID(), "demo");
	}

	@Override
	public JComponent getPreferences() {
		// Built once on first request and reused after that, so later calls return the same panel
		// and its state.
		if (this.preferences == null) {
			this.preferences = new DemoPreferences(this.core, this.generator);
		}

		return this.preferences;
	}

	@Override
	public TextMode getHelp() {
		return null;
	}

	@Override
	public void addReadyListener(ReadyListener listener) {
		this.generator.addReadyListener(listener);
	}

	@Override
	public void removeReadyListener(ReadyListener listener) {
		this.generator.removeReadyListener(listener);
	}

	@Override
	public ReadyState getReadyState() {
		return generator.getReadyState();
	}

	@Override
	public String getReadyText() {
		return generator.getReadyText();
	}

	@Override
	// Creates an animation list as one animation for animation. The individual
	// elements are in subclasses of {@link AbstractDemo}.
	public AnimationList createAnimation(Preparation prepare, Progress progress) {
		AnimationList list = new AnimationList();

		// Show 8 different parts of the demo (Basics, Connections, Text, Lists,
		// Tables, Tree, Components, Time)
		progress.setMinimum(0);
		// The maximum of 8 matches the eight setValue calls below, one after each part is built.
		progress.setMaximum(8);

		// Only the first part is given explicit values: it starts at time 0 with a default
		// duration of 1000. Each create call moves its part's time forward with increaseTime. The
		// next part starts at that final time and takes the same duration. For example, Basics
		// first moves its time from 0 to 1000 in showInfo.
		AbstractDemo basics = new DemoBasics(0, 1000);
		list.add(basics.create(prepare, progress, this.core));
		progress.setValue(1);

		AbstractDemo connection = new DemoConnection(basics.getTime(),
				basics.getDuration());
		list.add(connection.create(prepare, progress, this.core));
		progress.setValue(2);

		AbstractDemo text = new DemoText(connection.getTime(),
				connection.getDuration());
		list.add(text.create(prepare, progress, this.core));
		progress.setValue(3);

		AbstractDemo linked = new DemoList(text.getTime(), text.getDuration());
		list.add(linked.create(prepare, progress, this.core));
		progress.setValue(4);

		AbstractDemo table = new DemoTable(linked.getTime(), linked.getDuration());
		list.add(table.create(prepare, progress, this.core));
		progress.setValue(5);

		AbstractDemo tree = new DemoTree(table.getTime(), table.getDuration());
		list.add(tree.create(prepare, progress, this.core));
		progress.setValue(6);

		AbstractDemo component = new DemoComponent(tree.getTime(),
				tree.getDuration());
		list.add(component.create(prepare, progress, this.core));
		progress.setValue(7);

		AbstractDemo time = new DemoTime(component.getTime(),
				component.getDuration());
		list.add(time.create(prepare, progress, this.core));
		progress.setValue(8);

		return list;
	}

}
