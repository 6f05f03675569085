package ch.ethz.graphics.animation.core.language;

/**
 * A listener that is informed when the {@link LanguageManager} changes its
 * {@link Language}
 */
public interface LanguageListener
{
    /**
     * Called when a new {@link Language} is set by the {@link LanguageManager}
     * @param language the new {@link Language}
     */
    public void languageChanged( Language language );
}
