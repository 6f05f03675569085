/*
 * Displays a read-only editor pane in a scroll pane, with content supplied by the current
 * TextMode. setMode detaches the previous mode and installs the new mode's editor kit, document
 * and editor listener, the listener going through the EditorGuard. It then returns the view to the
 * top. The pane drops its own scroll requests, so the view moves only through the methods here.
 * These set the vertical scroll bar directly or, in ensureVisible, ask the pane's parent to
 * scroll.
 */
package ch.ethz.graphics.animation.gui;

import ch.ethz.graphics.animation.gui.text.EditorGuard;
import ch.ethz.graphics.animation.gui.text.EditorListener;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.context.TextContext;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledEditorKit;

/**
 * A text panel that scrolls by default, but does not do automatic scrolling.
 */
public class TextPanel extends JScrollPane implements TextContext {
    
    private TextMode mode;
    /**
     * Discards scroll requests made on the pane itself, such as those caused by caret moves when
     * the document changes; ensureVisible goes around this by asking the parent instead.
     */
    private JEditorPane pane = new JEditorPane() {
        
        public void scrollRectToVisible(Rectangle aRect) {
            // ignore all scroll requests
        }
        
    };
    private EditorGuard guard;
    private EditorListener oldListener;
    
    /**
     * Creates an empty, read-only text panel.
     */
    public TextPanel() {
        pane.setEditable(false);
        setViewportView(pane);
        // The guard wraps this pane for its whole lifetime; setMode adds and removes listeners on
        // it.
        guard = new EditorGuard(pane);
    }
    
    public TextMode getMode() {
        return mode;
    }
    
    public void setMode(TextMode mode) {
        // The old mode's context is cleared so that it no longer refers to this panel.
        if (this.mode != null) {
            this.mode.setContext(null);
        }
        this.mode = mode;
        EditorListener newListener;
        if (mode == null) {
            pane.setEditorKit(new StyledEditorKit());
            newListener = null;
        } else {
            mode.setContext(this);
            // The kit must be set before the document: JEditorPane.setEditorKit installs the kit's
            // default document, which would otherwise replace the mode's document.
            pane.setEditorKit(mode.getEditorKit());
            pane.setDocument(mode.getDocument());
            newListener = mode.getEditorListener();
        }
        // oldListener holds whatever was registered last, so the next setMode can remove exactly
        // that listener; it is null when the previous mode had none.
        if (oldListener != null) {
            guard.removeEditorListener(oldListener);
        }
        oldListener = newListener;
        if (newListener != null) {
            guard.addEditorListener(newListener);
        }
        scrollUp();
    }
    
    public void scrollDown() {
        // Validating first makes the scroll bar's range reflect the current content size.
        validate();
        JScrollBar bar = getVerticalScrollBar();
        bar.setValue(bar.getMaximum());
    }
    
    public void scrollPageDown() {
        validate();
        JScrollBar bar = getVerticalScrollBar();
        // Advances by one panel height, clamped to the maximum. For example, value 100, height 300
        // and maximum 350 give 350.
        bar.setValue(Math.min(bar.getMaximum(), bar.getValue() + getHeight()));
    }

    public void ensureVisible(int index) {
        // ensure text is visible
        validate();
        TextUI ui = pane.getUI();
        if (ui == null) {
            return;
        }
        try {
            Rectangle rec = ui.modelToView(pane, index);
            if (rec == null) {
                return;
            }
            // modelToView returns coordinates relative to the pane; adding the pane's position
            // converts them into the parent's coordinates for its scrollRectToVisible.
            rec.x += pane.getX();
            rec.y += pane.getY();
            Container parent = pane.getParent();
            if (parent instanceof JComponent) {
                ((JComponent) parent).scrollRectToVisible(rec);
            }
        }
        catch (BadLocationException ex) { 
            // An index outside the document is only printed; the view does not move.
            ex.printStackTrace();
        }
    }
    
    public void scrollUp() {
        validate();
        JScrollBar bar = getVerticalScrollBar();
        bar.setValue(bar.getMinimum());
    }
    
}
