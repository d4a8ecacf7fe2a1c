// Stand-in for the com.clock.intel payment SDK, written for this app; it never takes money.
package com.clock.intel;

public interface GdPayListener {

    void onPayFinish(int retcode, String msg);
}
