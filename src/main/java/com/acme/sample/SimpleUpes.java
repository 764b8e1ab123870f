package com.acme.sample;

import com.ibm.workflow.upes.BasicContainer;
import com.ibm.workflow.util.msg.BasicResponder;
import com.ibm.workflow.util.msg.Message;

import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;

/**
 * This provides the mainline method that will run
 * a BasicResponder and its Task.
 */
public class SimpleUpes extends BasicResponder {

    /**
     * Entry Point.
     * Create and initialize a Responder. The majority of the application
     * code is in the task and system classes, neither of which deal with
     * initialization or methods exposed by the Responder class.
     */
    public static void main(String[] args) throws Exception {
        // Exactly one argument, the properties file, is required. Otherwise usage is printed and
        // the process exits with status 1.
        if(args.length != 1) {
            System.out.println("USAGE: startUpes <properties.file>");
            System.exit(1);
        }
        BasicResponder responder = new SimpleUpes();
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

    private final TaskFactory taskFactory = new TaskFactory() {

        /**
         * Factory method. Creates a new instance of a Task object.
         *
         * @return A new instance of Task.
         */
        public final Task createTask() throws InvocationTargetException {
            return new BasicTask(SimpleUpes.this);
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
        private final SimpleUpes owner;

        /**
         * Creates a new Task for the given responder.
         */
        public BasicTask(SimpleUpes owner) {
            super(owner);
            this.owner = owner;
        }



        /**
         * Callback handler. Override this method to intitialize a bean object.
         * The returned object is passed as inputData to onMessage.
         */
        protected Object makeBean(Element programInputData, Map endpointParameter) throws InvocationTargetException  {
            // The input must be non-null here, since toString is called on it before anything
            // else.
            System.out.println("makeBean: " + programInputData.toString());

            // Returns the grandparent of the input element. onMessage casts it to Element, so two
            // levels up must still be an Element, not the document.
            return programInputData.getParentNode().getParentNode();
        }

        /**
         * Callback handler. Process an incoming message.
         */
        public Object onMessage(Object inputData, Map endpointParameter, Message.IntHolder rc) throws Exception  {
            Element element = (Element)inputData;

            // set exit code for message formatter
            rc.value = 0;

            System.out.println("Sample1: the received message is:");
            {
                // Default output format, so the printed text starts with an XML declaration and
                // covers the whole element subtree.
                XMLSerializer serializer = new XMLSerializer();
                StringWriter sw = new StringWriter();

                serializer.setOutputCharStream(sw);
                serializer.asDOMSerializer();
                serializer.serialize(element);

                System.out.println(sw.toString());
            }
            // Return code 0 with a null result: the message is only printed and no program output
            // data is sent back.
            return null; // null programOutputData
        }

    }
}
