package ch.ethz.graphics.animation.gui.text;

import ch.ethz.graphics.animation.module.basic.text.BBChapter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.text.StyleConstants;

/**
 * A list of text <code>Element</code>s, that may be composed to a <code>BBTextDocument</code>.
 *
 */
public class DefaultChapter implements BBChapter {

    /**
     * Entries are kept in append order; text and style may be null and are filled in when appended
     * to a BBTextDocument.
     */
    private List<Entry> entries;
    
    
    public DefaultChapter()
    {
        super();
        entries = new ArrayList<Entry>();
    }
    
    
    /**
     * Copies each element's text and style references, so Style objects are shared with the
     * original.
     */
    public DefaultChapter(BBChapter original)
    {
        this();
        int n = original.getElementCount();
        for(int i = 0; i < n; i++) {
            append(original.getText(i), original.getStyle(i));
        }
    }
    

    /**
     * Appends a text <code>Element</code> to this <code>Chapter</code>.
     * @param text the text to be used, if <code>null</code> a <code>space</code> is placed
     * @param style the <code>AttributeSet</code> to use, if <code>null</code> the default style will be used
     */
    public void append(String text, Style style)
    {
        entries.add(new Entry(text, style));
    }
    

    public void append(String text)
    {
    	append(text, null);
    }

    public void append(Icon icon)
    {
    	Style s = new Style();
    	StyleConstants.setIcon(s, icon);
    	// With null text, the icon entry occupies one placeholder space that carries the icon
    	// attribute.
    	append(null, s);
    }

    

    public int getElementCount()
    {
        return entries.size();
    }

    
    public String getText(int index)
    {
        return entries.get(index).text;
    }

    
    public Style getStyle(int index)
    {
        return entries.get(index).style;
    }
    
    
    private class Entry
    {
        public String text;
        public Style style;
        
        public Entry() {
        }
        
        public Entry(String text, Style style)
        {
            this.text = text;
            this.style = style;
        }
    }


}
