package ch.ethz.graphics.animation.core.language;

/**
 * A <code>Language</code> provides internationalized strings for the
 * elements the user can interact with
 */
public interface Language
{
    /**
     * Gets the name of this language
     * @return the name
     */
    public String getName();

    /**
     * Looks the string up that is connected to <code>key</code>.
     * @param module the module that requests the string, not <code>null</code>
     * @param key a keyword that describes to which string that is
     * @return the string
     * @throws IllegalArgumentException if the <code>module</code> or the
     * <code>key</code> is not known
     */
    public String get( String module, String key );

    /**
     * Looks the format up connected to <code>key</code> and then formats
     * <code>values</code> according that format.
     * @param module the module that requests the string, not <code>null</code>
     * @param key the key of the string to format
     * @param values the values to format into the string
     * @return the formated string
     * @throws IllegalArgumentException if the <code>module</code> or the
     * <code>key</code> is not known
     * @throws IllegalFormatException if the values and the string do not
     * match in number or type
     */
    public String printf( String module, String key, Object... values );
}
