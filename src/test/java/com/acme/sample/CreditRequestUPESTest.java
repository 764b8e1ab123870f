/*
 * Tests the credit request responder end to end. Each test writes request messages into a fresh
 * queue folder through QueueRun, runs CreditRequestUPES.main on it, and then checks the XML
 * replies by XPath and the captured standard output. Requests come either from files under
 * stubs/messages or from request, where only the activity and the requestor's last name vary. A
 * missing reply file is how a message that failed shows up.
 */
package com.acme.sample;

import static com.acme.sample.QueueRun.shipped;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreditRequestUPESTest {

    /**
     * JUnit gives each test a new folder, so one test's queue, replies and properties file never
     * reach another.
     */
    @TempDir
    Path folder;

    private static String creditInfo(String lastName) {
        return "<CreditInfo><CreditRequestor><FirstName>Ann</FirstName><LastName>" + lastName
            + "</LastName></CreditRequestor></CreditInfo>";
    }

    private static String request(String activity, String lastName) {
        // The activity also becomes the correlation id, and the same CreditInfo fills both the
        // input container and the output defaults; for example, request("AssessRisk", "Smith")
        // asks about Ann Smith, with defaults that name her too.
        return QueueRun.request(activity, creditInfo(lastName), creditInfo(lastName));
    }

    @Test
    void collectFillsAddressAndAmountIntoTheDefaults() throws Exception {
        QueueRun run = new QueueRun(folder, CreditRequestUPES::main, shipped("1-collect.xml"));
        assertEquals("0", run.reply(0, "//ProgramRC"));
        // concat joins the address, the amount and the full name into one string, so a single
        // assertion checks all of them.
        assertEquals("1 Main Street, EUR-City|50000|Ann Smith", run.reply(0, "concat(//CreditInfo/Address, '|', "
            + "//CreditInfo/CreditAmount, '|', //CreditRequestor/FirstName, ' ', //CreditRequestor/LastName)"));
    }

    @Test
    void assessRiskRatesByInitial() throws Exception {
        QueueRun run = new QueueRun(folder, CreditRequestUPES::main,
            request("AssessRisk", "Baker"), request("AssessRisk", "jones"), request("AssessRisk", "Smith"));
        assertEquals("L", run.reply(0, "//CreditInfo/RiskFactor"));
        assertEquals("M", run.reply(1, "//CreditInfo/RiskFactor"));
        assertEquals("H", run.reply(2, "//CreditInfo/RiskFactor"));
    }

    @Test
    void requestApprovalAnswersByInitial() throws Exception {
        QueueRun run = new QueueRun(folder, CreditRequestUPES::main,
            request("RequestApproval", "Miller"), request("RequestApproval", "Nolan"));
        assertEquals("Y", run.reply(0, "//CreditInfo/AddApproval"));
        assertEquals("N", run.reply(1, "//CreditInfo/AddApproval"));
    }

    @Test
    void acceptAndRejectPrintTheDetails() throws Exception {
        QueueRun run = new QueueRun(folder, CreditRequestUPES::main, shipped("4-accept.xml"), shipped("5-reject.xml"));
        for (int message = 0; message < 2; message++) {
            assertEquals("0", run.reply(message, "//ProgramRC"));
            // count returns a number, which XPath evaluate gives back as text, so "0" means
            // ProgramOutputData is present but empty.
            assertEquals("0", run.reply(message, "count(//ProgramOutputData/node())"));
        }
        // The details must appear as one unbroken run of lines with \n separators, right after the
        // accept line.
        assertTrue(run.printed.contains("The credit is accepted.\nCreditRequestUPES: Details:\n"
            + "CreditRequestUPES: Requestor:  Ann Smith\nCreditRequestUPES: Address:    1 Main Street, EUR-City\n"
            + "CreditRequestUPES: Amount:     50000\nCreditRequestUPES: RiskFactor: H\n"), run.printed);
        assertTrue(run.printed.contains("The credit is rejected."), run.printed);
    }

    @Test
    void anExcludedInitialOrAnUnknownActivityGetsNoReply() throws Exception {
        QueueRun run = new QueueRun(folder, CreditRequestUPES::main,
            QueueRun.request("CollectCreditInformation", "<PersonInfo><LastName>Xu</LastName></PersonInfo>", creditInfo("Xu")),
            request("Audit", "Smith"), request("AssessRisk", "Smith"));
        assertFalse(run.answered(0));
        assertFalse(run.answered(1));
        // Because the last message is answered, the queue loop must have gone on after two
        // messages got no reply.
        assertTrue(run.answered(2));
    }
}
