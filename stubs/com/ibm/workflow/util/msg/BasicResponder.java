/*
 * Stand-in for the workflow framework's message responder (the real one, and the queue server
 * behind it, can't be had here). The queues are folders: each *.xml file of the InputQueue folder
 * is one request message, and its reply is written under the same name into the ReplyQueue folder.
 */
package com.ibm.workflow.util.msg;

import com.ibm.workflow.catalog.upes.Messages;
import com.ibm.workflow.schema.ContextData;
import com.ibm.workflow.upes.BasicContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public abstract class BasicResponder {

    public interface TaskFactory {
        Task createTask() throws InvocationTargetException;
    }

    /**
     * Handles one request message: makeBean turns its data structure into the input of onMessage.
     */
    public abstract static class Task {

        public Task(BasicResponder owner) {
        }

        protected Object makeBean(Element programInputData, Map endpointParameter) throws InvocationTargetException {
            return null;
        }

        public abstract Object onMessage(Object inputData, Map endpointParameter, Message.IntHolder rc) throws Exception;

        /**
         * The "_" members beside the data structure in the input container.
         */
        protected ContextData getContextData(Element programInputData) {
            Map<String, String> members = new LinkedHashMap<>();
            if (programInputData != null) {
                for (Element member : children(programInputData.getParentNode())) {
                    if (member.getTagName().startsWith("_")) {
                        members.put(member.getTagName(), member.getTextContent());
                    }
                }
            }
            return new ContextData(members);
        }

        /**
         * A new beanClass, with each element child handed to the setter named by its tag.
         */
        protected Object fromMqwfXML(Class beanClass, Element element) throws InvocationTargetException {
            try {
                Object bean = beanClass.getDeclaredConstructor().newInstance();
                for (Element child : children(element)) {
                    for (Method setter : beanClass.getMethods()) {
                        if (setter.getName().equals("set" + child.getTagName()) && setter.getParameterCount() == 1) {
                            setter.invoke(bean, value(setter.getParameterTypes()[0], child));
                        }
                    }
                }
                return bean;
            } catch (InvocationTargetException e) {
                throw e;
            } catch (ReflectiveOperationException e) {
                throw new InvocationTargetException(e);
            }
        }

        private Object value(Class type, Element child) throws InvocationTargetException {
            if (type == String.class) {
                return child.getTextContent();
            } else if (type == long.class) {
                return Long.parseLong(child.getTextContent().trim());
            } else if (type == int.class) {
                return Integer.parseInt(child.getTextContent().trim());
            }
            return fromMqwfXML(type, child);
        }
    }

    public abstract TaskFactory getTaskFactory();

    public String getResourceBundleName() {
        return null;
    }

    /**
     * The data structure of the request's output data defaults.
     */
    public Element getProgramOutputDataDefaultsElement(Element programInputData) {
        for (Node node = programInputData; node != null; node = node.getParentNode()) {
            if (node.getNodeName().equals("ActivityImplInvoke")) {
                return firstDataStructure(((Element) node).getElementsByTagName("ProgramOutputDataDefaults").item(0));
            }
        }
        return null;
    }

    /**
     * The queue loop: answers each message of the input queue, in name order, and returns when
     * the queue is empty. A message whose task throws gets no reply.
     */
    public void init(BasicContainer container) throws Exception {
        if (getResourceBundleName() != null) {
            Messages.useBundle(getResourceBundleName());
        }
        Properties params = container.getProperties();
        Path input = Paths.get(params.getProperty("InputQueue"));
        Path replies = Files.createDirectories(Paths.get(params.getProperty("ReplyQueue")));
        for (Path message = next(input); message != null; message = next(input)) {
            byte[] request = Files.readAllBytes(message);
            Files.delete(message);
            try {
                Files.write(replies.resolve(message.getFileName()), answer(request, params));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Path next(Path queue) throws IOException {
        try (Stream<Path> files = Files.list(queue)) {
            return files.filter(file -> file.toString().endsWith(".xml")).sorted().findFirst().orElse(null);
        }
    }

    private byte[] answer(byte[] request, Map params) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document document = builder.parse(new ByteArrayInputStream(request));
        Element data = firstDataStructure(document.getElementsByTagName("ProgramInputData").item(0));
        Task task = getTaskFactory().createTask();
        Message.IntHolder rc = new Message.IntHolder();
        Object result = task.onMessage(task.makeBean(data, params), params, rc);

        Document reply = builder.newDocument();
        Node response = reply.appendChild(reply.createElement("WfMessage"))
            .appendChild(reply.createElement("ActivityImplInvokeResponse"));
        response.appendChild(reply.createElement("ActImplCorrelID"))
            .setTextContent(document.getElementsByTagName("ActImplCorrelID").item(0).getTextContent());
        response.appendChild(reply.createElement("ProgramRC")).setTextContent(String.valueOf(rc.value));
        Node output = response.appendChild(reply.createElement("ProgramOutputData"));
        if (result instanceof String) {
            Document fragment = builder.parse(new InputSource(new StringReader("<fragment>" + result + "</fragment>")));
            for (Element element : children(fragment.getDocumentElement())) {
                output.appendChild(reply.importNode(element, true));
            }
        } else if (result != null) {
            output.appendChild(toXML(reply, result.getClass().getSimpleName(), result));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(reply), new StreamResult(bytes));
        return bytes.toByteArray();
    }

    /**
     * A bean as an element with a child per getter whose value is not null.
     */
    private static Element toXML(Document document, String tag, Object bean) throws ReflectiveOperationException {
        Element element = document.createElement(tag);
        for (Method getter : bean.getClass().getMethods()) {
            String name = getter.getName();
            boolean isGetter = name.startsWith("get") && !name.equals("getClass") && getter.getParameterCount() == 0;
            Object value = isGetter ? getter.invoke(bean) : null;
            if (value instanceof String || value instanceof Number) {
                element.appendChild(document.createElement(name.substring(3))).setTextContent(value.toString());
            } else if (value != null) {
                element.appendChild(toXML(document, name.substring(3), value));
            }
        }
        return element;
    }

    /**
     * The first element child whose tag does not start with "_", or null.
     */
    private static Element firstDataStructure(Node container) {
        for (Element element : children(container)) {
            if (!element.getTagName().startsWith("_")) {
                return element;
            }
        }
        return null;
    }

    private static List<Element> children(Node parent) {
        List<Element> elements = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                elements.add((Element) node);
            }
        }
        return elements;
    }
}
