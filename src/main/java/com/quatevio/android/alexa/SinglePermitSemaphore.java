package com.quatevio.android.alexa;

import java.util.concurrent.Semaphore;

// A Semaphore used as a lock; the callers create it with one permit.
public class SinglePermitSemaphore extends Semaphore {
    public SinglePermitSemaphore(int permits) {
        super(permits);
    }
}
