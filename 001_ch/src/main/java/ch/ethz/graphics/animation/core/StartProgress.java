/*
 * Callback for reporting startup progress as a range, value and text.
 */
package ch.ethz.graphics.animation.core;

public interface StartProgress
{
    public void setMinimum( int minimum );

    public void setMaximum( int maximum );

    public void setValue( int value );

    public void setText( String text );
}
