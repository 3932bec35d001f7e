/*
 * Robolectric tests of where FlipAnimation switches views. They call applyTransformation directly
 * with chosen times instead of running the animation. Halfway through the turn the two views swap
 * visibility, and after reverse() the swap goes the other way. When a callback is given, it runs
 * on every step from the middle on, and the views are not swapped.
 */
package com.valratro.michael.base.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlipAnimationTest {

    private final View frente = new View(RuntimeEnvironment.getApplication());
    private final View reverso = new View(RuntimeEnvironment.getApplication());

    private FlipAnimation giro(CallbackMyAnim callback) {
        // The back view starts hidden, so every test begins with the front showing.
        reverso.setVisibility(View.GONE);
        FlipAnimation flip = new FlipAnimation(frente, reverso, callback);
        // initialize gives the animation its 100 by 100 size before any transformation is applied.
        flip.initialize(100, 100, 200, 200);
        return flip;
    }

    @Test
    public void withoutCallbackTheViewsSwapAtHalfTurn() {
        FlipAnimation flip = giro(null);
        // At 0.4 the turn is not yet half done, so nothing changes; at 0.5 the views swap.
        flip.applyTransformation(0.4f, new Transformation());
        assertEquals(View.VISIBLE, frente.getVisibility());
        assertEquals(View.GONE, reverso.getVisibility());
        flip.applyTransformation(0.5f, new Transformation());
        assertEquals(View.GONE, frente.getVisibility());
        assertEquals(View.VISIBLE, reverso.getVisibility());
    }

    @Test
    public void reverseTurnsBackToTheFirstView() {
        FlipAnimation flip = giro(null);
        frente.setVisibility(View.GONE);
        reverso.setVisibility(View.VISIBLE);
        flip.reverse();
        assertFalse(flip.isForward());
        // After reverse, 0.6 is past the middle, so the first view shows again and the second
        // hides.
        flip.applyTransformation(0.6f, new Transformation());
        assertEquals(View.VISIBLE, frente.getVisibility());
        assertEquals(View.GONE, reverso.getVisibility());
    }

    @Test
    public void callbackRunsFromHalfTurnOnInsteadOfSwapping() {
        final int[] llamadas = {0};
        FlipAnimation flip = giro(new CallbackMyAnim() {
            @Override
            public void executeMyCustomCodewhenStart() {
            }

            @Override
            public void executeMyCustomCodewhenEnd() {
                llamadas[0]++;
            }
        });
        // At 0.3 the callback has not run yet. The calls at 0.5 and 0.9 each run it, giving 2
        // calls, and the visibility of both views is left alone.
        flip.applyTransformation(0.3f, new Transformation());
        assertEquals(0, llamadas[0]);
        flip.applyTransformation(0.5f, new Transformation());
        flip.applyTransformation(0.9f, new Transformation());
        assertEquals(2, llamadas[0]);
        assertEquals(View.VISIBLE, frente.getVisibility());
        assertEquals(View.GONE, reverso.getVisibility());
    }
}
