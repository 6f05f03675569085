/*
 * Turns three checkboxes into ready-state entries. Each time a box is toggled or the language
 * changes, the generator is cleared, given one message, warning or error text for each ticked box,
 * and committed. The starting ticks come from the core's "value" parameter. The constructor keeps
 * the core and generator in fields before building anything, because the listeners and
 * updateReadyState read both.
 */
package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DemoPreferences extends JPanel {

    // Choices
    private JCheckBox checkMessage = new JCheckBox();
    private JCheckBox checkWarning = new JCheckBox();
    private JCheckBox checkError = new JCheckBox();
    
    // generator of ready state
    private ReadyGenerator generator;

    // Core Module
    private Core core;

    public DemoPreferences(Core core, ReadyGenerator generator) {
        // store core module
        this.core = core;
        this.generator = generator;

        // run helper functions
        createLayout();
        // Listeners are attached before the default values are set, so ticking boxes in
        // setDefaultValue already triggers updates. Each update rebuilds the entries from scratch,
        // so the extra runs give the same end result.
        createLogic(core);

        setDefaultValue(core);
        wireText(core);
        // Needed when no box ends up ticked, for example when "value" is absent. In that case no
        // item event fires, and this call is the only one that commits the empty state.
        updateReadyState();
    }

    private void createLayout() {
        setLayout(new GridBagLayout());

        {
            JPanel panel = new JPanel(new GridLayout(3, 1));

            panel.add(checkMessage);
            panel.add(checkWarning);
            panel.add(checkError);

            // Weights of 1 with FIRST_LINE_START and HORIZONTAL fill let the column of boxes
            // stretch sideways while staying pinned to the top-left, with a 3-pixel margin.
            add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START,
                    GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
        }
    }

    private void createLogic(Core core) {
        ItemListener listener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateReadyState();
            }
        };

        checkMessage.addItemListener(listener);
        checkWarning.addItemListener(listener);
        checkError.addItemListener(listener);

        // Re-running the update fetches the generated texts again in the new language.
        core.getLanguageManager().addLanguageListener(new LanguageListener() {
            public void languageChanged(Language language) {
                updateReadyState();
            }
        });
    }

    private void setDefaultValue(Core core) {
        Map<String, String> properties = core.getParameters();

        String value = properties.get("value");

        // Matching is by substring, so "message,error" ticks the first and third boxes.
        if (value != null) {
            checkMessage.setSelected(value.contains("message"));
            checkWarning.setSelected(value.contains("warning"));
            checkError.setSelected(value.contains("error"));
        }
    }

    private void wireText(Core core) {
        // get id of module
        String id = core.getModuleID();

        // language manager
        LanguageManager manager = core.getLanguageManager();

        manager.wireButton(checkMessage, id, "demo.message.text", "demo.message.tooltip");
        manager.wireButton(checkWarning, id, "demo.warning.text", "demo.warning.tooltip");
        manager.wireButton(checkError, id, "demo.error.text", "demo.error.tooltip");
    }

    /**
     * Texts are looked up under this module's id in the current language.
     */
    private void updateReadyState() {
        // get identifier of this module
        String id = core.getModuleID();

        // language of this module
        Language language = core.getLanguageManager().getLanguage();

        // clear old messages
        generator.clear();

        if (checkMessage.isSelected()) {
            // generate message
            generator.message(language.get(id, "demo.message"));
        }

        if (checkWarning.isSelected()) {
            // generate warning
            generator.warning(language.get(id, "demo.warning"));
        }

        if (checkError.isSelected()) {
            // generate error
            generator.error(language.get(id, "demo.error"));
        }

        // commit the changes to the generator
        generator.commit();
    }
}
