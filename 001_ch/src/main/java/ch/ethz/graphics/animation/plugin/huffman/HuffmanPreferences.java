/*
 * Provides the settings panel of the Huffman plugin: a stop-after-each-step checkbox above a
 * symbol table. Start parameters fill both once. After that, every table edit, checkbox toggle or
 * language change reruns testReady. testReady clears the shared ready generator, records errors
 * and warnings for duplicate symbols, a probability sum other than 100, and the symbol count, then
 * commits them. The getters read the table on each call, so callers always see the current values.
 */
package ch.ethz.graphics.animation.plugin.huffman;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.preparation.gui.SymbolTable;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 Preferences of huffman plugin.
*/
public class HuffmanPreferences extends JPanel
{
    /**
     * Shared with the Huffman module; it collects the outcome of each testReady run.
     */
    private ReadyGenerator generator;

    private SymbolTable table;

    private JCheckBox stop = new JCheckBox();

    private String id;

    private LanguageManager manager;

    /**
     Constructor.

     @param generator Standard ready generator for preferences.
     @param id Plugin ID.
     @param manager Language manager.
     @param parameters Start parameters.
     */
    public HuffmanPreferences(ReadyGenerator generator, String id,
        LanguageManager manager, Map<String, String> parameters)
    {
        this.generator = generator;

        this.id = id;
        this.manager = manager;

        table = new SymbolTable(manager);

        manager.wireButton(stop, id, "plugin.preferences.stop.text",
            "plugin.preferences.stop.tooltip");

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(stop);
        add(new JScrollPane(table));

        // Runs before the listeners are attached, so the parameter rows do not each trigger a
        // check; the explicit testReady call below covers the initial state.
        defaultSet(parameters);

        table.getModel().addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent e)
            {
                testReady();
            }
        });

        stop.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                testReady();
            }
        });

        testReady();

        // Messages are localized, so they are recomputed to appear in the new language.
        manager.addLanguageListener(new LanguageListener()
        {
            @Override
            public void languageChanged(Language language)
            {
                testReady();
            }
        });
    }

    /**
     Initializes symbols and probabilities from the start parameters, reading
     them until one is missing or invalid.

     @param parameters Start parameters.
     */
    private void defaultSet(Map<String, String> parameters)
    {
        // parseBoolean gives false when "stop" is missing or is anything other than "true",
        // ignoring case.
        stop.setSelected(Boolean.parseBoolean(parameters.get("stop")));

        int counter = 0;
        // Reads the pairs symbol0/p0, symbol1/p1 and so on in order; with symbol0, p0, symbol2 and
        // p2 only the first pair is loaded, because symbol1 is missing.
        while (true)
        {
            String s = parameters.get("symbol" + counter);
            String p = parameters.get("p" + counter);
            if (s == null || p == null)
                break;
            try
            {
                // An empty symbol string or a non-numeric probability throws and ends the loop;
                // pairs already added stay in the table.
                char symbol = s.charAt(0);
                int probability = Integer.parseInt(p);
                table.add(symbol, probability);
                counter++;
            } catch (Exception e)
            {
                break;
            }
        }
    }

    /**
     @return If true algorithm will stop after each step.
     */
    public boolean isStop()
    {
        return stop.isSelected();
    }

    /**
     @return Huffman symbols.
     */
    public char[] getSymbols()
    {
        return table.getSymbols();
    }

    /**
     @return Probabilities of symbols.
     */
    public int[] getProbabilities()
    {
        return table.getProbabilities();
    }

    /**
     Tests and sets state.
     */
    private void testReady()
    {
        generator.clear();

        char[] symbols = getSymbols();
        // Sorting puts equal symbols next to each other, so a single pass over neighbours finds
        // every duplicate. For a, b, a, a the sorted order is a, a, a, b; 'a' is added twice, but
        // the set keeps it once.
        Arrays.sort(symbols);

        Set<Character> set = new HashSet<Character>();
        for (int i = 1; i < symbols.length; i++)
        {
            if (symbols[i] == symbols[i - 1])
                set.add(symbols[i]);
        }
        if (set.size() > 0)
        {
            char[] chars = new char[set.size()];
            int index = 0;
            for (char c : set)
                chars[index++] = c;
            // Sorted again because HashSet iteration order is unspecified; this keeps the message
            // order stable.
            Arrays.sort(chars);

            StringBuilder string = new StringBuilder();
            string.append(chars[0]);
            for (int i = 1; i < chars.length; i++)
            {
                string.append(" ,");
                string.append(chars[i]);
            }

            generator.error(manager.getLanguage().printf(id,
                "plugin.ready.double", string.toString()));
        }

        int summ = 0;
        for (int i : table.getProbabilities())
            summ += i;
        // The probabilities must add up to exactly 100; for 30, 30 and 30 the sum is 90, and that
        // value is put into the error text.
        if (summ != 100)
            generator.error(manager.getLanguage().printf(id,
                "plugin.ready.sum", summ));

        // n includes duplicates. Zero or one symbol is an error, 2 to 4 gives a warning, 5 to 7
        // passes silently, 8 to 10 gives a warning and more than 10 is an error; the limits 10 and
        // 7 are passed into the messages.
        int n = symbols.length;
        if (n <= 1)
            generator.error(manager.getLanguage().get(id, "plugin.ready.min"));
        else if (n < 5)
            generator.warning(manager.getLanguage().printf(id,
                "plugin.ready.little", n));
        else if (n > 10)
            generator.error(manager.getLanguage().printf(id,
                "plugin.ready.max", 10));
        else if (n > 7)
            generator.warning(manager.getLanguage().printf(id,
                "plugin.ready.lot", 7));

        // Publishes the messages collected since clear, so results from earlier runs do not build
        // up.
        generator.commit();
    }
}
