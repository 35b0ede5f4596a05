/*
 * Lazily created singleton holding no state; the synchronized getInstance keeps it to one
 * instance.
 */
package com.velrivex.voice.helper;

public class VisitLogic {

    private static VisitLogic visitLogic;

    private VisitLogic() {

    }

    public static synchronized VisitLogic getInstance() {
        if (visitLogic == null) {
            visitLogic = new VisitLogic();
        }
        return visitLogic;
    }
}
