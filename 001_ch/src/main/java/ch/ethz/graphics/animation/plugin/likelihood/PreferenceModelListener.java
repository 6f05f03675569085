/*
 * PreferenceModel calls these callbacks when its rows, character transition probabilities,
 * error-model flag, emitted string or channel change.
 */
package ch.ethz.graphics.animation.plugin.likelihood;

public interface PreferenceModelListener {
	
	void changed(int index);
	
	void added(int index);
	
	void removed(int index);
	
	void changed(Character character0, Character character1, Integer probability);
	
	void transitionsUpdated();
	
	void minErrorChanged(boolean selection);
	
	void emittedChanged(String emitted);
	
	void channelChanged(Channel channel);
	
}
