package com.acme.sample;

import com.ibm.workflow.upes.BasicContainer;
import com.ibm.workflow.util.msg.BasicResponder;
import com.ibm.workflow.util.msg.Message;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * This provides the mainline method that will run
 * a BasicResponder and its Task.
 */
public class BasicUpes extends BasicResponder {

    /**
     * Entry Point.
     * Create and initialize a Responder. The majority of the application
     * code is in the task and system classes, neither of which deal with
     * initialization or methods exposed by the Responder class.
     */
    public static void main(String[] args) throws Exception {
        // args[0] names the properties file for BasicContainer. With no arguments this throws
        // ArrayIndexOutOfBoundsException before any responder exists.
        BasicResponder responder = new BasicUpes();
        responder.init(new BasicContainer(args[0]));
    }

    /**
     * A convenience handle to the Task Factory.
     * At runtime the get method is used to create a new instance of
     * a Task to handle a single message received from the queue.
     * Usually used in derived classes to create subclasses of Task
     * in overridding Responder.getTaskFactory().
     */
    public TaskFactory getTaskFactory() {
        return taskFactory;
    }

    /**
     * Each createTask call returns a new BasicTask bound to this responder, so tasks share no
     * per-message fields.
     */
    private final TaskFactory taskFactory = new TaskFactory() {

        /**
         * Factory method. Creates a new instance of a Task object.
         *
         * @return A new instance of Task.
         */
        public final Task createTask() throws InvocationTargetException {
            return new BasicTask(BasicUpes.this);
        }

    };

    /**
     * A Task which is executed concurrently to process asynchronous messages.
     * <p>Before each call to onMessage, makeBean is called to allow allocation
     * of a bean object with defaults set.  Override this method to supply your
     * own object, or null if no bean is planned to receive the deserialized
     * data.</p>
     */
    public static class BasicTask extends Task {
        private final BasicUpes owner;

        /**
         * Creates a new Task for the given responder.
         */
        public BasicTask(BasicUpes owner) {
            super(owner);
            this.owner = owner;
        }



        /**
         * Callback handler. Override this method to intitialize a bean object.
         * The returned object is passed as inputData to onMessage.
         */
        protected Object makeBean(Element programInputData, Map endpointParameter) throws InvocationTargetException  {
            // Returns the parent of the program input element. onMessage casts it to Element, so
            // the parent must be an Element node, not the document itself.
            return programInputData.getParentNode();
        }

        /**
         * Callback handler. Process an incoming message.
         */
        public Object onMessage(Object inputData, Map endpointParameter, Message.IntHolder rc) throws Exception {
            Element element = (Element)inputData;

            // set exit code for message formatter
            rc.value = 42;
            System.out.println(element.toString());

            // Every message ends with return code 42 and a null result, so no program output data
            // is returned.
            return null; // null programOutputData
        }

    }

}
