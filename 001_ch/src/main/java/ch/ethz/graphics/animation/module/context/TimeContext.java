package ch.ethz.graphics.animation.module.context;

/**
 * Context for the control of time. The time line of
 * an animation can be navigated with this context.
 * 
 */
public interface TimeContext {

	/**
	 * Takes an int time stamp on the animation's time line.
	 */
	public void stopAt(int timeStamp);
	
	public void stop();
	
	public void forward();
	
	public void backward();
	
	public void toBegin();
	
	public void toEnd();
}
