/*
 * Runs each of the three sample responders on one shipped message through QueueRun. The tests
 * check each responder's expected behaviour: a fixed return code with empty output, echoing the
 * request to standard output, and copying the input container into the output. The last test
 * checks that a message without a data structure gets no reply, while the loop still answers the
 * message after it.
 */
package com.acme.sample;

import static com.acme.sample.QueueRun.request;
import static com.acme.sample.QueueRun.shipped;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpesTest {

    @TempDir
    Path folder;

    @Test
    void basicUpesRepliesRc42WithNoOutputData() throws Exception {
        QueueRun run = new QueueRun(folder, BasicUpes::main, shipped("1-collect.xml"));
        // The correlation id is carried from the request into the reply.
        assertEquals("c1", run.reply(0, "//ActImplCorrelID"));
        assertEquals("42", run.reply(0, "//ProgramRC"));
        assertEquals("0", run.reply(0, "count(//ProgramOutputData/node())"));
    }

    @Test
    void simpleUpesPrintsTheRequest() throws Exception {
        QueueRun run = new QueueRun(folder, SimpleUpes::main, shipped("1-collect.xml"));
        // The two-space indent means the printed request is expected to be pretty-printed.
        assertTrue(run.printed.contains("<ActivityImplInvoke>\n  <ActImplCorrelID>c1</ActImplCorrelID>"), run.printed);
        assertEquals("0", run.reply(0, "//ProgramRC"));
    }

    @Test
    void copyContainerUpesCopiesTheInputContainer() throws Exception {
        QueueRun run = new QueueRun(folder, CopyContainerUpes::main, shipped("1-collect.xml"));
        assertTrue(run.printed.contains("Container copied!"));
        assertEquals("0", run.reply(0, "//ProgramRC"));
        // _ACTIVITY and _PROCESS are expected in the output, so the copy must include the "_"
        // context members as well as the data structure.
        assertEquals("CollectCreditInformation|Credit 1|Smith", run.reply(0,
            "concat(//ProgramOutputData/_ACTIVITY, '|', //ProgramOutputData/_PROCESS, '|', //ProgramOutputData/PersonInfo/LastName)"));
    }

    @Test
    void aMessageWithNoDataStructureGetsNoReplyAndTheNextIsAnswered() throws Exception {
        // With empty input and defaults, the input container holds only _ACTIVITY, so no data
        // structure is found.
        QueueRun run = new QueueRun(folder, SimpleUpes::main, request("Empty", "", ""), shipped("1-collect.xml"));
        assertFalse(run.answered(0));
        assertEquals("0", run.reply(1, "//ProgramRC"));
    }
}
