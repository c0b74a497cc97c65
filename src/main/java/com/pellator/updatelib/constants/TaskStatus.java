/*
 * Three integer task-state constants, numbered 0 to 2.
 */
package com.pellator.updatelib.constants;

public interface TaskStatus {
    int NO_EXEITS = 0;
    int RUNNING = 1;
    int WAITING = 2;
}
