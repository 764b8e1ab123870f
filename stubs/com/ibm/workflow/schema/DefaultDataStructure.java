/*
 * Stand-in for the workflow framework's class (the real one can't be had here): its simple name
 * is the tag of an activity's container that has no data structure.
 */
package com.ibm.workflow.schema;

public class DefaultDataStructure {
}
