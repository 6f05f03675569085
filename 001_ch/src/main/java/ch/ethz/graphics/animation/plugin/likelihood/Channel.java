package ch.ethz.graphics.animation.plugin.likelihood;

/**
 * Models a transmission channel.
 * @see Model
 */
public interface Channel {
	/**
	 * Sends an emitted string through the channel and returns the
	 * recieved string, which may contain transmission errors.
	 *
	 * @param emitted the emitted string
	 * @param model the channel model which models the channel's probabilities
	 * @return the recieved string
	 * @see Model#getProbability
	 */
	String send(String emitted, Model model);
}
