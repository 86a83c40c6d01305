/*
 * Keeps two integer SOS flags in one lazily created shared object, which callers read and write
 * through plain getters and setters.
 */
package com.quadalia.fightback.constants;

/**
 * Description: Singleton holding SOS alert flags; both default to -1.
 */
public class SosFlags {

    private static SosFlags uniqInstance;

    /**
     * -1 lies outside the alert codes 1 to 4 and DEFAULT_VALUE 0 in Constants.
     */
    private int alert_type_raise = -1;
    private int send_sos_alert_first =-1;


    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public synchronized static SosFlags getInstance() {
        if (uniqInstance == null)
            uniqInstance = new SosFlags();
        return uniqInstance;
    }

    public int getAlert_type_raise() {
        return alert_type_raise;
    }

    public void setAlert_type_raise(int alert_type_raise) {
        this.alert_type_raise = alert_type_raise;
    }

    public int getSend_sos_alert_first() {
        return send_sos_alert_first;
    }

    public void setSend_sos_alert_first(int send_sos_alert_first) {
        this.send_sos_alert_first = send_sos_alert_first;
    }
}
