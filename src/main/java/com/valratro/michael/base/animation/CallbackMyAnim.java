package com.valratro.michael.base.animation;

/**
 * Codigo propio que FlipAnimation ejecuta durante el giro.
 */
public interface CallbackMyAnim {
    /**
     * The implementer supplies both steps: one for the start and one for the end.
     */
    void executeMyCustomCodewhenStart();

    void executeMyCustomCodewhenEnd();
}
