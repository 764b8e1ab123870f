/*
 * Test harness shared by both test classes. The constructor lays out a queue folder, hands main a
 * properties file naming the in and out folders, and records System.out while main runs on the
 * calling thread. After construction the object only reads: answered checks whether a reply file
 * exists, and reply evaluates XPath on it. Both take the message's index among the constructor's
 * arguments.
 */
package com.acme.sample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

/**
 * Runs a program's main on a queue in a temporary folder: puts the messages as 0.xml, 1.xml, ...,
 * and keeps what the program printed and the folder of its replies.
 */
final class QueueRun {

    interface Main {
        void run(String[] args) throws Exception;
    }

    /**
     * Holds only what went to System.out; output from e.printStackTrace goes to System.err and is
     * not captured here.
     */
    final String printed;
    private final Path replies;

    QueueRun(Path folder, Main main, String... messages) throws Exception {
        Path input = Files.createDirectories(folder.resolve("in"));
        // Not created here; each reply lands in this folder under its request's file name, so
        // reply 0 answers 0.xml.
        replies = folder.resolve("out");
        for (int i = 0; i < messages.length; i++) {
            // Files are named by index, and names sort as text, so with more than ten messages a
            // queue read in name order takes 10.xml before 2.xml.
            Files.writeString(input.resolve(i + ".xml"), messages[i]);
        }
        // InputQueue and ReplyQueue are the keys that BasicResponder.init reads.
        Path properties = Files.writeString(folder.resolve("upes.properties"),
            "InputQueue=" + input + "\nReplyQueue=" + replies + "\n");
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            main.run(new String[] {properties.toString()});
        } finally {
            System.setOut(out);
        }
        printed = bytes.toString();
    }

    static String request(String activity, String input, String defaults) {
        return "<WfMessage><ActivityImplInvoke><ActImplCorrelID>" + activity + "</ActImplCorrelID>"
            + "<ProgramInputData><_ACTIVITY>" + activity + "</_ACTIVITY>" + input + "</ProgramInputData>"
            + "<ProgramOutputDataDefaults>" + defaults + "</ProgramOutputDataDefaults>"
            + "</ActivityImplInvoke></WfMessage>";
    }

    static String shipped(String name) throws Exception {
        // The path is relative, so the tests must run with the project root as the working
        // directory.
        return Files.readString(Path.of("stubs/messages", name));
    }

    boolean answered(int message) {
        return Files.exists(replies.resolve(message + ".xml"));
    }

    /**
     * The value of an XPath expression in the reply to a message.
     */
    String reply(int message, String xpath) throws Exception {
        // Parses the reply file on every call; when there is no reply file the parse throws, so
        // use answered where no reply is expected.
        return XPathFactory.newInstance().newXPath().evaluate(xpath, DocumentBuilderFactory.newInstance()
            .newDocumentBuilder().parse(replies.resolve(message + ".xml").toFile()));
    }
}
