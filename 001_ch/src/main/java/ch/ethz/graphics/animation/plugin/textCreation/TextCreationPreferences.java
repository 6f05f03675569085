/*
 * Builds a tabbed Swing preferences panel for a text-generation module and checks the chosen
 * settings as the user edits them. The settings are the source text (a predefined entry listed in
 * the module parameters, or text the user types), the symbol unit (character or word), where
 * synthesis starts, an order, and several display counts. The constructor calls initLogic, which
 * groups the buttons, applies defaults, loads parameters and attaches listeners; then initGUI,
 * which builds three tabs; then updateReady. updateReady rebuilds the ReadyGenerator's warnings
 * and errors, and it runs again on spinner changes, on changes to the character or source radio
 * buttons, the predefined selection or the typed document, and on language changes.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

/**
 * Swing panel holding the text-creation settings; callers read the final choices through the
 * getters, getText and getTextInputStream.
 */
public class TextCreationPreferences extends JPanel {
    /**
     * Shares a ButtonGroup with radioChar, so exactly one of word or character symbols is chosen.
     */
    private JRadioButton radioWord = new JRadioButton();

    private JRadioButton radioChar = new JRadioButton();

    /**
     * Shares a ButtonGroup with radioBegin; radioBegin is selected by default, and load may switch
     * to this one.
     */
    private JRadioButton radioRandom = new JRadioButton();

    private JRadioButton radioBegin = new JRadioButton();

    /**
     * Shares a ButtonGroup with radioInputText; this choice decides whether getText and
     * getTextInputStream read a cached predefined text or the text pane.
     */
    private JRadioButton radioPredefinedText = new JRadioButton();

    private JRadioButton radioInputText = new JRadioButton();

    /**
     * Holds one PredefinedText per "nameN" parameter, in index order; its selection changes reach
     * updateReady through contentsChanged.
     */
    private DefaultComboBoxModel textChoice = new DefaultComboBoxModel();

    private JComboBox textChoiceBox = new JComboBox(textChoice);

    /**
     * Editable custom source; any edit selects radioInputText and reruns updateReady.
     */
    private JTextPane textPane = new JTextPane();

    /**
     * Only stored, loaded and exposed through isStop and setStop; no listener or ready check uses
     * it.
     */
    private JCheckBox stop = new JCheckBox();

    /**
     * Default 2, range 1 to 10; updateReady warns above 5 and uses it for the minimum length of
     * typed text.
     */
    private SpinnerNumberModel order = new SpinnerNumberModel(2, 1, 10, 1);

    /**
     * Default 5, range 1 to 1000; updateReady warns above 100.
     */
    private SpinnerNumberModel bestShow = new SpinnerNumberModel(5, 1, 1000, 1);

    /**
     * Default 5, range 1 to 1000; updateReady warns above 100.
     */
    private SpinnerNumberModel countShow = new SpinnerNumberModel(5, 1, 1000, 1);

    /**
     * Default 5, range 1 to 1000; unlike the other counts it has no ready check, only a listener.
     */
    private SpinnerNumberModel markovEntropyCount = new SpinnerNumberModel(5, 1, 1000, 1);
    
    /**
     * Default 5, range 1 to 1000; updateReady warns above 100 and reports an error if it exceeds
     * syntheseFull.
     */
    private SpinnerNumberModel syntheseShow = new SpinnerNumberModel(5, 1, 1000, 1);

    /**
     * Default 5, range 1 to 100000; updateReady warns above 1000.
     */
    private SpinnerNumberModel syntheseFull = new SpinnerNumberModel(5, 1, 100000, 1);

    /**
     * Receives the messages from updateReady, which clears it first and commits it last on every
     * run.
     */
    private ReadyGenerator generator;

    private Core core;

    /**
     * initLogic runs before initGUI so the models and button groups exist when the tabs wire them.
     * The explicit updateReady is needed because load runs before the change listeners are
     * attached, so the loaded values never trigger a check themselves.
     */
    public TextCreationPreferences(Core core,ReadyGenerator generator) {
        this.core = core;
        this.generator = generator;
        initLogic();
        initGUI();
        updateReady();
        core.getLanguageManager().addLanguageListener(new LanguageListener() {
            public void languageChanged(Language language) {
                updateReady();
            }
        });
    }

    /**
     * Orders its steps so defaults come first, parameters override them, and listeners are
     * attached only afterwards.
     */
    private void initLogic() {
        Map<String, String> parameters = core.getParameters();
        ButtonGroup group =new ButtonGroup();
        group.add(radioWord);
        group.add(radioChar);
        group=new ButtonGroup();
        group.add(radioRandom);
        group.add(radioBegin);
        group=new ButtonGroup();
        group.add(radioInputText);
        group.add(radioPredefinedText);
        StyledEditorKit kit = new StyledEditorKit();
        textPane.setEditorKit(kit);
        // Defaults for a missing parameter set: character symbols, start at the original
        // beginning, predefined source.
        radioBegin.setSelected(true);
        radioChar.setSelected(true);
        radioPredefinedText.setSelected(true);
        // Loading happens before the item and document listeners are added, so filling the combo
        // model does not force the source radio buttons.
        load(parameters);
        textChoiceBox.setEditable(false);
        // Picking a predefined entry switches the source to predefined, the mirror of the document
        // listener below.
        textChoiceBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                radioPredefinedText.setSelected(true);
            }
        });
        // Any insert, removal or attribute change in the typed text switches the source to the
        // custom text.
        textPane.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                radioInputText.setSelected(true);
            }

            public void insertUpdate(DocumentEvent e) {
                radioInputText.setSelected(true);
            }

            public void removeUpdate(DocumentEvent e) {
                radioInputText.setSelected(true);
            }
        });
        // Only runs when at least one predefined entry was loaded; with an empty list no item is
        // selected.
        if (textChoice.getSize() > 0) {
            textChoice.setSelectedItem(textChoice.getElementAt(0));
        }
        // One shared listener reruns updateReady for spinner, radio button, combo selection and
        // document changes.
        Listener listener = new Listener();
        bestShow.addChangeListener(listener);
        countShow.addChangeListener(listener);
        markovEntropyCount.addChangeListener(listener);
        order.addChangeListener(listener);
        // radioWord and radioRandom need no listener: a word/character switch always changes
        // radioChar too, and the start choice is not checked.
        radioInputText.addChangeListener(listener);
        radioPredefinedText.addChangeListener(listener);
        radioChar.addChangeListener(listener);
        syntheseShow.addChangeListener(listener);
        syntheseFull.addChangeListener(listener);
        // DefaultComboBoxModel reports selection changes through contentsChanged, which is the
        // only list event Listener reacts to.
        textChoice.addListDataListener(listener);
        textPane.getDocument().addDocumentListener(listener);
    }

    private void initGUI() {
        // A one-cell grid makes the tabbed pane fill the whole panel.
        setLayout(new GridLayout(1,1));
        JTabbedPane pane=new JTabbedPane();
        pane.add("0",createMiscPanel());
        pane.add("1",createTextPanel());
        pane.add("2",createSynthesePanel());
        String id=core.getModuleID();
        LanguageManager manager=core.getLanguageManager();
        // The indices 0 to 2 passed here must follow the order in which the tabs were added above.
        manager.wireTabTitle(pane,0,id,"plugin.preferences.misc",null);
        manager.wireTabTitle(pane,1,id,"plugin.preferences.source",null);
        manager.wireTabTitle(pane,2,id,"plugin.preferences.synthesis",null);
        add(pane);
    }
    
    /**
     * Places the panel in the top-left cell with fill NONE, so it keeps its preferred size instead
     * of stretching with the tab.
     */
    private JComponent packPanel(JComponent panel) {
        JPanel result=new JPanel(new GridBagLayout());
        result.add(panel,new GridBagConstraints(0,0,1,1,1,1,
                GridBagConstraints.FIRST_LINE_START,GridBagConstraints.NONE,
                new Insets(2,2,2,2),0,0));
        return result;
    }

    /**
     * Two stacked sections: the start choice (random or original) and the two animation counts,
     * all packed to the top-left.
     */
    private JComponent createSynthesePanel() {
        String id=core.getModuleID();
        LanguageManager manager=core.getLanguageManager();
        JPanel panel=new JPanel(new GridBagLayout());
        Insets insets=new Insets(1,1,1,1);
        JSpinner syntheseShowSpinner=new JSpinner(syntheseShow);
        JSpinner syntheseFullSpinner=new JSpinner(syntheseFull);
        JPanel radioPanel=new JPanel(new GridLayout(2,1));
        TitledBorder border=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        manager.wireTitledBorder(border,id,"plugin.preferences.synthesis.begin");
        radioPanel.setBorder(border);
        manager.wireButton(radioRandom,id,"plugin.preferences.synthesis.begin.random.text","plugin.preferences.synthesis.begin.random.tooltip");
        manager.wireButton(radioBegin,id,"plugin.preferences.synthesis.begin.original.text","plugin.preferences.synthesis.begin.original.tooltip");
        radioPanel.add(radioRandom);
        radioPanel.add(radioBegin);
        JPanel aniPanel=new JPanel(new GridBagLayout());
        border=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        manager.wireTitledBorder(border,id,"plugin.preferences.synthesis.animation");
        aniPanel.setBorder(border);
        JLabel label=new JLabel();
        manager.wireLabel(label,id,"plugin.preferences.synthesis.animation.show.text","plugin.preferences.synthesis.animation.show.tooltip");
        manager.wireTooltip(syntheseShowSpinner,id,"plugin.preferences.synthesis.animation.show.tooltip");
        aniPanel.add(label,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,insets,0,0));
        aniPanel.add(syntheseShowSpinner,new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.FIRST_LINE_END,GridBagConstraints.NONE,insets,0,0));
        label=new JLabel();
        manager.wireLabel(label,id,"plugin.preferences.synthesis.animation.full.text","plugin.preferences.synthesis.animation.full.tooltip");
        manager.wireTooltip(syntheseFullSpinner,id,"plugin.preferences.synthesis.animation.full.tooltip");
        aniPanel.add(label,new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,insets,0,0));
        aniPanel.add(syntheseFullSpinner,new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.FIRST_LINE_END,GridBagConstraints.NONE,insets,0,0));
        // Both sections fill their cells, so the bordered boxes share one width inside the packed
        // panel.
        panel.add(radioPanel,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,insets,0,0));
        panel.add(aniPanel,new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,insets,0,0));
        return packPanel(panel);
    }
    
    /**
     * Not passed through packPanel, so the text pane can grow with the tab.
     */
    private JComponent createTextPanel() {
        String id=core.getModuleID();
        LanguageManager manager=core.getLanguageManager();
        JPanel panel=new JPanel(new GridBagLayout());
        Insets insets=new Insets(1,1,1,1);
        // The 20-pixel left inset indents the combo box and the text pane under their radio
        // buttons.
        Insets leftInsets=new Insets(1,20,1,1);
        JPanel radioPanel=new JPanel(new GridLayout(2,1));
        TitledBorder border=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        manager.wireTitledBorder(border,id,"plugin.preferences.source.symbol");
        radioPanel.setBorder(border);
        manager.wireButton(radioChar,id,"plugin.preferences.source.symbol.character.text","plugin.preferences.source.symbol.character.tooltip");
        manager.wireButton(radioWord,id,"plugin.preferences.source.symbol.word.text","plugin.preferences.source.symbol.word.tooltip");
        radioPanel.add(radioChar);
        radioPanel.add(radioWord);
        JPanel sourcePanel=new JPanel(new GridBagLayout());
        border=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        manager.wireTitledBorder(border,id,"plugin.preferences.source.text");
        sourcePanel.setBorder(border);
        manager.wireButton(radioPredefinedText,id,"plugin.preferences.source.text.predefined.text","plugin.preferences.source.text.predefined.tooltip");
        manager.wireTooltip(textChoiceBox,id,"plugin.preferences.source.text.predefined.tooltip");
        manager.wireButton(radioInputText,id,"plugin.preferences.source.text.custom.text","plugin.preferences.source.text.custom.tooltip");
        manager.wireTooltip(textPane,id,"plugin.preferences.source.text.custom.tooltip");
        sourcePanel.add(radioPredefinedText,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,insets,0,0));
        sourcePanel.add(textChoiceBox,new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,leftInsets,0,0));
        sourcePanel.add(radioInputText,new GridBagConstraints(0,2,1,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,insets,0,0));
        // The large weights (100, 1000) give the scrolled text pane almost all extra space in the
        // source box.
        sourcePanel.add(new JScrollPane(textPane),new GridBagConstraints(0,3,1,1,100,1000,
                GridBagConstraints.CENTER,GridBagConstraints.BOTH,leftInsets,0,0));
        panel.add(radioPanel,new GridBagConstraints(0,0,1,1,1,1,
                GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,insets,0,0));
        // Weight 1000 against the symbol box's 1 lets the source box take nearly all extra height
        // of the tab.
        panel.add(sourcePanel,new GridBagConstraints(0,1,1,1,1000,1000,
                GridBagConstraints.CENTER,GridBagConstraints.BOTH,insets,0,0));
        return panel;
    }

    /**
     * Two sections: general settings (stop flag and order) and analysis counts (count, result and
     * Markov entropy spinners).
     */
    private JComponent createMiscPanel() {
        String id=core.getModuleID();
        LanguageManager manager=core.getLanguageManager();
        JPanel panel=new JPanel(new GridBagLayout());
        Insets insets=new Insets(1,1,1,1);
        JPanel mainPanel=new JPanel(new GridBagLayout());
        TitledBorder border=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        manager.wireTitledBorder(border,id,"plugin.preferences.misc.misc");
        mainPanel.setBorder(border);
        JLabel label=new JLabel();
        JSpinner spinner=new JSpinner(order);
        manager.wireButton(stop,id,"plugin.preferences.misc.misc.stop.text","plugin.preferences.misc.misc.stop.tooltip");
        manager.wireLabel(label,id,"plugin.preferences.misc.misc.order.text","plugin.preferences.misc.misc.order.tooltip");
        manager.wireTooltip(spinner,id,"plugin.preferences.misc.misc.order.tooltip");
        // The stop check box spans both columns, above the label and spinner pair for the order.
        mainPanel.add(stop,new GridBagConstraints(0,0,2,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,insets,0,0));
        mainPanel.add(label,new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,insets,0,0));
        mainPanel.add(spinner,new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.FIRST_LINE_END,GridBagConstraints.NONE,insets,0,0));
        JPanel analysisPanel=new JPanel(new GridBagLayout());
        border=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        manager.wireTitledBorder(border,id,"plugin.preferences.misc.analysis");
        analysisPanel.setBorder(border);
        label=new JLabel();
        spinner=new JSpinner(countShow);
        manager.wireLabel(label,id,"plugin.preferences.misc.analysis.count.text","plugin.preferences.misc.analysis.count.tooltip");
        manager.wireTooltip(spinner,id,"plugin.preferences.misc.analysis.count.tooltip");
        analysisPanel.add(label,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,insets,0,0));
        analysisPanel.add(spinner,new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.FIRST_LINE_END,GridBagConstraints.NONE,insets,0,0));
        label=new JLabel();
        spinner=new JSpinner(bestShow);
        manager.wireLabel(label,id,"plugin.preferences.misc.analysis.result.text","plugin.preferences.misc.analysis.result.tooltip");
        manager.wireTooltip(spinner,id,"plugin.preferences.misc.analysis.result.tooltip");
        analysisPanel.add(label,new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,insets,0,0));
        analysisPanel.add(spinner,new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.FIRST_LINE_END,GridBagConstraints.NONE,insets,0,0));
        label=new JLabel();
        spinner=new JSpinner(markovEntropyCount);
        manager.wireLabel(label,id,"plugin.preferences.misc.analysis.markov.text","plugin.preferences.misc.analysis.markov.tooltip");
        manager.wireTooltip(spinner,id,"plugin.preferences.misc.analysis.markov.tooltip");
        analysisPanel.add(label,new GridBagConstraints(0,2,1,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,insets,0,0));
        analysisPanel.add(spinner,new GridBagConstraints(1,2,1,1,1,1,GridBagConstraints.FIRST_LINE_END,GridBagConstraints.NONE,insets,0,0));
        panel.add(mainPanel,new GridBagConstraints(0,0,1,1,1,1,
                GridBagConstraints.CENTER,GridBagConstraints.BOTH,insets,0,0));
        panel.add(analysisPanel,new GridBagConstraints(0,1,1,1,1,1,
                GridBagConstraints.CENTER,GridBagConstraints.BOTH,insets,0,0));
        return packPanel(panel);
    }

    /**
     * Predefined names are read as name0, name1, and so on until the first missing index. Each
     * entry gets the cache key "predefined" plus its index. Example: with name0 and name1 present
     * and name2 absent, two entries are added with keys predefined0 and predefined1, and a name3
     * would never be read.
     */
    private void load(Map<String, String> parameters) {
        for (int n = 0;; n++) {
            String stringName = parameters.get("name" + n);
            if (stringName == null)
                break;
            if (stringName != null) {
                PredefinedText text = new PredefinedText(stringName, "predefined" + n);
                textChoice.addElement(text);
            }
        }
        // Boolean.parseBoolean yields true only for "true" in any case, so a missing or other
        // value means false. A false value leaves the default of each pair selected, because a
        // ButtonGroup ignores a deselect of its selected member.
        setWord(Boolean.parseBoolean(parameters.get("word")));
        setRandom(Boolean.parseBoolean(parameters.get("random")));
        radioInputText.setSelected(Boolean.parseBoolean(parameters.get("input")));
        setStop(Boolean.parseBoolean(parameters.get("stop")));
        // Integer.valueOf throws NumberFormatException for a missing or non-numeric value; each
        // block catches it so only that one setting keeps its default.
        try {
            setOrder(Integer.valueOf(parameters.get("order")));
        }
        catch (Throwable e) {
            // nothing to do
        }
        try {
            setBestShow(Integer.valueOf(parameters.get("bestshow")));
        }
        catch (Throwable e) {
            // nothing to do
        }
        try {
            setCountShow(Integer.valueOf(parameters.get("countshow")));
        }
        catch (Throwable e) {
        	// nothing to do
        }
        try {
            setMarkovEntropyShow(Integer.valueOf(parameters.get("markoventropycount")));
        }
        catch (Throwable e) {
        	// nothing to do
        }
        try {
            setSyntheseShow(Integer.valueOf(parameters.get("syntheseshow")));
        }
        catch (Throwable e) {
        	// nothing to do
        }
        try {
            setFullSynthese(Integer.valueOf(parameters.get("synthesefull")));
        }
        catch (Throwable e) {
        	// nothing to do
        }
    }

    public boolean isWord() {
        return radioWord.isSelected();
    }

    /**
     * Sets both buttons of the pair, so setWord(false) selects character symbols.
     */
    public void setWord(boolean word) {
        radioWord.setSelected(word);
        radioChar.setSelected(!word);
    }

    public boolean isRandom() {
        return radioRandom.isSelected();
    }

    /**
     * Sets both buttons of the pair, so setRandom(false) selects the original beginning.
     */
    public void setRandom(boolean random) {
        radioRandom.setSelected(random);
        radioBegin.setSelected(!random);
    }

    /**
     * Reads the model rather than a spinner, so it works before and after the GUI is built.
     */
    public int getOrder() {
        return order.getNumber().intValue();
    }

    /**
     * Once initLogic has attached its listener, this setter and the other spinner setters trigger
     * updateReady through the model's change event.
     */
    public void setOrder(int order) {
        this.order.setValue(order);
    }

    public int getBestShow() {
        return bestShow.getNumber().intValue();
    }

    public void setBestShow(int value) {
        bestShow.setValue(value);
    }

    public int getCountShow() {
        return countShow.getNumber().intValue();
    }

    public void setCountShow(int count) {
        countShow.setValue(count);
    }

    public int getMarkovEntropyShow() {
        return markovEntropyCount.getNumber().intValue();
    }

    public void setMarkovEntropyShow(int value) {
        markovEntropyCount.setValue(value);
    }

    public int getSyntheseShow() {
        return syntheseShow.getNumber().intValue();
    }

    public void setSyntheseShow(int count) {
        syntheseShow.setValue(count);
    }

    public int getFullSynthese() {
        return syntheseFull.getNumber().intValue();
    }

    public void setFullSynthese(int count) {
        syntheseFull.setValue(count);
    }

    public boolean isStop() {
        return stop.isSelected();
    }

    public void setStop(boolean stop) {
        this.stop.setSelected(stop);
    }

    /**
     * The predefined branch reads the module cache under the selected entry's key. The typed-text
     * branch writes each character of the pane text as one byte, so the stream length equals the
     * number of characters.
     */
    public InputStream getTextInputStream() {
        if (radioPredefinedText.isSelected()) {
            // The combo model holds only PredefinedText objects, which is what makes this cast
            // hold.
            PredefinedText text = (PredefinedText) textChoice.getSelectedItem();
            return core.getCache().read(core.getModuleID(), text.key);
        }
        else {
            String string = textPane.getText();
            ByteArrayOutputStream out = new ByteArrayOutputStream(string.length());
            for (int n = 0, nLen = string.length(); n < nLen; n++) {
            	out.write(string.charAt(n));
            }
            byte[] bytes = out.toByteArray();
            return new ByteArrayInputStream(bytes);
        }
    }

    /**
     * Counts words in the typed text, stopping at max so that long texts are not scanned beyond
     * what updateReady needs. Example: with order 2, updateReady passes 50, so the result is at
     * most 50 even for a much longer document.
     */
    private int customTextWordCount(int max) {
    	final Document document=textPane.getDocument();
    	// The length is captured once, so the anonymous stream ends at the document size as it was
    	// when counting began.
    	final int length=document.getLength();
    	InputStream in=new InputStream() {
    		private int index=0;
    		
			@Override
			public int read() throws IOException {
			    if(index>=length) {
			        return -1;
			    }
			    try {
			        String string=document.getText(index++,1);
			        return string.charAt(0);
			    }
                catch (BadLocationException e) {
                    e.printStackTrace();
                    return -1;
                }
			}
    	};
    	// The word stream is consumed lazily; the loop checks count before the limit is reached,
    	// so at most max words are taken.
    	WordIterator iterator=new WordIterator(in);
    	int count=0;
    	while(iterator.hasNext() && count<max) {
    	    iterator.next();
    	    count++;
    	}
    	return count;
    }
    
    
    /**
     * Returns the same source that getTextInputStream reads. Predefined text is rebuilt by casting
     * each read byte to a char, and the stream is closed in finally even when a read fails.
     */
    public String getText() {
        if (radioPredefinedText.isSelected()) {
            try {
                StringBuilder builder = new StringBuilder();
                InputStream in = getTextInputStream();
                try {
                    int read = -1;
                    while ((read = in.read()) != -1) {
                        builder.append((char) read);
                    }
                }
                finally {
                    in.close();
                }
                return builder.toString();
            }
            catch (IOException e) {
                // An IOException is rethrown unchecked, so callers of getText need no checked
                // handling.
                throw new RuntimeException(e);
            }
        }
        else {
            return textPane.getText();
        }
    }

    /**
     * Rebuilds every message from scratch: clear, then add warnings and errors, then commit. The
     * limits go as printf arguments into the localized text, so rerunning on a language change
     * renders the messages in the new language.
     */
    private void updateReady() {
        String id = core.getModuleID();
        LanguageManager manager = core.getLanguageManager();
        generator.clear();
        if (getOrder() > 5) {
            generator.warning(manager.getLanguage().printf(id, "plugin.ready.order", 5));
        }
        if (getCountShow() > 100) {
            generator.warning(manager.getLanguage().printf(id, "plugin.ready.count", 100));
        }
        if (getBestShow() > 100) {
            generator.warning(manager.getLanguage().printf(id, "plugin.ready.result", 100));
        }
        if(getSyntheseShow() > 100) {
            generator.warning(manager.getLanguage().printf(id, "plugin.ready.synthese.show", 100));
        }
        if(getFullSynthese() > 1000) {
            generator.warning(manager.getLanguage().printf(id,"plugin.ready.synthese.full", 1000));
        }
        // Asking to show more synthesis steps than the full synthesis produces is an error, not a
        // warning.
        if(getSyntheseShow() > getFullSynthese()) {
            generator.error(manager.getLanguage().get(id,"plugin.ready.synthese.ratio"));
        }
        // Length checks apply only to typed text; predefined texts are not measured here.
        if (radioInputText.isSelected()) {
            int order = getOrder();
            if (radioChar.isSelected()) {
                int length = textPane.getDocument().getLength();
                // Character mode needs more characters than the order. Example: with order 2, a
                // length of 2 or less is an error that names 3, lengths 3 to 49 give the
                // small-text warning, and 50 or more pass.
                if (length <= order) {
                    generator.error(manager.getLanguage().printf(id, "plugin.ready.length.character", order + 1));
                }
                else if (length < order * 25) {
                    generator.warning(manager.getLanguage().get(id, "plugin.ready.small"));
                }
            }
            else {
                // Word mode applies the same limits to the word count. Because the count is capped
                // at order times 25, reaching the cap means the text is large enough.
                int count = customTextWordCount(order * 25);
                if (count <= order) {
                    generator.error(manager.getLanguage().printf(id, "plugin.ready.length.word", order + 1));
                }
                else if (count < order * 25) {
                    generator.warning(manager.getLanguage().get(id, "plugin.ready.small"));
                }
            }
        }
        // Publishes the collected messages; it must stay last so no message added above is left
        // out.
        generator.commit();
    }

    /**
     * Combo entry pairing the shown name with the cache key; toString returns the name so the
     * combo box displays it.
     */
    private class PredefinedText {
        public String name;

        public String key;

        public PredefinedText(String name, String key) {
            this.name = name;
            this.key = key;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Routes the relevant change events from models, radio buttons, the combo model and the
     * document to updateReady.
     */
    private class Listener implements ChangeListener, DocumentListener, ListDataListener {
        public void stateChanged(ChangeEvent e) {
            updateReady();
        }

        /**
         * Adding or removing list entries alone does not change the chosen source, so these two
         * events are ignored.
         */
        public void intervalAdded(ListDataEvent e) {
        }

        public void intervalRemoved(ListDataEvent e) {
        }

        /**
         * Fired by DefaultComboBoxModel when the selected predefined text changes.
         */
        public void contentsChanged(ListDataEvent e) {
            updateReady();
        }

        public void changedUpdate(DocumentEvent e) {
            updateReady();
        }

        public void insertUpdate(DocumentEvent e) {
            updateReady();
        }

        public void removeUpdate(DocumentEvent e) {
            updateReady();
        }
    }
}
