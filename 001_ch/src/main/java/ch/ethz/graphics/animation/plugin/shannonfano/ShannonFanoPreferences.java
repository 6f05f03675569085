/*
 * Provides the options panel: a stop checkbox above a scrollable symbol table, both filled from
 * startup parameters. Any table edit, checkbox toggle or language change reruns updateReady, which
 * clears the generator, reports errors or warnings and commits them. The getters return the
 * table's current contents.
 */
package ch.ethz.graphics.animation.plugin.shannonfano;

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

public class ShannonFanoPreferences extends JPanel {
  private ReadyGenerator generator;
  private SymbolTable    symbols;
  private JCheckBox      stops;
  private String         id;
  private LanguageManager language;
  public ShannonFanoPreferences(ReadyGenerator generator,String id,LanguageManager language,Map<String,String> parameters) {
    this.generator = generator;
    this.id=id;
    this.language=language;
    symbols = new SymbolTable(language);
    stops=new JCheckBox();
    language.wireButton(stops,id,"plugin.preferences.stop.text","plugin.preferences.stop.tooltip");
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(stops);
    add(new JScrollPane(symbols));
    defaultSet(parameters);
    symbols.getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        updateReady();
      }
    });
    stops.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        updateReady();
      }
    });
    // Runs once so the defaults loaded above are checked before the user changes anything.
    updateReady();
    // Rerunning on a language change rebuilds the messages in the new language.
    language.addLanguageListener(new LanguageListener() {
      public void languageChanged(Language language) {
        updateReady();
      }
    });
  }
  /**
   * Reads the pairs symbol0/p0, symbol1/p1 and so on, keeping only the first character of each
   * symbol. Reading stops at the first missing pair or one that fails to parse. For example, if
   * "p1" is "x", only pair 0 is added.
   */
  private void defaultSet(Map<String,String> parameters) {
    stops.setSelected(Boolean.parseBoolean(parameters.get("stop")));
    int index=0;
    while (true) {
      String symbol=parameters.get("symbol"+index);
      String probability=parameters.get("p"+index);
      if (symbol==null||probability==null)
        break;
      try {
        char c=symbol.charAt(0);
        int p=Integer.parseInt(probability);
        symbols.add(c,p);
      }
      catch (Exception e) {
        break;
      }
      index++;
    }
  }
  private void updateReady() {
    // Messages are collected between clear and the commit at the end, so each run replaces the
    // previous result.
    generator.clear();
    char[] symbols = getSymbols();
    Set<Character> doubles=new HashSet<Character>();
    // Sorting puts equal characters next to each other, so comparing neighbours finds every
    // duplicate.
    Arrays.sort(symbols);
    for (int i=1;i<symbols.length;i++) {
      if (symbols[i]==symbols[i-1])
        doubles.add(symbols[i]);
    }
    // Duplicates are listed sorted and comma-separated, for example "A, C".
    if (doubles.size()>0) {
      char[] array=new char[doubles.size()];
      int index=0;
      for (char x:doubles)
        array[index++]=x;
      Arrays.sort(array);
      StringBuilder builder=new StringBuilder();
      builder.append(array[0]);
      for (int i=1;i<array.length;i++) {
        builder.append(", ");
        builder.append(array[i]);
      }
      generator.error(language.getLanguage().printf(id,"plugin.ready.double",builder.toString()));
    }
    int sum = 0;
    for (int x : getProbabilities())
      sum += x;
    // Probabilities are percentages and must total exactly 100. For example, 30+30+30 reports an
    // error showing 90.
    if (sum != 100)
      generator.error(language.getLanguage().printf(id,"plugin.ready.sum",sum));
    // Check symbols
    int count = symbols.length;
    // Fewer than 3 symbols is an error and 3 to 4 gives a warning. 5 to 15 passes, 16 to 20 gives
    // a warning, and more than 20 is an error. For example, 17 symbols warns with the limit 15.
    if (count < 3)
      generator.error(language.getLanguage().printf(id,"plugin.ready.min",3));
    else if (count < 5)
      generator.warning(language.getLanguage().printf(id,"plugin.ready.little",5));
    else if (count > 20)
      generator.error(language.getLanguage().printf(id,"plugin.ready.max",20));
    else if (count > 15)
      generator.warning(language.getLanguage().printf(id,"plugin.ready.log",15));
    generator.commit();
  }
  /**
   * The module passes this flag on to CodeGenerator.create.
   */
  public boolean isStop() {
    return stops.isSelected();
  }
  public char[] getSymbols() {
    return symbols.getSymbols();
  }
  public int[] getProbabilities() {
    return symbols.getProbabilities();
  }
}
