/*
 * Stand-in for the workflow framework's message class (the real one can't be had here): only the
 * holder of a program's return code.
 */
package com.ibm.workflow.util.msg;

public class Message {

    /**
     * The return code that a task sets for the reply.
     */
    public static class IntHolder {
        public int value;
    }
}
