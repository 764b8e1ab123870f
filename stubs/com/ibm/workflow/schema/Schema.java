/*
 * Stand-in for the workflow framework's schema (the real one can't be had here): bean classes are
 * plain Java classes, looked up by name.
 */
package com.ibm.workflow.schema;

import com.ibm.workflow.upes.BasicContainer;

public class Schema {

    private static final Schema INSTANCE = new Schema();

    public static Schema getInstance(BasicContainer container) {
        return INSTANCE;
    }

    public static Class getClassForName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public interface Tag {
        /**
         * Marks a bean that is a data structure of a container.
         */
        interface Parameter {
        }
    }
}
