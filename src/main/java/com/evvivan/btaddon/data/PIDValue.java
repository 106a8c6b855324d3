package com.evvivan.btaddon.data;

import com.evvivan.btaddon.utils.OBD_PID;

import java.io.Serializable;

/**
 * Represents a PID value received from device
 * <p>
 * By nature this class is immutable i.e. once created no value can be changed
 */
public class PIDValue implements Serializable
{

    private static final long serialVersionUID = 2417707548325297024L;
    private OBD_PID pid;
    /**
     * Held as Object, so its runtime type is whatever the creator passed; callers cast it
     * according to pid.
     */
    private Object val;

    public PIDValue(OBD_PID pid, Object val) {
        this.pid = pid;
        this.val = val;
    }

    public OBD_PID getPid() {
        return pid;
    }

    public Object getVal() {
        return val;
    }

    @Override
    public String toString() {
        return "PIDValue [pid=" + pid + ", val=" + val + "]";
    }
}
