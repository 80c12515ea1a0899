/*
 * Event names fired into a player's state machine, such as the discard event.
 */
package robot.mj;

public class EXActionEvent {
	public final static String EVENT_ACTION = "action";
	public final static String EVENT_DISCARD = "discard";
}
