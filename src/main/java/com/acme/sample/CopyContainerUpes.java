package com.acme.sample;

import com.ibm.workflow.upes.BasicContainer;
import com.ibm.workflow.util.msg.BasicResponder;
import com.ibm.workflow.util.msg.Message;

import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This provides the mainline method that will run
 * a BasicResponder and its Task.
 */
public class CopyContainerUpes extends BasicResponder {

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
        BasicResponder responder = new CopyContainerUpes();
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
            return new BasicTask(CopyContainerUpes.this);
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
        private final CopyContainerUpes owner;

        /**
         * Creates a new Task for the given responder.
         */
        public BasicTask(CopyContainerUpes owner) {
            super(owner);
            this.owner = owner;
        }



        /**
         * Callback handler. Override this method to intitialize a bean object.
         * The returned object is passed as inputData to onMessage.
         */
        protected Object makeBean(Element programInputData, Map endpointParameter) throws InvocationTargetException  {
            System.out.println("makeBean: " + programInputData.toString());

            // The parent of the input element becomes onMessage's inputData and is cast to Element
            // there, so it must be an Element node.
            return programInputData.getParentNode();
        }

        /**
         * Callback handler. Process an incoming message.
         */
        public Object onMessage(Object inputData, Map endpointParameter, Message.IntHolder rc) throws Exception  {
            Element element = (Element)inputData;
            // Only the direct children of that parent are copied. Deeper nodes go along inside
            // their element child.
            NodeList nodelist = element.getChildNodes();

            StringBuffer sb = new StringBuffer();

            // set exit code for message formatter
            rc.value = 0;

            {
                OutputFormat of = new OutputFormat();
                // Each serialize call would otherwise start with its own XML declaration. Omitting
                // it lets several children be joined into one fragment.
                of.setOmitXMLDeclaration(true);

                XMLSerializer serializer = new XMLSerializer(of);
                StringWriter sw = new StringWriter();

                serializer.setOutputCharStream(sw);
                serializer.asDOMSerializer();

                for(int i=0; i<nodelist.getLength(); i++) {
                    // Text, comment and other child nodes are skipped.
                    if(nodelist.item(i).getNodeType() == Node.ELEMENT_NODE) { // element nodes only
                        serializer.serialize((Element)nodelist.item(i));
                    }
                }
                // All element children land in one StringWriter back to back, with no enclosing
                // root. With no element children the result is an empty string, not null.
                sb.append(sw);
            }
            System.out.println("Container copied!");

            return sb.toString();
        }

    }

}
