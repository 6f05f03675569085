package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AddComponentAction;
import ch.ethz.graphics.animation.module.basic.action.BoundAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveComponentAction;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.MoveTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileStop;
import ch.ethz.graphics.animation.module.basic.primitives.Oval;
import ch.ethz.graphics.animation.module.basic.primitives.SimpleAnimatableComponent;
import ch.ethz.graphics.animation.module.context.Context;
import ch.ethz.graphics.animation.module.context.TimeContext;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;

import javax.swing.JCheckBox;

/**
 * Demo to show the use of defining actions related to time.
 */
public class DemoTime extends AbstractDemo {

    public DemoTime(int time, int duration) {
        super(time, duration);
    }

    @Override
    public AnimationList create(Preparation preparation, Progress progress, Core core) {
        // create animation list
        AnimationList list = new AnimationList();

        // add initial information
        list.add(showInfo(core.getLanguageManager().getLanguage().get(core.getModuleID(),
                "demo.time")));

        // create red oval and set the size of the oval
        Oval point = new Oval(Color.RED);
        point.setSize(0.05, 0.05);

        // let it jump in at left
        point.setCenter(-0.05, 0.5);

        // add the oval and move it to the right
        list.add(new AddAction(point, getTime()));
        // The oval starts centred at -0.05 and ends at 1.05. With a size of 0.05 it lies fully
        // outside the view at both ends. The move takes two durations.
        list.add(new MoveTo(point, 1.05, 0.5, getTime(), 2 * getDuration()));
        increaseTime();
        // Playback stops here before the checkbox and the ping-pong part are shown.
        list.add(new CompileStop(getTime()));
        increaseTime();

        // checkbox to enable using time travel by pingpong
        final JCheckBox box = new JCheckBox(core.getLanguageManager().getLanguage().get(
                core.getModuleID(), "demo.pingpong"));
        box.setBackground(Color.WHITE);
        // Ping-pong is on by default. The box is final so that both anonymous actions can read its
        // live state whenever they fire.
        box.setSelected(true);

        // a simple animatable component
        SimpleAnimatableComponent component = new SimpleAnimatableComponent(box,
                0.1, 0.1, 0.8, 0.1);

        // add the component to the animation
        list.add(new AddComponentAction(component, getTime()));

        // reposition the oval at the bottom left
        list.add(new BoundAction(point, 0.1 + 0.05, 0.7, 0.05, 0.05, getTime()));

        increaseTime(1);

        // let oval move to center and back to bottom right
        list.add(new DeltaMove(point, 0.6, 0, getTime(), 2 * getDuration()));
        // The second vertical move starts when the first ends. The oval rises 0.4 and returns
        // during the 0.6 sideways move, which lasts two durations, so its net vertical change is
        // 0.
        list.add(new DeltaMove(point, 0, -0.4, getTime(), getDuration()));
        list.add(new DeltaMove(point, 0, 0.4, getTime() + getDuration(), getDuration()));

        // add action to apply time traveling
        list.add(new Action(getTime()) {

            @Override
            protected void fire(Context context) {
                // do nothing when elements are traversed forward
            }

            // Runs only when playback passes this action going backward. Sending time forward
            // again makes this the lower bound of the bounce.
            @Override
            protected void unfire(Context context) {
                // apply time traveling when elements are traversed backward
                if (box.isSelected()) {
                    // get time context and travel forward
                    TimeContext time = context.getTimeContext();
                    time.forward();
                }
            }

        });

        // Two steps separate the two time actions. With the box checked, playback bounces between
        // them indefinitely. Unchecking it lets playback pass in either direction.
        increaseTime();
        increaseTime();

        // add action to apply time traveling
        list.add(new Action(getTime()) {

            // Runs only when playback passes this action going forward. This is the upper bound of
            // the bounce.
            @Override
            protected void fire(Context context) {

                // apply time traveling when elements are traversed forward
                if (box.isSelected()) {
                    // get time context and travel backward
                    TimeContext time = context.getTimeContext();
                    time.backward();
                }

            }

            @Override
            protected void unfire(Context context) {
                // do nothing when elements are traversed backward
            }
        });

        // fade-out oval
        list.add(new FadeOut(point, getTime(), getDuration()));

        // move the component outside the view
        list.add(new MoveTo(component, 0.5, -0.2, getTime(), getDuration()));
        // The component is removed only after its move out of view has finished.
        increaseTime();

        // remove the component
        list.add(new RemoveComponentAction(component, getTime()));

        return list;
    }

}
