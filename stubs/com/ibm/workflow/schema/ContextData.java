/*
 * Stand-in for the workflow framework's context data (the real one can't be had here): the "_"
 * members of a program's input container, tag to text.
 */
package com.ibm.workflow.schema;

import java.util.Map;

public class ContextData {

    private final Map<String, String> members;

    public ContextData(Map<String, String> members) {
        this.members = members;
    }

    public String get_ACTIVITY() {
        return members.get("_ACTIVITY");
    }

    public String toString() {
        return members.toString();
    }
}
